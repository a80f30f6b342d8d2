package com.example.sdk;

/*
 * STAND-IN, not the real Uav aircraft SDK. It replaces the outside library that
 * com.garteTra.lxUavSdk calls, with only the members lxUavSdk uses. It plays a plain aircraft that
 * is in range only when the system property "stub.aircraft" is "Uav" (read at nativeStart).
 */

import android.graphics.Bitmap;
import android.util.Log;

import com.zenvevan.utils.lgUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Stand-in Uav SDK. While its link is up (nativeStart with the aircraft in range, until
 * nativeStop) a daemon thread "UAVSDK-link" sends a JPEG frame every {@link #FRAME_MS} ms through
 * {@link DataListener#handleJpeg} and answers a pending version request through
 * {@link DataListener#handleCtlMsg}. Every message the aircraft receives is logged under
 * {@link #TAG}; with the link down nothing is received and nothing is logged.
 */
public class UAVSDK {
    public static final String TAG = "UAVSDK";

    /** System property naming the aircraft in range, by SdkType name. */
    public static final String PROP_AIRCRAFT = "stub.aircraft";
    private static final String IN_RANGE = "Uav";

    /** Version text the aircraft reports: a flow device, V1.1.0. */
    public static final String VERSION = "FLOW_720P_V1.1.0_20260101";

    public static final int FRAME_MS = 40;
    public static final int FRAME_W = 640;
    public static final int FRAME_H = 360;
    /** Colour of the plain picture the aircraft streams. */
    public static final int FRAME_COLOR = 0xFF2060A0;

    /** Data pushed from the aircraft; called on the SDK's own thread. */
    public interface DataListener {
        void handleJpeg(byte[] jpg, long PTSns, byte keyFrame, int decoderType);

        void handleUpdateMsg(int result, int status);

        void handleCtlMsg(byte[] data, long len);

        void handleTrack(int status, float[] bbox);
    }

    private static final UAVSDK mSdk = new UAVSDK();

    private final Object mLock = new Object();
    private volatile DataListener mListener = null;
    /** The running link thread; null while the link is down. */
    private Thread mLink = null;
    private boolean bVerAsked = false;
    private byte[] mJpeg = null;

    private UAVSDK() {
    }

    public static UAVSDK getInstance() {
        return mSdk;
    }

    /** Nothing to set up for the stand-in. */
    public void nativeInit() {
    }

    public void setDataListener(DataListener listener) {
        mListener = listener;
    }

    /** Opens the link if the aircraft is in range; a second start while up does nothing. */
    public void nativeStart() {
        if (!IN_RANGE.equals(System.getProperty(PROP_AIRCRAFT, "").trim())) {
            Log.i(TAG, "link: no aircraft in range");
            return;
        }
        byte[] jpeg = picture();
        synchronized (mLock) {
            if (mLink != null) {
                return;
            }
            mJpeg = jpeg;
            bVerAsked = false;
            mLink = new Thread(this::runLink, "UAVSDK-link");
            mLink.setDaemon(true);
            mLink.start();
        }
        Log.i(TAG, "link: up");
    }

    /** Closes the link; no callback follows once this returns. */
    public void nativeStop() {
        synchronized (mLock) {
            if (mLink == null) {
                return;
            }
            mLink.interrupt();
            mLink = null;
            bVerAsked = false;
        }
        Log.i(TAG, "link: down");
    }

    /** Asks for the version; the link thread answers on its next tick. */
    public void nativeGetVersion() {
        synchronized (mLock) {
            if (mLink == null) {
                return;
            }
            bVerAsked = true;
        }
        Log.d(TAG, "ver: request");
    }

    public void nativeSetCameraIndex(int index) {
        received("camera: " + index);
    }

    public void nativeSendCtlMsg(byte[] data, int len) {
        received("ctl: " + lgUtil.lgShowByteArray(null, true, data, len).toLowerCase(Locale.ENGLISH));
    }

    public void nativeSendCustomMsg(byte[] data, int len) {
        received("custom: " + lgUtil.lgShowByteArray(null, true, data, len).toLowerCase(Locale.ENGLISH));
    }

    public void nativeStartPalmTrack() {
        received("track: palm start");
    }

    public void nativeStopPalmTrack() {
        received("track: palm stop");
    }

    public void nativeStartPersonTrack(float x, float y) {
        received(String.format(Locale.ENGLISH, "track: person start %.3f %.3f", x, y));
    }

    public void nativeStopPersonTrack() {
        received("track: person stop");
    }

    public void nativeSetQPara(int iSkale2k, int iGama2k, int iGain2k, int iBeta2k) {
        received("qpara: " + iSkale2k + " " + iGama2k + " " + iGain2k + " " + iBeta2k);
    }

    /** Logs a message the aircraft receives; with the link down it is lost. */
    private void received(String msg) {
        synchronized (mLock) {
            if (mLink == null) {
                return;
            }
        }
        Log.d(TAG, msg);
    }

    private void runLink() {
        Thread me = Thread.currentThread();
        long frames = 0;
        while (true) {
            byte[] ver = null;
            byte[] jpg;
            DataListener cbk;
            synchronized (mLock) {
                if (mLink != me) {
                    return;
                }
                if (bVerAsked) {
                    bVerAsked = false;
                    ver = versionMsg();
                }
                jpg = mJpeg.clone();
                cbk = mListener;
                // Delivered under the lock, so nothing arrives after nativeStop returns; the
                // listener only posts to its handler.
                if (cbk != null) {
                    cbk.handleJpeg(jpg, frames * FRAME_MS * 1000000L, (byte) 1, 0);
                    if (ver != null) {
                        Log.d(TAG, "ver: reply " + VERSION);
                        cbk.handleCtlMsg(ver, ver.length);
                    }
                }
            }
            frames++;
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Version reply as handleCtlMsg reads it: 1, 0x65, then the ASCII text. */
    private static byte[] versionMsg() {
        byte[] txt = VERSION.getBytes();
        byte[] msg = new byte[txt.length + 2];
        msg[0] = 1;
        msg[1] = 0x65;
        System.arraycopy(txt, 0, msg, 2, txt.length);
        return msg;
    }

    /** The plain picture: cached after the first link, else made once. */
    private byte[] picture() {
        synchronized (mLock) {
            if (mJpeg != null) {
                return mJpeg;
            }
        }
        return plainJpeg(FRAME_COLOR);
    }

    /** A FRAME_W x FRAME_H single-colour bitmap compressed to JPEG; the Fld stand-in uses it too. */
    public static byte[] plainJpeg(int color) {
        Bitmap bmp = Bitmap.createBitmap(FRAME_W, FRAME_H, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bmp.recycle();
        return out.toByteArray();
    }
}
