/*
 * Draws a quad covering clip space as two triangles, feeding positions and texture coordinates
 * from direct float buffers to a shader's attributes. init() must first look up the attribute
 * locations in a linked program, and draw() refuses to run until the position attribute is found.
 * setFlip chooses which of two texture-coordinate tables is used. setSize reshapes the quad but
 * keeps the vertex order the coordinate tables rely on.
 */
package com.sytara.algoprocessor.core.processor.screenshot.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Mesh {
    private static final String TAG = "Mesh";
    /**
     * Six x,y,z vertices forming two triangles that share the diagonal from (-1,-1) to (1,1).
     */
    private static final float[] TRIANGLE_VERTICES = {
            -1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
    };

    /**
     * Pairs with the vertices by index: bottom-left (-1,-1) samples v = 1, so v runs opposite to
     * y.
     */
    private static final float[] TRIANGLE_TEXTURE = {
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Same table with v inverted: bottom-left samples v = 0, giving a vertically flipped image.
     */
    private static final float[] TRIANGLE_TEXTURE_FLIP = {
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private float[] mVertices = new float[18];
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexBuffer;
    private FloatBuffer mTexFlipBuffer;
    private int mPositionHandle = -1;
    private int mTexCoordHandle = -1;
    private boolean isFlip;

    public Mesh() {
        this(false);
    }

    public Mesh(boolean flip) {
        isFlip = flip;
        System.arraycopy(TRIANGLE_VERTICES, 0, mVertices, 0, TRIANGLE_VERTICES.length);
        // GL reads attribute data from native memory, so each buffer is direct, 4 bytes per float,
        // native byte order, and rewound after filling.
        mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(mVertices);
        ((Buffer) mVertexBuffer).position(0);
        mTexBuffer = ByteBuffer.allocateDirect(TRIANGLE_TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexBuffer.put(TRIANGLE_TEXTURE);
        ((Buffer) mTexBuffer).position(0);
        mTexFlipBuffer = ByteBuffer.allocateDirect(TRIANGLE_TEXTURE_FLIP.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexFlipBuffer.put(TRIANGLE_TEXTURE_FLIP);
        ((Buffer) mTexFlipBuffer).position(0);
    }

    public void draw() {
        draw(1);
    }

    public void draw(int flip) {
        // glGetAttribLocation yields -1 for a name that is not an active attribute; the initial -1
        // also covers draw() before init().
        if (mPositionHandle < 0) {
            Log.e(TAG, "positionHandle not initialized, call init() before draw()");
            return;
        }
        ((Buffer) mVertexBuffer).position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // A missing texture attribute only skips the coordinates, so shaders without one still
        // draw.
        if (mTexCoordHandle >= 0) {
            if (isFlip) {
                ((Buffer) mTexFlipBuffer).position(0);
                GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexFlipBuffer);
            } else {
                ((Buffer) mTexBuffer).position(0);
                GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexBuffer);
            }
            GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    public void init(ShaderProgram shader, String positionVariableName, String textureVariableName) {
        final int programId = shader.getProgramId();
        mPositionHandle = GLES20.glGetAttribLocation(programId, positionVariableName);
        GLUtil.checkGLError("mesh-mPositionHandle");
        mTexCoordHandle = GLES20.glGetAttribLocation(programId, textureVariableName);
        GLUtil.checkGLError("mesh-mTexCoordHandle");
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    /**
     * Keeps x within ±size and scales y by height/width times size; e.g. width 100, height 50,
     * size 0.5 gives x ±0.5 and y ±0.25. The result is written into the existing direct buffer
     * without reallocating it.
     */
    public void setSize(int width, int height, float size) {
        float winRatio = height * 1.0f / width * size;
        float[] tmpVertices = new float[18];
        tmpVertices[0] = -1.0f * size;
        tmpVertices[1] = -winRatio;
        tmpVertices[2] = 0.0f;
        tmpVertices[3] = 1.0f * size;
        tmpVertices[4] = winRatio;
        tmpVertices[5] = 0.0f;
        tmpVertices[6] = -1.0f * size;
        tmpVertices[7] = winRatio;
        tmpVertices[8] = 0.0f;
        tmpVertices[9] = 1.0f * size;
        tmpVertices[10] = winRatio;
        tmpVertices[11] = 0.0f;
        tmpVertices[12] = -1.0f * size;
        tmpVertices[13] = -winRatio;
        tmpVertices[14] = 0.0f;
        tmpVertices[15] = 1.0f * size;
        tmpVertices[16] = -winRatio;
        tmpVertices[17] = 0.0f;
        System.arraycopy(tmpVertices, 0, mVertices, 0, mVertices.length);
        ((Buffer) mVertexBuffer).position(0);
        mVertexBuffer.put(mVertices);
        ((Buffer) mVertexBuffer).position(0);
    }
}
