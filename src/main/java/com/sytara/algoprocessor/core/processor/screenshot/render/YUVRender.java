/*
 * Converts a YUV frame held in a byte array to RGB by drawing it through OpenGL ES 2.0 shaders.
 * init picks a fragment shader from the pixel format and the green flag, looks up the attribute
 * and uniform locations, and sets a default colour space and texture flip. Each
 * renderYuvToRgbaTexture call then loads the conversion matrix, uploads the planes through
 * TextureLoader, binds them to consecutive texture units and draws one four-vertex strip. The
 * shader, texture handles, cached frame size, colour space and flip settings persist between
 * calls, and release frees them; init must run before rendering, with a GL context current on the
 * calling thread.
 */
package com.sytara.algoprocessor.core.processor.screenshot.render;

import android.opengl.GLES20;

import com.sytara.algoprocessor.core.processor.screenshot.gl.ShaderProgram;
import com.sytara.algoprocessor.core.processor.screenshot.gl.TextureLoader;
import com.sytara.algoprocessor.core.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class YUVRender {

    private final String TAG = "YUVRender";

    /**
     * Attribute and uniform locations from the current program, refreshed by every init; a name
     * the shader lacks yields -1.
     */
    private int positionHandle;
    private int textCoordsHandle;
    private int offsetHandle;
    private int colorMatrixHandle;
    private int strideHandle;

    /**
     * Inverts both texture axes, then scales x by the stride uniform so sampling stops at the
     * visible width of a padded row.
     */
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 inputPosition;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform float stride;\n"
            + "void main() {\n"
            + "    textureCoordinate = vec2((1.0-inputTextureCoordinate.x) * stride, 1.0-inputTextureCoordinate.y);\n"
            + "    gl_Position = inputPosition;\n"
            + "}";

    /**
     * Green overlay for the VU-ordered two-plane layout: every pixel is pure green and alpha is
     * twice the offset-corrected luma, zero below 0.005, so luma 0.3 gives alpha 0.6 and bright
     * areas saturate at 1.
     */
    private static final String FRAGMENT_SHADER_NV21_GREEN = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTextureY;\n"
            + "uniform sampler2D inputTextureU;\n"
            + "uniform mat3 um3_ColorConversion;\n"
            + "uniform float y_offset;\n"
            + "mediump vec3 yuv;\n"
            + "lowp vec3 rgb;\n"
            + "void main (void) {\n"
            + "   yuv.x  = texture2D(inputTextureY, textureCoordinate).r - (y_offset / 255.0);\n"
            + "   yuv.yz = texture2D(inputTextureU, textureCoordinate).wx - 0.5;\n"
            + "   rgb = um3_ColorConversion*yuv;\n"
            + "   float alpha = yuv.x*2.0; \n"
            + "    if(yuv.x < 0.005) {\n"
            + "        alpha = 0.0;"
            + "}\n"
            + "   gl_FragColor = vec4(vec3(0.0, 1.0, 0.0), alpha);\n"
            + "}\n";

    /**
     * Takes V from the red and U from the alpha channel of the chroma texture; pixels whose
     * corrected luma falls below 0.005 become fully transparent.
     */
    private static final String FRAGMENT_SHADER_NV21 = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTextureY;\n"
            + "uniform sampler2D inputTextureU;\n"
            + "uniform mat3 um3_ColorConversion;\n"
            + "uniform float y_offset;\n"
            + "mediump vec3 yuv;\n"
            + "lowp vec3 rgb;\n"
            + "void main (void) {\n"
            + "   yuv.x  = texture2D(inputTextureY, textureCoordinate).r - (y_offset / 255.0);\n"
            + "   yuv.yz = texture2D(inputTextureU, textureCoordinate).wx - 0.5;\n"
            + "   rgb = um3_ColorConversion*yuv;\n"
            + "   float alpha = 1.0; \n"
            + "    if(yuv.x < 0.005) {\n"
            + "        alpha = 0.0;"
            + "}\n"
            + "   gl_FragColor = vec4(rgb, alpha);\n"
            + "}\n";

    /**
     * Same as the VU shader but reads U from red and V from alpha, and always writes opaque
     * pixels.
     */
    private static final String FRAGMENT_SHADER_NV12 = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTextureY;\n"
            + "uniform sampler2D inputTextureU;\n"
            + "uniform mat3 um3_ColorConversion;\n"
            + "uniform float y_offset;\n"
            + "mediump vec3 yuv;\n"
            + "lowp vec3 rgb;\n"
            + "void main (void) {\n"
            + "   yuv.x = texture2D(inputTextureY, textureCoordinate).r - (y_offset / 255.0);\n"
            + "   yuv.yz = texture2D(inputTextureU, textureCoordinate).xw - 0.5;\n"
            + "   rgb = um3_ColorConversion*yuv;\n"
            + "   gl_FragColor = vec4(rgb, 1.0);\n"
            + "}\n";

    /**
     * Green overlay for the UV-ordered layout, with the same alpha rule as the VU green shader.
     */
    private static final String FRAGMENT_SHADER_NV12_GREEN = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTextureY;\n"
            + "uniform sampler2D inputTextureU;\n"
            + "uniform mat3 um3_ColorConversion;\n"
            + "uniform float y_offset;\n"
            + "mediump vec3 yuv;\n"
            + "lowp vec3 rgb;\n"
            + "void main (void) {\n"
            + "   yuv.x = texture2D(inputTextureY, textureCoordinate).r - (y_offset / 255.0);\n"
            + "   yuv.yz = texture2D(inputTextureU, textureCoordinate).xw - 0.5;\n"
            + "   rgb = um3_ColorConversion*yuv;\n"
            + "   float alpha = yuv.x*2.0; \n"
            + "    if(yuv.x < 0.005) {\n"
            + "        alpha = 0.0;"
            + "}\n"
            + "   gl_FragColor = vec4(vec3(0.0, 1.0, 0.0), alpha);\n"
            + "}\n";

    /**
     * Three-plane layout: Y, U and V each come from the red channel of their own texture, bound to
     * units 0, 1 and 2.
     */
    private static final String FRAGMENT_SHADER_YUV420 = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTextureY;\n"
            + "uniform sampler2D inputTextureU;\n"
            + "uniform sampler2D inputTextureV;\n"
            + "uniform mat3 um3_ColorConversion;\n"
            + "uniform float y_offset;\n"
            + "mediump vec3 yuv;\n"
            + "lowp vec3 rgb;\n"
            + "void main (void) {\n"
            + "   yuv.x  = texture2D(inputTextureY, textureCoordinate).r - (y_offset / 255.0);\n"
            + "   yuv.y  = texture2D(inputTextureU, textureCoordinate).r - 0.5;\n"
            + "   yuv.z  = texture2D(inputTextureV, textureCoordinate).r - 0.5;\n"
            + "   rgb = um3_ColorConversion*yuv;\n"
            + "   gl_FragColor = vec4(rgb, 1.0);\n"
            + "}\n";

    /**
     * Green overlay for the three-plane layout, with alpha from luma as in the other green
     * shaders.
     */
    private static final String FRAGMENT_SHADER_YUV420_GREEN = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTextureY;\n"
            + "uniform sampler2D inputTextureU;\n"
            + "uniform sampler2D inputTextureV;\n"
            + "uniform mat3 um3_ColorConversion;\n"
            + "uniform float y_offset;\n"
            + "mediump vec3 yuv;\n"
            + "lowp vec3 rgb;\n"
            + "void main (void) {\n"
            + "   yuv.x  = texture2D(inputTextureY, textureCoordinate).r - (y_offset / 255.0);\n"
            + "   yuv.y  = texture2D(inputTextureU, textureCoordinate).r - 0.5;\n"
            + "   yuv.z  = texture2D(inputTextureV, textureCoordinate).r - 0.5;\n"
            + "   rgb = um3_ColorConversion*yuv;\n"
            + "   float alpha = yuv.x*2.0; \n"
            + "    if(yuv.x < 0.005) {\n"
            + "        alpha = 0.0;"
            + "}\n"
            + "   gl_FragColor = vec4(vec3(0.0, 1.0, 0.0), alpha);\n"
            + "}\n";

    private static final String FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "uniform sampler2D inputTexture;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
            + "}\n";

    /**
     * Passed with transpose false, so GL reads each group of three as a column: the first column
     * scales Y, the second U and the third V. With a 16 offset, Y=235 gives (235-16)/255 ≈ 0.859,
     * times 1.164 ≈ 1.0 for R, G and B.
     */
    private static final float[] kBt709VideoRangeYUV2RGBMatrix = {
            1.164F,  1.164F, 1.164F,
            0.0F,   -0.213F, 2.112F,
            1.793F, -0.533F, 0.0F
    };

    private static final float[] kBt709FullRangeYUV2RGBMatrix = {
            1.0F,     1.0F,    1.0F,
            0.0F,   -0.187F, 1.856F,
            1.575F, -0.468F, 0.0F
    };

    private static final float[] kBt601VideoRangeYUV2RGBMatrix =  {
            1.164F,  1.164F, 1.164F,
            0.0F,   -0.392F, 2.017F,
            1.596F, -0.813F, 0.0F
    };

    private static final float[] kBt601FullRangeYUV2RGBMatrix =  {
            1.0F,    1.0F,    1.0F,
            0.0F,  -0.343F, 1.765F,
            1.4F,  -0.711F, 0.0F
    };

    /**
     * Only appears in the colour-space log line, to tell instances apart.
     */
    private String mName = "default-name";
    private FloatBuffer mGLVertexBuffer;
    private FloatBuffer mGLTextureBuffer;
    /**
     * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] VERTEX_POSITION = new float[] {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f,  1.0f
    };
    /**
     * Base texture coordinates, one pair per vertex above; rotateTexture always starts from these,
     * so flips never accumulate.
     */
    private static final float[] DEFAULT_TEX_COORD = new float[] {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    /**
     * Luma offset in 0..255 units; the shader divides it by 255 before subtracting.
     */
    private float mYoffset = 0.0f;
    private float colorMatrix [] = new float[9];
    private ShaderProgram mShader = null;
    /**
     * Uniform locations for the Y, U and V samplers; index 2 is only bound when textureCount is 3.
     */
    private int[] textureHandle = new int[3];
    /**
     * -1 matches no value passed in by init, so the first setColorSpace(2) always loads a matrix.
     */
    private int mOldColorspace = -1;
    /**
     * Initial values make the first setTextureRotation call always write the texture buffer.
     */
    private int mRotation = -1;
    private boolean mFlipHorizontal = false;
    private boolean mFlipVertical = false;
    /**
     * GL texture names for the planes; -1 in slot 0 marks them as not allocated.
     */
    private int [] mYuvTexture = new int[]{-1, -1, -1};
    private int mFormat = -1;
    /**
     * Size of the last drawn frame, compared on the next call to decide whether textures must be
     * recreated.
     */
    private int mOldWidth = -1;
    private int mOldHeight = -1;

    private final TextureLoader mYuvTextureLoader = new TextureLoader();
    /**
     * Planes bound per draw: 2 for the two-plane formats, 3 otherwise, as set by init.
     */
    int textureCount = 3;

    /**
     * Treats rows as unpadded, giving a stride uniform of exactly 1.0.
     */
    public int renderYuvToRgbaTexture(byte[] data, int width, int height, int colorspace) {
        return renderYuvToRgbaTexture(data, width, width, height, colorspace);
    }

    /**
     * Draws into whatever framebuffer is bound and always returns 0. A change of width or height
     * deletes the textures first; a change of stride alone does not.
     */
    public int renderYuvToRgbaTexture(byte[] data, int width, int stride, int height, int colorspace) {
        setColorSpace(colorspace);
        if (width != mOldWidth || height != mOldHeight) {
            releaseTexture();
        }
        try {
            // A failed upload is only logged; drawing still proceeds with the texture handles as
            // they are.
            mYuvTextureLoader.uploadYuvTexture(data, stride, height, mFormat, mYuvTexture);
        } catch (Exception e) {
            LogUtil.e(TAG, "upload yuv error:" + e.getMessage());
        }

        // Throws if init has not run, since mShader is still null.
        mShader.use();

        ((Buffer) mGLVertexBuffer).position(0);
        // Pointers are set again each frame because another renderer may have changed attribute
        // state on the shared context.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mGLVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        ((Buffer) mGLTextureBuffer).position(0);
        GLES20.glVertexAttribPointer(textCoordsHandle, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(textCoordsHandle);

        GLES20.glUniform1f(offsetHandle, mYoffset);
        GLES20.glUniformMatrix3fv(colorMatrixHandle, 1, false, colorMatrix, 0);
        // For example width 1280 with stride 1344 gives 0.952, so sampling ignores the 64 padding
        // bytes at the end of each row.
        GLES20.glUniform1f(strideHandle, ((float)width / (float)stride));

        // Plane i goes to texture unit i and its sampler is pointed at that unit, matching the Y,
        // U, V order in textureHandle.
        for (int i = 0; i < textureCount; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mYuvTexture[i]);
            GLES20.glUniform1i(textureHandle[i], i);
        }

        // Four vertices as a strip form two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinds every unit used so later drawing on the context does not sample these textures.
        for (int i = 0; i < textureCount; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        mShader.unuse();
        // Recorded only after a draw, so the next frame's size check compares against this one.
        mOldWidth = width;
        mOldHeight = height;
        return 0;
    }

    /**
     * Native-order direct buffers are required because GL reads vertex data straight from this
     * memory, 4 bytes per float.
     */
    public YUVRender() {
        mGLVertexBuffer = ByteBuffer.allocateDirect(4 * VERTEX_POSITION.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLVertexBuffer.put(VERTEX_POSITION);
        ((Buffer) mGLVertexBuffer).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(4 * DEFAULT_TEX_COORD.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        mGLTextureBuffer.put(DEFAULT_TEX_COORD);
        ((Buffer) mGLTextureBuffer).position(0);
    }

    /**
     * Checks only slot 0 and deletes textureCount names, then resets all slots to -1.
     */
    private void releaseTexture() {
        if (mYuvTexture[0] != -1) {
            GLES20.glDeleteTextures(textureCount, mYuvTexture, 0);
            Arrays.fill(mYuvTexture, -1);
        }
    }

    /**
     * Rebuilds from DEFAULT_TEX_COORD and mirrors each axis by 1 - value. With only hFlip, as set
     * by init, x becomes 1,0,1,0; the vertex shader inverts it again, so the bottom-left vertex
     * samples (0,0).
     */
    private void rotateTexture(FloatBuffer textureBuffer, int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotatedTex = new float[8];
        System.arraycopy(DEFAULT_TEX_COORD, 0, rotatedTex, 0, 8);

        for (int i = 0; i < 4; i++) {
            float newX = rotatedTex[i * 2];
            float newY = rotatedTex[i * 2 + 1];

            if (flipHorizontal) {
                newX = 1.0f - newX;
            }

            if (flipVertical) {
                newY = 1.0f - newY;
            }

            rotatedTex[i*2] = newX;
            rotatedTex[i*2+1] = newY;
        }

        ((Buffer) textureBuffer).position(0);
        textureBuffer.put(rotatedTex);
        ((Buffer) textureBuffer).position(0);
    }

    /**
     * Skips work when the value is unchanged, so calling it every frame costs one comparison.
     */
    private void setColorSpace(int colorspace) {
        if (colorspace == mOldColorspace) {
            return;
        }
        mOldColorspace = colorspace;
        LogUtil.i(TAG, "setColorSpace colorSpace=" + colorspace + " name=" + mName);
        // Video-range cases subtract 16 from luma; full-range cases subtract nothing.
        switch (colorspace) {
            case 0 : // Bt709 video range
                mYoffset = 16.0f;
                System.arraycopy(kBt709VideoRangeYUV2RGBMatrix, 0, colorMatrix, 0, 9);
                break;
            case 1 : // Bt709 full range
                mYoffset = 0.0f;
                System.arraycopy(kBt709FullRangeYUV2RGBMatrix, 0, colorMatrix, 0, 9);
                break;
            case 2 : // Bt601 video range
                mYoffset = 16.0f;
                System.arraycopy(kBt601VideoRangeYUV2RGBMatrix, 0, colorMatrix, 0, 9);
                break;
            case 3 : // Bt601 full range
                mYoffset = 0.0f;
                System.arraycopy(kBt601FullRangeYUV2RGBMatrix, 0, colorMatrix, 0, 9);
                break;
            // Unknown values are cached as given, so repeating them neither logs nor reloads.
            default:
                LogUtil.w(TAG, "Unknown colorSpace=" + colorspace + ", using default BT.601 limited range");
                mYoffset = 16.0f;
                System.arraycopy(kBt601VideoRangeYUV2RGBMatrix, 0, colorMatrix, 0, 9);
                break;
        }
    }

    /**
     * Builds a new shader each call, releasing any earlier one; uploaded textures and the cached
     * size stay.
     */
    public void init(int format, boolean green) {
        mFormat = format;
        if (mShader != null) {
            mShader.release();
            mShader = null;
        }
        // Reset first so that only the two-plane branches lower it to 2.
        textureCount = 3;
        if (format == 21 || format == 2135033992) {
            // two planes, interleaved chroma sampled as VU
            if(green) {
                mShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER_NV21_GREEN);
            } else {
                mShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER_NV21);
            }
            textureCount = 2;
        } else if (format == 39) {
            // two planes, interleaved chroma sampled as UV
            if(green) {
                mShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER_NV12_GREEN);
            } else {
                mShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER_NV12);
            }
            textureCount = 2;
        } else {
            // three separate Y, U and V planes
            if(green) {
                mShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER_YUV420_GREEN);
            } else {
                mShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER_YUV420);
            }
        }
        int programId = mShader.getProgramId();
        positionHandle = GLES20.glGetAttribLocation(programId, "inputPosition");
        // Enabling here is not enough for drawing; render sets the pointers again before each
        // draw.
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mGLVertexBuffer);

        textCoordsHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(textCoordsHandle);
        GLES20.glVertexAttribPointer(textCoordsHandle, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);

        //texture
        textureHandle[0] = GLES20.glGetUniformLocation(programId, "inputTextureY");
        textureHandle[1] = GLES20.glGetUniformLocation(programId, "inputTextureU");
        // Two-plane shaders lack this sampler, so the location is -1, and the bind loop never
        // reaches it because textureCount is 2.
        textureHandle[2] = GLES20.glGetUniformLocation(programId, "inputTextureV");
        offsetHandle = GLES20.glGetUniformLocation(programId, "y_offset");
        colorMatrixHandle = GLES20.glGetUniformLocation(programId, "um3_ColorConversion");
        // Absent from the fragment shaders but declared in the vertex shader, so all programs find
        // it.
        strideHandle = GLES20.glGetUniformLocation(programId, "stride");

        //set default color space
        setColorSpace(2);
        //set default rotate
        setTextureRotation(0, true, false);
    }

    /**
     * Frees shader, textures and loader; init must run again before the next render.
     */
    public void release() {
        if(mShader != null) {
            mShader.release();
            mShader = null;
        }
        releaseTexture();
        mYuvTextureLoader.release();
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Rewrites the texture buffer only when some argument differs from the cached values.
     */
    public void setTextureRotation(int rotation, boolean hFlip, boolean vFlip) {
        if (mRotation != rotation || mFlipHorizontal != hFlip || mFlipVertical != vFlip) {
            mRotation = rotation;
            mFlipHorizontal = hFlip;
            mFlipVertical = vFlip;
            rotateTexture(mGLTextureBuffer, rotation, hFlip, vFlip);
        }
    }


}
