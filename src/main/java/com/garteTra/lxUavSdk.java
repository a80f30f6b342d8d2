/*
 * Adapts the native UAVSDK singleton to the lxBasicSdk contract and relays its listener events to
 * one Callback through a Handler. InitSdk registers this object as the listener and starts a
 * polling thread. Each JPEG frame refreshes a timestamp that the thread watches: while frames keep
 * coming it requests the firmware version about once a second until a reply arrives, and it
 * declares the link lost when frames stop for over 2 seconds. A version reply in handleCtlMsg
 * marks the link connected and is parsed into VerInFo, which then drives isFlowDev and
 * bRollCamera; frames reach the callback only while connected.
 */
package com.garteTra;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.example.sdk.UAVSDK;

import java.util.Locale;

public class lxUavSdk extends lxBasicSdk implements UAVSDK.DataListener {
    private static final lxUavSdk mUavSdk = new lxUavSdk();
    private static final String TAG = "lxUavSdk";
    /**
     * Every callback is posted through mHandler, so it runs on the Handler's looper thread rather
     * than on the thread that called the listener method, and is skipped while mCbk is null.
     */
    public interface Callback {
        //回调 图像帧原数据
        void onlxUavSdkStreamCbk(lxUavSdk obj, byte[] frm);

        //回调 串口数据
        void onlxUavSdkSrlDataCbk(lxUavSdk obj, byte[] data);

        //回调 连接状态
        void onlxUavSdkCntsteCbk(lxUavSdk obj, boolean bCnted);

        //回调 掌上跟随
        void onlxUavSdkTrackPalmCbk(lxUavSdk obj, int status, hRect rect);
    }

    private UAVSDK mPro;
    private Callback mCbk = null;

    /**
     * Refilled in place by each version reply; isFlowDev and bRollCamera read its current
     * contents.
     */
    private final VerInFo mVerInFo = new VerInFo();

    /**
     * Rectangle held as a start corner (sx, sy) and an end corner (ex, ey), used for the track
     * results sent to the callback.
     */
    public static class hRect {
        public float sx = 0;
        public float sy = 0;
        public float ex = 0;
        public float ey = 0;

        public hRect() {

        }

        public hRect(float a, float b, float c, float d) {
            sx = a;
            sy = b;
            ex = c;
            ey = d;
        }

        public void zero() {
            sx = 0;
            sy = 0;
            ex = 0;
            ey = 0;
        }

        public void set(hRect in) {
            sx = in.sx;
            sy = in.sy;
            ex = in.ex;
            ey = in.ey;
        }

        /**
         * Zeroes first, so a null or short array yields {0,0,0,0}; elements after the fourth are
         * ignored.
         */
        public void set(float v[]) {
            zero();
            if (v == null || v.length < 4) {
                return;
            }
            sx = v[0];
            sy = v[1];
            ex = v[2];
            ey = v[3];
        }

        /**
         * Builds a 60-unit box centred on (x, y) and divides by w and h; e.g. x=640, y=360,
         * w=1280, h=720 gives sx≈0.477, sy≈0.458, ex≈0.523, ey≈0.542. A w or h of 0 produces
         * infinite or NaN values.
         */
        public void set(float x, float y, float w, float h) {
            sx = (x - 30) / w;
            sy = (y - 30) / h;
            ex = (x + 30) / w;
            ey = (y + 30) / h;
        }

        public String toString() {
            return String.format(Locale.ENGLISH, "{%5.1f,%5.1f,%5.1f,%5.1f}", sx, sy, ex, ey);
        }
    }

    /**
     * Built while the static singleton is initialised, so it binds to the looper of the thread
     * that first loads this class; that thread must have a Looper or the constructor throws.
     */
    private final Handler mHandler = new Handler();

    /**
     * Splits a version string on underscores into up to five named fields and packs any V-prefixed
     * major.minor.patch field into verInt so versions can be compared as integers.
     */
    public static class VerInFo {
        private String VerStr = null;
        private String start = null;
        private String resolution = null;
        private String ver = null;
        private String date = null;
        private String beta = null;
        private int verInt = 0;

        public VerInFo() {
        }

        /**
         * Null or empty input returns false and leaves the parsed fields untouched; otherwise
         * verInt is reset to 0 first, so a string with no usable V field yields 0.
         */
        public boolean init(String verstr) {
            VerStr = verstr;
            if (TextUtils.isEmpty(VerStr)) {
                return false;
            }
            verInt = 0;
            String TmpVerInFo[] = VerStr.split("_");
            if (TmpVerInFo.length > 0)
                start = TmpVerInFo[0];
            if (TmpVerInFo.length > 1)
                resolution = TmpVerInFo[1];
            if (TmpVerInFo.length > 2)
                ver = TmpVerInFo[2];
            if (TmpVerInFo.length > 3)
                date = TmpVerInFo[3];
            if (TmpVerInFo.length > 4)
                beta = TmpVerInFo[4];
            // The loop walks the original split array even though TmpVerInFo is reassigned inside
            // it, and a later valid V field overwrites an earlier one. Example: "V1.2.3" gives
            // 1<<16 + 2<<8 + 3 = 0x010203. Each part keeps only its low 8 bits, so V256.0.0 packs
            // to 0. A field with fewer than three dot parts or a non-numeric part is skipped, and
            // the swallowed exception leaves verInt unchanged.
            for (String s : TmpVerInFo) {
                if (s.startsWith("V")) {
                    TmpVerInFo = s.split("\\.");
                    if (TmpVerInFo.length >= 3 && TmpVerInFo[0].length() > 1) {
                        try {
                            int v1 = Integer.parseInt(TmpVerInFo[0].substring(1));
                            int v2 = Integer.parseInt(TmpVerInFo[1]);
                            int v3 = Integer.parseInt(TmpVerInFo[2]);
                            v1 = (v1 &= 0x00FF) << 16;
                            v2 = (v2 &= 0x00FF) << 8;
                            v3 = (v3 &= 0x00FF);
                            verInt = v1 + v2 + v3;
                        } catch (Exception e) {
                        }
                    }
                }
            }

            String sVer = String.format(Locale.ENGLISH, "0x%08x", verInt);
            Log.d(TAG, "VerInFo: "
                    + "start:" + start
                    + "  resolution:" + resolution
                    + "  ver:" + ver + "(" + sVer + ")"
                    + "  date:" + date
                    + "  beta:" + beta
                    + "  bFlow:" + bFlow()
                    + "  bNoFlow:" + bNoFlow());
            return true;
        }

        /**
         * Equals V1.1.0 in the verInt packing; bRollCamera turns true from this version up.
         */
        public static final int iRollVersion = 0x010100;

        /**
         * Greater-or-equal test on packed versions; with verInt still 0, any positive threshold
         * fails.
         */
        public boolean eqLagVer(int ver) {
            return verInt >= ver;
        }

        public static final String eFlowKey0 = "FLOW";
        public static final String eFlowKey1 = "(FLOW)";
        public static final String eNoFlowKey = "(NOFLOW)";

        /**
         * Checks only the first underscore field; a field starting with "(NOFLOW)" matches neither
         * key, because it starts with "(N".
         */
        public boolean bFlow() {
            return !TextUtils.isEmpty(start) && (start.startsWith(eFlowKey0) || start.startsWith(eFlowKey1));
        }

        public boolean bNoFlow() {
            return !TextUtils.isEmpty(start) && start.startsWith(eNoFlowKey);
        }

        public String toString() {
            String sVer = String.format(Locale.ENGLISH, "0x%08x", verInt);
            return "VerInFo: "
                    + "start:" + start
                    + "  resolution:" + resolution
                    + "  ver:" + ver + "(" + sVer + ")"
                    + "  date:" + date
                    + "  beta:" + beta
                    + "  bFlow:" + bFlow()
                    + "  bNoFlow:" + bNoFlow();
        }

    }

    private boolean bCnded = true;
    private CntThread mCntThread = null;

    /**
     * Set true only by a version reply and cleared by DisConnect or the 2-second timeout; it gates
     * frame forwarding and both connection-state queries.
     */
    private boolean bConnected = false;
    /**
     * While true, the poll thread requests the version at most once per second; the version reply
     * clears it.
     */
    private boolean bGetVering = true;
    /**
     * Milliseconds of the last JPEG frame, or 0 when none is pending; the poll thread skips all
     * work while it is 0, so version polling and the timeout start only after the first frame.
     */
    private long uavSdkStTmsPts = 0;

    private class CntThread extends Thread {
        public boolean IsRun = true;
        public boolean IsPause = true;
        private int isCnted = -1;
        private long oldTimeMs = 0;
        private long StPlayPts = 0;

        @Override
        public void run() {
            // Runs until IsRun is cleared; destroyCntThread also interrupts, which ends a pending
            // sleep with an exception and breaks out at once.
            while (IsRun) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    break;
                }
                long newTimeMs = System.currentTimeMillis();
                if (0 != uavSdkStTmsPts) {
                    // Resets the timestamp so the loss is handled once per silence. Then, on the
                    // Handler thread, it clears the connection flags and posts the disconnect
                    // callback as a further message. E.g. last frame at 10000 ms and a check at
                    // 12005 ms triggers this.
                    if ((newTimeMs - uavSdkStTmsPts) > 2000) {
                        uavSdkStTmsPts = 0;
                        mHandler.post(new Runnable() {
                            public void run() {
                                bConnected = false;
                                bGetVering = true;
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (null != mCbk) {
                                            mCbk.onlxUavSdkCntsteCbk(lxUavSdk.this, false);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // oldTimeMs starts at 0, so the first request goes out on the first check
                        // after a frame.
                        if (bGetVering && (newTimeMs - oldTimeMs) > 1000) {
                            oldTimeMs = newTimeMs;
                            getFwVersion();
                        }
                    }
                }


            }
        }
    }

    private lxUavSdk() {
        mPro = UAVSDK.getInstance();
    }

    public static lxUavSdk getInstance() {
        return mUavSdk;
    }

    @Override
    public boolean isFlowDev() {
        return mVerInFo.bFlow();
    }

    /**
     * Public, so a caller can seed the version too; handleCtlMsg calls it for each version reply.
     */
    public void setVerInFo(String Ver) {
        mVerInFo.init(Ver);
    }

    @Override
    public void getFwVersion() {
        // Only sends the request; the answer comes back later through handleCtlMsg.
        mPro.nativeGetVersion();
    }

    @Override
    public garteTraUtil.SdkType getType() {
        return garteTraUtil.SdkType.Uav;
    }


    @Override
    public int InitSdk(Context context) {
        // createCntThread stops any earlier poll thread, so calling InitSdk again replaces the
        // thread rather than running two.
        mPro.nativeInit();
        mPro.setDataListener(this);
        createCntThread();
        Log.d(TAG, "InitSdk: xxxxx");
        return 0;
    }

    public void setInterface(Callback cbk) {
        mCbk = cbk;
    }

    @Override
    public Point getInterpolation(float ratio) {
        // Fixed size; ratio is ignored.
        return new Point(1280, 720);
    }

    @Override
    public int Connect() {
        // Returns 0 at once; bConnected stays false until frames arrive and a version reply is
        // handled.
        mPro.nativeStart();
	return 0;
    }

    @Override
    public int DisConnect() {
        // Clearing the timestamp stops the poll thread from timing out or polling after the stop;
        // no disconnect callback is posted on this path.
        uavSdkStTmsPts = 0;
        bConnected = false;
        bGetVering = true;
        mPro.nativeStop();
        return 0;
    }

    @Override
    public int ReConnect() {
        // Leaves the flags as they are, so bConnected can stay true until the timeout or the next
        // version reply.
        mPro.nativeStop();
        mPro.nativeStart();
	return 0;
    }

    @Override
    public boolean bCntState() {
        return bConnected;
    }

    @Override
    public State CntState() {
        // Never reports Ing: the link is Ed or Dis according to bConnected.
        return (bCntState() ? State.Ed : State.Dis);
    }

    @Override
    public int StPlay() {
        // Selects camera 0, the same index SwitchCamera(false) uses.
        mPro.nativeSetCameraIndex(0);
    return 0;
    }

    @Override
    public int SwitchCamera(boolean bStFlowCmr) {
        mPro.nativeSetCameraIndex(bStFlowCmr ? 1 : 0);
        Log.i(TAG, "SwitchCamera: " + (bStFlowCmr ? "光流镜头" : "主镜头"));
        return 0;
    }

    @Override
    public int DataForward(byte[] data) {
        // Sends the whole array; the length passed is data.length.
        mPro.nativeSendCtlMsg(data, data.length);
        return 0;
    }

    @Override
    public int SdRecord(boolean bRecord) {
        return -1;
    }

    @Override
    public int SdCapture(int nPreview) {
        return -1;
    }

    @Override
    public int SetWiFiSsid(String ssid) {
        // Builds a 128-byte frame with byte 0 set to 1, byte 1 set to 0x67 (the value handleCtlMsg
        // logs as an SSID reply), then the command bytes; the length sent and returned is the
        // command length plus 2. E.g. ssid "ab" gives the 16-byte command "<i=2^bf_ssid=ab>" and
        // returns 18.
        if (TextUtils.isEmpty(ssid)) {
            return -1;
        }
        String cmd = String.format(Locale.ENGLISH, "<i=2^bf_ssid=%s>", ssid);
        byte[] bcmd = cmd.getBytes();
        byte[] data = new byte[128];
        data[0] = 1;
        data[1] = 0x67;
        for (int i = 0; i < bcmd.length; ++i) {
            data[i + 2] = bcmd[i];
        }
        mPro.nativeSendCustomMsg(data, bcmd.length + 2);
        return bcmd.length + 2;
    }

    @Override
    public boolean setHandFlow(boolean bhand) {
        if (bhand) {
            mPro.nativeStartPalmTrack();
        } else {
            mPro.nativeStopPalmTrack();
        }
        // Returns true whichever branch runs; track results arrive through handleTrack.
        return true;
    }

    @Override
    public boolean startPersonFlow(float x, float y) {
        mPro.nativeStartPersonTrack(x, y);
        return true;
    }

    @Override
    public void stopPersonFlow() {
        mPro.nativeStopPersonTrack();
    }

    @Override
    public int AppCtrlSt() {
        // Returns 1 with no device call.
        return 1;
    }

    @Override
    public int StStop() {
	return 0;
    }

    @Override
    public int StartUpdateFw(String fwFile) {
        return -1;
    }

    @Override
    public void StopUpdateFw() {
    }

    @Override
    public boolean bSupportUpdateFw() {
        return false;
    }

    @Override
    public String GetEidInFo(int d) {
        return "";
    }

    @Override
    public void SetQPara(int iSkale2k, int iGama2k, int iGain2k, int iBeta2k) {
        mPro.nativeSetQPara(iSkale2k, iGama2k, iGain2k, iBeta2k);
    }

    @Override
    public boolean bRollCamera() {
        // False until a version of at least V1.1.0 has been parsed.
        return mVerInFo.eqLagVer(VerInFo.iRollVersion);
    }

    /**
     * Lifecycle hooks are empty; neither the poll thread nor the native session is tied to the
     * activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLowMemory() {

    }

    private void createCntThread() {
        // Because destroyCntThread nulls the field, the check below always passes and a fresh
        // thread starts.
        destroyCntThread();

        if (null == mCntThread) {
            mCntThread = new CntThread();
            mCntThread.start();
        }
    }

    private void destroyCntThread() {
        if (null != mCntThread) {
            // Sets IsRun and interrupts, then drops the reference without joining, so the old
            // thread may finish its current pass after this returns.
            mCntThread.IsRun = false;
            mCntThread.interrupt();
            mCntThread = null;
        }
    }

    @Override
    public void handleJpeg(byte[] jpg, long PTSns, byte keyFrame, int decoderType) {
        // Refreshes the timestamp the poll thread watches and marks the camera as fine on every
        // frame, even before connection; the frame itself is forwarded only once bConnected is
        // set.
        mStCbkTimeMs = uavSdkStTmsPts = System.currentTimeMillis();
        mCameraState = 0;
        if (bConnected) {
            mHandler.post(new Runnable() {
                public void run() {
                    if (null != mCbk) {
                        mCbk.onlxUavSdkStreamCbk(lxUavSdk.this, jpg);
                    }
                }
            });
        }

    }

    @Override
    public void handleUpdateMsg(int result, int status) {

    }

    @Override
    public void handleCtlMsg(byte[] data, long len) {
        // Only frames whose first byte is 1 are interpreted. 0x65 carries a version string from
        // byte 2 onward and completes the connection, while 0x67 is only logged. Every frame,
        // interpreted or not, is then posted unchanged to the serial-data callback.
        if (data[0] == 1 && data.length > 1) {
            if (data[1] == 0x65) {
                // The flags are set and the version parsed before the log and the posted callback,
                // so both see the new version info.
                bGetVering = false;
                bConnected = true;
                String ver = new String(data, 2, data.length - 2);
                setVerInFo(ver);

                Log.d(TAG, "MCU Version : " + ver);
                Log.i(TAG, "bRollCamera: " + bRollCamera() + "  isFlowDev:" + isFlowDev());

                mHandler.post(new Runnable() {
                    public void run() {
                        if (null != mCbk) {
                            mCbk.onlxUavSdkCntsteCbk(lxUavSdk.this, true);
                        }
                    }
                });
            } else if (data[1] == 0x67) {
                Log.d(TAG, " Set SSID info : " + new String(data, 2, data.length - 2));
            }
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (null != mCbk) {
                    mCbk.onlxUavSdkSrlDataCbk(lxUavSdk.this, data);
                }
            }
        });

    }

    @Override
    public void handleTrack(int status, float[] bbox) {
        // Each result gets its own rectangle, so a newer one cannot change it before the callback.
        final hRect rect = new hRect();
        rect.set(bbox);
        mHandler.post(new Runnable() {
            public void run() {
                if (null != mCbk) {
                    mCbk.onlxUavSdkTrackPalmCbk(lxUavSdk.this, status, rect);
                }
            }
        });
    }


}
