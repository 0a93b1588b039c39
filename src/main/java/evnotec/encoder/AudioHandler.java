/*
 * Public front for audio capture and encoding that runs every state change and data hand-off on
 * one HandlerThread, so prepare, start, stop, release and queued audio execute in posting order.
 * Microphone frames arrive through onAudioData, are widened from mono to stereo and posted to the
 * encoder; remote frames are posted as given. Remote mode and the audio delay are stored here and
 * forwarded to the encoder whenever both apply. After an encoder stop completes the encoder has
 * cleared its listener, so setStateListener must be called again before a restart.
 */
package evnotec.encoder;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.wow.baseutil.utils.LogUtils;

import evnotec.common.MediaConfig;
import evnotec.recorder.AudioRecorder;

public class AudioHandler implements AudioRecorder.OnAudioRecorderStateChangedListener {

    private static final String TAG = "PublisherAudioHandler";

    /**
     * Used as the remote delay until setAudioDelayMs replaces it.
     */
    private static final long defaultAudioDelayMs = 1000L;

    private AudioEncoder audioEncoder;
    private Handler handler;
    private AudioRecorder audioRecorder;
    // 音频延迟时间（用于音视频同步）
    private long audioDelayMs = defaultAudioDelayMs;
    // 远程音频模式标志
    private volatile boolean remoteMode = false;

    public AudioHandler() {
        audioEncoder = new AudioEncoder();
        audioRecorder = new AudioRecorder(MediaConfig.audioSampleRate);
        audioRecorder.setStateListener(this);
        // Every posted task below runs on this single thread, one at a time.
        HandlerThread thread = new HandlerThread("VideoHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * 将单声道音频数据复制为立体声（双声道）
     * 输入：单声道PCM 16-bit 音频数据
     * 输出：立体声PCM 16-bit 音频数据（左右声道内容完全相同）
     *
     * @param monoData  单声道音频数据
     * @param monoLength 单声道数据长度（字节）
     * @return 立体声音频数据（长度为 monoLength * 2）
     */
    private byte[] duplicateChannels(byte[] monoData, int monoLength) {
        // PCM 16-bit: 每个采样 2字节 (16位 ÷ 8 = 2字节)
        // 立体声数据 = 单声道数据 * 2
        byte[] stereoData = new byte[monoLength * 2];

        // 每次处理一个 16-bit 采样点（2字节）
        for (int i = 0; i < monoLength; i += 2) {
            // 读取一个采样点的高低字节
            byte low = monoData[i];      // 低字节
            // Assumes 16-bit mono input with an even length.
            byte high = monoData[i + 1]; // 高字节

            // 写入左声道（2个输出字节）
            stereoData[i * 2] = low;         // 左声道低字节
            // Mono sample at byte i lands at i*2 (left) and i*2+2 (right); e.g. input bytes 2-3
            // fill output 4-5 and 6-7.
            stereoData[i * 2 + 1] = high;    // 左声道高字节

            // 写入右声道（2个输出字节）- 与左声道完全相同
            stereoData[i * 2 + 2] = low;     // 右声道低字节
            stereoData[i * 2 + 3] = high;    // 右声道高字节
        }

        // Length is monoLength*2, so one mono frame becomes one interleaved stereo frame of twice
        // the size.
        return stereoData;
    }


    private void handleRemoteAudio(byte[] data, int size) {
        // Checked again on the handler thread because the encoder may have stopped after the post.
        if (audioEncoder == null || !audioEncoder.isActive()) {
            return;
        }
        audioEncoder.queueRemoteData(data, size);
    }

    private void handleRecordedAudio(byte[] data) {
        // The whole array is queued; its length is already twice the recorder's byte count.
        audioEncoder.queueMicrophoneData(data, data.length);
    }

    /**
     * 内部方法：重新初始化音频编码器
     *
     * @param bitRate          目标码率
     * @param sampleRate       目标采样率
     * @param channelCount     声道数（1=单声道，2=立体声）
     * @param startStreamingAt 开始推流时间戳
     */
    private void reinitializeEncoderInternal(int bitRate, int sampleRate, int channelCount, long startStreamingAt) {
        // 停止当前编码器
        if (audioEncoder.isActive()) {
            // stop only queues EOS; the old codec is released later on the encoder's drain thread.
            audioEncoder.stop();
        }

        // 重新 prepare 和 start（使用新的声道数）
        audioEncoder.prepare(bitRate, sampleRate, channelCount, startStreamingAt);
        audioEncoder.start();

        LogUtils.i(TAG, "Audio encoder reinitialized with new parameters");
    }

    /**
     * Stops capture and encoding, detaches both listeners, drops the references and quits the
     * looper, so later posts to this handler are not run.
     */
    private void releaseInternal() {
        if (audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.stop();
        }
        if (audioEncoder != null && audioEncoder.isActive()) {
            audioEncoder.stop();
        }

        // 清除远程模式状态
        remoteMode = false;

        if (audioEncoder != null) {
            audioEncoder.setStateListener(null);
        }
        if (audioRecorder != null) {
            audioRecorder.setStateListener(null);
        }

        audioEncoder = null;
        audioRecorder = null;

        if (handler != null) {
            // Discards tasks still queued behind this one, such as pending audio frames.
            handler.removeCallbacksAndMessages(null);
        }
        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quitSafely();
        }
    }

    private void startEncoderInternal(int bitRate, long startStreamingAt) {
        audioEncoder.prepareWithDefaultChannels(bitRate, MediaConfig.audioSampleRate, startStreamingAt);
        // Encoder is started before the recorder so it is active before microphone data is queued.
        audioEncoder.start();
        audioRecorder.start();
    }

    private void startEncoderOnlyInternal(int bitRate, long startStreamingAt) {
        try {
            // Catches the IllegalStateException that prepare throws when no codec can be
            // configured.
            audioEncoder.prepareWithDefaultChannels(bitRate, MediaConfig.audioSampleRate, startStreamingAt);
            audioEncoder.start();
            LogUtils.i(TAG, "Audio encoder started without microphone (for remote audio source)");
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "Failed to start audio encoder" + e);
        }
    }

    private void startMicrophoneInternal() {
        // The microphone is only opened while the encoder is active.
        if (audioEncoder == null || !audioEncoder.isActive()) {
            LogUtils.w(TAG, "Cannot start microphone: encoder is not running");
            return;
        }
        if (!audioRecorder.isRecording()) {
            audioRecorder.start();
            LogUtils.i(TAG, "Microphone started");
        }
    }

    private void stopInternal() {
        if (audioRecorder.isRecording()) {
            audioRecorder.stop();
        }
        if (audioEncoder.isActive()) {
            audioEncoder.stop();
        }
    }

    private void stopMicrophoneInternal() {
        if (audioRecorder.isRecording()) {
            audioRecorder.stop();
            LogUtils.i(TAG, "Microphone stopped");
        }
    }

    public void release() {
        LogUtils.d(TAG, "release: ");
        // Asynchronous; runs after every task already queued.
        handler.post(this::releaseInternal);
    }

    /**
     * 设置音频延迟时间（用于音视频同步）
     * 音频时间戳偏移会影响 audioDelayMs 变化，需要更新编码器状态
     *
     * @param audioDelayMs 音频延迟（毫秒）
     */
    public void setAudioDelayMs(long audioDelayMs) {
        if (audioDelayMs < 0) {
            // 非法值时使用0
            LogUtils.w(TAG, "setAudioDelayMs: invalid delay " + audioDelayMs + ", using 0");
            // Negative delays are clamped to 0 rather than rejected.
            audioDelayMs = 0;
        }
        LogUtils.i(TAG, "setAudioDelayMs: " + this.audioDelayMs + "ms -> " + audioDelayMs + "ms");
        this.audioDelayMs = audioDelayMs;
        // audioDelayMs 变化时，同步更新编码器（如果已在远程模式）
        if (remoteMode && audioEncoder != null) {
            audioEncoder.setRemoteAudioDelayMs(audioDelayMs);
        }
    }

    public void setStateListener(OnAudioEncoderStateListener stateListener) {
        audioEncoder.setStateListener(stateListener);
    }

    public void setRemoteMode(boolean remoteMode) {
        LogUtils.i(TAG, "setRemoteMode: " + remoteMode + ", audioDelayMs: " + this.audioDelayMs + "ms");
        // 保存远程模式状态
        this.remoteMode = remoteMode;
        // The mode is stored even when the encoder is gone, so setAudioDelayMs still sees it.
        if (audioEncoder != null) {
            audioEncoder.setRemoteMode(remoteMode);
            if (remoteMode) {
                audioEncoder.setRemoteAudioDelayMs(audioDelayMs);
                LogUtils.i(TAG, "Audio timestamp offset enabled: " + audioDelayMs + "ms");
            } else {
                // Camera模式禁用时间戳偏移
                audioEncoder.setRemoteAudioDelayMs(0);
                LogUtils.i(TAG, "Audio timestamp offset disabled (switching to Camera mode)");
            }
        }
    }

    public void start(int bitRate, long startStreamingAt) {
        LogUtils.d(TAG, "start() called with: bitrate = [" + bitRate + "], startStreamingAt = ["
                + startStreamingAt + "]");
        // Returns immediately; the encoder and recorder start later on the handler thread.
        handler.post(() -> startEncoderInternal(bitRate, startStreamingAt));
    }

    public void startEncoderOnly(int bitRate, long startStreamingAt) {
        LogUtils.d(TAG, "startEncoderOnly() called with: bitrate = [" + bitRate + "], startStreamingAt = ["
                + startStreamingAt + "]");
        handler.post(() -> startEncoderOnlyInternal(bitRate, startStreamingAt));
    }

    public void startMicrophone() {
        LogUtils.d(TAG, "startMicrophone()");
        handler.post(this::startMicrophoneInternal);
    }

    public void stop() {
        LogUtils.d(TAG, "stop: ");
        handler.post(this::stopInternal);
    }

    public void stopMicrophone() {
        LogUtils.d(TAG, "stopMicrophone()");
        handler.post(this::stopMicrophoneInternal);
    }

    @Override
    public void onAudioData(byte[] audioData, int audioLength) {
        // Camera模式：单声道 → 双声道（强制）
        // 录屏模式：保持原始声道数，不经过此处理
        byte[] stereoAudioData = duplicateChannels(audioData, audioLength);
        handler.post(() -> handleRecordedAudio(stereoAudioData));
    }

    /**
     * 将远程音频数据放入队列（异步）
     */
    public void enqueueRemoteAudioData(byte[] data, int size) {
        // Early check on the caller thread; data is posted by reference and must stay unchanged
        // until the handler processes it.
        if (audioEncoder == null || !audioEncoder.isActive()) {
            LogUtils.w(TAG, "enqueueRemoteAudioData: audioEncoder is not ready");
            return;
        }
        // 不进行采样率转换
        handler.post(() -> handleRemoteAudio(data, size));
    }

    /**
     * 获取当前音频延迟（毫秒）
     */
    public long getAudioDelayMs() {
        return audioDelayMs;
    }

    /**
     * 获取内部编码器实例
     *
     * @return AudioEncoder实例，如果已释放则返回null
     */
    AudioEncoder getEncoder() {
        return audioEncoder;
    }

    /**
     * 检查编码器是否运行中
     *
     * @return true表示运行中，false表示未运行
     */
    public boolean isEncoderRunning() {
        // isActive takes the encoder's lock, so this can briefly wait on an enqueue in progress.
        return audioEncoder != null && audioEncoder.isActive();
    }

    /**
     * 检查麦克风采集是否运行中
     *
     * @return true表示运行中，false表示未运行
     */
    public boolean isMicrophoneRunning() {
        return audioRecorder != null && audioRecorder.isRecording();
    }

    /**
     * 重新初始化音频编码器以使用新的参数
     * 注意：此方法会停止当前编码器并重新创建
     *
     * @param bitRate          目标码率（bps）
     * @param sampleRate       目标采样率（Hz）
     * @param channelCount     声道数（1=单声道，2=立体声）
     * @param startStreamingAt 推流开始时间戳
     */
    public void reinitializeEncoder(int bitRate, int sampleRate, int channelCount, long startStreamingAt) {
        LogUtils.i(TAG, "reinitializeEncoder: bitrate=" + bitRate + ", sampleRate=" + sampleRate
                + ", channelCount=" + channelCount);
        // Runs in order with other posted tasks, after any audio already queued.
        handler.post(() -> reinitializeEncoderInternal(bitRate, sampleRate, channelCount, startStreamingAt));
    }

    // 状态监听
    public interface OnAudioEncoderStateListener {
        void onOutputFormatChanged(MediaFormat format);

        /**
         * presentationTimeUs receives the encoder's millisecond offset from its start time,
         * including any remote shift.
         */
        void onEncodedData(byte[] encodedData, int size, int presentationTimeUs, int flags);
    }
}
