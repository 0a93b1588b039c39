/*
 * Draws a texture onto an encoder's input Surface through its own EGL context, which shares
 * objects with a given context. initialize2 builds the EGL core, the window surface on the encoder
 * Surface and an external-texture program, and reads the size from that surface. drawFrame makes
 * the surface current, draws, stamps the presentation time and swaps. Any GL error or exception
 * latches an error state that blocks later draws until resetError. release frees the surface,
 * program and EGL core and clears the initialization flags.
 */
package evnotec.renderer;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.alibaba.wow.baseutil.utils.LogUtils;

import evnotec.gles.EglCore;
import evnotec.gles.FullFrameRect;
import evnotec.gles.Texture2dProgram;
import evnotec.gles.WindowSurface;

/**
 * Renderer：在 GL 线程内将帧渲染到 Encoder Surface（补充能力）。
 */
public class VideoRenderer {

    private static final String TAG = "Publisher_VideoRenderer";

    // 渲染目标尺寸
    private int width, height;

    // GL / EGL 相关
    private EglCore eglCore;
    /**
     * The window surface is created on the encoder's input Surface, so each swapBuffers hands a
     * frame to the encoder.
     */
    private WindowSurface windowSurface; // 绑定到 encoder input surface
    private FullFrameRect drawer;
    private float[] projectionMatrix = new float[16];

    // 状态控制
    private volatile boolean initialized = false;
    /**
     * Blocks re-entry while initialize2 runs; its finally block always clears it.
     */
    private volatile boolean initializing = false;
    private volatile boolean inErrorState = false;
    private String errorMessage = null;

    /**
     * 检查 OpenGL 是否有错误
     *
     * @param op 操作名称，用于日志和错误信息
     * @return true 表示没有错误，false 表示存在错误
     */
    private boolean checkGlError(String op) {
        // glGetError returns only one pending error flag per call; a non-zero value latches the
        // error state.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String errorMsg = op + ": glError " + error;
            setError(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * 设置错误状态
     */
    private void setError(String errorMsg) {
        this.inErrorState = true;
        this.errorMessage = errorMsg;
        LogUtils.e(TAG, "Renderer error: " + errorMsg);
    }

    /**
     * 清除错误状态
     */
    public void resetError() {
        this.inErrorState = false;
        this.errorMessage = null;
    }

    /**
     * 绘制单帧到 Encoder Surface
     *
     * @param textureId 纹理ID
     * @param transformMatrix 变换矩阵
     * @param presentationTimeNs 时间戳（纳秒）
     */
    public void drawFrame(int textureId,
                          float[] transformMatrix, long presentationTimeNs) {
        // 前置状态检查
        if (!isInitialized()) {
            LogUtils.w(TAG, "Cannot draw, renderer not initialized");
            return;
        }

        if (inErrorState) {
            LogUtils.w(TAG, "Cannot draw, renderer is in error state: " + errorMessage);
            return;
        }

        // makeCurrent must come first because drawing targets the current surface. The
        // presentation time must be set before swapBuffers, since the swap submits the frame
        // carrying that time.
        try {
            // 将 surface 设为当前 EGL 上下文
            windowSurface.makeCurrent();

            // 渲染到编码器输入 Surface
            drawer.drawFrame(textureId, transformMatrix);

            // 设置帧呈现时间戳
            windowSurface.setPresentationTime(presentationTimeNs);

            // 提交/交换缓冲，送往编码器
            windowSurface.swapBuffers();

            // 检查 GL 错误
            checkGlError("Draw frame");

        } catch (Exception e) {
            // Exceptions latch the error state, so every later drawFrame returns early until
            // resetError.
            LogUtils.e(TAG, "Error drawing frame" + e);
            setError("Failed to draw frame: " + e.getMessage());
        }
    }

    /**
     * 获取当前错误消息
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 获取渲染宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取渲染高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 检查是否处于错误状态
     */
    public boolean isInErrorState() {
        return inErrorState;
    }

    /**
     * 初始化渲染器（必须在 GL 线程中调用）
     * 绑定到编码器的 input Surface
     *
     * @param sharedContext 共享的 EGL 上下文
     * @param encoderSurface 编码器的输入 Surface
     */
    public void initialize2(EGLContext sharedContext, Surface encoderSurface) {
        LogUtils.d(TAG, "initialize() called with: sharedContext = [" + sharedContext + "], encoderSurface = [" + encoderSurface + "]");
        // 防止重复初始化
        if (initializing || isInitialized()) {
            LogUtils.w(TAG, "Renderer is already initialized or initializing");
            return;
        }

        // The error state is cleared at the start, so a retry after a failed initialization can
        // proceed.
        initializing = true;
        inErrorState = false;
        errorMessage = null;

        try {
            // 验证输入参数
            if (sharedContext == null) {
                // Null arguments set the error and return; the finally block clears initializing
                // while initialized stays false.
                setError("Shared context cannot be null");
                return;
            }
            if (encoderSurface == null) {
                setError("Encoder surface cannot be null");
                return;
            }

            // 初始化 EGL
            // 下面三行将渲染目标绑定到编码器 Surface
            eglCore = new EglCore(sharedContext, 1);
            windowSurface = new WindowSurface(eglCore, encoderSurface, true);
            // The new surface must be current before the program is built, because its GL calls go
            // to the current context.
            windowSurface.makeCurrent();

            // 初始化渲染组件
            drawer = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));

            // 设置渲染尺寸
            width = windowSurface.getWidth();
            // The size comes from the encoder Surface itself, not from the caller.
            height = windowSurface.getHeight();

            // 设置投影矩阵
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -1f, 1f, -1f, 1f);

            // 检查初始化错误
            if (!checkGlError("Initialize renderer")) {
                // On a GL error, this returns with initialized still false while the created EGL
                // objects are kept; release frees them.
                return;
            }

            initialized = true;
            LogUtils.d(TAG, "Renderer initialized successfully");

        } catch (Exception e) {
            LogUtils.e(TAG, "Error initializing renderer" + e);
            // release runs before setError; it resets both flags, so a later initialize2 can try
            // again.
            release(); // 清理已分配的资源
            setError("Failed to initialize VideoRenderer: " + e.getMessage());
        } finally {
            initializing = false;
        }
    }

    /**
     * 检查渲染器是否已初始化
     */
    public boolean isInitialized() {
        // This is true only when the flag is set and all three objects exist, so release makes it
        // false even though initialized is also cleared.
        return initialized && windowSurface != null && drawer != null && eglCore != null;
    }

    /**
     * Only makes the encoder surface current on this thread; it draws nothing.
     */
    public void refreshTexture() {
        LogUtils.d(TAG, "refreshTexture: ");
        if (windowSurface != null && eglCore != null) {
            windowSurface.makeCurrent();
        }
    }

    /**
     * 释放资源（GL 线程内调用）
     */
    public void release() {
        // Frees the surface and program before the EGL core that owns their context; the flags are
        // cleared even if a release throws.
        try {
            if (windowSurface != null) {
                windowSurface.releaseSurface();
                windowSurface = null;
            }
            if (drawer != null) {
                drawer.release(false);
                drawer = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Error releasing renderer resources" + e);
        } finally {
            initialized = false;
            initializing = false;
        }
    }
}
