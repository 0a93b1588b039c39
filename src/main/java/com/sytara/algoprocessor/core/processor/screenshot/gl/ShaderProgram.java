/*
 * Compiles a vertex and a fragment shader from source and links them into a program whose id is
 * exposed. Any failure is logged and leaves the id at 0. use() and unuse() switch the current GL
 * program, and release() deletes it.
 */
package com.sytara.algoprocessor.core.processor.screenshot.gl;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderProgram {
    private static final String TAG = "ShaderProgram";
    private int programId = 0;

    public ShaderProgram(String vertexCode, String fragmentCode) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexCode);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);
        // Linking is skipped when either compile failed, so programId stays 0.
        if (vertexShader == 0 || fragmentShader == 0) {
            Log.e(TAG, "Shader compilation failed, cannot link program");
            return;
        }
        // Deleting the shaders after linking is allowed: GL only marks attached shaders for
        // deletion, and the linked program keeps working.
        programId = linkProgram(vertexShader, fragmentShader);
        // 链接后删除着色器以释放资源
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    private int compileShader(int shaderType, String shaderCode) {
        final int handle = GLES20.glCreateShader(shaderType);
        if (handle == 0) {
            Log.e(TAG, "glCreateShader failed, type = " + shaderType);
            return 0;
        }
        GLES20.glShaderSource(handle, shaderCode);
        GLES20.glCompileShader(handle);
        int[] status = new int[1];
        // 通过 GL_COMPILE_STATUS 检查编译状态
        GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, status, 0);
        // A shader that fails to compile is deleted and 0 returned, the same signal as a failed
        // glCreateShader.
        if (status[0] == 0) {
            String errorInfo = GLES20.glGetShaderInfoLog(handle);
            Log.e(TAG, "Could not compile shader " + shaderType + ":\n" + errorInfo);
            GLES20.glDeleteShader(handle);
            return 0;
        }
        return handle;
    }

    private int linkProgram(int vertexShader, int fragmentShader) {
        int programHandle = GLES20.glCreateProgram();
        if (programHandle == 0) {
            Log.e(TAG, "glCreateProgram failed");
            return 0;
        }
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
        GLES20.glLinkProgram(programHandle);
        int[] linkStatus = new int[1];
        // 通过 GL_LINK_STATUS 检查链接状态
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the program is deleted and 0 returned, so getProgramId() reports 0.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String error = GLES20.glGetProgramInfoLog(programHandle);
            Log.e(TAG, "Could not link program:\n" + error);
            GLES20.glDeleteProgram(programHandle);
            return 0;
        }
        return programHandle;
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * Resets the id to 0, so a second call does nothing.
     */
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    public void unuse() {
        GLES20.glUseProgram(0);
    }

    /**
     * With programId 0 this behaves like unuse().
     */
    public void use() {
        // 将 OpenGL 的"当前程序"切换到本程序（切换所用到的着色器）
        GLES20.glUseProgram(programId);
    }
}
