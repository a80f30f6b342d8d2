package com.briviLio.shadows;

/*
 * STAND-IN, not the real camera library. A Robolectric shadow answering for the native methods of
 * com.briviLio.lxPro (liblxPro + liblxffmpeg, used by lxSigPro and lxFldSdk for the Fld camera),
 * only those the project calls. It plays a plain camera that is in range only when the system
 * property "stub.aircraft" is "Fld" (read at connect time).
 */

import android.util.Log;

import com.briviLio.lxPro;
import com.example.sdk.UAVSDK;
import com.zenvevan.utils.lgUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Stand-in Fld camera. Callbacks reach lxPro the way the native library sends them: through its
 * private lgCntStateCbk, lgStreamCbk and lgUpdateFwCbk, called from the shadow's own daemon
 * threads ("lxPro-link", "lxPro-fw"). Messages the camera receives are logged under {@link #TAG}.
 */
@Implements(value = lxPro.class, isInAndroidSdk = false)
public class ShadowlxPro {
    public static final String TAG = "ShadowlxPro";

    private static final String IN_RANGE = "Fld";

    public static final int STEP_MS = 50;
    public static final int FRAME_MS = 40;
    public static final int FW_STEP_MS = 20;
    /** Colour of the plain picture the camera streams. */
    public static final int FRAME_COLOR = 0xFF30A050;

    /** Config table ids and key names. */
    public static final int eDevCbkId = 1;
    public static final int eStCfgId = 2;
    public static final String eKeyCmd = "cmd";
    public static final String eKeyDevCbkPic = "pic";
    public static final String eKeyDevCbkRec = "rec";

    /** Error ids reported by lgUpdateFwCbk; 0 with 100% means the update is done. */
    public static final int eEidOk = 0;
    public static final int eEidFwRead = 1;
    public static final int eEidFwStopped = 2;
    public static final int eEidLinkLost = 3;

    @RealObject private lxPro realPro;

    private final Object mLock = new Object();
    private volatile int mCntState = lxPro.eCntSteCntDis;
    private volatile boolean bPlaying = false;
    /** Running link thread (connect walk, then frames); null while disconnected. */
    private Thread mLink = null;
    /** Running firmware update; null when none. */
    private volatile Thread mFw = null;
    private int mPort = 0;
    private byte[] mJpeg = null;

    /** Starts connecting if the camera is in range, else -1; 0 if already connecting. */
    @Implementation
    protected int ntvConnectInt(long Cntx, int Port) {
        mPort = Port;
        if (!IN_RANGE.equals(System.getProperty(UAVSDK.PROP_AIRCRAFT, "").trim())) {
            Log.i(TAG, "link: no camera in range");
            return -1;
        }
        synchronized (mLock) {
            if (mLink != null) {
                return 0;
            }
            mLink = new Thread(this::runLink, "lxPro-link");
            mLink.setDaemon(true);
            mLink.start();
        }
        Log.i(TAG, "link: connecting, port " + Port);
        return 0;
    }

    /** Drops the link; state 0 is reported if it was not 0, and nothing follows. */
    @Implementation
    protected int ntvDisConnect(long Cntx) {
        synchronized (mLock) {
            bPlaying = false;
            if (mLink != null) {
                mLink.interrupt();
                mLink = null;
            }
            if (mCntState != lxPro.eCntSteCntDis) {
                mCntState = lxPro.eCntSteCntDis;
                cbkCntState(lxPro.eCntSteCntDis);
                Log.i(TAG, "link: down");
            }
        }
        return 0;
    }

    @Implementation
    protected int ntvReConnect(long Cntx) {
        ntvDisConnect(Cntx);
        return ntvConnectInt(Cntx, mPort);
    }

    @Implementation
    protected int ntvCntState(long Cntx) {
        return mCntState;
    }

    /** Streams frames from the link thread; -1 unless connected (state 5). */
    @Implementation
    protected int ntvStPlay(long Cntx, int DecodeType) {
        byte[] jpeg = picture();
        synchronized (mLock) {
            if (mCntState != lxPro.eCntSteCekEd) {
                return -1;
            }
            mJpeg = jpeg;
            bPlaying = true;
        }
        Log.d(TAG, "play: " + DecodeType);
        return 0;
    }

    @Implementation
    protected int ntvStStop(long Cntx) {
        synchronized (mLock) {
            if (!bPlaying) {
                return 0;
            }
            bPlaying = false;
        }
        Log.d(TAG, "play: stop");
        return 0;
    }

    @Implementation
    protected int ntvAppCtrlSt(long Cntx) {
        return (mCntState == lxPro.eCntSteCekEd) ? 1 : 0;
    }

    @Implementation
    protected int ntvDataForward(long Cntx, byte[] cmd, int type) {
        if (cmd == null || !bConnected()) {
            return -1;
        }
        Log.d(TAG, "fwd " + type + ": " + lgUtil.lgShowByteArray(null, true, cmd, cmd.length).toLowerCase(Locale.ENGLISH));
        return 0;
    }

    @Implementation
    protected int ntvSdRecode(long Cntx, boolean En) {
        if (!bConnected()) {
            return -1;
        }
        Log.d(TAG, "sdRecord: " + (En ? 1 : 0));
        return 0;
    }

    @Implementation
    protected int ntvSdCapture(long Cntx, int sch) {
        if (!bConnected()) {
            return -1;
        }
        Log.d(TAG, "sdCapture: " + sch);
        return 0;
    }

    /**
     * Sends the file to the camera in the background, reporting progress through lgUpdateFwCbk.
     * Returns -1 if the file is missing, unreadable or empty, -2 if not connected, -3 if an update
     * is already running, 0 when started.
     */
    @Implementation
    protected int ntvStartUpdateFw(long Cntx, String FwPkgPath) {
        final File file = (FwPkgPath == null) ? null : new File(FwPkgPath);
        if (file == null || !file.isFile() || !file.canRead() || file.length() <= 0) {
            Log.w(TAG, "update: no firmware file " + FwPkgPath);
            return -1;
        }
        synchronized (mLock) {
            if (mCntState != lxPro.eCntSteCekEd) {
                return -2;
            }
            if (mFw != null) {
                return -3;
            }
            Thread t = new Thread(() -> runUpdate(file), "lxPro-fw");
            t.setDaemon(true);
            mFw = t;
            t.start();
        }
        Log.i(TAG, "update: start " + FwPkgPath + " " + file.length());
        return 0;
    }

    /** Stops a running update; its thread then reports eEidFwStopped. */
    @Implementation
    protected void ntvStopUpdateFw(long Cntx) {
        synchronized (mLock) {
            if (mFw == null) {
                return;
            }
            mFw = null;
        }
        Log.i(TAG, "update: stop");
    }

    @Implementation
    protected static String ntvGetEidInFo(int Eid) {
        switch (Eid) {
            case eEidOk:
                return "ok";
            case eEidFwRead:
                return "firmware file read error";
            case eEidFwStopped:
                return "update stopped";
            case eEidLinkLost:
                return "link lost";
            default:
                return "unknown";
        }
    }

    @Implementation
    protected static int ntvDevCbkId() {
        return eDevCbkId;
    }

    @Implementation
    protected static int ntvStCfgId() {
        return eStCfgId;
    }

    @Implementation
    protected static String ntvkeyCmd() {
        return eKeyCmd;
    }

    @Implementation
    protected static String ntvkeyDevCbkPic() {
        return eKeyDevCbkPic;
    }

    @Implementation
    protected static String ntvkeyDevCbkRec() {
        return eKeyDevCbkRec;
    }

    private boolean bConnected() {
        return mCntState == lxPro.eCntSteCekEd;
    }

    /**
     * Walks connecting, connected, checking and check passed (1, 2, 3, 5; 4 is check failed), one
     * step every STEP_MS, then sends a frame every FRAME_MS while playing.
     */
    private void runLink() {
        Thread me = Thread.currentThread();
        int[] steps = {lxPro.eCntSteCntIng, lxPro.eCntSteCntEd, lxPro.eCntSteCekIng, lxPro.eCntSteCekEd};
        int num = 0;
        try {
            for (int st : steps) {
                Thread.sleep(STEP_MS);
                synchronized (mLock) {
                    if (mLink != me) {
                        return;
                    }
                    mCntState = st;
                    cbkCntState(st);
                }
            }
            Log.i(TAG, "link: up");
            while (true) {
                Thread.sleep(FRAME_MS);
                synchronized (mLock) {
                    if (mLink != me) {
                        return;
                    }
                    if (bPlaying) {
                        cbkStream(frame(num++));
                    }
                }
            }
        } catch (InterruptedException e) {
            // Disconnected.
        }
    }

    private lxPro.lgFrameInFo frame(int num) {
        lxPro.lgFrameInFo f = new lxPro.lgFrameInFo();
        f.FrameType = 1;
        f.FrameRate = 1000 / FRAME_MS;
        f.FrameNum = num;
        f.StType = 0;
        f.W = UAVSDK.FRAME_W;
        f.H = UAVSDK.FRAME_H;
        f.UserId = 0;
        f.Pts = (long) num * FRAME_MS;
        f.DisplayMs = f.Pts;
        f.FrameBuf = mJpeg.clone();
        return f;
    }

    /** Reads the file in up to 20 parts, one every FW_STEP_MS; callbacks run on this thread. */
    private void runUpdate(File file) {
        Thread me = Thread.currentThread();
        long size = file.length();
        long chunk = Math.max(1, (size + 19) / 20);
        long done = 0;
        int eid = eEidOk;
        CRC32 crc = new CRC32();
        byte[] buf = new byte[(int) Math.min(chunk, 64 * 1024)];
        cbkUpdateFw(eEidOk, 0f);
        try (FileInputStream in = new FileInputStream(file)) {
            while (done < size) {
                Thread.sleep(FW_STEP_MS);
                if (mFw != me) {
                    eid = eEidFwStopped;
                    break;
                }
                if (!bConnected()) {
                    eid = eEidLinkLost;
                    break;
                }
                long want = Math.min(chunk, size - done);
                while (want > 0) {
                    int n = in.read(buf, 0, (int) Math.min(want, buf.length));
                    if (n < 0) {
                        throw new IOException("short file");
                    }
                    crc.update(buf, 0, n);
                    want -= n;
                    done += n;
                }
                cbkUpdateFw(eEidOk, (done == size) ? 100f : 100f * done / size);
            }
        } catch (IOException e) {
            eid = eEidFwRead;
        } catch (InterruptedException e) {
            eid = eEidFwStopped;
        }
        synchronized (mLock) {
            if (mFw == me) {
                mFw = null;
            }
        }
        if (eid == eEidOk) {
            Log.i(TAG, String.format(Locale.ENGLISH, "update: done %d crc32=%08x", done, crc.getValue()));
        } else {
            Log.w(TAG, "update: failed " + ntvGetEidInFo(eid));
            cbkUpdateFw(eid, (size == 0) ? 0f : 100f * done / size);
        }
    }

    private void cbkCntState(int st) {
        ReflectionHelpers.callInstanceMethod(realPro, "lgCntStateCbk", ClassParameter.from(int.class, st));
    }

    private void cbkStream(lxPro.lgFrameInFo f) {
        ReflectionHelpers.callInstanceMethod(realPro, "lgStreamCbk", ClassParameter.from(lxPro.lgFrameInFo.class, f));
    }

    private void cbkUpdateFw(int eid, float percent) {
        ReflectionHelpers.callInstanceMethod(realPro, "lgUpdateFwCbk",
                ClassParameter.from(int.class, eid), ClassParameter.from(float.class, percent));
    }

    /** The plain picture: cached after the first play, else made once. */
    private byte[] picture() {
        synchronized (mLock) {
            if (mJpeg != null) {
                return mJpeg;
            }
        }
        return UAVSDK.plainJpeg(FRAME_COLOR);
    }
}
