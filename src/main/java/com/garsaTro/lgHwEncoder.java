/*
 * Encodes frames drawn onto an input Surface into H.264 with MediaCodec and, when a path is given,
 * writes them to an MP4 file through MediaMuxer. The constructor configures and starts the
 * encoder, opens the muxer and starts lgEncoderThread, which drains encoded output, feeds the
 * muxer and hands SPS/PPS and frame data to Interface. The thread and the caller share mVEncoder,
 * mAVMuxer, mVBufferInfo, Interface and RecordState. Callers draw into getInputSurface and finish
 * with destroy, which signals end of stream, waits for the thread to exit and then releases the
 * codec, muxer and surface.
 */
package com.garsaTro;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

//视频硬编码器
public class lgHwEncoder {
    private static final String TAG = "VideoEncoderCore";

    // 定义自己的码率参数
    private static final int BIT_RATE = 8000000; // 8Mbps
    private static final int FRAME_RATE = 30; // 30fps
    private static final int IFRAME_INTERVAL = 1; // 1 seconds between I-frames

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC; // H.264 Advanced Video
    private MediaCodec mVEncoder;

    private Surface mInputSurface;
    private MediaMuxer mAVMuxer;
    private MediaCodec.BufferInfo mVBufferInfo;
    private lgEncoderThread lgEThread;

    /**
     * Lowered by one for each output buffer the drain thread releases, stopping at 0.
     */
    public int EncoderCount=0;
    /**
     * 1 is set when the constructor finishes; 2 only once a muxer exists and its track has
     * started, so without a SavePath it stays 1; destroy resets it to 0.
     */
    private int RecordState=0;//0=No 1=Ok 2=Start
    private boolean IsBusy=false;

    /**
     * Invoked from the drain thread, not the caller's; that thread sets it to null when it exits.
     */
    public HwEncoderCallback Interface=null;


    /*
    硬编码器 回调接口
     */
    public interface HwEncoderCallback {
        void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h);

        void lgHwEncoderH264(byte[] H264,long ptsUs, int flags);

        void lgHwEncoderStop();
    }


    //实例化对象
    public lgHwEncoder(int W, int H, String SavePath) throws Exception {
        // A non-positive size is rejected before any codec is allocated.
        if(W<=0 || H<=0) throw new ArithmeticException("lgHwEncoder Error!");

        mVBufferInfo = new MediaCodec.BufferInfo();

        Log.d(TAG, "lgHwEncoder 硬编码尺寸 W:"+W+"   H:"+H) ;
        MediaFormat MediaVFormat = MediaFormat.createVideoFormat(MIME_TYPE, W, H);

        // COLOR_FormatSurface means input arrives only through the Surface created below, not
        // through input buffers.
        MediaVFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        MediaVFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        MediaVFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        MediaVFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        mVEncoder = MediaCodec.createEncoderByType(MIME_TYPE); //生成类型
        mVEncoder.configure(MediaVFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE); //设置形式
        // MediaCodec needs createInputSurface after configure and before start, so these three
        // steps keep this order.
        mInputSurface = mVEncoder.createInputSurface(); // 配置输入
        mVEncoder.start();

        if(SavePath!=null){
            File VFile = new File(SavePath);
            try {
                mAVMuxer = new MediaMuxer(VFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                // The caller gets no object to destroy, so the started encoder is freed here.
                mVEncoder.release();
                mInputSurface.release();
                throw e;
            }
        }
        else mAVMuxer=null;

        // Started only after the encoder runs, because the thread begins by fetching its output
        // buffers.
        lgEThread=new lgEncoderThread();
        lgEThread.start();
        RecordState=1;
    }

    //释放编码器
    public void destroy(){
        // Signalling end of stream first lets the encoder emit its remaining frames while the
        // thread is still draining.
        EndOfInputStream();

        if(lgEThread!=null){
            // Asked even before the thread has set 1: the pending interrupt then ends its first sleep.
            if(lgEThread.IsRunning>=0){
                lgEThread.IsRunning=0;
                lgEThread.interrupt();
            }

            //等待编码线程退出, or until it has died without reaching -1
            while (lgEThread.IsRunning>=0 && lgEThread.isAlive()){
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stopped only after the wait above, so the drain thread no longer touches the codec.
        if(mVEncoder!=null){
            mVEncoder.stop();
            mVEncoder.release();
            mVEncoder=null;
        }

        if(mAVMuxer!=null){
            // MediaMuxer.stop throws on a muxer that never started; mTrackIndex stays -1 until the
            // format-change branch adds the track and starts it.
            if(lgEThread.mTrackIndex!=-1) mAVMuxer.stop();//停止合成器的写入
            mAVMuxer.release();
            mAVMuxer=null;
        }
        IsBusy=false;
        RecordState=0;
        lgEThread=null;
        // Released after the codec that fed from it is gone.
        if(mInputSurface!=null) mInputSurface.release();
        mInputSurface=null;
        Log.d(TAG, "释放编码器!") ;
    }

    //结束编码
    public void EndOfInputStream(){
        if(mVEncoder!=null){
            // No flush here: it would drop the pending frames and void the indices the drain
            // thread holds.
            mVEncoder.signalEndOfInputStream();
        }
    }


    /**
     * Drains encoded output into the muxer and the callback until it is stopped or sees end of
     * stream. IsRunning goes 0 (created), 1 (running), -1 (exited).
     */
    public class lgEncoderThread extends Thread{
        /**
         * volatile so the 0 written by destroy reaches this loop and the -1 written here reaches
         * destroy's wait.
         */
        public volatile int IsRunning=0;
        private int mTrackIndex =-1;//合成器的视频轨位置，注意与编码器的区别
        private int countstate=100;

        public void run() {
            Log.i(TAG, "开起编码线程") ;

            IsRunning=1;
            mTrackIndex =-1;
            // Indices returned by dequeueOutputBuffer index this array; it is fetched again on
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] outputBuffers=mVEncoder.getOutputBuffers();
            while (IsRunning>0) {
                try {
                    // The interrupt from destroy lands in this sleep and ends the loop through the
                    // catch.
                    Thread.sleep(1);
                } catch (Exception e1) {
                    break;
                }

                int outputBufferIndex;
                try{
                    // The timeout is in microseconds, 5000 meaning 5 ms; negative results are
                    // status codes handled below, and an exception skips only this round.
                    outputBufferIndex = mVEncoder.dequeueOutputBuffer(mVBufferInfo, 5000);
                    if(countstate!=outputBufferIndex){
                        countstate=outputBufferIndex;
                    }
                }
                catch (Exception e){
                    continue;
                }

                if(outputBufferIndex<0){
                    if(outputBufferIndex==MediaCodec.INFO_TRY_AGAIN_LATER) continue; //获取编码器状态
                    else if (outputBufferIndex==MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){ //编码器索要更大 空间的 输出缓存区
                        outputBuffers=mVEncoder.getOutputBuffers();
                    }
                    else if (outputBufferIndex==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){ //关键帧的配置信息
                        // The encoder reports its format before its first frame, and the muxer
                        // needs the track before start, so both happen here and RecordState
                        // reaches 2.
                        MediaFormat newFormat = mVEncoder.getOutputFormat();
                        if(mAVMuxer!=null){
                            mTrackIndex=mAVMuxer.addTrack(newFormat);  //移动到视频轨道信息发现改变的时候, 或者第一次设置才写入
                            mAVMuxer.start();   //设置完前面各项, 然后开始编码器运行之后,/合成器开始工作
                            RecordState=2;
                        }

                        if(Interface!=null) {
                            //取得 h264 第一帧  SPS PPS 序列
                            ByteBuffer byteSps = newFormat.getByteBuffer("csd-0");
                            ByteBuffer bytePps = newFormat.getByteBuffer("csd-1");
                            byte[] SpsByte = new byte[byteSps.remaining()];
                            byteSps.get(SpsByte);
                            byte[] PpsByte = new byte[bytePps.remaining()];
                            bytePps.get(PpsByte);

                            Interface.lgHwEncoderSpsPps(SpsByte, PpsByte, newFormat.getInteger(MediaFormat.KEY_WIDTH), newFormat.getInteger(MediaFormat.KEY_HEIGHT));
                        }
                    }
                    continue;
                }

                ByteBuffer outbuffer = outputBuffers[outputBufferIndex];
                if(outbuffer==null) continue;

                // The config data already went out via csd-0/csd-1, so zeroing size skips both the
                // muxer and the callback while the buffer is still released below.
                if ((mVBufferInfo.flags&MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0) {
                    // 此视频流有自己的标记符,和合成器添加的可能有冲突,所以这里要删除
                    mVBufferInfo.size = 0;
                }

                if (mVBufferInfo.size>0) {
                    //retrieve the encoded 264 stream and send it to mediamuxer
                    outbuffer.position(mVBufferInfo.offset);
                    // Limits the view to this sample, from offset to offset plus size.
                    outbuffer.limit(mVBufferInfo.offset + mVBufferInfo.size);
                    if(mAVMuxer!=null){
                        // Samples arriving before the track exists are not written.
                        if(mTrackIndex>=0) mAVMuxer.writeSampleData(mTrackIndex, outbuffer, mVBufferInfo);//写入合成器 等待输出视频文件
                    }

                    if(Interface!=null) {//回调数据给界面
                        // An exact match: a buffer whose flags join key frame with another flag,
                        // such as end of stream, is muxed but not passed to Interface.
                        if (mVBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || mVBufferInfo.flags == 0) {
                            // Reset to offset so the copy spans the whole sample whatever position
                            // the muxer write left; the limit caps it at size bytes.
                            outbuffer.position(mVBufferInfo.offset);
                            byte[] h264=new byte[outbuffer.remaining()];

                            outbuffer.get(h264);
                            Interface.lgHwEncoderH264(h264, mVBufferInfo.presentationTimeUs, mVBufferInfo.flags);
                        }
                    }
                }

                // Every dequeued buffer is released, zero-size ones included, so the codec keeps
                // output buffers to fill.
                mVEncoder.releaseOutputBuffer(outputBufferIndex, false);
                if(EncoderCount>0) EncoderCount--;

                // End of stream stops the loop after its buffer is released; the other exits are
                // destroy clearing IsRunning or interrupting the sleep.
                if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0) break;      // out of while
            }

            // Interface is cleared right after, so no callback follows lgHwEncoderStop.
            if(Interface!=null) Interface.lgHwEncoderStop();
            Interface=null;

            // destroy's wait loop ends once it reads -1.
            IsRunning=-1;
            Log.i(TAG, "退出编码线程") ;
        }
    }

    public int getRecordState(){
        return RecordState;
    }
    public Surface getInputSurface(){
        return mInputSurface;
    }

}
