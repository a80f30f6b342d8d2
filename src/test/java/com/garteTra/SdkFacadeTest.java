/*
 * Robolectric tests for the garteTraUtil facade and the Uav and Fld layers under it, run against a
 * stubbed device. connect sets the system property stub.aircraft to the wanted type name, then
 * polls until the facade reports that type and a live connection. tearDown disconnects and clears
 * the property and callbacks, because the facade and the SDK instances are singletons shared by
 * every test. Other tests set SSIDs through the shadow WifiManager, parse version and hardware
 * texts directly, and check the log lines and callbacks that result.
 */
package com.garteTra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.briviLio.lxPro;
import com.briviLio.lxSigPro;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final garteTraUtil sdk = garteTraUtil.getInstance();

    @After
    public void tearDown() {
        sdk.DisConnect();
        System.clearProperty("stub.aircraft");
        sdk.mUpdateFwCbk = null;
        sdk.mSrlDataCbk = null;
        // Runs anything posted to the main looper during the test before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect(String aircraft) throws Exception {
        System.setProperty("stub.aircraft", aircraft);
        sdk.mCntStateCbk = null;
        sdk.mStreamCbk = null;
        sdk.InitSdk(ctx);
        sdk.Connect();
        // Waits up to 60 rounds of 50 ms, about 3 s, idling the main looper each round so work
        // posted there runs. The asserts after the loop fail if the wait ran out.
        for (int i = 0; i < 60 && !(sdk.getSdkType().name().equals(aircraft) && sdk.bCntState()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(aircraft, sdk.getSdkType().name());
        assertTrue(sdk.bCntState());
    }

    /**
     * Makes the shadow WifiManager report this SSID as the current connection.
     */
    private void ssid(String name) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(name);
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test // Uav connects on its version reply; camera, SSID, follow and key messages go through the facade
    public void uavConnectsAndTakesCommands() throws Exception {
        connect("Uav");
        assertTrue(sdk.isFlowDev() && sdk.bRollCamera() && !sdk.bSupportUpdateFw());
        ShadowLog.clear();
        assertEquals(0, sdk.SwitchCamera(true));
        // 18 is the number of bytes in the custom line logged below.
        assertEquals(18, sdk.SetWiFiSsid("AB"));
        assertTrue(sdk.setHandFlow(true) && sdk.startPersonFlow(0.5f, 0.25f));
        sdk.stopPersonFlow();
        assertTrue(sdk.setHandFlow(false));
        // Only camera, custom and track lines are kept, in the order they were logged.
        assertEquals(List.of("camera: 1", "custom: 01 67 3c 69 3d 32 5e 62 66 5f 73 73 69 64 3d 41 42 3e", "track: palm start",
                        "track: person start 0.500 0.250", "track: person stop", "track: palm stop"),
                ShadowLog.getLogsForTag("UAVSDK").stream().map(l -> l.msg).filter(m -> m.matches("(camera|custom|track).*")).collect(Collectors.toList()));
        List<byte[]> keys = new CopyOnWriteArrayList<>();
        sdk.mSrlDataCbk = new garteTraUtil.SrlDataListener() {
            public void onFldSrlDataCbk(lxBasicSdk s, byte[] d) { }
            public void onUavSrlDataCbk(lxBasicSdk s, byte[] d) { keys.add(d); }
            public void onJlSrlDataCbk(lxBasicSdk s, byte[] d) { }
        };
        byte[] key = {0, 0x66, 5, 0, 0, 2};
        lxUavSdk.getInstance().handleCtlMsg(key, key.length);
        shadowOf(Looper.getMainLooper()).idle();
        // contains compares byte arrays by reference, so this passes only if the very array given
        // to handleCtlMsg reaches the callback. The main looper is idled first so that work posted
        // to it has already run.
        assertTrue(keys.contains(key));
    }

    @Test // Follow only while connected as Uav; Fld refuses Uav commands and reports firmware progress up to 100
    public void fldRefusesFollowAndUpdatesFirmware() throws Exception {
        connect("Uav");
        sdk.DisConnect();
        // After DisConnect the facade still reports Uav but refuses to start following, while
        // stopping still returns true.
        assertTrue(sdk.isUavSdk() && !sdk.setHandFlow(true) && !sdk.startPersonFlow(0.5f, 0.5f) && sdk.setHandFlow(false));
        connect("Fld");
        assertTrue(!sdk.setHandFlow(true) && !sdk.startPersonFlow(0.5f, 0.5f) && sdk.bSupportUpdateFw());
        assertTrue(sdk.SwitchCamera(true) == -1 && sdk.SetWiFiSsid("AB") == -1);
        File fw = new File(ctx.getCacheDir(), "fw.bin");
        try (FileOutputStream out = new FileOutputStream(fw)) {
            out.write(new byte[4000]);
        }
        List<Float> pct = new CopyOnWriteArrayList<>();
        // Any report with a nonzero state or from another SDK is stored as -1, which the checks
        // below reject.
        sdk.mUpdateFwCbk = (s, state, percent) -> pct.add(state == 0 && s == lxFldSdk.getInstance() ? percent : -1f);
        assertEquals(0, sdk.StartUpdateFw(fw.getPath()));
        for (int i = 0; i < 60 && (pct.isEmpty() || pct.get(pct.size() - 1) < 100f); i++) Thread.sleep(50);
        // Expects more than two reports, starting at 0, ending at 100 and never falling.
        assertTrue(pct.size() > 2 && pct.get(0) == 0f && pct.get(pct.size() - 1) == 100f);
        for (int i = 1; i < pct.size(); i++) assertTrue(pct.get(i) >= pct.get(i - 1));
    }

    @Test // SSID prefixes (case-sensitive) and interpolation sizes from the SSID's resolution tag
    public void ssidRules() {
        assertTrue(sdk.checkUavSsid("FLOW_1") && sdk.checkUavSsid("FlOW_1") && sdk.checkFldSsid("WIFI_1") && sdk.checkFldSsid("GD89Pro_1")
                && sdk.checkFldSsid("WTECH-1") && sdk.checkFldSsid("WTECH_1"));
        assertFalse(sdk.checkUavSsid("flow_1") || sdk.checkUavSsid("WIFI_1") || sdk.checkUavSsid(null) || sdk.checkFldSsid("wifi_1")
                || sdk.checkFldSsid("xWIFI_") || sdk.checkFldSsid("FLOW_1") || sdk.checkFldSsid(""));
        sdk.InitSdk(ctx);
        // An SSID without a resolution tag keeps the height at 480: 853 wide for ratio 0 when the
        // SSID is empty, and 848 under WIFI_.
        ssid("");
        assertEquals(new Point(853, 480), sdk.getInterpolation(0f));
        assertEquals(new Point(640, 480), sdk.getInterpolation(320, 240, false));
        ssid("WIFI_plain");
        assertEquals(new Point(848, 480), sdk.getInterpolation(0f));
        ssid("FLOW_720P_1");
        // 720P raises the height to 720 and keeps the source's shape, e.g. 640x480 becomes
        // 960x720. 720x1280 and 480x480 already give 720 on the short side.
        assertEquals(new Point(960, 720), sdk.getInterpolation(4f / 3));
        assertEquals(new Point(960, 720), sdk.getInterpolation(640, 480, false));
        assertEquals(new Point(720, 1280), sdk.getInterpolation(720, 1280, false));
        assertEquals(new Point(720, 720), sdk.getInterpolation(480, 480, false));
        ssid("WIFI_1080P");
        assertEquals(new Point(1440, 1080), sdk.getInterpolation(640, 480, false));
        ssid("WIFI_4K");
        assertEquals(new Point(3840, 2160), sdk.getInterpolation(0f));
        // Under 4K the last flag picks 4096x2160 rather than 1920x1080 for a 1280x720 source, and
        // the same size turned for a portrait source.
        assertEquals(new Point(4096, 2160), sdk.getInterpolation(1280, 720, true));
        assertEquals(new Point(1920, 1080), sdk.getInterpolation(1280, 720, false));
        assertEquals(new Point(2160, 4096), sdk.getInterpolation(720, 1280, true));
    }

    @Test // Uav version text parsing and tracking rectangles
    public void uavVersionAndRect() {
        lxUavSdk.VerInFo v = new lxUavSdk.VerInFo();
        assertTrue(v.init("FLOW_720P_V1.2.3_20260101"));
        assertTrue(v.eqLagVer(0x010203) && !v.eqLagVer(0x010204) && v.bFlow() && !v.bNoFlow());
        assertFalse(v.init(""));
        // A failed init keeps the version parsed before it.
        assertTrue(v.eqLagVer(0x010203));
        v.init("(FLOW)_V1.2.300");
        // The third part keeps only its low byte: 300 & 0xFF = 44 = 0x2C, so 1.2.300 matches
        // 0x01022C.
        assertTrue(v.bFlow() && v.eqLagVer(0x01022C) && !v.eqLagVer(0x01022D));
        v.init("(NOFLOW)_V1.0.9");
        assertTrue(v.bNoFlow() && !v.bFlow() && !v.eqLagVer(lxUavSdk.VerInFo.iRollVersion));
        v.init("NOFLOW_V2.x.0");
        // A non-numeric part leaves no version and neither flow flag.
        assertFalse(v.eqLagVer(1) || v.bFlow() || v.bNoFlow());
        lxUavSdk.hRect r = new lxUavSdk.hRect(1, 2, 3, 4), c = new lxUavSdk.hRect();
        r.set(new float[]{1, 2, 3});
        // Three values are not a rectangle, so set clears all four fields.
        assertEquals("{  0.0,  0.0,  0.0,  0.0}", r.toString());
        r.set(640, 360, 1280, 720);
        c.set(r);
        // A point plus its frame size gives a 60 by 60 pixel box around the point, in fractions of
        // the frame: 640 ± 30 over 1280 and 360 ± 30 over 720.
        assertArrayEquals(new float[]{610 / 1280f, 330 / 720f, 670 / 1280f, 390 / 720f}, new float[]{c.sx, c.sy, c.ex, c.ey}, 1e-6f);
    }

    @Test // The Fld camera's hardware JSON, handed over as the native library does, sets its interpolation size
    public void fldHwInfoParsing() {
        lxSigPro pro = lxSigPro.getLogicInstance();
        lxPro.lgHwInFo hw = pro.mHwInFo;
        try {
            ReflectionHelpers.callInstanceMethod(lxPro.class, pro, "lgHwInFoCbk", ClassParameter.from(String.class, "{\"devver\":\"3.7\","
                    + "\"support\":[{\"key\":\"wifi\",\"value\":2},{\"key\":\"nv\"},{\"value\":5},{\"key\":\"\"}],"
                    + "\"resolution1\":[\"1920x1080\",\"bad\",\"1x2x3\",\"640x480\"],\"interpolation\":\"1280x800\"}"));
            assertEquals("3.7", hw.devver);
            // Support entries with no key or an empty key are dropped, leaving 2 of 4. A key with
            // no value maps to 0, and resolutions not of the form WxH are skipped.
            assertEquals(2, hw.support.size());
            assertEquals(Integer.valueOf(0), hw.support.get("nv"));
            assertEquals(List.of(new Point(1920, 1080), new Point(640, 480)), hw.resolution1);
            assertTrue(hw.bSupWiFiCfig());
            assertEquals(new Point(1280, 800), lxFldSdk.getInstance().getInterpolation(0f));
            hw.init("{\"devver\":\"0.2\",\"interpolation\":\"0x720\"}");
            // The second text has no wifi support entry, so bSupWiFiCfig is false.
            assertFalse(hw.bSupWiFiCfig());
            // A zero width in the interpolation text gives 1280x720.
            assertEquals(new Point(1280, 720), lxFldSdk.getInstance().getInterpolation(0f));
            hw.init("{bad");
            // Unparseable JSON leaves devver null and the resolution list empty.
            assertTrue(hw.devver == null && hw.resolution1.isEmpty());
        } finally {
            // Resets the shared hardware info so later tests do not see these values.
            hw.init("");
        }
    }
}
