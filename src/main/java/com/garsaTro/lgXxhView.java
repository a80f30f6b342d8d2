/*
 * Shows image and video frames on a SurfaceView through its own EGL context and GLES 2.0, and lets
 * the user pan, zoom and fling them by touch. Frames arrive in three ways: Bitmaps and planar YUV
 * byte arrays through onDrawFrame, and H.264 data through lgHwDecoderH264, whose decoder writes
 * into a SurfaceTexture that onFrameAvailable then draws. Each draw clears the target in the
 * background color, draws one copy of the frame (or two side-by-side copies in VR mode) and swaps
 * buffers; refresh redraws whichever kind mRectPrgm last drew. While an encoder exists, each frame
 * is first drawn onto the encoder's input surface as well. GL objects exist only between
 * surfaceCreated and surfaceDestroyed, and onDrawFrame, onDrawSftFrame and refresh synchronize on
 * the view.
 */
package com.garsaTro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import com.lcfld.falconfx.R;

import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLSurface;

import static android.opengl.GLES20.*;

/**
 * Is the SurfaceHolder callback, so the holder's life cycle creates and frees the GL state, and is
 * the frame listener of its own decoder SurfaceTexture, so decoded frames reach the screen without
 * caller involvement.
 */
public class lgXxhView extends SurfaceView implements lgHwDecoder.lgHwDecoderInterface, SurfaceHolder.Callback, SurfaceTexture.OnFrameAvailableListener {

/**
 * Float pair used both as a size and as a point measured from the window center. For example,
 * getCenter of 1080x1920 is 540,960.
 */
public  static class lgSize {
    float w = 0f;
    float h = 0f;

    public lgSize() {
    }

    public lgSize(float w, float h) {
        this.w = w;
        this.h = h;
    }

    public void set(float w, float h) {
        this.w = w;
        this.h = h;
    }

    public lgSize getCenter() {
        return new lgSize(this.w / 2.0f, this.h / 2.0f);
    }
}

    /**
     * lgXxhViewCallbackTouchEvent gets 1 for a single click, sent 300 ms late from the handler,
     * and 2 for a double click, sent from onTouchEvent.
     */
    public interface lgXxhViewInterface {
        public void lgXxhViewCallbackTouchEvent(lgXxhView lgGlView, int TouchEvent);

        public void lgXxhViewCallbackScaleChange(lgXxhView lgGlView);

    }

    /**
     * When true, the draw paths put two half-width copies side by side and force ScaleFit 3.
     */
    public boolean EnableVR = false;    //虚拟现实模式
    /**
     * Copied into mRectPrgm on every bitmap or YUV draw.
     */
    public int Mirror = 0;  //镜像
    /**
     * Handed to mRectPrgm when not in VR mode.
     */
    public int ScaleFit = 0;     //显示的比例

    /**
     * log标志位
     */
    private static final String TAG = "lgXxhView";
    /**
     * 是否就绪
     */
    private boolean IsReady = false;
    /**
     * 上下文
     */
    private Context mContext = null;

    public Bitmap getStartImg() {
        return StartImg;
    }

    /**
     * 启动图片
     */
    private Bitmap StartImg = null;

    public void setStartImg(Bitmap startImg) {
        StartImg = startImg;
    }


    /**
     * 背景色
     */
    private int BgColor = 0;

    /**
     * 回调接口
     */
    public lgXxhViewInterface Interface = null;

    /**
     * Set to null when eglInit fails or in destroy; most GL paths check this before use.
     */
    private lgEglEnv EglEnv = new lgEglEnv();   //初始化EGL环境
    /***
     * 绘制窗口
     */
    private javax.microedition.khronos.egl.EGLSurface mWindowSurface = null;
    /**
     * 显示的窗口大小
     */
    private lgSize WinSize = new lgSize();
    /**
     * 离屏纹理
     **/
    private int mOffscreenTid = -1;
    /**
     * 帧缓存
     **/
    private int mFramebuffer = -1;
    /**
     * 深度缓存
     **/
    private int mDepthBuffer = -1;

    /**
     * 绘制一个四边形
     */
    private lgRectangle mRectPrgm = null;

    /**
     * 解码buffer
     */
    private byte[] mYUVBuf = null;
    /**
     * 绘制的图片帧
     */
    private Bitmap mBitmap = null;
    /**
     * 绘制的YUV帧
     */
    private lgSize glYUVSize = new lgSize();
    /**
     * Direct buffers sized for a 1920x1080 Y plane, and below for quarter-size U and V planes.
     * onDrawFrame puts w*h bytes here, so a frame may have at most 2,073,600 pixels, or put throws
     * BufferOverflowException.
     */
    private ByteBuffer glYBuffer = ByteBuffer.allocateDirect(1920 * 1080);
    private ByteBuffer glUBuffer = ByteBuffer.allocateDirect(1920 * 1080 / 4);
    private ByteBuffer glVBuffer = ByteBuffer.allocateDirect(1920 * 1080 / 4);

    //**********************录像用************//
    private lgHwEncoder mHwEncoder = null;
    /**
     * EGL window surface made on the encoder's input Surface; recording draws go here before the
     * screen draw.
     */
    private EGLSurface mHwEncoderSurface = null;
    /**
     * Viewport for recording draws, so the recording keeps its own size whatever the window size.
     */
    private int RecWidth = 0;
    private int RecHeight = 0;
    //**********************解码用***************
    private lgHwDecoder mHwDecoder =null;
    /**
     * Wraps the OES texture of mOesProgram; the decoder writes into a Surface built on it.
     */
    private SurfaceTexture mDecoderSft = null;
    //****************************用于绘制解码的
    private lgOesProgram mOesProgram = null;
    //***************************************


    /**************************************************/
    public boolean EnableTouches = true;    //是否允许触摸
    /**
     * Bit mask of the flags below; with the default NULL, drag, glide and pinch do nothing until a
     * caller sets bits. For example, All is 1|2|4 = 7.
     */
    public int EnableGesture = LGEYE_ENGESTURE_NULL;   //手指的手势状态
    public static final int LGEYE_ENGESTURE_NULL = 0;          //不允许手指动作
    public static final int LGEYE_ENGESTURE_H = 1;             //允许水平方向上的手指动作
    public static final int LGEYE_ENGESTURE_V = 2;             //允许垂直方向上的手指动作
    public static final int LGEYE_ENGESTURE_Z = 4;             //缩放手势  双手指值
    public static final int LGEYE_ENGESTURE_All = LGEYE_ENGESTURE_H | LGEYE_ENGESTURE_V | LGEYE_ENGESTURE_Z; //允许全部方向上的手势动作
    /**
     * Velocity after the latest deceleration step, in pixels per second, y positive up.
     */
    private lgPoint MoveVtPt = new lgPoint();   //滑动速度
    /**
     * Velocity the current deceleration step starts from; seeded from the VelocityTracker on
     * release.
     */
    private lgPoint MovePt = new lgPoint();
    /**
     * Obtained once and fed every touch event.
     */
    private VelocityTracker mTracker = VelocityTracker.obtain();
    private static final int MSG_SingleClick = 0x5555;  //单击检测
    private static final int MSG_UpdateDraw = 0x5556;   //刷新显示
    /**
     * Time of the last ACTION_DOWN, used for the 300 ms double-tap window.
     */
    private long ClickOldTime = 0;
    /**
     * 1 while a second finger is down; only then does the pinch detector get events.
     */
    private int isPointer = 0;       //指针
    /**
     * Set to 2 once a pinch is seen, which turns off dragging and tap counting until the next
     * ACTION_DOWN.
     */
    private int OldpointerCount = 0;
    /**
     * Counts ACTION_MOVE events, not distance, since the last down.
     */
    private int mMoveCount = 0;               //移动检测
    /**
     * Taps counted inside the 300 ms window; at 2 a double click fires.
     */
    private int mClickCount = 0;              //双击检测

    /**
     * Bound to the looper of the thread that builds the view. The single-click message goes out
     * 300 ms after a tap and is removed if a second tap or a fling comes first.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SingleClick:
                    // Drops any further queued single clicks so one tap reports once.
                    mHandler.removeMessages(MSG_SingleClick);
                    Log.d(TAG, "handleMessage: 单击");
                    if (Interface != null)
                        Interface.lgXxhViewCallbackTouchEvent(lgXxhView.this, LGEYE_ENGESTURE_NULL + 1);
                    break;
                case MSG_UpdateDraw:
                    if (mRectPrgm == null) break;
                    //什么也不干，只为了及时刷新
                    refresh();
                    break;
            }

        }
    };

    public void lgRequestRender() {

    }


    /**
     * Inner, non-static class, so each instance holds a reference to the view.
     */
    public class lgPoint {
        public float x, y;

        public lgPoint() {
            x = 0;
            y = 0;
        }

        public lgPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * oldPoint is the last handled touch position, newPoint the current one and dPoint the scaled
     * drag step; Slpt and ICpt below are scratch values for lgSetScale.
     */
    private lgPoint oldPoint = new lgPoint();
    private lgPoint newPoint = new lgPoint();
    private lgPoint dPoint = new lgPoint();
    lgSize Slpt = new lgSize();
    lgSize ICpt = new lgSize();

    /**
     * Background thread started in init that wakes every 20 ms. While lgEyeGesture is SLIDE, it
     * slows the release velocity on each enabled axis and moves the image by the distance covered.
     * Any other value is reset to NULL, so only a slide survives from one tick to the next.
     */
    public class Decelerate extends Thread { //减速线程
        public int lgEyeGesture = LGEYE_GESTURE_NULL;
        private static final int LGEYE_GESTURE_NULL = 0;
        private static final int LGEYE_GESTURE_SLIDE = 1;
        private static final int LGEYE_GESTURE_ZOOM = 2;
        private static final int LGEYE_GESTURE_SCLICK = 3;
        private static final int LGEYE_GESTURE_ENLARGE = 4;
        private static final int LGEYE_GESTURE_NARROW = 5;
        public boolean flag = true;
        /**
         * Time of the previous loop pass; updated on every pass, gliding or not.
         */
        private Long dOldTimeMs = 0L;
        private static final float lgEyeDsScale = (float) 0.05;             //偏移速度的比例
        private static final int lgEyeAcceleration = 1500;                        //加速度

        public void run() {
            while (flag) {
                Long dTimeMs = new Date().getTime();
                // Only the first pass after start lands here; it makes the divisor 1 instead of 0.
                if (dOldTimeMs == 0) dOldTimeMs = dTimeMs - 1;
                // Reciprocal of the elapsed milliseconds, used below as the step time. For a 20 ms
                // pass it is 0.05, so the velocity changes by 0.05*1500 = 75 per tick.
                float dMs = 1.0f / (dTimeMs - dOldTimeMs);
                dOldTimeMs = dTimeMs;
                if (lgEyeGesture == LGEYE_GESTURE_SLIDE) {
                    boolean isH = false;
                    if ((EnableGesture & LGEYE_ENGESTURE_H) == LGEYE_ENGESTURE_H) {
                        isH = isDecelerationing(0, dMs);  //减速主方向
                    }
                    boolean isV = false;
                    if ((EnableGesture & LGEYE_ENGESTURE_V) == LGEYE_ENGESTURE_V) {
                        isV = isDecelerationing(1, dMs);  //减速主方向
                    }
                    // The glide ends once neither enabled axis is still moving.
                    if (!isH && !isV) lgEyeGesture = LGEYE_GESTURE_NULL;
                } else {
                    lgEyeGesture = LGEYE_GESTURE_NULL;
                }
                if (lgEyeGesture != LGEYE_GESTURE_NULL) {
                    lgRequestRender();
                }
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            Log.d(TAG, "onDrawFrame run: 退出");
        }

        //速度换算成 摆动位移
        private float GetDisplacement(int mode, float dMs) {  //匀减速运动的位移公式
            float MoveAcceleration = lgEyeAcceleration;   //加速度
            double S = 0;
            if (mode == 0) {
                if (MovePt.x > 0) MoveAcceleration = (float) (lgEyeAcceleration * -1.0);
                MoveVtPt.x = MovePt.x + dMs * MoveAcceleration;
                S = (Math.pow(MoveVtPt.x, 2.0) - Math.pow(MovePt.x, 2.0)) / (MoveAcceleration * 2);
            } else {
                if (MovePt.y > 0) MoveAcceleration = (float) (lgEyeAcceleration * -1.0);
                MoveVtPt.y = MovePt.y + dMs * MoveAcceleration;
                S = (Math.pow(MoveVtPt.y, 2.0) - Math.pow(MovePt.y, 2.0)) / (MoveAcceleration * 2);
            }
            return (float) S;
        }

        /**
         * Exact zeros only match each other, so one zero and one nonzero value count as a sign
         * change.
         */
        private boolean IsSameSign(float x, float y) {
            if ((x > 0 && y > 0) || (x < 0 && y < 0) || (x == 0 && y == 0))
                return true;
            else
                return false;
        }

        /**
         * Returns false on the tick after the velocity changes sign, or when setMoveAxesOfs finds
         * nothing left to move. Otherwise it commits the new velocity and moves the image.
         */
        private boolean isDecelerationing(int axisMode, float dMs) {  //计算减速度
            boolean IsDecelerationing = false;
            if (axisMode == 0) {
                IsDecelerationing = IsSameSign(MoveVtPt.x, MovePt.x);  //判断是否是原来的方向
                if (IsDecelerationing) {
                    MovePt.x = MoveVtPt.x;
                    float df = GetDisplacement(axisMode, dMs);  //位移再转成偏移
                    // The distance is scaled down by 0.05/200 into the normalized offset used by
                    // setMoveAxesOfs. If the clamp leaves nothing to move, false is returned and
                    // the glide stops at the edge.
                    IsDecelerationing = setMoveAxesOfs((df * lgEyeDsScale / 200), 0);
                }
            } else {
                IsDecelerationing = IsSameSign(MoveVtPt.y, MovePt.y);  //判断是否是原来的方向
                if (IsDecelerationing) {
                    MovePt.y = MoveVtPt.y;
                    float df = GetDisplacement(axisMode, dMs);  //位移再转成偏移
                    // As on the x axis: for example, 48.125 px becomes 48.125*0.05/200 ≈ 0.012 of
                    // offset.
                    IsDecelerationing = setMoveAxesOfs(0, df * lgEyeDsScale / 200);
                }
            }
            return IsDecelerationing;
        }
    }

    /**
     * Null after a failed init or after destroy; onTouchEvent uses it without a check because
     * EnableTouches is false in both cases.
     */
    private Decelerate mDecelerate = null;   //减速线程

    /**
     * onScaleBegin fixes the zoom anchor as the focus relative to the window center, with y up.
     * onScale turns each change of finger span into a scale step of delta/200; for example, a span
     * going from 300 to 400 px adds 0.5. OldDp keeps the previous span so the step depends only on
     * the absolute span readings.
     */
    private class MyScaleGestureDetector implements ScaleGestureDetector.OnScaleGestureListener {
        float OldDp = 0;
        lgSize mVSlpt = new lgSize();

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float dp = detector.getCurrentSpan();
            lgSetScale((dp - OldDp) / 200, mVSlpt);
            OldDp = dp;
            lgRequestRender();
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            OldDp = detector.getCurrentSpan();
            lgSize mSize = WinSize.getCenter();
            // For example, in a 1080x1920 window with center 540,960, a focus at 740,460 gives an
            // anchor of 200,500.
            mVSlpt.set(detector.getFocusX() - mSize.w, mSize.h - detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Renders the frame kind last shown into a pbuffer of the given size, reads it back, flips the
     * rows and writes a JPEG at quality 100. Returns the elapsed milliseconds, -1 for bad
     * arguments, -2 if the pbuffer cannot be cleared or made current, or -3 if writing the file
     * fails. The resets of MoveX, ScaleFit and scale stay in the programs until the next draw sets
     * them again.
     */
    public long lxSnapshot(int lWidth, int lHeight, String filename) {//截取屏幕

        if (lWidth <= 0 || lHeight <= 0 || filename == null) return -1;
        long SnTimeMs = System.currentTimeMillis();
        long SnSTimeAll = SnTimeMs;
        long SnSTime2 = 0, SnSTime3 = 0, SnSTime4 = 0, SnSTime5 = 0, SnSTime6 = 0, SnSTime7 = 0, SnSTime8 = 0;
        // Sized by the caller, not the window, so the snapshot size is free of the screen size.
        javax.microedition.khronos.egl.EGLSurface PBufferSurfaceSn = EglEnv.createPbufferSurface(lWidth, lHeight); //创建pBuffer画布
        // lgCleanColor makes the pbuffer current, so the draws and glReadPixels below go to it,
        // not to the window.
        if (!lgCleanColor(0, PBufferSurfaceSn, redChannel(), greenChannel(), blueChannel())) {
            EglEnv.destroySurface(PBufferSurfaceSn);
            return -2;
        }
        // The frame kind on screen is drawn: 1 the last bitmap, 2 the last YUV frame, else the
        // decoder texture.
        if (mRectPrgm != null && mRectPrgm.getDrawSelfMode() == 1) {
            mRectPrgm.MoveX = 0;
            mRectPrgm.ScaleFit = 0;
            mRectPrgm.drawSelf(mBitmap);
        } else if (mRectPrgm != null && mRectPrgm.getDrawSelfMode() == 2) {
            mRectPrgm.MoveX = 0;
            mRectPrgm.ScaleFit = 0;
            mRectPrgm.drawSelf(glYBuffer, glUBuffer, glVBuffer, (int) glYUVSize.w, (int) glYUVSize.h);
        } else {
            mOesProgram.lgScaleX = 1;
            mOesProgram.lgScaleY = 1;
            mOesProgram.MoveX = 0;
            mOesProgram.drawFrame(mDecoderSft);
        }


        EglEnv.swapBuffers(mWindowSurface);
        SnSTime2 = System.currentTimeMillis();
        // One int per pixel, holding the four RGBA bytes glReadPixels writes.
        IntBuffer SnIntBuf = IntBuffer.allocate(lWidth * lHeight);
        SnIntBuf.clear();
        SnSTime3 = System.currentTimeMillis();
        // Must come before the pbuffer is destroyed on the next line.
        EglEnv.mGL.glReadPixels(0, 0, lWidth, lHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, SnIntBuf); //读取像素到buffer
        EglEnv.destroySurface(PBufferSurfaceSn);
        SnSTime4 = System.currentTimeMillis();
        int[] SnIntBufArry = new int[lWidth * lHeight];
        // GL rows run bottom-up and bitmap rows top-down, so the rows are copied in reverse.
        for (int row = 0; row < lHeight; row++) {
            SnIntBuf.position((lHeight - 1 - row) * lWidth);
            SnIntBuf.get(SnIntBufArry, row * lWidth, lWidth);
        }
        SnSTime5 = System.currentTimeMillis();
        Bitmap SnBitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
        // The pixel bytes are copied as read, with no per-pixel conversion.
        SnBitmap.copyPixelsFromBuffer(IntBuffer.wrap(SnIntBufArry));
        SnSTime6 = System.currentTimeMillis();
        try (FileOutputStream output = new FileOutputStream(filename)) {
            SnSTime7 = System.currentTimeMillis();
            // JPEG has no alpha channel, so the alpha that was read is dropped here.
            SnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            SnSTime8 = System.currentTimeMillis();
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
        long SnETime = System.currentTimeMillis();
        SnTimeMs = SnETime - SnSTimeAll;

        // Logs the total and then the time of each stage: draw, allocate, read, flip, bitmap
        // build, file, and compress alone.
        Log.d(TAG, String.format(Locale.ENGLISH, "截图成功: %3d = %3d+%3d+%3d+%3d+%3d+%3d  %3d"
                , SnTimeMs, SnSTime2 - SnSTimeAll, SnSTime3 - SnSTime2, SnSTime4 - SnSTime3, SnSTime5 - SnSTime4, SnSTime6 - SnSTime5, SnETime - SnSTime6, SnSTime8 - SnSTime7));
        return SnTimeMs;
    }

/*******************************************************封装Bitmap*********************************/

    private float redChannel() {
        // Takes the 8-bit channel from the packed color, ignoring alpha. For example, 0xFF336699
        // gives 0x33/255 = 0.2 red, and the green and blue below give 0.4 and 0.6; the clear
        // always uses alpha 1.
        return ((BgColor >> 16) & 0xFF) / 255.0f;
    }

    private float greenChannel() {
        return ((BgColor >> 8) & 0xFF) / 255.0f;
    }

    private float blueChannel() {
        return ((BgColor >> 0) & 0xFF) / 255.0f;
    }

    /**
     * If EGL fails to start, EglEnv becomes null and no surface callback is registered, so the
     * view never becomes ready, and touches are turned off.
     */
    private void init(Context context) {
        // A nonzero return from eglInit means failure.
        int ret = EglEnv.eglInit();
        if (ret != 0) {
            EglEnv = null;
            EnableTouches = false;
            return;
        }
        // Registered only after EGL started, so the surface callbacks always find an EGL
        // environment unless destroy ran.
        getHolder().addCallback(this);
        mContext = context;
        InitYUVBuffer();
        scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureDetector());       //放大  缩小的手势
        // The thread runs from construction until destroy and loops every 20 ms even while nothing
        // is gliding.
        mDecelerate = new Decelerate();   //减速线程
        mDecelerate.start();
        StartImg = BitmapFactory.decodeResource(getResources(), R.drawable.startbg);
        Log.i(TAG, "surfaceCreated init: StartImg");
    }

    /**
     * After this the view cannot be used again: WinSize is null, so the scale and resize code
     * would fail, and touches are ignored.
     */
    public void destroy() {
        // Synchronized so that no draw method runs halfway through the teardown.
        synchronized (this) {
            mContext = null;
            WinSize = null;
            // The glide thread goes below, so touches are turned off with it.
            EnableTouches = false;
            if (mDecelerate != null) {
                // Clearing the flag ends the loop, and the interrupt wakes the 20 ms sleep so the
                // thread exits at once.
                mDecelerate.flag = false;
                mDecelerate.interrupt();
                mDecelerate = null;
            }
            if (mRectPrgm != null) {
                mRectPrgm.destroy();
                mRectPrgm = null;
            }
            if (mOesProgram != null) {
                mOesProgram.destroy();
                mOesProgram = null;
            }
            if (EglEnv != null) {
                EglEnv.destroySurface(mWindowSurface);
                EglEnv.destroy();
                EglEnv = null;
            }
            // Nulls the YUV buffers; onDrawFrame checks glVBuffer and returns -1 afterwards.
            FreeYUVBuffer();
            Log.i(TAG, "destroy: 释放 lgXxhView !");
        }
    }

    /**
     * Both constructors run init, so EGL is set up before the surface exists.
     */
    public lgXxhView(Context context) {
        super(context);
        init(context);
    }

    public lgXxhView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (EglEnv == null) return;
        mWindowSurface = EglEnv.createWindowSurface(holder);
        if (!EglEnv.makeCurrent(mWindowSurface)) return;
        Log.i(TAG, "surfaceCreated 创建------");
        mRectPrgm = new lgRectangle(null);  //初始化绘制板
        InitHwDecoder(); //初始化解码函数
        IsReady = true;
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (EglEnv == null) return;
        Log.i(TAG, "surfaceCreated: 设置窗口:w=" + width + "  h=" + height);
        GLES20.glViewport(0, 0, width, height);      //设置显示窗口
        // Binds framebuffer 0 and resets the viewport to the whole surface, which repeats the
        // viewport call above.
        lgCleanColor(0, mWindowSurface, redChannel(), greenChannel(), blueChannel());
        WinSize.set(width, height);
        if (mRectPrgm != null) mRectPrgm.ViewSizeChanged(width, height);
        refresh();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroyFramebuffer();
        if (mOesProgram != null) {
            mOesProgram.destroy();
            mOesProgram = null;
        }
        if (mRectPrgm != null) {
            mRectPrgm.destroy();
            mRectPrgm = null;
        }
        if (mHwDecoder != null) {
            mHwDecoder.release();
            mHwDecoder = null;
        }
        // surfaceCreated makes a new window surface and decoder texture, so these go with the old
        // surface.
        if (mDecoderSft != null) {
            mDecoderSft.release();
            mDecoderSft = null;
        }
        if (EglEnv != null) EglEnv.destroySurface(mWindowSurface);
        mWindowSurface = null;
    }

    /**
     * 创建帧缓存
     **/
    private void createFramebuffer(int w, int h) {
        destroyFramebuffer();
        int[] name = new int[1];
        //create step 1:create color's texture
        glGenTextures(1, name, 0);
        mOffscreenTid = name[0];
        glBindTexture(GL_TEXTURE_2D, name[0]);
        // A null pixel pointer allocates storage without uploading data.
        glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // A non-mipmap min filter and clamp-to-edge wrap are what GLES 2.0 needs for a texture of
        // any size without mipmaps.
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        //create step 2:create a framebuffer
        glGenFramebuffers(1, name, 0);
        mFramebuffer = name[0];
        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, name[0]);
        //create step 3: create depth buffer
        glGenRenderbuffers(1, name, 0);
        mDepthBuffer = name[0];
        glBindRenderbuffer(GL_RENDERBUFFER, name[0]);
        glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, w, h);
        //step 4: attach the depth buffer and the color texture to the framebuffer
        glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mDepthBuffer);
        glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mOffscreenTid, 0);
        //check status
        int status = glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer not complete, status=" + status);
        }
        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 销毁帧缓存
     **/
    private void destroyFramebuffer() {
        // GL names are nonzero and the fields hold -1 when empty, so each delete runs once and
        // repeated calls do nothing.
        int[] name = new int[1];
        if (mOffscreenTid > 0) {
            name[0] = mOffscreenTid;
            glDeleteTextures(1, name, 0);
            mOffscreenTid = -1;
        }
        if (mFramebuffer > 0) {
            name[0] = mFramebuffer;
            glDeleteFramebuffers(1, name, 0);
            mFramebuffer = -1;
        }
        if (mDepthBuffer > 0) {
            name[0] = mDepthBuffer;
            glDeleteRenderbuffers(1, name, 0);
            mDepthBuffer = -1;
        }
    }

    ////*****************************初始化Buff
    private void InitYUVBuffer() {
        // Byte order matters only for multi-byte reads of these buffers; the YUV planes are filled
        // byte by byte.
        glYBuffer.order(ByteOrder.nativeOrder());
        glUBuffer.order(ByteOrder.nativeOrder());
        glVBuffer.order(ByteOrder.nativeOrder());
    }

    private void FreeYUVBuffer() {
        // clear only resets the position; dropping the references is what releases the direct
        // memory to the collector.
        if (glYBuffer != null) {
            glYBuffer.clear();
            glYBuffer = null;
        }
        if (glUBuffer != null) {
            glUBuffer.clear();
            glUBuffer = null;
        }
        if (glVBuffer != null) {
            glVBuffer.clear();
            glVBuffer = null;
        }
    }

    //最最底层只负责清屏------------------------------------------------
    private boolean lgCleanColor(int fbo, javax.microedition.khronos.egl.EGLSurface draw, float Red, float Green, float Blue) {
        if (EglEnv == null || draw == null || fbo < 0) return false;
        if (!EglEnv.makeCurrent(draw)) return false;
        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        int w, h;
        w = EglEnv.getWidth(draw);
        h = EglEnv.getHeight(draw);
        glViewport(0, 0, w, h);
        glClearColor(Red, Green, Blue, 1.0f);
        glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        return true;
    }

    /**
     * 清屏，也就是设置背景色
     *
     * @param color: 颜色rgbargb
     * @return true:   成功；
     * false:  失败
     */
    public synchronized boolean onDrawColor(int color) {
        // Stored before the clear so later draws use the new color even if this clear fails.
        BgColor = color;
        boolean iRet = false;
        if (EglEnv == null || !lgCleanColor(0, mWindowSurface, redChannel(), greenChannel(), blueChannel()))
            return iRet;
        iRet = true;
        // Swapping shows the plain color at once, replacing the frame on screen until the next
        // draw.
        EglEnv.swapBuffers(mWindowSurface);
        return iRet;
    }

    /**
     * Returns -1 if not ready or there is no texture, -2 if the encoder surface cannot be cleared,
     * else 0 even when the screen draw fails.
     */
    public synchronized int onDrawSftFrame( SurfaceTexture mSurfaceTexture) {      //绘制解码输出的纹理
        if (mSurfaceTexture == null || !IsReady || mOesProgram == null) return -1;

        //*********************录制***************************//
        if (mHwEncoder != null) {
            // Recording draws happen only while the encoder reports a state above 0 and its
            // EncoderCount is below 4; this class only increments that count. Past the cap, frames
            // are left out of the recording but still reach the screen.
            if (mHwEncoder.getRecordState() > 0 && mHwEncoder.EncoderCount < 4) {
                long dTimeNs = System.nanoTime();
                // The clock starts at the first recorded frame, not at createEncoder, so
                // getRecTimeMs counts from the first frame.
                if (StartRecTimeNs == 0) StartRecTimeNs = dTimeNs;
                DurRecTimeNs = (dTimeNs - StartRecTimeNs);
                if (lgCleanColor(0, mHwEncoderSurface, redChannel(), greenChannel(), blueChannel())) {
                    /************************/
                    glViewport(0, 0, RecWidth, RecHeight);
                    mOesProgram.lgScaleX = 1;
                    mOesProgram.lgScaleY = 1;
                    mOesProgram.MoveX = 0;
                    mOesProgram.drawFrame(mSurfaceTexture);
                    /************************/
                    EglEnv.swapBuffers(mHwEncoderSurface);
                } else return -2;
                mHwEncoder.EncoderCount++;
            }
        }
        /********************************------------------------------*/

        lgUpdateSft(mSurfaceTexture);
        return 0;
    }

    /**************************************
     * 绘制yuv帧
     *
     * @param mBys 解码yuv的buffer包括 y + u + v
     * @param iW   宽度
     * @param iH   高度
     * @return 0:成功；-1:参数不正确、界面未就绪或录制失败
     */
    public synchronized int onDrawFrame(byte[] mBys, int iW, int iH) {
        if (mBys == null || glVBuffer == null || !IsReady || mRectPrgm == null || iW < 0 || iH < 0)
            return -1;
        mYUVBuf = mBys;
        glYUVSize.set(iW, iH);
        // Resets each position to 0 so every frame is written from the start of its plane.
        glYBuffer.clear();
        glUBuffer.clear();
        glVBuffer.clear();
        glYBuffer.put(mBys, 0, iW * iH);
        glUBuffer.put(mBys, iW * iH, iW * iH / 4);
        glVBuffer.put(mBys, iW * iH * 5 / 4, iW * iH / 4);
        mRectPrgm.Mirror = Mirror;
        //*********************录制***************************//
        if (mHwEncoder != null) {
            if (mHwEncoder.getRecordState() > 0 && mHwEncoder.EncoderCount < 4) {
                long dTimeNs = System.nanoTime();
                if (StartRecTimeNs == 0) StartRecTimeNs = dTimeNs;
                DurRecTimeNs = (dTimeNs - StartRecTimeNs);
                if (lgCleanColor(0, mHwEncoderSurface, redChannel(), greenChannel(), blueChannel())) {
                    /************************/
                    glViewport(0, 0, RecWidth, RecHeight);
                    mOesProgram.lgScaleX = 1;
                    mOesProgram.lgScaleY = 1;
                    mRectPrgm.MoveX = 0;
                    mRectPrgm.ScaleFit = 0;
                    // Draws the same copied planes that the screen draw below uses, so the
                    // recording and the screen match.
                    mRectPrgm.drawSelf(glYBuffer, glUBuffer, glVBuffer, iW, iH);
                    /************************/
                    EglEnv.swapBuffers(mHwEncoderSurface);
                } else return -1;
                mHwEncoder.EncoderCount++;
            }
        }
        /********************************------------------------------*/
        lgUpdateYuv(glYBuffer, glUBuffer, glVBuffer, iW, iH);

        return 0;
    }

    /**************************************
     * 绘制图片帧
     *
     * @param mBmp 图片
     * @return 0:成功；-1:参数不正确或界面未就绪；-2:录制失败
     */
    public synchronized int onDrawFrame(Bitmap mBmp) {
        if (mBmp == null || !IsReady || mRectPrgm == null) return -1;
        mBitmap = mBmp;
        mRectPrgm.Mirror = Mirror;

        /**************** 录制 ****************/
        if (mHwEncoder != null) {
            if (mHwEncoder.getRecordState() > 0 && mHwEncoder.EncoderCount < 4) {
                long dTimeNs = System.nanoTime();
                if (StartRecTimeNs == 0) StartRecTimeNs = dTimeNs;
                DurRecTimeNs = (dTimeNs - StartRecTimeNs);
                if (lgCleanColor(0, mHwEncoderSurface, redChannel(), greenChannel(), blueChannel())) {
                    /************************/
                    glViewport(0, 0, RecWidth, RecHeight);
                    mRectPrgm.MoveX = 0;
                    mOesProgram.lgScaleX = 1;
                    mOesProgram.lgScaleY = 1;
                    mRectPrgm.ScaleFit = 0;
                    mRectPrgm.drawSelf(mBitmap);
                    /************************/
                    EglEnv.swapBuffers(mHwEncoderSurface);
                } else return -2;
                mHwEncoder.EncoderCount++;
            }
        }

        lgUpdateBitmap(mBitmap);   //加载图片到显存
        return 0;
    }

    /**
     * Redraws from stored state according to mRectPrgm's draw mode: 1 is the last bitmap, 2 the
     * last YUV planes, 3 the decoder texture. Any other mode draws nothing.
     */
    public synchronized void refresh() {
        if (mRectPrgm == null) return;
        Log.d(TAG, "refresh: " + mRectPrgm.getDrawSelfMode());
        if (mRectPrgm.getDrawSelfMode() == 1) {
            lgUpdateBitmap(mBitmap);
        } else if (mRectPrgm.getDrawSelfMode() == 2) {
            lgUpdateYuv(glYBuffer, glUBuffer, glVBuffer, (int) glYUVSize.w, (int) glYUVSize.h);
        } else if (mRectPrgm.getDrawSelfMode() == 3 && mOesProgram != null) {
            lgUpdateSft(mDecoderSft);
        }
    }

    /**
     * Redraws at once so the VR layout shows without waiting for a new frame.
     */
    public synchronized void setEnableVR(boolean enable) {
        EnableVR = enable;
        refresh();
    }

    public synchronized void setMirror(int mirror) {
        Mirror = mirror;
        if (mRectPrgm != null) mRectPrgm.Mirror = mirror;
        refresh();
    }

    /**
     * In VR mode it draws the OES texture twice at half width, centered at -0.25 and +0.25, with
     * the height scaled to keep the video aspect. For example, a 1920x1080 view (1.778) and
     * 640x480 video (1.333) give lgScaleY = 1.778/1.333*0.5 ≈ 0.667. Returns -1 if not ready and
     * -2 if the window cannot be cleared.
     */
    private int lgUpdateSft( SurfaceTexture mSurfaceTexture) {
        if (mSurfaceTexture == null || !IsReady || mOesProgram == null || mHwDecoder == null)
            return -1;
        if (!lgCleanColor(0, mWindowSurface, redChannel(), greenChannel(), blueChannel()))
            return -2;
        int dw, dh;
        dw = EglEnv.getWidth(mWindowSurface);
        dh = EglEnv.getHeight(mWindowSurface);
        glViewport(0, 0, dw, dh);
        if (EnableVR) {
            float dXY = 0;
            float bm_dXY = 0;
            bm_dXY = (float) mHwDecoder.getW() / (float) mHwDecoder.getH();//视频的宽高比
            dXY = (float) dw / (float) dh;//View的宽高比
            mOesProgram.lgScaleX = 0.5f;//
            mOesProgram.lgScaleY = dXY / bm_dXY * mOesProgram.lgScaleX;  //绘矩移位的xy是整个显示的对比度
            mOesProgram.MoveX = -0.25f;

            mOesProgram.drawFrame(mSurfaceTexture);
            mOesProgram.MoveX = 0.25f;
            mOesProgram.drawFrame(mSurfaceTexture);
        } else {
            mOesProgram.lgScaleX = 1;
            mOesProgram.lgScaleY = 1;
            mOesProgram.MoveX = 0;

            mOesProgram.drawFrame(mSurfaceTexture);
        }
        EglEnv.swapBuffers(mWindowSurface);
        return 0;
    }

    /**
     * The VR aspect is read from mBitmap, which both callers have just set to or passed as Bmp.
     */
    private int lgUpdateBitmap(Bitmap Bmp) {
        if (Bmp == null || !IsReady || mRectPrgm == null) return -1;
        if (!lgCleanColor(0, mWindowSurface, redChannel(), greenChannel(), blueChannel()))
            return -2;
        int dw, dh;
        dw = EglEnv.getWidth(mWindowSurface);
        dh = EglEnv.getHeight(mWindowSurface);
        glViewport(0, 0, dw, dh);
        // ScaleFit 3 is forced in VR mode; otherwise the public ScaleFit field is used.
        mRectPrgm.ScaleFit = EnableVR?3:ScaleFit;
        if (EnableVR) {
            float dXY = 0;
            float bm_dXY = 0;
            bm_dXY = (float) mBitmap.getWidth() / (float) mBitmap.getHeight();//bitmap的宽高比
            dXY = (float) dw / (float) dh;//View的宽高比
            mRectPrgm.ScaleX = 0.5f;//
            mRectPrgm.ScaleY = dXY / bm_dXY * mRectPrgm.ScaleX;  //绘矩移位的xy是整个显示的对比度
            mRectPrgm.MoveX = -0.25f;

            mRectPrgm.drawSelf(Bmp);
            mRectPrgm.MoveX = 0.25f;
            mRectPrgm.drawSelf(Bmp);
        } else {
            mRectPrgm.MoveX = 0;

            mRectPrgm.drawSelf(Bmp);
        }
        EglEnv.swapBuffers(mWindowSurface);
        return 0;
    }

    /**
     * The plane arguments are only checked for null; the drawing uses the fields, which are what
     * both callers pass. The VR layout math is the same as lgUpdateSft, using w/h as the image
     * aspect.
     */
    private int lgUpdateYuv(Buffer Y, Buffer U, Buffer V, int w, int h) {
        if (Y == null || U == null || V == null || !IsReady || mRectPrgm == null || w < 1 || h < 1)
            return -1;
        if (!lgCleanColor(0, mWindowSurface, redChannel(), greenChannel(), blueChannel()))
            return -2;
        int dw, dh;
        dw = EglEnv.getWidth(mWindowSurface);
        dh = EglEnv.getHeight(mWindowSurface);
        glViewport(0, 0, dw, dh);
        mRectPrgm.ScaleFit = EnableVR?3:ScaleFit;
        if (EnableVR) {
            float dXY = 0;
            float bm_dXY = 0;
            bm_dXY = (float) w / (float) h;//图像的宽高比
            dXY = (float) dw / (float) dh;//View的宽高比
            mRectPrgm.ScaleX = 0.5f;//
            mRectPrgm.ScaleY = dXY / bm_dXY * mRectPrgm.ScaleX;  //绘矩移位的xy是整个显示的对比度
            mRectPrgm.MoveX = -0.25f;

            mRectPrgm.drawSelf(glYBuffer, glUBuffer, glVBuffer, w, h);
            mRectPrgm.MoveX = 0.25f;
            mRectPrgm.drawSelf(glYBuffer, glUBuffer, glVBuffer, w, h);
        } else {
            mRectPrgm.MoveX = 0;

            mRectPrgm.drawSelf(glYBuffer, glUBuffer, glVBuffer, w, h);
        }
        EglEnv.swapBuffers(mWindowSurface);
        return 0;
    }

    /**************************************录像**********************************************/
    private long StartRecTimeNs;
    /**
     * Updated only when a frame is recorded, so it stays put while frames are skipped.
     */
    private long DurRecTimeNs;

    /**
     * 获取录制状态
     *
     * @return: 编码器的录制状态，没有编码器时为0
     */
    public int getRecState() {
        if (mHwEncoder != null) {
            return mHwEncoder.getRecordState();
        }
        return 0;
    }

    /**
     * 录像的时长  毫秒
     */
    public long getRecTimeMs() {
        // For example, 2,500,000,000 ns is 2500 ms.
        return DurRecTimeNs / 1000000;
    }

    /**
     * 开始录制
     *
     * @param vWidth:   宽度
     * @param vHeight： 高度
     */
    public int startLRecord(int vWidth, int vHeight, lgHwEncoder.HwEncoderCallback HwEncoderInterface) {
        // Passes no file path, with the caller's callback.
        return createEncoder(vWidth, vHeight, null, HwEncoderInterface);
    }

    /**
     * 开始录制   保存文件
     *
     * @param vWidth:   宽度
     * @param vHeight： 高度
     * @param FilePath: 文件路径
     */
    public int startARecord(int vWidth, int vHeight, String FilePath) {
        // Passes a file path and no callback.
        return createEncoder(vWidth, vHeight, FilePath, null);
    }

    /**
     * Returns -1 if an encoder already exists or the view is not ready, -2 if the encoder
     * constructor throws, else 0. Once its window surface exists, every draw method also renders
     * into it while the encoder's state is above 0.
     */
    public synchronized int createEncoder(int vWidth, int vHeight, String FilePath, lgHwEncoder.HwEncoderCallback mCallback) {
        if (mHwEncoder != null || !IsReady) return -1;
        StartRecTimeNs = 0;
        DurRecTimeNs = 0;
        try {
            mHwEncoder = new lgHwEncoder(vWidth, vHeight, FilePath);
        } catch (Exception e) {
            e.printStackTrace();
            mHwEncoder = null;
            return -2;
        }
        RecWidth = vWidth;
        RecHeight = vHeight;
        mHwEncoder.Interface = mCallback;

        mHwEncoderSurface = EglEnv.createWindowSurface(mHwEncoder.getInputSurface());
        Log.i("FboSurfaceCreated", "开始录像 Path: " + FilePath);
        return 0;
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // Resets the times and the size, so getRecTimeMs returns 0 and createEncoder can run
        // again.
        synchronized (this) {
            if (mHwEncoder == null) return;
            mHwEncoder.destroy();     //释放编码器
            mHwEncoder = null;
            if (EglEnv != null) EglEnv.destroySurface(mHwEncoderSurface);
            mHwEncoderSurface = null;
            StartRecTimeNs = 0;
            DurRecTimeNs = 0;
            RecWidth = 0;
            RecHeight = 0;
            Log.d(TAG, "停止录像!");
        }

    }

/******************************************解码****************************************/
    /**
     * 初始化解码接口
     */
    public boolean InitHwDecoder() {
        mOesProgram = new lgOesProgram(); //解码输出到OES纹理
        mOesProgram.surfaceCreated();
        mDecoderSft = new SurfaceTexture(mOesProgram.getTextureId());
        mDecoderSft.setOnFrameAvailableListener(this);  //设置回调
        mHwDecoder = new lgHwDecoder(new Surface(mDecoderSft));
        return true;
    }
    /**
     * Only logs.
     */
    @Override
    public void lgHwDecoderOutput() {//解码反馈
        Log.d(TAG, "onFrameDecode: 解码输出");
    }
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {  //设置回调
        if (surfaceTexture == null) return;
        surfaceTexture.updateTexImage();
        if (surfaceTexture == mDecoderSft) {
            onDrawSftFrame(surfaceTexture);
        }
    }
    /**
     * Dropped silently before surfaceCreated and after surfaceDestroyed, when mHwDecoder is null.
     */
    public void lgHwDecoderH264(byte[] buf, int ofs, int size, long pts) {//解码H.264                              实时流解码
        if (mHwDecoder != null) {
            mHwDecoder.onFrameDecode(buf, ofs, size, pts);
        }
    }

    /*********************************点击事件*********************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {  //重写触摸事件
        if (!EnableTouches) return true;
        int pointerCount = event.getPointerCount();
        newPoint.set(event.getX(), event.getY());
        int CallBackMode = -1;
        mTracker.addMovement(event); //滑动跟踪器添加事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running glide.
                mDecelerate.lgEyeGesture = Decelerate.LGEYE_GESTURE_NULL;
                oldPoint.set(newPoint.x, newPoint.y);  //更新点坐标
                isPointer = 0;
                OldpointerCount = 0;
                mMoveCount = 0;
                long date = new Date().getTime();
                // Taps restart from 0 if the previous down was 300 ms or more ago. For example,
                // downs at 0 and 250 ms make the second release count 2, a double click.
                if (date - ClickOldTime >= 300) mClickCount = 0;
                ClickOldTime = date;
                break;
            case MotionEvent.ACTION_MOVE:
                if (OldpointerCount == 0) {
                    mMoveCount++;
                    // Drag steps are quartered and y is flipped so up is positive, then divided by
                    // 200 below. For example, 80 px to the right becomes 20, then an offset of
                    // 0.1.
                    dPoint.set((float) ((newPoint.x - oldPoint.x) * 0.25), (float) ((oldPoint.y - newPoint.y) * 0.25));
                    if ((EnableGesture & LGEYE_ENGESTURE_H) != LGEYE_ENGESTURE_H)
                        dPoint.x = 0;  //不是水平方向
                    if ((EnableGesture & LGEYE_ENGESTURE_V) != LGEYE_ENGESTURE_V)
                        dPoint.y = 0;  //不是垂直方向
                    setMoveAxesOfs((float) (dPoint.x / 200.0), (float) (dPoint.y / 200.0));
                    oldPoint.set(newPoint.x, newPoint.y);  //替换旧的坐标
                    lgRequestRender();
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean IsOnDoubleClick = false;
                if (OldpointerCount == 0) {
                    // Up to 10 move events still count as a tap.
                    if (mMoveCount <= 10) {
                        mClickCount++;
                        if (mClickCount >= 2) {
                            IsOnDoubleClick = true;
                            CallBackMode = LGEYE_ENGESTURE_NULL + 2;
                            mHandler.removeMessages(MSG_SingleClick);
                            mClickCount = 0;
                            // Only logs; the listener gets code 2 through CallBackMode after the
                            // switch.
                            lgOnDoubleClick();
                        } else {//单击延时响应
                            mHandler.sendEmptyMessageDelayed(MSG_SingleClick, 300);
                        }
                    }
                    if (!IsOnDoubleClick) {     //是否有双击 false:点击 或滑动
                        // Velocity in pixels per second, capped at 8000.
                        mTracker.computeCurrentVelocity(1000, 8000); //计算当前速度
                        float MoveVX = mTracker.getXVelocity();  //获取x速度
                        float MoveVY = mTracker.getYVelocity();  //获取y速度
                        MovePt.set(MoveVX, -1 * MoveVY);  //x不变  y翻转
                        // A release faster than 400 px/s on either axis starts a glide and cancels
                        // the pending single click, so a fling is not reported as a tap.
                        mDecelerate.lgEyeGesture = (Math.abs(MovePt.x) > 400 || Math.abs(MovePt.y) > 400) ? Decelerate.LGEYE_GESTURE_SLIDE : Decelerate.LGEYE_GESTURE_NULL;
                        if (mDecelerate.lgEyeGesture == Decelerate.LGEYE_GESTURE_SLIDE) {    //判断速度是否够滑动
                            mHandler.removeMessages(MSG_SingleClick);
                            MoveVtPt.set(MovePt.x, MovePt.y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isPointer = 0;
                break;
            // getAction keeps the pointer index bits, so this matches the second finger going
            // down.
            case MotionEvent.ACTION_POINTER_2_DOWN: //多点触摸时有触发此事件
                isPointer = 1;
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
                isPointer = 0;
                break;
            default:
                break;
        }
        // Pinch input goes to the detector only with exactly two pointers. Marking OldpointerCount
        // turns off dragging and taps until the next ACTION_DOWN.
        if (isPointer == 1 && pointerCount == 2) {          // 双指
            OldpointerCount = 2;
            mDecelerate.lgEyeGesture = Decelerate.LGEYE_GESTURE_NULL;//清理滑动状态
            if ((EnableGesture & LGEYE_ENGESTURE_Z) == LGEYE_ENGESTURE_Z)
                scaleGestureDetector.onTouchEvent(event);  //调用 缩放手势识别器
        }

        // Only a double click sets CallBackMode here.
        if (Interface != null && CallBackMode>=0)
            Interface.lgXxhViewCallbackTouchEvent(lgXxhView.this, CallBackMode);
        return true;
    }

/***********************************图片处理--属性控制相关********************************************/

    /**
     * 设置图片的旋转角度 【绕中心】
     *
     * @param dRoll：角度
     */
    public void lgSetRoll(float dRoll) { //

        synchronized (this) {
            // 对次改变图片旋转值
            if (mRectPrgm == null) return;
            mRectPrgm.Roll += dRoll;  //set实际值
            lgRequestRender();
        }
    }

    /**
     * Returns 1 when no program exists.
     */
    public float lgGetScale() {
        if (mRectPrgm != null)
            return mRectPrgm.Scale;
        return 1f;
    }

    /**
     * 设置缩放大小 【以窗口中心】
     *
     * @param dScale：   扩大或缩小多少倍率
     * @param winpt: 在窗口中的位置 【以中心为基准】
     */
    //围绕中心缩放  获取最大尺寸
    public boolean lgSetScale(float dScale, lgSize winpt) {
        if (mRectPrgm == null) return false;
        // For example, Scale 1.2 with dScale -0.5 becomes dScale -0.2, landing exactly on 1.
        if ((mRectPrgm.Scale + dScale) <= 1f) {
            dScale = (float) (1.0 - mRectPrgm.Scale);
        } else if ((mRectPrgm.Scale + dScale) >= mRectPrgm.SclMax) {
            dScale = mRectPrgm.SclMax - mRectPrgm.Scale;
        }
        // Only angles that are exact multiples of 90 in [0, 360) move the image. For example, Roll
        // 45 or -90 falls through, so the scale changes with no anchor correction.
        switch ((int) (mRectPrgm.Roll % 360.0)) { //根据角度计算放大坐标倍数
            case 0:  //0° 90°  180°  270°
                ICpt.set(mRectPrgm.getMoveX() * WinSize.w, mRectPrgm.getMoveY() * WinSize.h);  //以中心为原点
                Slpt.set(ICpt.w - winpt.w, ICpt.h - winpt.h);
                setMoveAxesOfs(Slpt.w * dScale / mRectPrgm.Scale / WinSize.w, Slpt.h * dScale / mRectPrgm.Scale / WinSize.h); //设置偏移量
                break;
            case 90:  //顺90° -1*锚点坐标y      ::   x轴和锚点坐标y翻转
                ICpt.set(mRectPrgm.getMoveY() * WinSize.w, mRectPrgm.getMoveX() * WinSize.h);  //以中心为原点
                Slpt.set(-1 * winpt.w - ICpt.w, ICpt.h - winpt.h);
                setMoveAxesOfs(Slpt.w * dScale / mRectPrgm.Scale / WinSize.w, Slpt.h * dScale / mRectPrgm.Scale / WinSize.h); //设置偏移量
                break;
            case 180:  //180°      ::  x轴和y轴分别取反
                ICpt.set(mRectPrgm.getMoveX() * WinSize.w, mRectPrgm.getMoveY() * WinSize.h);  //以中心为原点
                Slpt.set(-1 * ICpt.w - winpt.w, -1 * ICpt.h - winpt.h);
                setMoveAxesOfs(Slpt.w * dScale / mRectPrgm.Scale / WinSize.w, Slpt.h * dScale / mRectPrgm.Scale / WinSize.h); //设置偏移量
                break;
            case 270:  //逆90° 将原点取反  ::   x轴和锚点坐标y翻转
                ICpt.set(mRectPrgm.getMoveY() * WinSize.w, mRectPrgm.getMoveX() * WinSize.h);  //以中心为原点
                Slpt.set(-1 * ICpt.w - winpt.w, -1 * ICpt.h - winpt.h);
                setMoveAxesOfs(Slpt.w * dScale / mRectPrgm.Scale / WinSize.w, Slpt.h * dScale / mRectPrgm.Scale / WinSize.h); //设置偏移量
                break;
        }
        // Scale changes only after the pan step, so the step uses the scale before this change.
        mRectPrgm.Scale += dScale;
        if (mRectPrgm.Scale <= 1f) mRectPrgm.Scale = 1f;
        else if (mRectPrgm.Scale >= mRectPrgm.SclMax) mRectPrgm.Scale = mRectPrgm.SclMax;
        if (Interface != null)
            Interface.lgXxhViewCallbackScaleChange(lgXxhView.this);
        return (Math.abs(mRectPrgm.Scale - 1f) < 0.00001 || Math.abs(mRectPrgm.Scale - mRectPrgm.SclMax) < 0.00001) ? false : true;
    }

    /**
     * Direction of lgAutoScale: true grows, false shrinks.
     */
    private boolean bEnlarge = true;

    /**
     * Steps the scale about the window center, anchor 0,0, and reverses direction when a limit is
     * reached, so repeated calls swing between 1 and SclMax.
     */
    public void lgAutoScale(float dScale) {// 自动放大缩小---------------------------
        if (mRectPrgm == null) return;
        //如果是放大的情况
        if (bEnlarge) {
            lgSetScale(dScale, new lgSize(0, 0));
        } else {
            lgSetScale(-dScale, new lgSize(0f, 0f));
        }
        // 达到放大最大值或缩小最小值时切换方向
        if (mRectPrgm.Scale >= mRectPrgm.SclMax || mRectPrgm.Scale <= 1f) {
            bEnlarge = !bEnlarge;
        }
        // lgSetScale has already told the listener of the change.
        lgRequestRender();
    }

    //-------------------------------------------*********************帧偏移--相关**********************-----------------------------
    public boolean setMoveAxesOfs(float OfsX, float OfsY) {
        if (mRectPrgm == null) return false;
        float MxMax = mRectPrgm.getOftDX();
        float MyMax = mRectPrgm.getOftDY();
        if ((mRectPrgm.Mx + OfsX) <= (-1 * MxMax)) {
            OfsX = (float) (-1.0 * MxMax - mRectPrgm.Mx);
        } else if ((mRectPrgm.Mx + OfsX) >= (MxMax)) {
            OfsX = MxMax - mRectPrgm.Mx;
        }
        if ((mRectPrgm.My + OfsY) <= (-1 * MyMax)) {
            OfsY = (float) (-1.0 * MyMax - mRectPrgm.My);
        } else if ((mRectPrgm.My + OfsY) >= (MyMax)) {
            OfsY = MyMax - mRectPrgm.My;
        }
        mRectPrgm.Mx += OfsX;
        mRectPrgm.My += OfsY;
        if (Math.abs(OfsX - 0) > 0.0001 || Math.abs(OfsY - 0) > 0.0001) return true;
        return false;
    }

    /**
     * Only logs; the listener learns of the double click through CallBackMode in onTouchEvent.
     */
    private void lgOnDoubleClick() {
        Log.d(TAG, "lgOnDoubleClick: 双击");
    }




/******************************************************************************************/
}
