/*
 * Robolectric tests of the flight control screen against stubbed aircraft links, with the link for
 * each test chosen through the stub.aircraft system property. The helpers open the screen, poll
 * the main looper until a condition holds, and read outgoing data back from log lines. UAVSDK
 * lines prefixed "ctl: " carry the Uav stick packet as hex bytes, and ShadowlxPro lines carry Fld
 * playback, forwarding and SD commands. Tests set values on the static sliders show1 and show2 or
 * click buttons, then compare the next packet with an expected string. Each expected packet is 66,
 * five payload bytes, a check byte equal to their XOR, and 99; for example a6^80^80^80^40 gives
 * 66.
 */
package com.renberio.camtechfpv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviLio.lxSigPro;
import com.garsaTro.lgXxhView;
import com.garteTra.garteTraUtil;
import com.garteTra.lxUavSdk;
import com.renberio.camtechfpv.myview.LgHraeSlider;
import com.renberio.camtechfpv.myview.lgCarSlider;
import com.zenvevan.utils.LgFile;
import com.zenvevan.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlScreenTest {
    /**
     * Photo and video folder names under the app's storage root, passed to LgFile.getRootPath.
     */
    private static final String P = "/FALCON FX/FALCON FX_P/", V = "/FALCON FX/FALCON FX_V/";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The link object is a shared singleton, so tearDown must disconnect it or the next test would
     * start connected.
     */
    private final garteTraUtil sdk = garteTraUtil.getInstance();
    private ActivityController<NewControlActivity> ac;
    private NewControlActivity act;

    /**
     * Closes the screen, the shared link and the aircraft choice, so no test leaks state into the
     * next; a later open(null) then finds no aircraft.
     */
    @After
    public void tearDown() {
        if (ac != null) ac.pause().stop().destroy();
        sdk.DisConnect();
        System.clearProperty("stub.aircraft");
    }

    /**
     * Opens the control screen, optionally with a stubbed aircraft. With one, it waits until the
     * link reports connected and a first decoded frame is stored in mBitmap, so later frame and
     * packet checks have data. With null nothing is awaited.
     */
    private void open(String aircraft) throws Exception {
        if (aircraft != null) System.setProperty("stub.aircraft", aircraft);
        ac = Robolectric.buildActivity(NewControlActivity.class).setup();
        act = ac.get();
        if (aircraft != null) assertTrue(until(() -> sdk.bCntState() && ReflectionHelpers.getField(act, "mBitmap") != null));
    }

    private static boolean until(BooleanSupplier c) throws InterruptedException {
        // Polls for up to 3 seconds, every 20 ms, idling the main looper before each check so work
        // posted to the main thread runs. It returns false on timeout, and callers assert the
        // result.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) return true;
        }
        return false;
    }

    /**
     * Collects the messages for a tag that start with the prefix, with the prefix cut off; "ctl:
     * 66 80 ..." becomes "66 80 ...".
     */
    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length())).collect(Collectors.toList());
    }

    /**
     * Clicks the given buttons, clears the log and returns the second stick packet logged
     * afterwards. Skipping the first one avoids a packet that may have been built before the
     * clicks took effect.
     */
    private String packet(int... clicks) throws InterruptedException {
        for (int id : clicks) act.findViewById(id).performClick();
        ShadowLog.clear();
        assertTrue(until(() -> logs("UAVSDK", "ctl: ").size() >= 2));
        return logs("UAVSDK", "ctl: ").get(1);
    }

    // Uav: the Uav answers, playback starts, JPEG frames are decoded, stick packets go out, hidden sticks send one zero packet.
    @Test
    public void uavLinkStreamsAndSendsStickPackets() throws Exception {
        open("Uav");
        assertEquals(garteTraUtil.SdkType.Uav, sdk.getSdkType());
        // Playback start is logged under "camera: " with value 0, and Uav frames decode 640 pixels
        // wide.
        assertTrue(logs("UAVSDK", "camera: ").contains("0"));
        assertEquals(640, ReflectionHelpers.<android.graphics.Bitmap>getField(act, "mBitmap").getWidth());
        // This is the neutral packet: four axis bytes at 80, flag 40, and check 40.
        assertEquals("66 80 80 80 80 40 40 99", packet());
        // Full right x gives a6, not ff, which is 0x80 plus 38, about 30% of the range; the speed
        // checks below show 30% is the starting speed.
        NewControlActivity.show2.setValue(255, 128);
        assertEquals("66 a6 80 80 80 40 66 99", packet());
        // The left stick at x 0, y 255 puts ff in the third byte and 59 in the fourth, and the
        // check becomes c0.
        NewControlActivity.show1.setValue(0, 255);
        assertEquals("66 a6 80 ff 59 40 c0 99", packet());
        // Hiding the sticks sends one all-zero packet with no framing bytes. The 300 ms sleep
        // leaves time for a repeat, which the count of lines starting with 00 rules out.
        act.findViewById(R.id.hide).performClick();
        assertEquals(View.GONE, NewControlActivity.show2.getVisibility());
        Thread.sleep(300);
        List<String> sent = logs("UAVSDK", "ctl: ");
        assertEquals("00 00 00 00 00 00 00 00", sent.get(sent.size() - 1));
        assertEquals(1, sent.stream().filter(m -> m.startsWith("00")).count());
        // Showing the sticks again brings back the neutral packet, so the earlier stick values do
        // not come back.
        assertEquals("66 80 80 80 80 40 40 99", packet(R.id.hide));
    }

    // Fld: lxSigPro's link sets the Fld type, playback starts on connect and resume, frames decode, packets reach ntvDataForward; hiding sends nothing.
    @Test
    public void fldLinkStreamsAndForwardsPackets() throws Exception {
        open("Fld");
        assertEquals(garteTraUtil.SdkType.Fld, sdk.getSdkType());
        // On Fld the stubbed lxSigPro logs playback on channel 0, and frames decode 360 pixels
        // high.
        assertTrue(logs("ShadowlxPro", "play: ").contains("0"));
        assertEquals(360, ReflectionHelpers.<android.graphics.Bitmap>getField(act, "mBitmap").getHeight());
        // The same neutral bytes reach the forward call, logged as "fwd 0: ".
        assertTrue(until(() -> logs("ShadowlxPro", "fwd 0: ").contains("66 80 80 80 80 40 40 99")));
        ShadowLog.clear();
        // A pause and resume must stop playback, then start it again, in that order and with
        // nothing else.
        ac.pause().resume();
        assertEquals(List.of("stop", "0"), logs("ShadowlxPro", "play: "));
        // The first sleep lets any packet already under way land. The log is then cleared, so the
        // second wait must show no forwarding at all, not even the zero packet seen on Uav.
        act.findViewById(R.id.hide).performClick();
        Thread.sleep(100);
        ShadowLog.clear();
        Thread.sleep(200);
        assertTrue(logs("ShadowlxPro", "fwd").isEmpty());
    }

    // None in range: the screen opens, stays disconnected, sends nothing; photo and record do nothing; with the sticks hidden a tap on the picture is ignored.
    @Test
    public void noAircraftStaysDisconnectedAndSendsNothing() throws Exception {
        // With no aircraft, the link is still down after a short wait and no frame exists.
        open(null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.bCntState());
        assertNull(ReflectionHelpers.getField(act, "mBitmap"));
        // Photo and record must neither toast nor create either media folder, and no packet or SD
        // command is logged.
        act.findViewById(R.id.takephoto).performClick();
        act.findViewById(R.id.video).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(LgFile.getRootPath(ctx, P)).exists() || new File(LgFile.getRootPath(ctx, V)).exists());
        assertTrue(logs("UAVSDK", "ctl").isEmpty() && logs("ShadowlxPro", "fwd").isEmpty() && logs("ShadowlxPro", "sd").isEmpty());
        // With the sticks hidden, a tap in the picture's middle must be ignored. Had it shown
        // them, the second hide click would hide them again and the final check would fail.
        act.findViewById(R.id.hide).performClick();
        View decor = act.getWindow().getDecorView();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            decor.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, 240, 270, 0));
        act.findViewById(R.id.hide).performClick();
        assertEquals(View.VISIBLE, NewControlActivity.show2.getVisibility());
    }

    // Takeoff/landing/stop/calibrate set their bits for about 1 s, then clear with their images; headless, height lock, speed change the packet.
    @Test
    public void flightButtonsSetPacketFlags() throws Exception {
        open("Uav");
        // Start time for the check that no flag image resets before 800 ms.
        long t0 = System.currentTimeMillis();
        // Takeoff, stop and calibrate together give flag c5, and landing alone gives c6. The check
        // equals the flag because the four 80 axis bytes cancel in pairs.
        assertEquals("66 80 80 80 80 c5 c5 99", packet(R.id.takeoff, R.id.stop, R.id.checkout));
        assertEquals("66 80 80 80 80 c6 c6 99", packet(R.id.landing));
        ImageView takeoff = act.findViewById(R.id.takeoff);
        // Right after landing, takeoff already shows its normal image.
        assertEquals(R.drawable.takeoff_nor, shadowOf(takeoff.getDrawable()).getCreatedFromResId());
        int[][] nor = {{R.id.landing, R.drawable.landing_nor}, {R.id.stop, R.drawable.stop_nor}, {R.id.checkout, R.drawable.checkout_nor}};
        // Waits until landing, stop and calibrate all show their normal images, failing if any
        // returns earlier than 800 ms after the clicks.
        assertTrue(until(() -> {
            int n = 0;
            for (int[] p : nor) {
                if (shadowOf(((ImageView) act.findViewById(p[0])).getDrawable()).getCreatedFromResId() != p[1]) continue;
                assertTrue(System.currentTimeMillis() - t0 >= 800);
                n++;
            }
            return n == nor.length;
        }));
        assertEquals("66 80 80 80 80 40 40 99", packet());
        // Headless turns the flag from 40 to 50.
        assertEquals("66 80 80 80 80 50 50 99", packet(R.id.nohead));
        // Height lock turns the flag to 10, sets the third byte to 00 and hides takeoff and roll.
        // A second click returns the flag to 50 and keeps stop visible.
        assertEquals("66 80 80 00 80 10 90 99", packet(R.id.hight));
        assertEquals(View.GONE, act.findViewById(R.id.takeoff).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.roll).getVisibility());
        assertEquals("66 80 80 80 80 50 50 99", packet(R.id.hight));
        assertEquals(View.VISIBLE, act.findViewById(R.id.stop).getVisibility());
        NewControlActivity.show2.setValue(255, 128);
        // Each speed click moves to the next step for a full x push: cc, which is 0x80 plus 76 or
        // 60%, then ff at 100%, then back to a6 at 30%. Each step has its own image.
        String[] aile = {"cc", "ff", "a6"};
        int[] img = {R.drawable.ctrl_speed_60, R.drawable.ctrl_speed_100, R.drawable.ctrl_speed_30};
        for (int i = 0; i < 3; i++) {
            assertEquals(aile[i], packet(R.id.speedbtn).split(" ")[1]);
            assertEquals(img[i], shadowOf(((ImageView) act.findViewById(R.id.speedbtn)).getDrawable()).getCreatedFromResId());
        }
        // No accelerometer is registered in this test, so tilt control refuses with a toast.
        act.findViewById(R.id.gravity).performClick();
        assertEquals("No sensor, can not control!", ShadowToast.getTextOfLatestToast());
    }

    // Flip rule: only in roll mode a right-stick push past 0.25 picks a flip, x over y; it forces full deflection that way ~0.5 s, then roll mode ends.
    @Test
    public void rollFlipDirectionFromRightStick() throws Exception {
        open("Uav");
        LgHraeSlider s = NewControlActivity.show2;
        float[][] moves = {{230, 128}, {179, 128}, {204, 240}, {204, 240}, {128, 230}};
        // Case 0 has roll off: 230 is 102.5 past centre, and 30% of that gives 0x80+30, which is
        // 9e. In case 1 roll sets 0x08 in the flag (48) while 179 passes through scaled as 8f. In
        // case 2 (204,240) x is forced to the full a6 although y is further out, and y passes
        // scaled as a1. Case 3 has the flag back at 40, with x scaled to 96. In case 4 a push
        // along y alone forces y to a6.
        int[] roll = {0, R.id.roll, 0, 0, R.id.roll};
        String[] sent = {"9e 80 80 80 40", "8f 80 80 80 48", "a6 a1 80 80 48", "96 a1 80 80 40", "80 a6 80 80 48"};
        for (int i = 0; i < moves.length; i++) {
            // Before the fourth move, waits until the roll image is back to roll360_nor.
            if (i == 3) assertTrue(until(() -> shadowOf(((ImageView) act.findViewById(R.id.roll)).getDrawable()).getCreatedFromResId() == R.drawable.roll360_nor));
            if (roll[i] != 0) act.findViewById(roll[i]).performClick();
            s.setValue(moves[i][0], moves[i][1]);
            s.Interface.lgHraeSliderCallback(s, LgHraeSlider.Event.MOVE);
            assertEquals(sent[i], packet().substring(3, 17));
        }
    }

    // Tilt: with gravity on, Accelerate's median (one spike ignored, |g|<1 level) drives the right stick; off recentres it.
    @Test
    public void tiltControlDrivesRightStickThroughMedian() throws Exception {
        SensorManager sm = ctx.getSystemService(SensorManager.class);
        // The fake accelerometer is registered before the screen opens, so the gravity button
        // finds one.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        open("Uav");
        act.findViewById(R.id.gravity).performClick();
        LgHraeSlider s = NewControlActivity.show2;
        // Three equal readings and one y spike of 40: the median keeps y at 2, giving x 163.5,
        // which is 36 above the 127.5 centre. The x reading of 0.5 is below 1 and leaves the
        // stick's y level.
        float[][] tilt = {{0.5f, 2, 9}, {0.5f, 2, 9}, {0.5f, 2, 9}, {0.5f, 40, 9}};
        for (float[] v : tilt) shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(v).build());
        assertEquals(163.5f, s.xVl(), 0.01f);
        assertEquals(127.5f, s.yVl(), 0.01f);
        // 36 scaled by the 30% speed is about 10, so the x byte is 0x80+10, which is 8a.
        assertEquals("8a", packet().split(" ")[1]);
        // Turning tilt off recentres the stick, and later sensor events no longer move it.
        act.findViewById(R.id.gravity).performClick();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{5, 5, 9}).build());
        assertEquals(127.5f, s.xVl(), 0.01f);
    }

    // Right menu, VR, video flip saved as "turn180" and restored on the next onCreate; auto-saved trims restored into the packet and saved on touch.
    @Test
    public void menuVrFlipAndSavedTrims() throws Exception {
        // Auto-save is on with a stored first trim of 40, which shows up as 87 in the fifth packet
        // byte.
        SPUtils.put(ctx, "autoSave", true);
        SPUtils.put(ctx, "seekvalue1", 40f);
        open("Uav");
        assertEquals("87", packet().split(" ")[4]);
        // A press far past the slider's right end saves 33 under seekvalue3 at once.
        act.findViewById(R.id.package3).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10000, 5, 0));
        assertEquals(33f, (Float) SPUtils.get(ctx, "seekvalue3", 0f), 0);
        // The settings button opens the right menu; choosing VR enables it on the video view and
        // closes the menu.
        act.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.right_ll).getVisibility());
        lgXxhView video = act.findViewById(R.id.sView);
        act.findViewById(R.id.d3).performClick();
        assertTrue(video.EnableVR);
        assertEquals(View.GONE, act.findViewById(R.id.right_ll).getVisibility());
        // Flip sets mirror mode 3 and stores turn180 as true. A new screen reads both back, along
        // with the saved trim on package3.
        act.findViewById(R.id.rev).performClick();
        assertEquals(3, video.Mirror);
        assertTrue((Boolean) SPUtils.get(ctx, "turn180", false));
        ac.pause().stop().destroy();
        ac = Robolectric.buildActivity(NewControlActivity.class).setup();
        act = ac.get();
        assertEquals(3, ((lgXxhView) act.findViewById(R.id.sView)).Mirror);
        assertEquals(33f, ((lgCarSlider) act.findViewById(R.id.package3)).getValue(), 0);
    }

    // The photo button and device keys (0x71 bare; 0x66 code 2 edge-latched) save the last frame as a 1280x720 JPEG, with a toast; a lone byte 1 is ignored.
    @Test
    public void photoFromButtonAndDeviceKeys() throws Exception {
        open("Uav");
        // The button saves one JPEG in the photo folder at 1280 by 720, whatever the frame size,
        // and toasts.
        act.findViewById(R.id.takephoto).performClick();
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        File[] shots = new File(LgFile.getRootPath(ctx, P)).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        byte[] jpg = Files.readAllBytes(shots[0].toPath());
        BitmapFactory.decodeByteArray(jpg, 0, jpg.length, o);
        assertEquals("1280x720 image/jpeg", o.outWidth + "x" + o.outHeight + " " + o.outMimeType);
        // The capture log line ends with the saved file's path.
        assertTrue(logs("NewControlActivity", "抓拍: path:[>=29 ").stream().anyMatch(m -> m.endsWith(shots[0].getPath())));
        // Each key message is paired with the photo count expected after it. A two-byte 71 message
        // takes a photo, but a three-byte one does not. A 66 message with code 2 in its sixth byte
        // fires only when the previous code was not 2: the repeat is ignored, code 0 rearms it,
        // and the next 2 fires. A lone byte 1 is ignored.
        byte[][] keys = {{0, 0x71}, {0, 0x71, 0}, {0, 0x66, 5, 0, 0, 2}, {0, 0x66, 5, 0, 0, 2}, {0, 0x66, 5, 0, 0, 0}, {0, 0x66, 5, 0, 0, 2}, {1}};
        int[] photos = {2, 2, 3, 3, 3, 4, 4};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(until(() -> ReflectionHelpers.getField(act, "mBitmap") != null));
            lxUavSdk.getInstance().handleCtlMsg(keys[i], keys[i].length);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(photos[i], ShadowToast.shownToastCount());
            assertEquals(photos[i], new File(LgFile.getRootPath(ctx, P)).list().length);
        }
    }

    // Fld: the device-callback JSON takes a photo with sdCapture; the record button sends sdRecord and saves the thumbnail under FALCON FX_V.
    @Test
    public void fldDeviceCallbackPhotoAndRecordButton() throws Exception {
        open("Fld");
        // Calls the private config callback by reflection with JSON cmd 1, pic 1. The screen
        // answers with sdCapture 1, saves a local photo and toasts.
        ReflectionHelpers.callInstanceMethod(lxSigPro.getLogicInstance(), "lgCfgCbk",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "{\"cmd\":1,\"pic\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1"), logs("ShadowlxPro", "sdCapture: "));
        assertEquals(1, new File(LgFile.getRootPath(ctx, P)).list().length);
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> ReflectionHelpers.getField(act, "mBitmap") != null));
        // The record button sends sdRecord 1, writes a 640-wide JPEG thumbnail in the video folder
        // and shows the timer at 00:00.
        act.findViewById(R.id.video).performClick();
        assertTrue(logs("ShadowlxPro", "sdRecord: ").contains("1"));
        File[] thumbs = new File(LgFile.getRootPath(ctx, V)).listFiles();
        assertEquals(1, thumbs.length);
        assertTrue(thumbs[0].getName().endsWith(".jpg"));
        byte[] jpg = Files.readAllBytes(thumbs[0].toPath());
        assertEquals(640, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth());
        TextView time = act.findViewById(R.id.recordTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("00:00", time.getText().toString());
    }

    // lgformatTime: mm:ss, minutes not wrapped at the hour, zero or negative gives "".
    @Test
    public void formatTimeRule() {
        // 75000 ms is 1 min 15 s, and 3900000 ms stays 65 minutes rather than wrapping. 605999 ms
        // truncates to 605 s, shown as 10:05, and 1 ms shows 00:00. Zero and negative values give
        // an empty string.
        assertEquals("01:15", NewControlActivity.lgformatTime(75000));
        assertEquals("65:00", NewControlActivity.lgformatTime(3900000));
        assertEquals("10:05", NewControlActivity.lgformatTime(605999));
        assertEquals("00:00", NewControlActivity.lgformatTime(1));
        assertEquals("", NewControlActivity.lgformatTime(0));
        assertEquals("", NewControlActivity.lgformatTime(-1000));
    }
}
