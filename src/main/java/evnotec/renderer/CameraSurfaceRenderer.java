/*
 * Shows frames from the current video source on a GLSurfaceView and passes each drawn frame's
 * texture id, transform matrix and timestamp to registered listeners, such as the encoder's
 * VideoHandler. attachSources stores the VideoSourceManager and view and subscribes to source
 * changes. onSurfaceCreated then builds the external-texture program, initializes and starts the
 * manager if needed, and sets readyToDraw. onDrawFrame re-reads the manager's SurfaceTexture and
 * texture id on every frame, so the manager decides what is drawn. On a source change, the
 * subscribed callback resets timestamps, swaps the texture, and saves the last camera matrix for
 * redrawing while a remote source is paused.
 */
package evnotec.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import evnotec.common.MediaConfig;
import evnotec.encoder.VideoHandler;
import evnotec.gles.FullFrameRect;
import evnotec.gles.Texture2dProgram;
import evnotec.source.RemoteVideoSource;
import evnotec.source.VideoSource;
import evnotec.source.VideoSourceManager;
import evnotec.source.VideoSourceType;

/**
 * GLSurfaceView渲染器，负责将相机数据渲染到屏幕
 * 支持错误状态管理和监听器模式
 *
 * 支持双源：SurfaceTexture 由 VideoSourceManager 统一提供并注入。
 */
public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {

    /**
     * 日志标签
     */
    private static final String TAG = "Publisher_CameraSurface";

    /**
     * Surface准备就绪监听器
     * 当SurfaceTexture准备就绪/或者渲染到帧时回调
     */
    public interface OnRendererStateChangedListener {
        /**
         * 当SurfaceTexture准备就绪时回调
         *
         * @param surfaceTexture 准备就绪的SurfaceTexture
         */
        void onSurfaceTextureReady(SurfaceTexture surfaceTexture);

        /**
         * 当渲染出帧时回调
         *
         * @param textureId    纹理ID
         * @param transformMatrix 变换矩阵
         * @param presentationTimeNs 帧呈现时间戳（纳秒）
         */
        void onFrameDrawn(int textureId, float[] transformMatrix, long presentationTimeNs);

        /**
         * 当第一帧数据可用时回调（可选实现）
         */
        default void onFirstFrameAvailable() {
            // 默认空实现
        }
    }

    // OpenGL和渲染相关资源
    private SurfaceTexture surfaceTexture;
    /**
     * Texture sampled each frame; onDrawFrame overwrites it from the manager, and the
     * source-change callback overwrites it as well.
     */
    private int textureId;

    /**
     * Captured when switching to REMOTE and redrawn with savedMatrix while the remote source is
     * paused; 0 means nothing was saved, so a paused remote source draws nothing.
     */
    private int previousTextureId;

    /**
     * Filled by getTransformMatrix after each updateTexImage; it is also copied into savedMatrix
     * when switching to a remote source.
     */
    private final float[] transformMatrix = new float[16];

    // 可选的宽高比修正相关
    private final float[] correctedMatrix = new float[16];

    /**
     * Created in onSurfaceCreated and set to null by releaseResources, which is why every draw
     * call checks it for null.
     */
    private FullFrameRect fullFrameRect;

    // 尺寸管理
    private volatile boolean pendingSizeUpdate = false;

    // 渲染状态控制
    private volatile boolean readyToDraw = false;

    /**
     * -1 means no size has been set; onSurfaceCreated then initializes the manager at 1280x720
     * instead.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;

    /**
     * Supplies the Context for manager initialization and receives requestRender calls from the
     * source callbacks.
     */
    private GLSurfaceView glSurfaceView;

    // 监听器：使用CopyOnWriteArrayList确保线程安全
    private final List<OnRendererStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    // 状态标记
    private volatile boolean initialized = false;
    /**
     * Once set, onDrawFrame returns at once until resetError or a fresh onSurfaceCreated clears
     * it.
     */
    private volatile boolean inErrorState = false;
    private String errorMessage = null;

    // 时间戳管理相关
    private long baseTimestamp = -1;

    /**
     * Last remote timestamp handed out, relative to baseTimestamp; each new remote timestamp must
     * be strictly greater.
     */
    private long lastTimestamp = 0;

    /**
     * One frame at 30fps (1e9 / 30, truncated); used as the forced step when the clock has not
     * advanced.
     */
    private static final long FRAME_INTERVAL_NS = 33_333_333L; // 30fps

    /**
     * When null, onSurfaceCreated creates its own texture and SurfaceTexture, and timestamps come
     * from that SurfaceTexture.
     */
    private VideoSourceManager videoSourceManager;

    /**
     * Kept so destroy can unregister the same instance from the manager.
     */
    private VideoSourceManager.OnVideoSourceChangeListener sourceChangeListener;

    // 可选宽高比修正
    private float scaleX = 1.0f;

    /**
     * Fraction of the texture's height that is kept; 1.0 means no vertical crop.
     */
    private float scaleY = 1.0f;

    /**
     * Set by updateAspectRatio; onDrawFrame applies the correction only while the source type is
     * CAMERA.
     */
    private boolean aspectCorrectionNeeded = false;

    // 切换到远程源前保存的最后一帧矩阵，用于暂停时重绘避免闪烁
    private final float[] savedMatrix = new float[16];

    /**
     * 应用宽高比修正矩阵
     */
    private void applyAspectCorrection(float[] originalMatrix, float[] correctedMatrix) {
        // The crop matrix is T*S, post-multiplied onto the original, so a texture coordinate u
        // becomes translate + scale*u before the SurfaceTexture transform. For example, scaleX
        // 0.75 gives translateX 0.125, mapping u in [0,1] to [0.125,0.875], which keeps the
        // centre.
        if (!aspectCorrectionNeeded) {
            // 无需修正，直接复制
            System.arraycopy(originalMatrix, 0, correctedMatrix, 0, 16);
            return;
        }

        float[] aspectMatrix = new float[16];
        Matrix.setIdentityM(aspectMatrix, 0);

        // 计算偏移量，实现居中裁剪
        float translateX = (1.0f - scaleX) / 2.0f;
        float translateY = (1.0f - scaleY) / 2.0f;

        // 应用缩放和平移
        Matrix.translateM(aspectMatrix, 0, translateX, translateY, 0);
        Matrix.scaleM(aspectMatrix, 0, scaleX, scaleY, 1.0f);

        // 将宽高比修正矩阵与原始变换矩阵相乘
        Matrix.multiplyMM(correctedMatrix, 0, originalMatrix, 0, aspectMatrix, 0);
    }

    /**
     * 检测相机实际输出尺寸并更新宽高比修正
     */
    private void updateAspectRatio(int cameraWidth, int cameraHeight) {
        // The target comes from the global MediaConfig, not from the view size.
        int targetWidth = MediaConfig.videoWidth;
        int targetHeight = MediaConfig.videoHeight;

        // 计算原始比例
        float cameraRatio = (float) Math.max(cameraWidth, cameraHeight) / Math.min(cameraWidth, cameraHeight);
        // Both ratios are long side over short side, so portrait and landscape sizes of the same
        // shape compare equal.
        float targetRatio = (float) Math.max(targetWidth, targetHeight) / Math.min(targetWidth, targetHeight);

        LogUtils.d(TAG, "Aspect ratio correction - Camera: " + cameraWidth + "x" + cameraHeight +
                " (ratio: " + String.format("%.3f", cameraRatio) + "), " +
                "Target: " + targetWidth + "x" + targetHeight + " (ratio: " + String.format("%.3f", targetRatio) + ")");

        // 判断是否需要修正（比例差异超过0.01）
        if (Math.abs(cameraRatio - targetRatio) > 0.01f) {
            aspectCorrectionNeeded = true;

            // Example: camera 1280x960 has ratio 1.333 and target 1280x720 has ratio 1.778. The
            // camera ratio is smaller, so scaleX = 1 and scaleY = 1.333 / 1.778 = 0.75, keeping
            // the middle three quarters of the height.
            if (cameraRatio > targetRatio) {
                // 相机更宽，需要裁剪左右
                scaleX = targetRatio / cameraRatio;
                scaleY = 1.0f;
                LogUtils.i(TAG, "Camera is wider, cropping horizontally. ScaleX: " + String.format("%.3f", scaleX));
            } else {
                // 相机更高，需要裁剪上下
                scaleX = 1.0f;
                scaleY = cameraRatio / targetRatio;
                LogUtils.i(TAG, "Camera is taller, cropping vertically. ScaleY: " + String.format("%.3f", scaleY));
            }
        } else {
            aspectCorrectionNeeded = false;
            scaleX = scaleY = 1.0f;
            LogUtils.i(TAG, "Aspect ratio matched, no correction needed");
        }
    }

    /**
     * 统一错误处理检查（当前始终通过）
     */
    private boolean validateStage(String stage) {
        // Returns true for every stage, so the checks that call it in onDrawFrame and
        // onSurfaceCreated never stop the flow.
        return true;
    }

    /**
     * 统一时间戳获取接口
     * RemoteVideoSource 使用本地生成的时间戳（基于 System.nanoTime），
     * 避免主机和 Android 设备之间的时钟不同步问题。
     *
     * @return 帧呈现时间戳（纳秒）
     */
    private long getFrameTimestamp() {
        // Remote frames get local-clock times counted from the first remote frame since the last
        // reset. Other sources return the SurfaceTexture timestamp of the latest updateTexImage.
        if (videoSourceManager != null &&
                videoSourceManager.getSourceType() == VideoSourceType.REMOTE) {
            // 远程视频源：使用本地生成的时间戳
            long localTime = System.nanoTime();

            // 首次调用时初始化本地基准
            if (baseTimestamp < 0) {
                // resetTimestamps sets the base back to -1, and every source change calls it, so
                // each switch restarts the count.
                baseTimestamp = localTime;
                lastTimestamp = 0;
                LogUtils.d(TAG, "RemoteVideoSource: Initialized local timestamp base");
            }

            // On the first call after a reset, this is 0, which is not greater than lastTimestamp
            // 0, so the frame is stamped 33,333,333 ns.
            long currentTimestamp = localTime - baseTimestamp;

            // 确保时间戳严格递增
            if (currentTimestamp <= lastTimestamp) {
                // Example: if lastTimestamp is 100,000,000 and the clock still reads 100,000,000,
                // the frame gets 133,333,333.
                currentTimestamp = lastTimestamp + FRAME_INTERVAL_NS; // 强制递增30fps
            }
            lastTimestamp = currentTimestamp;

            return currentTimestamp;
        } else {
            // 本地视频源：使用 SurfaceTexture 提供的时间戳
            return surfaceTexture.getTimestamp();
        }
    }

    /**
     * 设置错误状态
     */
    private void setError(String errorMsg) {
        inErrorState = true;
        errorMessage = errorMsg;
        LogUtils.e(TAG, "Renderer error: " + errorMsg);
    }

    /**
     * 添加状态变更监听器
     */
    public void addListener(OnRendererStateChangedListener listener) {
        // Duplicates are ignored. The copy-on-write list lets the GL thread iterate while other
        // threads add or remove listeners.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 清除错误状态（用于恢复）
     */
    public void resetError() {
        inErrorState = false;
        errorMessage = null;
    }

    // GLSurfaceView.Renderer 生命周期回调

    @Override
    public void onDrawFrame(GL10 gl) {
        // Order of checks: error latch, readiness, remote-source handling, texture sync, then
        // update, draw and notify.
        if (inErrorState) {
            LogUtils.w(TAG, "Cannot draw, renderer is in error state: " + errorMessage);
            return;
        }

        if (!readyToDraw) {
            return;
        }

        // 每次 onDrawFrame 时检查 VideoSourceManager 是否有活动的 RemoteVideoSource，
        // 并且 GLContext 是否需要重新绑定。这避免了从主线程调用 OpenGL 操作。
        // 如果需要重新绑定，直接在 GL 线程中重新创建 SurfaceTexture。
        if (videoSourceManager != null) {
            VideoSource currentSource = videoSourceManager.getCurrentSource();
            if (currentSource instanceof RemoteVideoSource) {
                // A remote source that needs its GL context rebound rebuilds its SurfaceTexture
                // here, because this runs on the GL thread.
                RemoteVideoSource remoteSource = (RemoteVideoSource) currentSource;

                // 1. 检查是否需要重新绑定 GLContext
                if (remoteSource.needsGlContextRebind()) {
                    LogUtils.i(TAG, "onDrawFrame: RemoteVideoSource needs GL context rebind, recreating SurfaceTexture on GL thread");
                    // 在 GL 线程中重新创建 SurfaceTexture
                    SurfaceTexture newSt = remoteSource.recreateSurfaceTexture();
                    // A null result keeps the old reference; in either case, the manager sync
                    // further down replaces it with the manager's SurfaceTexture.
                    if (newSt != null) {
                        // 更新渲染器的 surfaceTexture 引用
                        this.surfaceTexture = newSt;
                        LogUtils.i(TAG, "onDrawFrame: SurfaceTexture recreated successfully on GL thread");
                    }
                }

                // 2. 检查 RemoteVideoSource 是否暂停
                if (remoteSource.isPaused()) {
                    // 使用保存的矩阵重绘上一帧，避免黑屏闪烁
                    if (fullFrameRect != null && previousTextureId != 0) {
                        // While paused, the saved frame is redrawn and the method returns before
                        // updateTexImage and the listener loop, so listeners receive no frames
                        // during the pause.
                        fullFrameRect.drawFrame(previousTextureId, savedMatrix);
                    }
                    // 不调用 updateTexImage
                    return;
                }
            }
        }

        // 从 VideoSourceManager 同步当前的 SurfaceTexture 和纹理ID
        if (videoSourceManager != null) {
            // The manager is re-read every frame, so a source switch takes effect even if the
            // change callback was missed.
            surfaceTexture = videoSourceManager.getSurfaceTexture();
            textureId = videoSourceManager.getCurrentSourceCode();
        }

        // The reference is null when the source has no SurfaceTexture or after releaseResources;
        // the frame is then skipped without error.
        if (surfaceTexture == null) {
            return;
        }

        // Any exception in this block latches the error state, which stops all later frames until
        // resetError is called.
        try {
            // 更新纹理图像
            surfaceTexture.updateTexImage();

            // 处理尺寸更新
            if (pendingSizeUpdate) {
                // The size is applied here rather than in setPreviewSize because program calls
                // need the GL context, which exists only on this thread.
                if (fullFrameRect != null && fullFrameRect.getProgram() != null) {
                    fullFrameRect.getProgram().setTexSize(previewWidth, previewHeight);
                }
                pendingSizeUpdate = false;
            }

            // 获取变换矩阵
            surfaceTexture.getTransformMatrix(transformMatrix);

            // 应用宽高比修正
            float[] matrixToUse = transformMatrix;
            // Remote and photo sources use the raw SurfaceTexture matrix; only the camera is
            // cropped.
            if (aspectCorrectionNeeded && videoSourceManager != null &&
                videoSourceManager.getSourceType() == VideoSourceType.CAMERA) {
                applyAspectCorrection(transformMatrix, correctedMatrix);
                matrixToUse = correctedMatrix;
            }

            // 渲染到 GL 表面（预览）
            if (fullFrameRect != null) {
                // The preview uses the same matrix that is passed to listeners, so the encoder
                // output matches the screen.
                fullFrameRect.drawFrame(textureId, matrixToUse);
            }

            // 步骤验证
            validateStage("Draw frame");

            // 获取时间戳并通知所有监听器
            long timestamp = getFrameTimestamp();
            // 通知所有监听器，包括编码器分支的 VideoHandler
            for (OnRendererStateChangedListener listener : listeners) {
                // Each listener failure is caught on its own, so one listener cannot block the
                // others or put the renderer into the error state.
                try {
                    listener.onFrameDrawn(textureId, matrixToUse, timestamp);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error notifying listener onFrameDrawn" + e);
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "Error drawing frame" + e);
            setError("Error drawing frame: " + e.getMessage());
        }
    }

    /**
     * Only logs; no viewport or size is applied here.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtils.d(TAG, "Surface changed: " + width + "x" + height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtils.d(TAG, "onSurfaceCreated: ");

        // 防止重复初始化
        if (initialized) {
            // A second call returns early. releaseResources clears this flag, so a recreated
            // surface goes through initialization again.
            LogUtils.w(TAG, "Renderer already initialized");
            return;
        }

        // 清除可能存在的错误状态
        inErrorState = false;
        errorMessage = null;

        try {
            // 初始化片段矩形组件
            fullFrameRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));

            // 初始化并启动 VideoSourceManager
            LogUtils.d(TAG, "onSurfaceCreated: before videoSourceManager.initialize");
            // The manager is initialized and started once; later surface creations reuse it.
            // Without a preview size, it falls back to 1280x720.
            if (videoSourceManager != null && !videoSourceManager.isInitialized()) {
                // glSurfaceView comes from attachSources; the manager branch assumes attachSources
                // has already run.
                Context context = glSurfaceView.getContext();
                videoSourceManager.initialize4(context, previewWidth > 0 ? previewWidth : 1280, previewHeight > 0 ? previewHeight : 720);
                videoSourceManager.startCurrentSource();
                LogUtils.d(TAG, "onSurfaceCreated: videoSourceManager.start();");
            }

            // 从 VideoSourceManager 获取 SurfaceTexture 和纹理ID
            if (videoSourceManager != null) {
                surfaceTexture = videoSourceManager.getSurfaceTexture();
                textureId = videoSourceManager.getCurrentSourceCode();
            } else {
                // 回退：创建纹理 ID 和 SurfaceTexture
                textureId = fullFrameRect.createTextureObject();
                // Without a manager, the renderer owns a texture and SurfaceTexture that it
                // creates itself and hands to listeners.
                surfaceTexture = new SurfaceTexture(textureId);
            }

            // 验证创建步骤，并通知监听器Surface已准备好
            if (!validateStage("Surface creation")) {
                return;
            }
            // 通知所有监听器（若此时已知 SurfaceTexture）
            for (OnRendererStateChangedListener listener : listeners) {
                // Listeners may receive null here if the manager has no SurfaceTexture yet; the
                // source-change callback sends the real one later.
                try {
                    listener.onSurfaceTextureReady(surfaceTexture);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error notifying listener onSurfaceCreated" + e);
                }
            }

            // 标记为就绪状态
            readyToDraw = true;
            // Both flags are set only after every step succeeds; the catch block clears them and
            // latches the error.
            initialized = true;
            LogUtils.d(TAG, "Surface created successfully");

        } catch (Exception e) {
            LogUtils.e(TAG, "Error creating surface" + e);
            readyToDraw = false;
            initialized = false;
            setError("Failed to create camera surface: " + e.getMessage());
        }
    }

    // 公共接口方法

    /**
     * 获取当前错误消息
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 获取已注册的监听器数量（用于调试）
     */
    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * 检查是否处于错误状态
     */
    public boolean isInErrorState() {
        return inErrorState;
    }

    /**
     * 仅释放渲染资源，但不清除listeners和videoSourceManager
     * 用于 pause 操作，允许后续 resume 时恢复
     */
    public void releaseResources() {
        // 释放渲染资源
        try {
            // This releases whichever SurfaceTexture the renderer currently holds, which may be
            // the one obtained from the manager.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            
            if (fullFrameRect != null) {
                fullFrameRect.release(false);
                fullFrameRect = null;
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Error releasing resources in pause()" + e);
        } finally {
            // 清理状态
            previewHeight = -1;
            previewWidth = -1;
            readyToDraw = false;
            pendingSizeUpdate = false;
            initialized = false;
        }
    }

    /**
     * 销毁渲染器，释放所有资源
     * 用于 destroy 操作，完全清理所有资源
     */
    public void destroy() {
        // 先释放渲染资源
        releaseResources();
        
        // 移除 VideoSourceManager 监听
        if (videoSourceManager != null && sourceChangeListener != null) {
            // The same listener instance created in attachSources is removed, so the manager stops
            // calling back into this renderer.
            videoSourceManager.removeListener(sourceChangeListener);
            sourceChangeListener = null;
        }

        // 清理引用
        videoSourceManager = null;
        glSurfaceView = null;
        listeners.clear();
    }

    /**
     * 移除状态变更监听器
     */
    public void removeListener(OnRendererStateChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 重置时间戳（用于推流重启等场景）
     */
    public void resetTimestamps() {
        // Makes the next remote frame start a fresh base; with lastTimestamp at 0, its first stamp
        // becomes 33,333,333 ns.
        baseTimestamp = -1;
        lastTimestamp = 0;
        LogUtils.d(TAG, "Local timestamp reset");
    }

    /**
     * 设置预览尺寸
     */
    public void setPreviewSize(int width, int height) {
        // Non-positive sizes are rejected, which also keeps the ratio division in
        // updateAspectRatio away from zero.
        if (width <= 0 || height <= 0) {
            LogUtils.w(TAG, "Invalid preview size: " + width + "x" + height);
            return;
        }

        // Width and height are written before the volatile flag, so when the GL thread sees the
        // flag as true it also sees these values.
        this.previewWidth = width;
        this.previewHeight = height;
        pendingSizeUpdate = true;

        // 更新宽高比修正
        updateAspectRatio(width, height);
    }

    /**
     * 绑定渲染器到 VideoSourceManager，订阅视频源切换事件
     */
    public void attachSources(VideoSourceManager videoSourceManager, GLSurfaceView glSurfaceView) {
        // Call this before the GL surface is created, so that onSurfaceCreated can initialize the
        // manager using the view's Context.
        this.videoSourceManager = videoSourceManager;
        this.glSurfaceView = glSurfaceView;

        if (this.videoSourceManager != null) {
            // 创建监听器实例
            sourceChangeListener = new VideoSourceManager.OnVideoSourceChangeListener() {
                @Override
                public void onSourceChanged(VideoSourceType newType, VideoSource newSource) {
                    // 仅用 newType 判断逻辑：
                    // - newType == REMOTE -> 切到远程源；
                    // - newType == CAMERA/PHOTO -> 切到非远程源。
                    LogUtils.d(TAG, "onSourceChanged() called with: newType = [" + newType + "], newSource = [" + newSource + "]");
                    try {
                        // A null source is ignored and leaves the current texture, timestamps and
                        // listeners untouched.
                        if (newSource == null) {
                            LogUtils.e(TAG, "onSourceChanged: newSource is null, ignoring");
                            return;
                        }
                        // 重置本地时间戳管理，统一后续时间戳生成逻辑
                        resetTimestamps();
                        // Before switching to a remote source, the current texture and last matrix
                        // are kept so the paused-remote branch in onDrawFrame can redraw them.
                        if (newType == VideoSourceType.REMOTE && textureId != 0) {
                            previousTextureId = textureId;
                            System.arraycopy(transformMatrix, 0, savedMatrix, 0, 16);
                        }
                        SurfaceTexture newSurfaceTexture = newSource.getSurfaceTexture();
                        int newTextureId = newSource.getTextureId();
                        // A null SurfaceTexture is still stored; onDrawFrame then skips frames at
                        // its null check until one becomes available.
                        if (newSurfaceTexture == null) {
                            LogUtils.w(TAG, "onSourceChanged: newSurfaceTexture is null for type " + newType);
                            // 不 return，让渲染器继续工作
                        }
                        surfaceTexture = newSurfaceTexture;
                        textureId = newTextureId;

                        // 切换后立即请求一次渲染，确保编码器能收到帧
                        if (surfaceTexture != null && CameraSurfaceRenderer.this.glSurfaceView != null) {
                            // Forces one onDrawFrame right after the switch, so listeners get a
                            // frame without waiting for the new source.
                            CameraSurfaceRenderer.this.glSurfaceView.requestRender();
                            LogUtils.d(TAG, "Requested render after source change to ensure encoder receives frames");
                        }

                        // 通知所有监听器，包括编码器分支的 VideoHandler
                        for (OnRendererStateChangedListener listener : listeners) {
                            try {
                                // Every listener gets the new SurfaceTexture; a VideoHandler is
                                // then also told to finish its own switch through
                                // onSourceChanged2.
                                listener.onSurfaceTextureReady(surfaceTexture);
                                // 完成切换
                                if (listener instanceof VideoHandler) {
                                    ((VideoHandler) listener).onSourceChanged2();
                                    LogUtils.d(TAG, "Notified VideoHandler of source change");
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "Error notifying listener onSourceChanged" + e);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Error in onSourceChanged" + e);
                    }
                }

                @Override
                public void onFirstFrameAvailable() {
                    LogUtils.d(TAG, "onFirstFrameAvailable: ");
                    for (OnRendererStateChangedListener listener : listeners) {
                        try {
                            listener.onFirstFrameAvailable();
                        } catch (Exception e) {
                            LogUtils.e(TAG, "Error notifying listener onFirstFrameAvailable" + e);
                        }
                    }
                    // 当第一帧可用时，设置音视频差值
                    if (CameraSurfaceRenderer.this.videoSourceManager != null) {
                        LogUtils.d(TAG, "onFirstFrameAvailable: setAudioVideoDiff");
                        // Runs after all listeners have handled the first frame.
                        CameraSurfaceRenderer.this.videoSourceManager.setAudioVideoDiff();
                    }
                }

                @Override
                public void onFrameAvailable(SurfaceTexture st) {
                    if(CameraSurfaceRenderer.this.glSurfaceView != null){
                        // Each new frame from the source triggers a draw pass on the GL thread.
                        CameraSurfaceRenderer.this.glSurfaceView.requestRender();
                    }
                }
            };
            // 注册监听器
            this.videoSourceManager.addListener(sourceChangeListener);
        }
    }
}
