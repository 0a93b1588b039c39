/*
 * Runs a VideoEncoder and a VideoRenderer from one worker HandlerThread: start, stop, restart,
 * source-change and drawn-frame work is posted to workHandler, so it runs there in posting order.
 * For each frame the camera renderer reports, the worker checks the source generation, that
 * encoder and renderer are ready, a minimum interval from the frame rate and an optional
 * FrameRateController, then draws the texture onto the encoder's input surface. sourceGeneration
 * is bumped on source changes so frames posted for the old source are dropped. releaseHandler
 * flips released once and queues the teardown, which ends the worker looper.
 */
package evnotec.encoder;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import evnotec.common.MediaConfig;
import evnotec.network.FrameRateController;
import evnotec.renderer.CameraSurfaceRenderer;
import evnotec.renderer.VideoRenderer;

public class VideoHandler implements CameraSurfaceRenderer.OnRendererStateChangedListener {

    private static final String TAG = "Publisher_VideoHandler";
    /**
     * Flipped once by releaseHandler; worker tasks check it through checkNotReleased and throw
     * once it is set.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    private VideoEncoder videoEncoder;
    private VideoRenderer videoRenderer;
    private Handler workHandler;
    private OnVideoEncoderStateListener listener;
    /**
     * Non-positive values are replaced with MediaConfig.videoFrameRate by the constructor and
     * setFrameRate.
     */
    private int frameRate;
    private FrameRateController frameRateController;
    /**
     * Saved by start together with width, height, bitRate and startStreamingAt so
     * restartEncoderNow can rebuild the encoder without them being passed again.
     */
    private EGLContext sharedEglContext;
    private int width;
    private int height;
    private int bitRate;
    private long startStreamingAt;
    /**
     * Read on the worker and changed from caller threads; a drawn-frame task runs only if the
     * value still matches the one captured when it was posted.
     */
    private volatile int sourceGeneration = 0;

    public VideoHandler() {
        this(MediaConfig.videoFrameRate);
    }

    public VideoHandler(int frameRate) {
        this.frameRate = frameRate > 0 ? frameRate : MediaConfig.videoFrameRate;

        videoRenderer = new VideoRenderer();
        videoEncoder = new VideoEncoder();

        // The worker's looper runs until releaseResources quits it.
        HandlerThread thread = new HandlerThread("VideoHandler");
        thread.start();   
        this.workHandler = new Handler(thread.getLooper());



    }

    //region Private methods
    private void checkNotReleased() {
        if (released.get()) {
            throw new IllegalStateException("VideoHandler has been released");
        }
    }

    private long getFrameIntervalMs() {
        // Integer division: 30 fps gives 33 ms, 24 fps gives 41 ms.
        return 1000L / frameRate;
    }

    private void logError(String msg, Exception e) {
        LogUtils.d(TAG, String.format("%s , %s", msg, e.toString()));
    }

    /**
     * Stopping the encoder only signals end of input; its own drain thread later releases the
     * codec.
     */
    private void stopComponents() {
        try {
            if (this.videoEncoder != null && this.videoEncoder.isActive()) {
                this.videoEncoder.stop();
            }
            if (this.videoRenderer != null && this.videoRenderer.isInitialized()) {
                this.videoRenderer.release();
            }
        } catch (Exception e) {
            logError("Error stopping video components", e);
        }
    }

    private void stopRenderer() {
        // Keep the encoder running on source change;
        // only refresh the renderer's texture.
        if (this.videoRenderer != null && this.videoRenderer.isInitialized()) {
            this.videoRenderer.refreshTexture();
        }
    }

    /**
     * Runs as a worker task. Clearing the queue drops tasks posted after this one, and quitSafely
     * then ends the looper, so later posts are not run.
     */
    private void releaseResources() {
        try {
            stopComponents();

            if (this.videoEncoder != null) {
                // Detached so the old encoder's drain thread, which keeps running until end of
                // stream, no longer delivers data.
                this.videoEncoder.setListener(null);
            }
            this.videoEncoder = null;
            this.videoRenderer = null;

            this.listener = null;
            this.frameRateController = null;
            this.sharedEglContext = null;

            if (workHandler != null) {
                workHandler.removeCallbacksAndMessages(null);
            }
            if (workHandler != null && workHandler.getLooper() != null) {
                workHandler.getLooper().quitSafely();
            }
        } catch (Exception e) {
            logError("Error releasing VideoHandler", e);
        }
    }

    /**
     * The old encoder is ended and detached; a new one is built from the saved size and frame rate
     * with the new bitrate and GOP, gets the current listener, and its surface is given to the
     * renderer with the saved EGL context. IOException and IllegalStateException are logged, not
     * rethrown.
     */
    private void restartEncoderNow(int bitRate, int gopSize) {
        try {
            checkNotReleased();
            stopComponents();
            VideoEncoder oldEncoder = videoEncoder;
            if (oldEncoder != null) {
                oldEncoder.setListener(null);
            }

            videoEncoder = new VideoEncoder();
            OnVideoEncoderStateListener currentListener = listener;
            if (currentListener != null) {
                videoEncoder.setListener(currentListener);
            }
            videoEncoder.prepareWithGop(width, height, bitRate, frameRate, gopSize, startStreamingAt);
            videoEncoder.start();
            videoRenderer.initialize2(sharedEglContext, videoEncoder.getSurface());
        } catch (IOException e) {
            logError("Failed to restart encoder", e);
        } catch (IllegalStateException e) {
            logError("Video encoder is in illegal state during restart", e);
        }
    }

    /**
     * Configures and starts the constructor's encoder, then binds the renderer to its input
     * surface with the shared EGL context.
     */
    private void startEncoder(int width, int height, int bitRate, long startStreamingAt, EGLContext sharedEGLContext) {
        try {
            checkNotReleased();
            videoEncoder.prepare(width, height, bitRate, frameRate, startStreamingAt);
            videoEncoder.start();
            videoRenderer.initialize2(sharedEGLContext, videoEncoder.getSurface());
        } catch (IOException e) {
            logError("Failed to start video encoder", e);
        } catch (IllegalStateException e) {
            logError("Video encoder is in illegal state", e);
        }
    }
    //endregion

    public void setFrameRate(int fps) {
        this.frameRate = fps > 0 ? fps : MediaConfig.videoFrameRate;
    }

    public void setFrameRateController(FrameRateController controller) {
        this.frameRateController = controller;
    }

    /**
     * Also set on the current encoder; encoders created by restartEncoderNow receive it too.
     */
    public void setListener(OnVideoEncoderStateListener listener) {
        this.listener = listener;
        // Also apply to the current encoder
        VideoEncoder currentCodec = videoEncoder;
        if (currentCodec != null) {
            currentCodec.setListener(listener);
        }
    }

    /**
     * Parameters are saved on the caller's thread and the actual start runs on the worker.
     */
    public void start(int width, int height, int bitRate, EGLContext sharedEglContext, long startStreamingAt) {
        LogUtils.d(TAG, "start() called with: width = [" + width + "], height = [" + height +
                "], bitRate = [" + bitRate + "], sharedEglContext = [" + sharedEglContext + "], startStreamingAt = [" + startStreamingAt + "]");
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.sharedEglContext = sharedEglContext;
        this.startStreamingAt = startStreamingAt;

        workHandler.post(() -> startEncoder(width, height, bitRate, startStreamingAt, sharedEglContext));
    }

    public void stop() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                stopComponents();

            }
        });
    }

    @Override
    public void onFrameDrawn(int textureId, float[] texMatrix,
                             long timestampNanos) {
        // Captured on the caller's thread so the worker can tell whether the source changed in
        // between.
        int scheduledGen = this.sourceGeneration;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    checkNotReleased();
                    if (scheduledGen != VideoHandler.this.sourceGeneration) {
                        return;
                    }
                    if (videoEncoder == null || videoRenderer == null) {
                        LogUtils.w(TAG, "onFrameDrawn: videoEncoder or videoRenderer is null");
                        return;
                    }
                    if (!videoEncoder.isActive()) {
                        return;
                    }
                    if (!videoRenderer.isInitialized()) {
                        LogUtils.w(TAG, "onFrameDrawn: videoRenderer is not initialized, hasError=" + videoRenderer.isInErrorState());
                        return;
                    }

                    // Rate limiting：确保连续的帧时间间隔。
                    long now = System.currentTimeMillis();
                    long lastTime = videoEncoder.getLastFrameTimeMs();
                    // The gap is measured from the encoder's last output, not the last draw.
                    // Example: 30 fps gives 33 ms; last output at 1000 ms and now 1020 ms gives 20
                    // < 33, so the frame is skipped.
                    if (now - lastTime < getFrameIntervalMs()) {
                        return;
                    }

                    // 如果配置了帧率调节，则根据需要发射帧
                    if (frameRateController != null && !frameRateController.shouldEmitFrame()) {
                        return;
                    }
                    videoRenderer.drawFrame(textureId, texMatrix, timestampNanos);
                } catch (Exception e) {
                    logError("Error drawing frame", e);
                }
            }
        });
    }

    /**
     * The renderer switched source: frames drawn for the old source are dropped, and the
     * encoder keeps running while the renderer's texture is refreshed.
     */
    public void onSourceChanged2() {
        // Same as onSourceChanged except that the queued task skips the refresh once released is
        // set.
        sourceGeneration++;
        workHandler.post(() -> {
            if (!released.get()) {
                stopRenderer();
            }
        });
    }

    @Override
    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
        //empty
    }

    public VideoEncoder getVideoEncoder() {
        return videoEncoder;
    }

    public void onSourceChanged() {
        this.sourceGeneration++;
        LogUtils.i(TAG, "onSourceChanged: sourceGeneration=" + this.sourceGeneration);
        workHandler.post(() -> stopRenderer());
    }

    /**
     * Release the handler and its HandlerThread.
     */
    public void releaseHandler() {

        // compareAndSet lets only the first call queue the teardown; later calls do nothing.
        if (released.compareAndSet(false, true)) {
            workHandler.post(() -> releaseResources());
        }
    }

    /**
     * Restart only the encoder with new bitrate and GOP size while keeping renderer/EGL.
     */
    public void restartEncoder(int newBitRate, int newGopSize) {
        // Runs on the worker after any tasks already queued, such as a pending start.
        workHandler.post(() -> restartEncoderNow(newBitRate, newGopSize));
    }

    public interface OnVideoEncoderStateListener {
        void onVideoOutputFormatChanged(MediaFormat format);

        /**
         * dts is milliseconds since startStreamingAt (0 for resent config); flags are MediaCodec
         * buffer flags; byteCount equals data.length in every call shown.
         */
        void onVideoEncodedData(byte[] data, int byteCount, int dts, int flags);
    }
}
