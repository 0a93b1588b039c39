package com.sytara.algoprocessor.core.processor.screenshot.gl;

import android.opengl.GLES20;

import com.sytara.algoprocessor.core.utils.LogUtil;

/**
 * GL helpers of the screen renderer.
 */
public final class GLUtil {
    private static final String TAG = "GLUtil";

    private GLUtil() {}

    /** Logs every pending GL error after op; returns true when there was none. */
    public static boolean checkGLError(String op) {
        boolean ok = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            LogUtil.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            ok = false;
        }
        return ok;
    }
}
