/*
 * Wraps a native player behind a long handle that ntvPlayInit creates from an app meta-data value
 * and that every other native call receives back. Frame and state events enter through the private
 * callback methods, are packed into Messages and posted to MyHandler, which runs on the Looper of
 * the thread that built the player and forwards them to Interface. MyHandler holds the player only
 * weakly, skips stream frames whose count repeats the last one delivered, and maps native state
 * codes through getSte. lgAvRelease frees and zeroes the handle, so it comes after every other
 * call.
 */
package com.briviLio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvevan.utils.LgFile;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

@SuppressWarnings("JniMissingFunction")
public class lxAVPlayer {
    private static final String TAG = "lxAVPlayer";

    /**
     * getSte lists these in the same order to map native codes 0 to 5, so reordering the constants
     * changes every reported state.
     */
    public static enum Ste {//状态类型
        Nil, Error, Open, Start, Pause, Stop
    }

    public static interface AVPlayerInterface {
        public void lgAVPlayerStreamCallback(lxAVPlayer player, long elxPlayer, byte[] ElxBuf, int streamType, int frame_w, int frame_h);

        public void lgAVPlayerStateCallback(lxAVPlayer player, Ste state);
    }

    /**
     * Called on the handler's thread; while it is null, handled messages are discarded.
     */
    public AVPlayerInterface Interface = null;
    /**
     * Passed to every native method; lgAvRelease sets it back to 0.
     */
    private long mNativePlayer = 0;
    public byte Volume = 100;
    /**
     * Handler's no-argument constructor binds to the current thread's Looper, so the player must
     * be built on a thread that has one, such as the main thread, or construction throws.
     */
    private final MyHandler mHandler = new MyHandler(this); //定义 MyHandlerd对象
    /**
     * Incremented before each post, so the first frame carries 1 and never matches the handler's
     * starting mLastFrame of -1.
     */
    private int mFrameCount = 0;

    public lxAVPlayer(Context active) {
        // getInfo yields null when the LXLIB_SIGKEY meta-data is absent, and that null goes to the
        // native init.
        mNativePlayer = ntvPlayInit(getInfo(active, "LXLIB_SIGKEY"));
    }

    public void lgAvRelease() {
        // Clearing Interface before the native release means messages still queued in mHandler are
        // handled without reaching a listener.
        Interface = null;
        ntvPlayRelease(mNativePlayer);
        mNativePlayer = 0;
    }

    /**
     * Reads a string from the application's manifest meta-data; a failed package lookup prints the
     * stack trace and returns null.
     */
    public static String getInfo(Context ctx, String key) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data; the key is then null.
            return applicationInfo.metaData != null ? applicationInfo.metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * This and the control methods below pass mNativePlayer straight to native code and return its
     * result as is.
     */
    public int StartPlay(int ConType, String FilePath) {
        return ntvStartPlay(mNativePlayer, ConType, FilePath);
    }

    public void StopPlay() {
        ntvStopPlay(mNativePlayer);
    }

    public void ContinuePlay() {
        ntvContinuePlay(mNativePlayer);
    }

    public void PausePlay() {
        ntvPausePlay(mNativePlayer);
    }

    public Ste PlayState() {
        return getSte(ntvPlayState(mNativePlayer));
    }

    public void SeekTimeMs(double TimeMs) {
        ntvSeekTimeMs(mNativePlayer, TimeMs);
    }

    public int GetWidth() {
        return ntvGetWidth(mNativePlayer);
    }

    public int GetHeight() {
        return ntvGetHeight(mNativePlayer);
    }

    public long GetCurTimeMs() {
        return ntvGetCurTimeMs(mNativePlayer);
    }

    public long GetDurTimeMs() {
        return ntvGetDurTimeMs(mNativePlayer);
    }

    /**
     * Clamps out-of-range codes to the ends instead of throwing: -3 gives Nil, 9 gives Stop, 3
     * gives Start.
     */
    private static Ste getSte(int nState) {
        Ste[] tempState = {Ste.Nil, Ste.Error, Ste.Open, Ste.Start, Ste.Pause, Ste.Stop};
        if (nState < 0) nState = 0;
        else if (nState >= tempState.length) nState = tempState.length - 1;

        return tempState[nState];
    }

    public long getLgPl() {
        return mNativePlayer;
    }

    /**
     * Frame bytes travel in obj, width or state code in arg1 and height in arg2, while the player
     * handle and the frame count go in the Bundle that handleMessage reads.
     */
    private void lgAVplayerHandlerSendMessage(int what, int msg1, int msg2, long elxPlayer, Object obj, byte[] ElxBuf, int frameCount) {
        Message m = new Message();
        m.what = what;
        m.arg1 = msg1;
        m.arg2 = msg2;
        m.obj = obj;

        if (ElxBuf != null && ElxBuf.length > 0) {
            Bundle bdt = new Bundle();
            bdt.putByteArray("byte[]", ElxBuf);
            m.setData(bdt);
        }

        Bundle bdt = new Bundle();
        bdt.putLong("lxAVPlayer", elxPlayer);
        // The handler drops a frame whose frameCount repeats the last one it delivered.
        bdt.putInt("lgPlayerInt", frameCount);
        m.setData(bdt);

        mHandler.sendMessage(m);
    }

    private void lgCallbacAVPlayerStream(long elxPlayer, byte[] ElxBuf, int streamType, int frame_w, int frame_h) {
        // A null buffer returns before mFrameCount moves, so it consumes no frame number.
        if (ElxBuf == null) return;
        mFrameCount++;
        // Any nonzero streamType takes the YUV path, and the listener then receives type 1; for
        // example native type 2 arrives as 1.
        if (streamType == 0) {
            // Removing queued JPEG messages first leaves only this newest JPEG frame waiting, so a
            // slow listener skips stale frames; YUV frames are queued every time.
            mHandler.removeMessages(MyHandler.eAVPlayerStreamJpeg);//清空标记为1的元素
            lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamJpeg, frame_w, frame_h, elxPlayer, ElxBuf, null, mFrameCount);
        } else
            lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamYuv, frame_w, frame_h, elxPlayer, ElxBuf, null, mFrameCount);
    }


    private void lgCallbacAVPlayerSate(long elxPlayer, int state) {//状态回调
        // The state is posted with frameCount 0. Only frame messages are checked against mLastFrame,
        // so state messages are never dropped.
        lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerState, state, 0, elxPlayer, null, null, 0);
    }

    //根据 视频ByteBuff 生成缩略图
    public void CreateThumBitmap(byte[] ElxBuf, int frame_w, int frame_h, String FileName) {
        // Null data or a width or height below 1 ends the call without any log.
        if (ElxBuf != null && frame_w >= 1 && frame_h >= 1) {

            // The native conversion yields one ARGB int per pixel, or null on failure.
            int[] pixs = ntvYuv420ToArbg32(ElxBuf, frame_w, frame_h);
            if (pixs != null) {
                Bitmap bit = Bitmap.createBitmap(frame_w, frame_h, Bitmap.Config.ARGB_8888);
                bit.copyPixelsFromBuffer(IntBuffer.wrap(pixs));

                // Integer division keeps the thumbnail height between 480 and 959 for frames at
                // least 480 high; shorter frames keep their size. Example: 1920x1080 gives scale 2
                // and a 960x540 bitmap.
                int scale = bit.getHeight() / 480;
                if (scale < 1) scale = 1;
                Bitmap scaledBmp = Bitmap.createScaledBitmap(bit, bit.getWidth() / scale, bit.getHeight() / scale, true);

                LgFile.SaveBitmap(scaledBmp, FileName);
            } else Log.e(TAG, "CreateThumBitmap: 生成设备图像失败");
        }
    }

    private native int ntvStartPlay(long player, int conType, String szUrlPath);

    private native void ntvSeekTimeMs(long player, double _seekTimeMs);

    private native void ntvStopPlay(long player);

    private native void ntvPausePlay(long player);

    private native void ntvContinuePlay(long player);

    private native int ntvPlayState(long player);

    private native long ntvPlayInit(String key);

    private native void ntvPlayRelease(long player);

    private native int ntvGetWidth(long player);

    private native int ntvGetHeight(long player);

    private native long ntvGetCurTimeMs(long player);

    private native long ntvGetDurTimeMs(long player);

    public native int[] ntvYuv420ToArbg32(byte[] yuvData, int width, int height);

    static {
        // Both libraries load when the class is first used; a load failure is ignored here, so the
        // first native call would then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("lxffmpeg");
            System.loadLibrary("lxAVPlayer");
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    //extend Handler 创建内部类
    private static class MyHandler extends Handler {

        public static final int eAVPlayerStreamJpeg = 1;//yuv.jpeg格式
        public static final int eAVPlayerStreamYuv = 2;//yuv.jpeg格式
        public static final int eAVPlayerState = 3;//状态

        private static final String elxBufKey = "elxBufKey";
        private static final String elxLongKey = "elxLongKey";
        /**
         * Starts at -1 so the first delivered frame, count 1, is never taken for a repeat.
         */
        private int mLastFrame = -1;
        private WeakReference<lxAVPlayer> PlayObj = null;//定义弱应用对象

        //通过弱引用持有播放器对象, 不影响其被垃圾回收
        private MyHandler(lxAVPlayer play) {
            PlayObj = new WeakReference<lxAVPlayer>(play);//注册引用
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the player has been garbage-collected; queued messages are then dropped.
            lxAVPlayer play = PlayObj.get();

            if (play == null || msg == null) return;

            Bundle bd = msg.getData();

            // These defaults stay 0 without a Bundle, and Bundle getters also return 0 for missing
            // keys.
            long elxPlayer = 0;
            int frameNum = 0;
            byte[] ElxBuf = null;

            if (bd != null) {
                elxPlayer = bd.getLong("lxAVPlayer");
                frameNum = bd.getInt("lgPlayerInt");
                ElxBuf = bd.getByteArray(elxBufKey);
            }
            // Only stream messages are checked: two frame messages both carrying count 7 in a row
            // deliver the first and log and drop the second.
            if (msg.what == eAVPlayerStreamJpeg || msg.what == eAVPlayerStreamYuv) {
                if (mLastFrame == frameNum) {
                    Log.e(TAG, "handleMessage: " + frameNum);
                    return;
                } else mLastFrame = frameNum;
            }

            switch (msg.what) {
                // Frame bytes come from msg.obj; the stream type handed on is fixed by the message
                // code, 0 for JPEG and 1 for YUV.
                case eAVPlayerStreamJpeg:
                    if (play.Interface != null)
                        play.Interface.lgAVPlayerStreamCallback(play, elxPlayer, (byte[]) msg.obj, 0, msg.arg1, msg.arg2);
                    break;
                case eAVPlayerStreamYuv:
                    if (play.Interface != null)
                        play.Interface.lgAVPlayerStreamCallback(play, elxPlayer, (byte[]) msg.obj, 1, msg.arg1, msg.arg2);
                    break;
                case eAVPlayerState:
                    // The native code travels in arg1 and is clamped by getSte.
                    if (play.Interface != null) play.Interface.lgAVPlayerStateCallback(play, getSte(msg.arg1));
                    break;
            }
        }

        /**
         * The buffer goes in only when non-empty; the Bundle carries no player or frame keys, so
         * handleMessage reads 0 for both.
         */
        public void lxSendMessage(int what, int msg1, int msg2, Object obj, byte[] ElxBuf) {// 创建Message对象,并且指定what属性和obj属性
            Message m = new Message();
            m.what = what;
            m.arg1 = msg1;
            m.arg2 = msg2;
            m.obj = obj;

            Bundle bdt = new Bundle();
            if (ElxBuf != null && ElxBuf.length > 0) bdt.putByteArray(elxBufKey, ElxBuf);
            m.setData(bdt);
            sendMessage(m);
        }
    }
}
