package com.garsaTro;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * One EGL10 context for OpenGL ES 2.0 and the surfaces it draws into: the view's window, the
 * encoder's input Surface and offscreen pbuffers. All surfaces share the one config and context.
 */
public class lgEglEnv {
    /**
     * EGL10 has no names for these EGL 1.4 and Android values, so they are defined here.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;   //MediaCodec的输入Surface要求

    /**
     * 用于glReadPixels
     */
    public GL10 mGL = null;

    private EGL10 mEgl = null;
    private EGLDisplay mDisplay = null;
    private EGLConfig mConfig = null;
    private EGLContext mContext = null;

    /**
     * @return 0: EGL is up; -1: no EGL (as under Robolectric); -2: no RGBA8888 ES 2.0 config; -3:
     * no context
     */
    public int eglInit() {
        try {
            mEgl = (EGL10) EGLContext.getEGL();
        } catch (LinkageError e) {
            // Under Robolectric javax.microedition.khronos is loaded as is, so EGLImpl has no
            // native side: its class init fails the first time, NoClassDefFoundError follows.
            return -1;
        }
        if (mEgl == null) return -1;
        mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize needs room for the major and minor version it writes back, which is not
        // used.
        if (mDisplay == null || !mEgl.eglInitialize(mDisplay, new int[2])) return -1;
        // The one config must suit every surface kind made later: window, pbuffer, and recordable
        // for the encoder's input Surface. A surface whose needs the config lacks cannot be made
        // with it.
        int[] attribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL10.EGL_NONE};
        // Only the first matching config is taken.
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        if (!mEgl.eglChooseConfig(mDisplay, attribs, configs, 1, num) || num[0] < 1) return -2;
        mConfig = configs[0];
        // Without client version 2 the context would be ES 1.x and the ES 2.0 shaders could not
        // run.
        mContext = mEgl.eglCreateContext(mDisplay, mConfig, EGL10.EGL_NO_CONTEXT, new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (mContext == EGL10.EGL_NO_CONTEXT) return -3;
        mGL = (GL10) mContext.getGL();
        return 0;
    }

    /**
     * @param window a SurfaceHolder or a Surface
     * @return EGL_NO_SURFACE on failure
     */
    public EGLSurface createWindowSurface(Object window) {
        return mEgl.eglCreateWindowSurface(mDisplay, mConfig, window, null);
    }

    public EGLSurface createPbufferSurface(int w, int h) {
        return mEgl.eglCreatePbufferSurface(mDisplay, mConfig, new int[]{EGL10.EGL_WIDTH, w, EGL10.EGL_HEIGHT, h, EGL10.EGL_NONE});
    }

    public boolean makeCurrent(EGLSurface surface) {
        // The same surface is used to draw and to read, so glReadPixels reads what was just drawn.
        return mEgl.eglMakeCurrent(mDisplay, surface, surface, mContext);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return mEgl.eglSwapBuffers(mDisplay, surface);
    }

    public int getWidth(EGLSurface surface) {
        int[] value = new int[1];
        mEgl.eglQuerySurface(mDisplay, surface, EGL10.EGL_WIDTH, value);
        return value[0];
    }

    public int getHeight(EGLSurface surface) {
        int[] value = new int[1];
        mEgl.eglQuerySurface(mDisplay, surface, EGL10.EGL_HEIGHT, value);
        return value[0];
    }

    /**
     * Null is ignored: the window surface is null when it was never created.
     */
    public void destroySurface(EGLSurface surface) {
        if (surface != null) mEgl.eglDestroySurface(mDisplay, surface);
    }

    /**
     * Needs eglInit to have got past getEGL, since mEgl is null otherwise. The context is made not
     * current before it is destroyed.
     */
    public void destroy() {
        mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        mEgl.eglDestroyContext(mDisplay, mContext);
        mEgl.eglTerminate(mDisplay);
    }
}
