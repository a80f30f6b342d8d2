package com.garsaTro;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A quad that draws a Bitmap or an I420 frame into the current viewport. The picture is fitted by
 * ScaleFit, mirrored, zoomed by Scale, turned by Roll around its center and moved by MoveX + Mx
 * and My. Offsets are fractions of the viewport width and height from its center, Y up.
 */
public class lgRectangle {
    /**
     * 四边形, 三角形带, 每个顶点 x,y
     */
    static final FloatBuffer QUAD = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * 顶点着色器, lgOesProgram 也用: uTex 把 0..1 的坐标 (t=0 在下) 变成纹理坐标
     */
    static final String VERTEX_SHADER = "attribute vec2 aPos;\n"
            + "uniform mat4 uMvp;\n"
            + "uniform mat4 uTex;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "    gl_Position = uMvp * vec4(aPos, 0.0, 1.0);\n"
            + "    vTex = (uTex * vec4(aPos * 0.5 + 0.5, 0.0, 1.0)).xy;\n"
            + "}\n";
    //uYuv 为 0 时 uY 是RGBA图片, 否则 uY uU uV 是I420的三个平面 (BT.601 视频范围)
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform sampler2D uY, uU, uV;\n"
            + "uniform int uYuv;\n"
            + "void main() {\n"
            + "    if (uYuv == 0) {\n"
            + "        gl_FragColor = texture2D(uY, vTex);\n"
            + "    } else {\n"
            + "        float y = 1.164 * (texture2D(uY, vTex).r - 0.0625);\n"
            + "        float u = texture2D(uU, vTex).r - 0.5;\n"
            + "        float v = texture2D(uV, vTex).r - 0.5;\n"
            + "        gl_FragColor = vec4(y + 1.596 * v, y - 0.392 * u - 0.813 * v, y + 2.017 * u, 1.0);\n"
            + "    }\n"
            + "}\n";
    //图片的第一行在上: t = 1 - y
    private static final float[] TEX_FLIP = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    static {
        // Strip order is bottom-left, bottom-right, top-left, top-right, which gives two triangles
        // covering -1..1.
        QUAD.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
    }

    public int Mirror = 0;      //镜像 位1:水平 位2:垂直
    public int ScaleFit = 0;    //0:完整显示 1:铺满(裁切) 2:拉伸 3:按ScaleX/ScaleY
    public float ScaleX = 1;    //ScaleFit为3时图像占视图宽的比例
    public float ScaleY = 1;    //ScaleFit为3时图像占视图高的比例
    public float MoveX = 0;     //VR左右眼的中心, -0.25 或 0.25
    public float Scale = 1;     //放大倍数 1..SclMax
    public float SclMax = 4;
    public float Roll = 0;      //顺时针角度
    public float Mx = 0;        //平移
    public float My = 0;

    private int mProgram;
    /**
     * Texture 0 is the Y plane or the Bitmap, 1 is U, 2 is V. Each sits on the texture unit of the
     * same number.
     */
    private int[] mTex = new int[3];
    private int mDrawSelfMode = 0;
    private int mImgW = 1, mImgH = 1;
    private int mViewW = 1, mViewH = 1;
    private float mFitX = 1, mFitY = 1;
    private final int[] mViewport = new int[4];
    private final float[] mProj = new float[16], mModel = new float[16], mMvp = new float[16];

    /**
     * Needs the EGL context current.
     *
     * @param bmp drawn at once, or null for none
     */
    public lgRectangle(Bitmap bmp) {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES20.glUseProgram(mProgram);
        // uY is left at its default unit 0. Sampler units are kept by the program, so they are set
        // only once.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uU"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uV"), 2);
        GLES20.glGenTextures(3, mTex, 0);
        for (int tex : mTex) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            texParams(GLES20.GL_TEXTURE_2D);
        }
        // This is context-wide state, so it applies to every later upload on this context too.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);  //U V 平面的宽可能不是4的倍数
        if (bmp != null) drawSelf(bmp);
    }

    public void drawSelf(Bitmap bmp) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTex[0]);
        // The Bitmap goes to unit 0, which uY samples when uYuv is 0.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        mDrawSelfMode = 1;
        draw(0, bmp.getWidth(), bmp.getHeight());
    }

    /**
     * Draws an I420 frame: Y is w*h bytes, U and V w/2*h/2 each, all read from position 0.
     */
    public void drawSelf(Buffer Y, Buffer U, Buffer V, int w, int h) {
        // Chroma planes are half size in each direction: 1280x720 gives 640x360 U and V.
        plane(0, Y, w, h);
        plane(1, U, w / 2, h / 2);
        plane(2, V, w / 2, h / 2);
        mDrawSelfMode = 2;
        draw(1, w, h);
    }

    /**
     * @return 0: nothing drawn yet; 1: a Bitmap; 2: an I420 frame
     */
    public int getDrawSelfMode() {
        return mDrawSelfMode;
    }

    /**
     * Only getOftDX and getOftDY use this size. draw reads the GL viewport instead.
     */
    public void ViewSizeChanged(int w, int h) {
        mViewW = w;
        mViewH = h;
    }

    /**
     * 在视图中 Mx 的范围 ±: 放大后图像超出视图宽的一半
     */
    public float getOftDX() {
        // Uses the size of the last image drawn. It also overwrites mFitX and mFitY until the next
        // draw.
        fit(mViewW, mViewH);
        // Example: a 16:9 image in a 16:9 view with ScaleFit 0 and Scale 2 gives mFitX 1, so (2 -
        // 1) / 2 = 0.5 and Mx may go to ±0.5.
        return Math.max(0, (mFitX * Scale - 1) / 2);
    }

    public float getOftDY() {
        fit(mViewW, mViewH);
        return Math.max(0, (mFitY * Scale - 1) / 2);
    }

    public float getMoveX() {
        return Mx;
    }

    public float getMoveY() {
        return My;
    }

    public void destroy() {
        GLES20.glDeleteProgram(mProgram);
        GLES20.glDeleteTextures(3, mTex, 0);
    }

    private void plane(int i, Buffer buf, int w, int h) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTex[i]);
        buf.position(0);    //lgXxhView 写完后 position 在末尾
        // LUMINANCE stores one byte per texel, which the shader reads as .r.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buf);
    }

    //按 ScaleFit 算出图像占 vw*vh 视图的比例 (1 为等宽或等高)
    private void fit(float vw, float vh) {
        // Example: a 1280x720 image in a 1000x1000 view gives r = 1.78. ScaleFit 0 then gives
        // mFitX 1 and mFitY 0.56. ScaleFit 1 gives mFitX 1.78 and mFitY 1.
        float r = mImgW * vh / (mImgH * vw);   //图像宽高比 / 视图宽高比
        if (ScaleFit == 3) {
            mFitX = ScaleX;
            mFitY = ScaleY;
        } else if (ScaleFit == 2) {
            mFitX = 1;
            mFitY = 1;
        } else if (ScaleFit == 1) {
            mFitX = Math.max(1, r);
            mFitY = Math.max(1, 1 / r);
        } else {
            mFitX = Math.min(1, r);
            mFitY = Math.min(1, 1 / r);
        }
    }

    //在当前 viewport 中绘制, 像素坐标以中心为原点
    private void draw(int yuv, int w, int h) {
        mImgW = w;
        mImgH = h;
        // The fit follows whatever viewport the caller set, whether the whole view or one VR half.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewport, 0);
        float vw = mViewport[2], vh = mViewport[3];
        fit(vw, vh);
        // The projection is in pixels, so rotating happens before the stretch to the view's aspect
        // and a turned image keeps its shape.
        Matrix.orthoM(mProj, 0, -vw / 2, vw / 2, -vh / 2, vh / 2, -1, 1);
        Matrix.setIdentityM(mModel, 0);
        // Matrices apply right to left: the quad is scaled first, then turned about its own
        // center, then moved.
        Matrix.translateM(mModel, 0, (MoveX + Mx) * vw, My * vh, 0);
        // rotateM turns counterclockwise for positive angles, so the sign is flipped to make Roll
        // clockwise.
        Matrix.rotateM(mModel, 0, -Roll, 0, 0, 1);
        // A negative scale on an axis mirrors the image along that axis.
        Matrix.scaleM(mModel, 0, mFitX * Scale * vw / 2 * ((Mirror & 1) != 0 ? -1 : 1), mFitY * Scale * vh / 2 * ((Mirror & 2) != 0 ? -1 : 1), 1);
        Matrix.multiplyMM(mMvp, 0, mProj, 0, mModel, 0);
        if (MoveX != 0) {   //VR: 只画在自己的一半里
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            // Example with vw 1000: MoveX -0.25 clips to x 0..500, and 0.25 clips to x 500..1000,
            // both from the viewport's left edge.
            GLES20.glScissor(mViewport[0] + (int) ((MoveX + 0.25f) * vw), mViewport[1], (int) vw / 2, (int) vh);
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uYuv"), yuv);
        drawQuad(mProgram, mMvp, TEX_FLIP);
        // Always switched off, so later draws on this context are not clipped.
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * Draws QUAD with the program in use, which has aPos, uMvp and uTex of VERTEX_SHADER.
     */
    static void drawQuad(int program, float[] mvp, float[] tex) {
        // Locations are looked up on every call. The program must already be in use for the
        // uniform calls.
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, tex, 0);
        GLES20.glEnableVertexAttribArray(pos);
        // QUAD is a client-side array read at draw time, so no GL_ARRAY_BUFFER may be bound.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
    }

    static void texParams(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    static int createProgram(String vertex, String fragment) {
        int vs = shader(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = shader(GLES20.GL_FRAGMENT_SHADER, fragment);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vs);  //随程序一起释放
        GLES20.glDeleteShader(fs);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
