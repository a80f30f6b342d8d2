package com.garsaTro;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

//H.264 硬解码器, 解码输出直接渲染到 Surface
public class lgHwDecoder {
    private static final String TAG = "lgHwDecoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    /*
    硬解码器 回调接口
     */
    public interface lgHwDecoderInterface {
        void lgHwDecoderOutput();
    }

    private MediaCodec mDecoder = null;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mW = 1280;  //流的宽高, 以解码器的输出格式为准
    private int mH = 720;

    /**
     * The constructor never throws. If setup fails, mDecoder stays null and every call turns into
     * a no-op.
     */
    public lgHwDecoder(Surface surface) {
        try {
            // The size is only a hint: the decoder takes the real one from the SPS in the stream.
            mDecoder = MediaCodec.createDecoderByType(MIME_TYPE);
            mDecoder.configure(MediaFormat.createVideoFormat(MIME_TYPE, mW, mH), surface, null, 0);
            mDecoder.start();
        } catch (Exception e) {
            // Without a decoder every frame is dropped.
            Log.e(TAG, "lgHwDecoder: " + e);
            mDecoder = null;
        }
    }

    /**
     * Queues buf[ofs, ofs+size), an Annex-B H.264 access unit, and renders every frame that is
     * ready. The frame is dropped if no input buffer frees up within 10 ms.
     */
    public synchronized void onFrameDecode(byte[] buf, int ofs, int size, long pts) {
        if (mDecoder == null) return;
        // The timeout is in microseconds: 10000 is 10 ms.
        int inIndex = mDecoder.dequeueInputBuffer(10000);
        if (inIndex >= 0) {
            ByteBuffer inBuf = mDecoder.getInputBuffer(inIndex);    //已清空
            inBuf.put(buf, ofs, size);
            // pts goes through unchanged to the output frame.
            mDecoder.queueInputBuffer(inIndex, 0, size, pts, 0);
        }
        int outIndex;
        // Drains without waiting until nothing is ready. Negative codes other than a format change
        // are passed over.
        while ((outIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mDecoder.getOutputFormat();
                // From here on, getW and getH report the stream's real size instead of the
                // 1280x720 hint.
                mW = format.getInteger(MediaFormat.KEY_WIDTH);
                mH = format.getInteger(MediaFormat.KEY_HEIGHT);
            } else if (outIndex >= 0) {
                mDecoder.releaseOutputBuffer(outIndex, true);  //渲染到 Surface
            }
        }
    }

    public int getW() {
        return mW;
    }

    public int getH() {
        return mH;
    }

    /**
     * Synchronized with onFrameDecode, so the codec is never stopped during a decode. A second
     * call does nothing.
     */
    public synchronized void release() {
        if (mDecoder == null) return;
        mDecoder.stop();
        mDecoder.release();
        mDecoder = null;
    }
}
