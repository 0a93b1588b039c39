/*
 * Streamer joins the video and audio encoders, a network muxer for live pushing, an optional MP4
 * recorder and the network-adaptive controllers. Encoded buffers arrive through the encoder
 * callbacks. Each buffer goes to the muxer and, while recording, also to the recorder, except
 * codec-config buffers. A once-per-second loop on its own HandlerThread rates the network, passes
 * the result to the frame-drop and frame-rate controllers, and asks the bitrate controller to
 * adjust; that controller calls back onBitrateChanged, which restarts the video encoder. The muxer
 * must report connected before start() does anything past logging, and open() is what hands it the
 * URL; stop() ends a session and resets its counters, while release() drops the handlers.
 */
package evnotec.core;

import android.content.Context;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.lang.ref.WeakReference;

import evnotec.encoder.AudioHandler;
import evnotec.encoder.VideoHandler;
import evnotec.network.AdaptiveBitrateController;
import evnotec.network.FrameDropController;
import evnotec.network.FrameRateController;
import evnotec.network.NetworkQualityMonitor;
import evnotec.recorder.MP4Recorder;
import evnotec.renderer.CameraSurfaceRenderer;

/**
 * RTMP流媒体推送器
 * 
 * 负责管理音视频编码、推流、录制和自适应码率控制
 */
public class Streamer implements VideoHandler.OnVideoEncoderStateListener, AudioHandler.OnAudioEncoderStateListener, AdaptiveBitrateController.BitrateChangeListener {

    private static final String TAG = "PublisherStreamer";

    // 推流和录制组件
    private Muxer muxer;
    private MP4Recorder recorder;
    /**
     * The caller's wish to record; writes to the MP4 need both this flag and
     * recorder.isRecording(), since the recorder may not be running yet.
     */
    private volatile boolean recordingEnabled = false;
    /**
     * Held weakly so the streamer does not keep the Context alive; recording can only start while
     * the referent still exists.
     */
    private WeakReference<Context> contextRef;
    // 编码器最近一次输出的格式，用于推流中途开启录制
    private volatile MediaFormat lastAudioFormat;
    /**
     * Encoders report their output format once, so both formats are cached here for
     * setRecording(true) to hand to a recorder started mid-stream; stop() clears them so a new
     * session cannot reuse old formats.
     */
    private volatile MediaFormat lastVideoFormat;

    // 网络质量监控和自适应控制
    private Handler monitorHandler;
    private HandlerThread monitorThread;
    /**
     * Stops a second monitor thread from being created; the loop checks it before and after each
     * pass, so clearing it ends the loop.
     */
    private boolean monitoring = false;

    // 视频源类型：true=远端（LinkManager），false=本地（Camera）
    private volatile boolean remoteVideoSource = true;  // 默认使用远端输入

    // 帧统计：用于监控和诊断
    private long totalFrames = 0;
    /**
     * totalFrames counts every encoded video buffer, dropped or not, and all drop rates are shares
     * of it.
     */
    private long droppedPreEncode = 0;   // 预编码丢弃帧数
    private long droppedQueueVideo = 0;  // Muxer队列丢弃视频帧数
    private long droppedQueueAudio = 0;  // Muxer队列丢弃音频帧数
    /**
     * Zero means the first frame that is not dropped logs stats at once, because any current time
     * is more than 5000 ms past it.
     */
    private long lastStatsTimeMs = 0;

    // 组件实例
    private VideoHandler videoHandler;
    private AudioHandler audioHandler;
    /**
     * The controllers are built once and cleared with reset() in stop() and release(), never
     * recreated.
     */
    private final NetworkQualityMonitor networkQualityMonitor;
    private final AdaptiveBitrateController adaptiveBitrateController;
    private final FrameDropController frameDropController;
    private final FrameRateController frameRateController;


    /**
     * The bitrate controller reports to this object, the muxer feeds the shared network monitor,
     * and muxer queue drops come back through onFramesDropped.
     */
    Streamer() {
        muxer = new Muxer();
        recorder = new MP4Recorder();
        videoHandler = new VideoHandler();
        audioHandler = new AudioHandler();
        networkQualityMonitor = new NetworkQualityMonitor();
        adaptiveBitrateController = new AdaptiveBitrateController();
        frameDropController = new FrameDropController();
        frameRateController = new FrameRateController();

        // 配置组件连接
        adaptiveBitrateController.setListener(this);
        muxer.setNetworkMonitor(networkQualityMonitor);
        muxer.setDroppedFrameListener((video, audio) -> this.onFramesDropped(video, audio));
    }

    /**
     * 启动网络质量监控线程
     */
    private void startQualityMonitor() {
        if (monitoring) return;

        monitoring = true;
        monitorThread = new HandlerThread("QualityMonitor");
        monitorThread.start();
        // The Handler is bound to the monitor thread's looper, so monitor passes and posted
        // downgrades run one at a time on that thread.
        monitorHandler = new Handler(monitorThread.getLooper());

        Runnable monitorRunnable = new Runnable() {
            @Override
            public void run() {
                if (!monitoring) return;

                // Quality is evaluated once per pass, and the same value goes to the drop
                // controller, the frame-rate controller and the bitrate controller.
                NetworkQualityMonitor.NetworkQuality quality = networkQualityMonitor.evaluateQuality();
                frameDropController.setQuality(quality);
                frameRateController.updateForQuality(quality);

                // 检测严重拥塞并处理
                boolean severeCongestion = networkQualityMonitor.isSeverelyCongested();
                if (severeCongestion) {
                    LogUtils.w(TAG, "[CONGESTION] Severe network congestion detected, triggering emergency bitrate downgrade");
                }

                // The severe flag lets the bitrate controller take an emergency step rather than
                // its normal one.
                adaptiveBitrateController.adjustLevel(quality, severeCongestion);

                if (monitoring) {
                    // The runnable reposts itself, so after the immediate first post it runs about
                    // every 1000 ms until monitoring is cleared.
                    monitorHandler.postDelayed(this, 1000);
                }

            }
        };

        monitorHandler.post(monitorRunnable);

    }

    /**
     * 停止质量监控
     */
    private void stopQualityMonitor() {
        // The flag is cleared first, so a pass that is already running will not repost itself.
        monitoring = false;
        if (monitorHandler != null) {
            // Passing null removes every pending message, including queued triggerBitrateDowngrade
            // posts.
            monitorHandler.removeCallbacksAndMessages(null);
            monitorHandler = null;
        }
        if (monitorThread != null) {
            // quitSafely lets messages that are already due finish, and join waits for the thread
            // to exit; if interrupted, the interrupt flag is restored and the thread reference is
            // still dropped.
            monitorThread.quitSafely();
            try {
                monitorThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            monitorThread = null;
        }
    }

    /**
     * 触发码率降级（用于响应帧丢弃）
     */
    private void triggerBitrateDowngrade() {
        // 强制评估当前质量
        NetworkQualityMonitor.NetworkQuality quality = networkQualityMonitor.evaluateQuality();
        // 按严重拥塞触发自适应调整
        adaptiveBitrateController.adjustLevel(quality, true);
    }

    /**
     * Muxer队列帧丢弃回调
     * @param videoFrames 丢弃的视频帧数
     * @param audioFrames 丢弃的音频帧数
     */
    private void onFramesDropped(int videoFrames, int audioFrames) {
        // Audio queue drops are counted but left out of the total-dropped figures in the logs.
        droppedQueueVideo += videoFrames;
        droppedQueueAudio += audioFrames;

        // Passes the drops to the network monitor so its later quality evaluations take them into
        // account.
        networkQualityMonitor.onFrameDropped(videoFrames, audioFrames);

        // 如果丢弃的帧数较多，立即触发码率调整
        if (videoFrames >= 5) {
            LogUtils.w(TAG, String.format(
                    "[CONGESTION] Heavy frame drop detected: %d video frames, triggering emergency bitrate adjustment",
                    videoFrames));
            // The threshold applies per callback: two callbacks with 3 and 4 video drops never
            // trigger it. The downgrade runs on the monitor thread; when monitoring is stopped the
            // handler is null and the drops are only counted.
            if (monitorHandler != null) {
                monitorHandler.post(() -> triggerBitrateDowngrade());
            }
        }
    }

    /**
     * 使用SDP中的参数重新初始化音频编码器
     *
     * @param sampleRate  采样率 (Hz)
     * @param channels    通道数
     * @param bitrate     比特率
     */
    public void reinitAudioEncoder(int bitrate, int sampleRate, int channels, long presentationTimeUs) {
        // Argument order is bitrate, sampleRate, channels, presentationTimeUs; the bitrate is
        // logged in kbps, e.g. 64000 logs as 64.00.
        LogUtils.i(TAG, "[AUDIO ENCODER] Reinitializing with SDP parameters");
        LogUtils.i(TAG, String.format("  ├─ Sample Rate: %d Hz", sampleRate));
        LogUtils.i(TAG, String.format("  ├─ Channels: %d", channels));
        LogUtils.i(TAG, String.format("  └─ Bitrate: %.2f kbps", bitrate / 1000.0f));


        // audioHandler is null after release(), and then only an error is logged.
        if (audioHandler != null) {
            audioHandler.reinitializeEncoder(bitrate, sampleRate, channels, presentationTimeUs);
        } else {
            LogUtils.e(TAG, "Cannot reinitialize audio encoder: audioHandler is null");
        }
    }

    /**
     * 释放Streamer持有的所有资源
     *
     * 释放内容：
     * 1. 停止质量监控线程
     * 2. 释放VideoHandler
     * 3. 释放AudioHandler
     * 4. 停止并释放MP4Recorder
     * 5. 关闭Muxer
     * 6. 清理Context引用
     * 7. 重置所有控制器状态
     */
    public void release() {
        // Order: the monitor stops first so no pass can restart an encoder during teardown, then
        // the handlers, recorder and muxer go, and then the controllers are reset.
        LogUtils.i(TAG, "[RELEASE] Releasing Streamer resources");

        // 1. 停止质量监控线程
        stopQualityMonitor();

        // 2. 释放VideoHandler
        if (videoHandler != null) {
            videoHandler.releaseHandler();
            // Nulling the handlers makes the null-guarded methods (microphone, audio delay, remote
            // audio, restart) do nothing afterwards.
            videoHandler = null;
        }

        // 3. 释放AudioHandler
        if (audioHandler != null) {
            audioHandler.release();
            audioHandler = null;
        }

        // 4. 停止并释放MP4Recorder
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecording();
        }

        // 5. 关闭Muxer
        if (muxer != null) {
            // The muxer is closed but kept, unlike the handlers.
            muxer.close();
        }

        // 6. 清理Context引用
        contextRef = null;

        // 7. 重置所有控制器状态
        if (networkQualityMonitor != null) {
            networkQualityMonitor.reset();
        }
        if (adaptiveBitrateController != null) {
            adaptiveBitrateController.reset();
        }
        if (frameDropController != null) {
            frameDropController.reset();
        }
        if (frameRateController != null) {
            frameRateController.reset();
        }

        LogUtils.i(TAG, "[RELEASE] Streamer resources released");
    }

    /**
     * Uses the controller's current bitrate and GOP rather than the starting values, so rebinding
     * keeps the adapted level; 2500000 logs as 2.50 Mbps.
     */
    public void restartVideoEncoder(){
        if(videoHandler == null){
            LogUtils.w(TAG,"restartVideoEncoder: videoHandler is null");
            return;
        }
        int newBitrate = adaptiveBitrateController.getBitrate();
        int newGopDuration = adaptiveBitrateController.getGopSeconds();
        LogUtils.i(TAG, "[ENCODER RESTART] Rebinding to new SurfaceTexture");
        LogUtils.i(TAG, String.format("  ├─ Bitrate: %.2f Mbps", newBitrate / 1_000_000f));
        LogUtils.i(TAG, String.format("  └─ GOP: %d seconds", newGopDuration));
        videoHandler.restartEncoder(newBitrate,newGopDuration);
    }


    /**
    * 设置音频延迟
    * @param delayMs  要延迟的毫秒数
    */
    public void setAudioDelay(long delayMs) {
        // Ignored without a log when audioHandler is null.
        if(audioHandler != null){
            audioHandler.setAudioDelayMs(delayMs);
            LogUtils.i(TAG, "[AUDIO] Set audio delay to " + delayMs + "ms");
        }
    }

    /**
     * 设置Context
     */
    void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 设置Muxer回调
     */
    void setPublisherListener(PublisherListener listener) {
        muxer.setListener(listener);
    }

    /**
     * 设置远程视频源（LinkManager）
     * 用于控制音频编码器的工作模式：
     * - true (Remote): AudioEncoder只输出数据，不启动MicrophoneEncoder（由LinkManager发送音频）
     * - false (Camera): AudioEncoder启动MicrophoneEncoder进行录音
     */
    public void setRemoteVideoSource(boolean isRemote) {
        // The mode is stored even without an audio handler; start() applies it again by calling
        // this method with the stored value.
        this.remoteVideoSource = isRemote;
        LogUtils.i(TAG, "[VIDEO SOURCE] Set to " + (isRemote ? "REMOTE" : "CAMERA"));

        // 通知 AudioHandler 当前模式
        if (audioHandler != null) {
            audioHandler.setRemoteMode(isRemote);
        }
    }

    /**
     * 设置录制启用/禁用
     */
    void setRecording(boolean enable) {
        // The flag is stored first; if recording cannot start now (muxer not connected, Context
        // gone, or already recording), a later start() picks it up.
        recordingEnabled = enable;

        if (enable && isMuxerConnected() && contextRef != null && contextRef.get() != null && !recorder.isRecording()) {
            // The recorder gets the cached formats right away because the encoders will not report
            // them again; the return skips the stop branch below.
            recorder.startRecording(contextRef.get());
            MediaFormat audioFormat = lastAudioFormat;
            MediaFormat videoFormat = lastVideoFormat;
            if (audioFormat != null) {
                recorder.setAudioFormat(audioFormat);
            }
            if (videoFormat != null) {
                recorder.setVideoFormat(videoFormat);
            }
            return;
        }

        // Disabling stops only a recorder that is actually running.
        if (!enable && recorder.isRecording()) {
            recorder.stopRecording();
        }
    }

    /**
     * 启动麦克风输入
     */
    public void startMicrophone() {
        if (audioHandler != null) {
            audioHandler.startMicrophone();
            LogUtils.i(TAG, "[AUDIO] Microphone started");
        }
    }


    /**
     * 启动推流
     */
    void start(EGLContext eglCtx, int width, int height, int audioBitrate, int videoBitrate) {

        LogUtils.i(TAG, "[START] RTMP Streaming");
        LogUtils.i(TAG, String.format("  ├─ Resolution: %dx%d", width, height));
        LogUtils.i(TAG, String.format("  ├─ Video Bitrate: %.2f Mbps", videoBitrate / 1_000_000f));
        LogUtils.i(TAG, String.format("  ├─ Audio Bitrate: %.2f kbps", audioBitrate / 1000f));
        LogUtils.i(TAG, "  └─ Mode: Decode-Reencode");

        // Returns before any encoder, listener or controller setup, so nothing runs for this
        // session.
        if (!muxer.isConnected()) {
            LogUtils.i(TAG, "muxer is not connected");
            return;
        }


        // One wall-clock start time is shared by the video and audio encoders, so both streams use
        // the same timestamp base.
        long streamStartTimeMs = System.currentTimeMillis();

        // 启动录制（如果需要）
        if (recordingEnabled && contextRef != null && contextRef.get() != null && !recorder.isRecording()) {
            recorder.startRecording(contextRef.get());
            LogUtils.i(TAG, "[MP4] Recording started");
        }

        // 启动编码器

        LogUtils.i(TAG, "[ENCODER] Starting VideoEncoder and AudioEncoder");

        // 设置编码器状态监听器
        videoHandler.setListener(this);
        // The listeners are set before the encoders start, so the first format and data callbacks
        // reach this object.
        audioHandler.setStateListener(this);

        // 初始化自适应码率控制
        adaptiveBitrateController.setInitialBitrate(videoBitrate);

        // 初始化帧率控制
        frameRateController.setTargetFps(30);
        // The target rate is fixed at 30 fps, and the drop controller is reset so state from an
        // earlier session cannot drop new frames.
        frameDropController.reset();
        videoHandler.setFrameRateController(frameRateController);

        // 启动录制（如果启用）
        if (recordingEnabled && contextRef != null && contextRef.get() != null && !recorder.isRecording()) {
            // Once the first start attempt above has succeeded, the isRecording() check skips this
            // one.
            recorder.startRecording(contextRef.get());
        }

        videoHandler.start(width, height, videoBitrate, eglCtx, streamStartTimeMs);

        // 根据当前视频源模式设置音频工作模式
        setRemoteVideoSource(remoteVideoSource);

        // 根据视频源模式启动AudioEncoder
        if (remoteVideoSource) {
            // Remote模式：只启动AudioEncoder，不启动MicrophoneEncoder
            audioHandler.startEncoderOnly(audioBitrate, streamStartTimeMs);
            // Remote mode starts only the encoder; PCM then comes in through enqueueRemoteAudio.
            LogUtils.i(TAG, "[AUDIO] Started encoder only (Remote mode - audio from LinkManager)");
        } else {
            // 本设备模式：启动AudioEncoder + MicrophoneEncoder
            audioHandler.start(audioBitrate, streamStartTimeMs);
            // Camera mode also starts microphone capture.
            LogUtils.i(TAG, "[AUDIO] Started encoder + microphone (Camera mode)");
        }

        // 启动质量监控线程
        startQualityMonitor();

    }



    /**
     * 停止麦克风输入
     */
    public void stopMicrophone() {
        if (audioHandler != null) {
            audioHandler.stopMicrophone();
            LogUtils.i(TAG, "[AUDIO] Microphone stopped");
        }
    }

    /**
     * 停止推流
     */
    void stop() {

        // 输出最终帧统计
        long totalDropped = droppedPreEncode + droppedQueueVideo;
        // totalDropped counts pre-encode and video-queue drops only; Math.max(1, …) keeps the rate
        // finite with no frames, e.g. 300 frames with 15 dropped logs 5.0% and Sent 285, and 0
        // frames logs 0.0%.
        LogUtils.i(TAG, "[STOP] RTMP Streaming");
        LogUtils.i(TAG, String.format("  ├─ Total Frames: %d", totalFrames));
        LogUtils.i(TAG, String.format("  ├─ Dropped (pre-encode): %d", droppedPreEncode));
        LogUtils.i(TAG, String.format("  ├─ Dropped (queue-video): %d", droppedQueueVideo));
        LogUtils.i(TAG, String.format("  ├─ Dropped (queue-audio): %d", droppedQueueAudio));
        LogUtils.i(TAG, String.format("  ├─ Total Dropped: %d (%.1f%%)", totalDropped,
            totalDropped * 100.0f / Math.max(1, totalFrames)));
        LogUtils.i(TAG, String.format("  └─ Sent: %d", totalFrames - totalDropped));

        // 停止质量监控
        stopQualityMonitor();

        // 停止编码器
        LogUtils.i(TAG, "[ENCODER] Stopping VideoEncoder and AudioEncoder");
        // The monitor is already stopped and joined here, so no pass can call adjustLevel, and
        // through it onBitrateChanged, after the encoders stop.
        videoHandler.stop();
        audioHandler.stop();
        // Cleared so a recording turned on in the next session waits for fresh formats.
        lastAudioFormat = null;
        lastVideoFormat = null;

        // 重置帧统计
        totalFrames = 0;
        droppedPreEncode = 0;
        droppedQueueVideo = 0;
        droppedQueueAudio = 0;
        // Resetting to zero makes the next session log stats on its first frame that is not
        // dropped.
        lastStatsTimeMs = 0;

        // 停止录制
        if (recorder.isRecording()) {
            recorder.stopRecording();
        }

        // 关闭Muxer
        muxer.close();

        // 重置所有自适应控制器状态（下次连接时重新开始）
        networkQualityMonitor.reset();
        // Controllers start from scratch on the next connection; the monitor was reset just
        // before.
        adaptiveBitrateController.reset();
        frameDropController.reset();
        frameRateController.reset();
    }

    // ==================== 编码器状态回调实现 ====================

    @Override
    public void onOutputFormatChanged(MediaFormat format) {
        // 音频格式已确定，设置到录制器
        lastAudioFormat = format;
        // The format is always cached but goes to the recorder only while recording is wanted.
        if (recordingEnabled) {
            recorder.setAudioFormat(format);
        }
    }

    @Override
    public void onVideoOutputFormatChanged(MediaFormat format) {
        // 视频格式已确定，设置到录制器
        lastVideoFormat = format;
        // As with audio, the cache lets a recording started later receive this format.
        if (recordingEnabled) {
            recorder.setVideoFormat(format);
        }
    }

    // ==================== AdaptiveBitrateController.BitrateChangeListener 实现 ====================

    @Override
    public void onBitrateChanged(int newBitrate, int newGopDuration) {
        // Called by the bitrate controller when it changes level, with bitrate in bps and GOP in
        // seconds; the encoder restart applies both values.
        LogUtils.i(TAG, "[ENCODER RESTART] Applying new parameters");
        LogUtils.i(TAG, String.format("  ├─ New Bitrate: %.2f Mbps", newBitrate / 1_000_000f));
        LogUtils.i(TAG, String.format("  └─ New GOP: %d seconds", newGopDuration));

        // 重启编码器
        videoHandler.restartEncoder(newBitrate, newGopDuration);
    }

    @Override
    public void onVideoEncodedData(byte[] data, int offset, int length, int flags) {
        // Counted before the drop decision, so dropped and codec-config buffers are included.
        totalFrames++;

        // 帧率控制：根据FrameDropController决定是否丢弃
        if (frameDropController.shouldDropFrame(flags)) {
            // A dropped frame reaches neither the stats log nor the muxer nor the recorder; e.g. 3
            // drops out of 60 frames logs 5.0%.
            droppedPreEncode++;
            float dropRate = droppedPreEncode * 100.0f / totalFrames;
            LogUtils.d(TAG, String.format("Frame dropped (total: %d/%d, rate: %.1f%%)",
                droppedPreEncode, totalFrames, dropRate));
            return;
        }

        // 定期输出帧统计日志（每5秒）
        long nowMs = System.currentTimeMillis();
        if (nowMs - lastStatsTimeMs > 5000) {
            lastStatsTimeMs = nowMs;
            long totalDropped = droppedPreEncode + droppedQueueVideo;
            // totalFrames is at least 1 here because it was incremented above, so the rate cannot
            // divide by zero.
            float totalDropRate = totalDropped * 100.0f / totalFrames;

            LogUtils.i(TAG, String.format("[STATS] Frames: %d sent, %d dropped (pre:%d + queue:%d), %.1f%% drop rate | Queue audio dropped: %d",
                totalFrames - totalDropped, totalDropped, droppedPreEncode, droppedQueueVideo,
                totalDropRate, droppedQueueAudio));
        }

        // 写入推流Muxer，录制时同时写入MP4（跳过编解码配置帧）
        muxer.writeVideoWithFlags(data, offset, length, flags);

        if (recordingEnabled && recorder.isRecording()) {
            // Codec-config buffers still reach the muxer above, but the recorder gets its codec
            // data through setVideoFormat instead.
            if ((flags & android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                recorder.writeVideoData(data, offset, length, flags);
            }
        }
    }

    /**
     * Audio path: every buffer, codec-config ones included, goes to the muxer with no flags and no
     * frame-drop check.
     */
    @Override
    public void onEncodedData(byte[] data, int offset, int length, int flags) {
        // 直接转发给Muxer
        muxer.writeAudio(data, offset, length);

        // 录制时写入MP4（跳过编解码配置帧）
        if (recordingEnabled && recorder.isRecording()) {
            // As with video, codec-config buffers are kept out of the MP4.
            if ((flags & android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                recorder.writeAudioData(data, offset, length, flags);
            }
        }
    }


    /**
     * 远端音频PCM数据写入方法
     */
    public void enqueueRemoteAudio(byte[] data, int length) {
        // After release() the remote PCM is discarded with a warning.
        if(audioHandler == null){
            LogUtils.w(TAG,"enqueueRemoteAudioPcmData: audioHandler is null");
            return;
        }
        audioHandler.enqueueRemoteAudioData(data,length);
    }
    // ==================== Getters ====================

    public AudioHandler getAudioHandler() {
        // Returns null after release().
        return audioHandler;
    }

    /**
     * 获取录制文件路径
     */
    String getOutputPath() {
        // Delegates to the recorder.
        return recorder.getOutputPath();
    }

    /**
     * 获取VideoHandler
     */
    VideoHandler getVideoHandler() {
        return videoHandler;
    }

    /**
     * 获取CameraSurfaceRenderer的状态监听器（VideoHandler实现了该接口）
     */
    CameraSurfaceRenderer.OnRendererStateChangedListener getRendererListener() {
        // The same VideoHandler instance, exposed through its renderer-listener interface.
        return videoHandler;
    }

    /**
     * 检查音频编码器是否处于运行状态
     */
    public boolean isAudioActive() {
        // True only while the audio encoder runs; false after release().
        return audioHandler != null && audioHandler.isEncoderRunning();
    }

    public boolean isAudioEncoding() {
        // Reports the microphone, not the encoder, so it stays false in remote mode even while
        // encoding.
        return audioHandler != null && audioHandler.isMicrophoneRunning();
    }

    /**
     * 检查是否使用远端视频源（LinkManager）
     * @return true表示使用远端视频源，false表示使用本地摄像头
     */
    public boolean isRemoteVideoSource() {
        return remoteVideoSource;
    }

    boolean isRecording(){
        // Returns the requested flag rather than the recorder's state, so it can be true before
        // any recording has started.
        return recordingEnabled;
    }
    public boolean isMuxerConnected(){
        return muxer.isConnected();
    }

    /**
     * The URL and frame size go straight to the muxer; start() needs the muxer to report connected
     * afterwards.
     */
    void open(String url,int width,int height) {
        LogUtils.i(TAG,"open() called with: url = [" + url + "], width = [" + width + "], height = [" + height + "]");
        muxer.open(url, width, height);
    }
}
