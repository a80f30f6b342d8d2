package com.garsaTro;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws the decoder's SurfaceTexture, an external OES texture, into the current viewport: lgScaleX
 * by lgScaleY of it, its center moved right by MoveX, all fractions of the viewport.
 */
public class lgOesProgram {
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform samplerExternalOES uTex0;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTex0, vTex);\n"
            + "}\n";

    public float lgScaleX = 1;  //占视图宽的比例
    public float lgScaleY = 1;  //占视图高的比例
    public float MoveX = 0;     //VR左右眼的中心, -0.25 或 0.25

    private int mProgram = 0;
    /**
     * Stays 0 until surfaceCreated, so getTextureId returns 0 before then.
     */
    private int[] mTex = new int[1];
    private final float[] mTexMatrix = new float[16], mMvp = new float[16];

    /**
     * Creates the program and the texture; needs the EGL context current.
     */
    public void surfaceCreated() {
        mProgram = lgRectangle.createProgram(lgRectangle.VERTEX_SHADER, FRAGMENT_SHADER);
        GLES20.glGenTextures(1, mTex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTex[0]);
        lgRectangle.texParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public int getTextureId() {
        return mTex[0];
    }

    /**
     * Draws the image last latched by updateTexImage().
     */
    public void drawFrame(SurfaceTexture st) {
        // The SurfaceTexture's own matrix replaces TEX_FLIP. It maps the 0..1 quad coordinates
        // into the latched image, with its crop and orientation.
        st.getTransformMatrix(mTexMatrix);
        Matrix.setIdentityM(mMvp, 0);
        // Translate comes before scale, so scaling keeps the center in place. MoveX -0.25 moves
        // the center by -0.5 in clip space, which is the middle of the left half.
        Matrix.translateM(mMvp, 0, MoveX * 2, 0, 0);   //viewport 宽为2
        Matrix.scaleM(mMvp, 0, lgScaleX, lgScaleY, 1);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTex[0]);
        lgRectangle.drawQuad(mProgram, mMvp, mTexMatrix);
    }

    public void destroy() {
        GLES20.glDeleteProgram(mProgram);
        GLES20.glDeleteTextures(1, mTex, 0);
    }
}
