/*
 * Presents several device SDKs as one: a single instance owns one sub-SDK per kind (Fld and Uav),
 * sends lifecycle and connection calls to every sub-SDK, and routes device commands only to the
 * sub-SDK of the currently selected kind. The selected kind starts as Null and is set by the
 * sub-SDKs' connection callbacks, which arrive here together with stream, serial-data, config and
 * firmware callbacks and are passed on to the public listener fields, tagged with the sub-SDK they
 * came from. InitSdk must run before connecting, because it stores the context and registers this
 * object as each sub-SDK's callback receiver. It also works out a video size from the Wi-Fi SSID
 * and a frame aspect ratio.
 */
package com.garteTra;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvevan.utils.lgUtil;
import com.briviLio.lxPro;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 接收各设备SDK的回调 一个标准的SDK接口
public class garteTraUtil extends lxBasicSdk implements lxPro.Callback, lxUavSdk.Callback, lxPro.UpdateFwCbk {
    private static final String TAG = "garteTraUtil";

    /**
     * The sub SDKs; Null until an aircraft answers.
     */
    public enum SdkType {
        /**
         * Jl has no entry in mSubSdkList, so while Jl is selected every routed call returns its
         * fallback value.
         */
        Null, Fld, Uav, Jl
    }
    /**
     * SSID prefix table; matching uses case-sensitive startsWith, so each spelling needs its own
     * key, e.g. "FLOW_12" matches only the "FLOW_" key.
     */
    private static final Map<String, SdkType> mSsidMaps = new HashMap<String, SdkType>() {{
        put("FlOW_", SdkType.Uav);
        put("FLOW_", SdkType.Uav);
        put("WIFI_", SdkType.Fld);
        put("GD89Pro_", SdkType.Fld);
        put("WTECH-", SdkType.Fld);
        put("WTECH_", SdkType.Fld);
    }};
    /**
     * Created eagerly when the class loads, so the constructor's background thread starts at that
     * point.
     */
    private static final garteTraUtil mSdkUtil = new garteTraUtil();
    /**
     * Key that routed calls look up in mSubSdkList; onSetSdkType ignores Null, so once a kind is
     * chosen it is never reset to Null.
     */
    private SdkType mSdkType = SdkType.Null;
    /**
     * Also serves as the lock around every sub-SDK access in this class.
     */
    private final Map<SdkType, lxBasicSdk> mSubSdkList = new HashMap<SdkType, lxBasicSdk>() {{
        put(SdkType.Fld, lxFldSdk.getInstance());
        put(SdkType.Uav, lxUavSdk.getInstance());
    }};
    /**
     * Application context, kept so the Wi-Fi name can be read in getInterpolation and in logs.
     */
    private Context Cntx = null;
    private boolean isDoCnt = false;
    /**
     * Listener fields are assigned directly by callers; every dispatch checks for null, so an
     * event with no listener is dropped.
     */
    public CntStateListener mCntStateCbk = null;
    public StreamListener mStreamCbk = null;
    public SrlDataListener mSrlDataCbk = null;
    public UpdateFwListener mUpdateFwCbk = null;
    public CmdCbkListener mCmdCbk = null;
    private MyThread mThread = null;
    /**
     * Last isFlowDev result that was reported, so onSetSdkType can notify again when the flow
     * status changes while the kind stays the same.
     */
    private boolean bFlowDev = false;

    private garteTraUtil() {
        startMThread();
    }

    public static garteTraUtil getInstance() {
        return mSdkUtil;
    }


    /**
     * True when the SSID begins with any prefix mapped to Uav, e.g. "FLOW_1234" gives true and
     * "WIFI_1234" gives false; null or empty gives false.
     */
    public boolean checkUavSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        for (Map.Entry<String, SdkType> item : mSsidMaps.entrySet()) {

            if (item.getValue() == SdkType.Uav && ssid.startsWith(item.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test against the Fld prefixes, e.g. "GD89Pro_A1" gives true.
     */
    public boolean checkFldSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        for (Map.Entry<String, SdkType> item : mSsidMaps.entrySet()) {

            if (item.getValue() == SdkType.Fld && ssid.startsWith(item.getKey())) {
                return true;
            }
        }
        return false;
    }


    private void startMThread() {
        // stopMThread always leaves mThread null, so the check below always passes and a fresh
        // thread replaces any earlier one.
        stopMThread();
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    private void stopMThread() {
        if (mThread != null) {
            // The interrupt wakes the thread's sleep, and its catch then breaks the loop at once
            // instead of waiting for IsRun to be read.
            mThread.IsRun = false;
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Loop that ticks every 10 ms; while paused it skips each tick, and otherwise it stamps
     * TimeOutMs once more than 1000 ms have passed since the last stamp.
     */
    public class MyThread extends Thread {
        public boolean IsRun = true;
        public boolean IsPause = false;
        private long TimeOutMs = 0;
        private long uavStTimeOut = 0;

        @Override
        public void run() {

            while (IsRun) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    // An interrupt during the sleep ends the thread.
                    break;
                }
                long nowTimeMs = System.currentTimeMillis();
                if (IsPause) {
                    continue;
                }
                // TimeOutMs starts at 0, so the first tick that is not paused always passes the
                // 1000 ms check.
                long delta = nowTimeMs - TimeOutMs;
                if (delta <= 1000) {
                    continue;
                }
                TimeOutMs = nowTimeMs;
            }
        }
    }

    public SdkType getSdkType() {
        return mSdkType;
    }


    public boolean isUavSdk() {
        return mSdkType == SdkType.Uav;
    }


    public boolean isFldSdk() {
        return mSdkType == SdkType.Fld;
    }

    public boolean isJlSdk() {
        return mSdkType == SdkType.Jl;
    }

    /**
     * Returns the camera state of the selected sub-SDK, or 0 when the kind has no sub-SDK (Null or
     * Jl).
     */
    public int getCameraState() {
        synchronized (mSubSdkList) {
            lxBasicSdk mSub = mSubSdkList.get(mSdkType);
            if (mSub != null) {
                return mSub.mCameraState;
            }
        }
        return 0;
    }

    /**
     * Records the kind that a callback reports, and fires onSdkSwitchCbk only when the kind
     * differs from before or the flow status no longer matches bFlowDev; e.g. a second Fld check
     * with unchanged flow status returns silently.
     */
    public void onSetSdkType(SdkType type) {
        if (type == SdkType.Null) {
            return;
        }
        boolean isCngSdkType = false;
        if (type != mSdkType) {
            isCngSdkType = true;
        }
        mSdkType = type;

        // isFlowDev runs after mSdkType is assigned, so it asks the sub-SDK of the new kind.
        if (!isCngSdkType && bFlowDev == isFlowDev()) {
            return;
        }
        bFlowDev = isFlowDev();
        Log.i(TAG, "检测SDK +: SSID:" + lgUtil.getWiFiName(Cntx) + "   mSdkType:" + mSdkType + "  bFlowDev:" + bFlowDev);
        if (mCntStateCbk != null) {
            mCntStateCbk.onSdkSwitchCbk(mSdkType);
        }
    }

    public interface UpdateFwListener {
        void onSdkUpdateFwCbk(lxBasicSdk sdk, int state, float percent);
    }

    /**
     * onSdkSwitchCbk reports a change of selected kind; onSdkCntStateCbk reports each connection
     * state change with the sub-SDK that raised it.
     */
    public interface CntStateListener {
        void onSdkSwitchCbk(SdkType type);

        void onSdkCntStateCbk(lxBasicSdk sdk, State state);
    }

    public interface StreamListener {
        void onTrackPalmCbk(int status, lxUavSdk.hRect hRect);

        void onSdkStreamCbk(lxBasicSdk sdk, lxPro.lgFrameInFo frame);
    }

    public interface SrlDataListener {
        void onFldSrlDataCbk(lxBasicSdk sdk, byte[] mData);

        void onUavSrlDataCbk(lxBasicSdk sdk, byte[] mData);

        void onJlSrlDataCbk(lxBasicSdk sdk, byte[] mData);
    }

    public interface CmdCbkListener {
        void onFldSdkCmdCbk(lxBasicSdk sdk, int cmd, String mData);
    }


    @Override
    public SdkType getType() {
        // Reads the field through the singleton, which is this same object.
        return garteTraUtil.getInstance().mSdkType;
    }

    @Override
    public int InitSdk(Context cntx) {
        // Only the application context is kept here, while each sub-SDK's InitSdk receives the
        // context exactly as passed in.
        Cntx = cntx != null ? cntx.getApplicationContext() : null;

        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.InitSdk(cntx);
                    // The Fld sub-SDK takes this object both as its protocol callback and as its
                    // firmware-update callback; the Uav sub-SDK takes it as its own callback type.
                    if (mSub instanceof lxFldSdk) {
                        ((lxFldSdk) mSub).setInterface(this, this);
                    } else if (mSub instanceof lxUavSdk) {
                        ((lxUavSdk) mSub).setInterface(this);
                    }
                }
            }
        }

        // Returns 0 whatever the sub-SDKs report.
        return 0;
    }

    @Override
    public boolean isFlowDev() {
        synchronized (mSubSdkList) {
            lxBasicSdk mSub = mSubSdkList.get(mSdkType);
            if (mSub != null) {
                return mSub.isFlowDev();
            }
        }
        return false;
    }

    @Override
    public Point getInterpolation(float ratio) {
        if (ratio == 0) {
            // A ratio of 0 means unknown and falls back to 16:9.
            ratio = 1920f / 1080;
        }
        Point point = new Point((int) (480 * ratio), 480);

        String ssid = lgUtil.getWiFiName(Cntx);
        if (TextUtils.isEmpty(ssid)) {
            // With no SSID the width is returned unrounded, e.g. 16:9 gives 853x480.
            return point;
        }
        if (ssid.contains("720P")) {
            point.set((int) (720 * ratio), 720);
        } else if (ssid.contains("1080P")) {
            point.set((int) (1080 * ratio), 1080);
        } else if (ssid.contains("4K")) {
            point.set((int) (2160 * ratio), 2160);
        }

        // Rounds the width to the nearest multiple of 16; e.g. 16:9 at 480 gives 853, 853/16 =
        // 53.3 rounds to 53, so the result is 848x480.
        Point pointT = new Point(Math.round(1f * point.x / 16) * 16, point.y);
        Log.d(TAG, "getInterpolation: " + ssid + " [" + point.x + "x" + point.y + "]->[" + pointT.x + "x" + pointT.y + "] " + ratio);
        return pointT;
    }

    /**
     * Size for a given frame: the landscape branch sets the height from the SSID token and derives
     * the width, while the portrait branch does the reverse; "4K" through "10K" all use the fixed
     * size in point, which is 4096x2160 when isH2K is set and 1920x1080 otherwise.
     */
    public Point getInterpolation(int mWidth, int mHeight, boolean isH2K) {
        float ratio = 1920f / 1080;
        // A zero or negative dimension keeps the 16:9 default, which takes the landscape branch
        // below.
        if (mWidth > 0 && mHeight > 0) {
            ratio = 1f * mWidth / mHeight;
        }
        String ssid = lgUtil.getWiFiName(Cntx);
        // 4K及以上档位使用的分辨率
        Point point = new Point(isH2K ? 4096 : 1920, isH2K ? 2160 : 1080);
        Point mSize;
        Point pointT;
        if (ratio > 1) {
            // A shorter side under 480, or an unknown size, falls back to 640x480.
            if (Math.min(mWidth, mHeight) < 480) {
                mSize = new Point(640, 480);
            }else {
                mSize = new Point(mWidth, mHeight);
            }

            if (!TextUtils.isEmpty(ssid)) {
                if (ssid.contains("720P")) {
                    mSize.set((int) (720 * ratio), 720);
                } else if (ssid.contains("1080P")) {
                    // E.g. a 1280x720 frame with a "1080P" SSID gives 1080 x 1.778, so 1920x1080.
                    mSize.set((int) (1080f * ratio), 1080);
                } else if (ssid.contains("4K")) {
                    mSize.set(point.x, point.y);
                } else if (ssid.contains("5K")) {
                    mSize.set(point.x, point.y);
                } else if (ssid.contains("6K")) {
                    mSize.set(point.x, point.y);
                } else if (ssid.contains("7K")) {
                    mSize.set(point.x, point.y);
                } else if (ssid.contains("8K")) {
                    mSize.set(point.x, point.y);
                } else if (ssid.contains("9K")) {
                    mSize.set(point.x, point.y);
                } else if (ssid.contains("10K")) {
                    mSize.set(point.x, point.y);
                }
                // Only the width is rounded to a multiple of 16 here, and only when an SSID was
                // read.
                pointT = new Point(Math.round(1f * mSize.x / 16) * 16, mSize.y);
            } else {
                // With no SSID the size is returned as is, so pointT is the same Point object as
                // mSize.
                pointT = mSize;
            }
            Log.d(TAG, String.format(Locale.ENGLISH, "getInterpolation w > h: [%4dx%4d]->[%4dx%4d]->[%4dx%4d]  %5.2f  %s",
                    mWidth, mHeight, mSize.x, mSize.y, pointT.x, pointT.y, ratio, ssid));
        } else {
            // Inverts the ratio to height over width so that the height can be scaled from the
            // width; e.g. 1080x1920 with a "720P" SSID gives 720x1280.
            ratio = 1 / ratio;
            if (Math.min(mWidth, mHeight) < 480) {
                // Same fallback as in the landscape branch, with the sides swapped to 480x640.
                mSize = new Point(480, 640);
            }else {
                mSize = new Point(mWidth, mHeight);
            }
            if (!TextUtils.isEmpty(ssid)) {
                if (ssid.contains("720P")) {
                    mSize.set(720, (int) (720 * ratio));
                } else if (ssid.contains("1080P")) {
                    mSize.set(1080, (int) (1080 * ratio));
                } else if (ssid.contains("4K")) {
                    // The fixed size is swapped to portrait, e.g. 2160x4096 when isH2K is set.
                    mSize.set(point.y, point.x);
                } else if (ssid.contains("5K")) {
                    mSize.set(point.y, point.x);
                } else if (ssid.contains("6K")) {
                    mSize.set(point.y, point.x);
                } else if (ssid.contains("7K")) {
                    mSize.set(point.y, point.x);
                } else if (ssid.contains("8K")) {
                    mSize.set(point.y, point.x);
                } else if (ssid.contains("9K")) {
                    mSize.set(point.y, point.x);
                } else if (ssid.contains("10K")) {
                    mSize.set(point.y, point.x);
                }

                // In portrait it is the height that is rounded to a multiple of 16.
                pointT = new Point(mSize.x, Math.round(1f * mSize.y / 16) * 16);
            } else {
                pointT = mSize;
            }
            Log.d(TAG, String.format(Locale.ENGLISH, "getInterpolation w < h: [%4dx%4d]->[%4dx%4d]->[%4dx%4d]  %5.2f  %s",
                    mWidth, mHeight, mSize.x, mSize.y, pointT.x, pointT.y, ratio, ssid));
        }

        return pointT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle calls go to every sub-SDK, not just the selected one; HashMap key order is
        // unspecified, so the order of the sub-SDK calls is not fixed.
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.onCreate(savedInstanceState);
                }
            }
        }
    }

    @Override
    public void onStart() {
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.onStart();
                }
            }
        }
    }

    @Override
    public void onResume() {
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.onResume();
                }
            }
        }
        if (mThread != null) {
            // Resuming lets the background thread's timer run again; onPause below pauses it.
            mThread.IsPause = false;
        }
    }

    @Override
    public void onPause() {
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.onPause();
                }
            }
        }
        if (mThread != null) {
            mThread.IsPause = true;
        }
    }

    @Override
    public void onStop() {
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.onStop();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.onDestroy();
                }
            }
        }
    }


    @Override
    public void onLowMemory() {
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.onLowMemory();
                }
            }
        }
    }

    @Override
    public int Connect() {
        // The kind is not known before a sub-SDK reports a connection, so every sub-SDK is asked
        // to connect and each connected callback then sets mSdkType; the result is 0 whatever the
        // sub-SDKs return.
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.Connect();
                }
            }
        }
        Log.d(TAG, "Connect: -----" + mSdkType);
        return 0;
    }

    @Override
    public int DisConnect() {
        // Disconnects every sub-SDK and returns -1 whatever their results.
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.DisConnect();
                }
            }
        }
        return -1;
    }

    @Override
    public int ReConnect() {
        // Reconnects every sub-SDK and returns -1 whatever their results.
        synchronized (mSubSdkList) {
            for (SdkType mUpType : mSubSdkList.keySet()) {
                lxBasicSdk mSub = mSubSdkList.get(mUpType);
                if (mSub != null) {
                    mSub.ReConnect();
                }
            }
        }
        return -1;
    }

    @Override
    public boolean bCntState() {
        synchronized (mSubSdkList) {
            // From here on, most device calls go only to the sub-SDK of the selected kind and fall
            // back to false, -1, Dis or null when there is none.
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.bCntState();
            }
        }
        return false;
    }

    @Override
    public State CntState() {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.CntState();
            }
        }
        return State.Dis;
    }

    @Override
    public int StPlay() {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            // Logs whether a sub-SDK exists for the selected kind before routing.
            Log.d(TAG, "StPlay: " + mSdkType + " " + (mUp != null));
            if (mUp != null) {
                return mUp.StPlay();
            }
        }
        return -1;
    }

    @Override
    public int StStop() {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.StStop();
            }
        }
        return -1;
    }

    @Override
    public int SwitchCamera(boolean bStFlowCmr) {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.SwitchCamera(bStFlowCmr);
            }
        }
        return -1;
    }

    @Override
    public int DataForward(byte[] mBuf) {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.DataForward(mBuf);
            }
        }
        return -1;
    }

    @Override
    public int SdRecord(boolean isStart) {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.SdRecord(isStart);
            }
        }
        return -1;
    }

    @Override
    public int SdCapture(int nPreview) {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.SdCapture(nPreview);
            }
        }
        return -1;
    }

    @Override
    public int AppCtrlSt() {
        // Falls back to 0 rather than -1 when there is no sub-SDK.
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.AppCtrlSt();
            }
        }
        return 0;
    }

    @Override
    public boolean setHandFlow(boolean val) {
        // Turning hand follow off goes to every sub-SDK and returns true; turning it on needs a
        // live connection with Uav selected.
        synchronized (mSubSdkList) {
            if (!val) {
                for (SdkType mUpType : mSubSdkList.keySet()) {
                    lxBasicSdk mUp = mSubSdkList.get(mUpType);
                    mUp.setHandFlow(false);
                }
                return true;
            }

            garteTraUtil mGarteTraUtil = garteTraUtil.getInstance();
            // bCntState locks mSubSdkList again on the same thread, which Java's reentrant
            // monitors allow.
            if (!mGarteTraUtil.bCntState() || !mGarteTraUtil.isUavSdk()) {
                return false;
            }
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.setHandFlow(true);
            }
            return false;
        }
    }

    @Override
    public boolean startPersonFlow(float x, float y) {
        // Person follow starts only while connected with Uav selected; x and y are passed through
        // unchanged.
        synchronized (mSubSdkList) {
            garteTraUtil mGarteTraUtil = garteTraUtil.getInstance();
            if (!mGarteTraUtil.bCntState() || !mGarteTraUtil.isUavSdk()) {
                return false;
            }
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.startPersonFlow(x, y);
            }
            return false;
        }
    }

    @Override
    public void stopPersonFlow() {
        // Stopping has no connection or kind check and reaches whichever sub-SDK is selected.
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                mUp.stopPersonFlow();
            }
        }
    }

    @Override
    public boolean bSupportUpdateFw() {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.bSupportUpdateFw();
            }
        }
        return false;
    }

    @Override
    public int StartUpdateFw(String mFwPath) {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.StartUpdateFw(mFwPath);
            }
        }
        return -1;
    }

    @Override
    public void StopUpdateFw() {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                mUp.StopUpdateFw();
            }
        }
    }

    @Override
    public boolean bRollCamera() {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.bRollCamera();
            }
        }
        return false;
    }

    @Override
    public int SetWiFiSsid(String mSsid) {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.SetWiFiSsid(mSsid);
            }
        }
        return -1;
    }

    @Override
    public String GetEidInFo(int eid) {
        synchronized (mSubSdkList) {
            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                return mUp.GetEidInFo(eid);
            }
        }
        return null;
    }

    @Override
    public void SetQPara(int iSkale2k, int iGama2k, int iGain2k, int iBeta2k) {
        // Logs the four values, then passes them on; nothing happens when no sub-SDK is selected.
        Log.d(TAG, "onClick: " + iSkale2k + " " + iGama2k + " " + iGain2k + " " + iBeta2k);
        synchronized (mSubSdkList) {

            lxBasicSdk mUp = mSubSdkList.get(mSdkType);
            if (mUp != null) {
                mUp.SetQPara(iSkale2k, iGama2k, iGain2k, iBeta2k);
            }
        }
    }

    // 飞控回调函数
    @Override
    public void onHwInFoCbk(lxPro pro, lxPro.lgHwInFo info) {

    }

    @Override
    public void onDevInFoCbk(lxPro pro, lxPro.lgDevInFo info) {

    }

    @Override
    public void onDlStateCbk(lxPro pro, int state, lxPro.lgDlState info) {

    }

    @Override
    public void onFileListCbk(lxPro pro, int DirIdx, int ftype, lxPro.lgFileItem[] files) {

    }

    @Override
    public void onCfgCbk(lxPro pro, int cmd, String mData) {
        if (mCmdCbk != null) {
            mCmdCbk.onFldSdkCmdCbk(mSubSdkList.get(SdkType.Fld), cmd, mData);
        }
    }

    @Override
    public void onUpdateFwCbk(lxPro pro, int eid, float percent) {
        // The eid value is passed on as the listener's state argument, along with the percent.
        if (mUpdateFwCbk != null) {
            mUpdateFwCbk.onSdkUpdateFwCbk(mSubSdkList.get(SdkType.Fld), eid, percent);
        }
    }

    @Override
    public void onCntStateCbk(lxPro pro, int st) {
        State cntState = State.Dis;
        // eCntSteCntIng, eCntSteCntEd, eCntSteCekIng and eCntSteCekErr all map to Ing,
        // eCntSteCekEd maps to Ed, and any other value stays Dis.
        if (st == lxPro.eCntSteCntIng || st == lxPro.eCntSteCntEd || st == lxPro.eCntSteCekIng || st == lxPro.eCntSteCekErr) {
            cntState = State.Ing;
        } else if (st == lxPro.eCntSteCekEd) {
            cntState = State.Ed;
            // Selecting Fld here runs before the listener below, so onSdkSwitchCbk reaches
            // listeners before this state's onSdkCntStateCbk.
            onSetSdkType(SdkType.Fld);
        }
        if (mCntStateCbk != null) {
            mCntStateCbk.onSdkCntStateCbk(mSubSdkList.get(SdkType.Fld), cntState);
        }
    }

    @Override
    public void onStreamCbk(lxPro pro, lxPro.lgFrameInFo frame) {
        lxBasicSdk mFldSdk = mSubSdkList.get(SdkType.Fld);
        if (mFldSdk != null) {
            // Stamps the time of the latest Fld frame on the sub-SDK before the frame is passed
            // on.
            mFldSdk.mStCbkTimeMs = System.currentTimeMillis();
        }
        if (mStreamCbk != null) {
            mStreamCbk.onSdkStreamCbk(mFldSdk, frame);
        }
    }

    @Override
    public void onSrlDataCbk(lxPro pro, byte[] mData) {
        // Logs a byte dump of each packet before passing it to the listener.
        Log.d(TAG, "接收: " + (mSrlDataCbk != null) + "  " + lgUtil.lgShowByteArray(null, true, mData, mData.length));

        if (mSrlDataCbk != null) {
            mSrlDataCbk.onFldSrlDataCbk(mSubSdkList.get(SdkType.Fld), mData);
        }
    }

    // 无人机回调函数
    @Override
    public void onlxUavSdkCntsteCbk(lxUavSdk sdk, boolean isCnt) {
        // A connection selects Uav; a disconnection only reports Dis and leaves the selected kind
        // unchanged.
        if (isCnt) {
            onSetSdkType(SdkType.Uav);
        }
        if (mCntStateCbk != null) {
            mCntStateCbk.onSdkCntStateCbk(sdk, isCnt ? State.Ed : State.Dis);
        }
    }

    @Override
    public void onlxUavSdkStreamCbk(lxUavSdk sdk, byte[] buf) {
        if (mStreamCbk != null) {
            // The raw Uav buffer is wrapped in the same frame type that Fld frames use, with
            // FrameType 0x01, so one stream listener serves both.
            lxPro.lgFrameInFo frame = new lxPro.lgFrameInFo();
            frame.FrameType = 0x01;
            frame.FrameBuf = buf;
            mStreamCbk.onSdkStreamCbk(sdk, frame);
        }
    }

    @Override
    public void onlxUavSdkSrlDataCbk(lxUavSdk sdk, byte[] mData) {
        // Uav serial data goes to its own listener method, separate from Fld data.
        if (mSrlDataCbk != null) {
            mSrlDataCbk.onUavSrlDataCbk(sdk, mData);
        }
    }

    @Override
    public void onlxUavSdkTrackPalmCbk(lxUavSdk sdk, int status, lxUavSdk.hRect rect) {
        // Palm-tracking results go out through the stream listener, without the sub-SDK argument.
        if (mStreamCbk != null) {
            mStreamCbk.onTrackPalmCbk(status, rect);
        }
    }
}
