package com.sytara.algoprocessor.core.processor.screenshot.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Uploads the planes of a YUV frame into GL textures: Y as luminance, then either one interleaved
 * chroma plane (formats 21, 39, 2135033992) as luminance-alpha or separate U and V planes.
 */
public class TextureLoader {
    private ByteBuffer mBuffer;

    public void uploadYuvTexture(byte[] data, int stride, int height, int format, int[] textures) {
        boolean twoPlanes = format == 21 || format == 39 || format == 2135033992;
        int ySize = stride * height;
        int cw = stride / 2;
        int ch = height / 2;
        upload(textures, 0, data, 0, stride, height, GLES20.GL_LUMINANCE, 1);
        if (twoPlanes) {
            upload(textures, 1, data, ySize, cw, ch, GLES20.GL_LUMINANCE_ALPHA, 2);
        } else {
            upload(textures, 1, data, ySize, cw, ch, GLES20.GL_LUMINANCE, 1);
            upload(textures, 2, data, ySize + cw * ch, cw, ch, GLES20.GL_LUMINANCE, 1);
        }
    }

    private void upload(int[] textures, int index, byte[] data, int offset, int w, int h, int glFormat, int bpp) {
        int size = w * h * bpp;
        if (mBuffer == null || mBuffer.capacity() < size) {
            mBuffer = ByteBuffer.allocateDirect(size);
        }
        mBuffer.clear();
        mBuffer.put(data, offset, Math.min(size, data.length - offset));
        mBuffer.position(0);
        if (textures[index] == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textures[index] = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat, w, h, 0, glFormat, GLES20.GL_UNSIGNED_BYTE, mBuffer);
        GLUtil.checkGLError("uploadYuvTexture plane " + index);
    }

    public void release() {
        mBuffer = null;
    }
}
