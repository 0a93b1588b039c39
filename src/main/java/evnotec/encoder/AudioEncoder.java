/*
 * Encodes 16-bit PCM into AAC with MediaCodec and hands each encoded buffer to a listener. prepare
 * builds the format and creates a configured codec. start starts it, caches its buffer arrays,
 * sets mRunning and launches a drain thread. Callers push PCM through queueInputData, while the
 * drain thread pulls output, stamps it with wall-clock time relative to mStartTimeMs and releases
 * the codec once it sees end-of-stream or mRunning turns false. mBufferLock guards mCodec,
 * mRunning and mStopping between the caller and the drain thread.
 */
package evnotec.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.nio.ByteBuffer;

import evnotec.common.MediaConfig;
import evnotec.core.Encoder;

/**
 * AAC audio encoder built on MediaCodec.
 */
class AudioEncoder implements Encoder {

    // Multiplier applied to the minimum record buffer size for max-input-size
    private static final int MAX_BUFFERED_INPUTS = 2;
    // How often to print stats
    private static final long STATS_INTERVAL_MS = 10000;
    private static final String TAG = "Publisher_AudioEncoder";
    /**
     * Added on top of mRemoteAudioDelayMs only in remote mode; e.g. a delay of 1000 shifts each
     * output timestamp by 1070 ms.
     */
    private static final int REMOTE_TIMESTAMP_OFFSET_MS = 70;

    /**
     * One 20 ms wait shared by the input-buffer wait, the EOS wait in stop and each output poll,
     * so the drain loop re-checks mRunning about this often.
     */
    private final int mDequeueTimeoutUs = 20 * 1000;
    /**
     * Held by queueInputData for its whole body, so the drain loop's mRunning check can wait up to
     * one input timeout.
     */
    private final Object mBufferLock = new Object();

    private MediaCodec mCodec;
    /**
     * Set only by a successful start; cleared by stop when no EOS buffer is free, and by
     * releaseEncoder.
     */
    private volatile boolean mRunning;
    /**
     * Set by stop so new input is rejected while EOS is pending; also makes a second stop return
     * early.
     */
    private volatile boolean mStopping;
    private volatile int mEnqueuedCount;
    private volatile int mDroppedCount;
    private volatile long mLastStatsTimeMs;
    /**
     * Cached once in start and indexed directly by dequeued buffer indices.
     */
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    // Start time used for presentation timestamps
    private long mStartTimeMs = 0;

    /**
     * Invoked on the drain thread and set to null by releaseEncoder, so each new session needs it
     * set again.
     */
    private AudioHandler.OnAudioEncoderStateListener mStateListener;

    // 独立线程处理编码输出
    private HandlerThread mDrainThread;
    private Handler mDrainHandler;
    /**
     * Volatile because it is written by callers and read by the drain thread for every output
     * buffer.
     */
    private volatile long mRemoteAudioDelayMs = 0;
    private volatile boolean mRemoteMode = false;
    private static final int DEFAULT_CHANNEL_COUNT = MediaConfig.audioChannelCount;


    AudioEncoder() {
        mRunning = false;
        mStopping = false;
        mEnqueuedCount = 0;
        mDroppedCount = 0;
        mLastStatsTimeMs = 0;
    }

    /**
     * AAC-LC profile, written into the format by prepare.
     */
    private static final int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC; // AAC LC

    /**
     * Returns the first codec that both creates and configures: first the default for the mime
     * type, then each listed codec name in order; returns null if all fail.
     */
    private MediaCodec createEncoder(String mimeType, MediaFormat format) {
        MediaCodec encoder = null;

        // Method 1: Try with default encoder creation
        try {
            encoder = MediaCodec.createEncoderByType(mimeType);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            LogUtils.i(TAG, "Created audio encoder using default method");
            return encoder;
        } catch (Exception e) {
            LogUtils.w(TAG, "Default audio encoder creation failed: " + e.getMessage());
        }

        // Method 2: Try with specific encoders
        String[] encoderNames = {
                "OMX.qcom.audio.encoder.aac",
                "OMX.Exynos.aac.enc",
                "OMX.MTK.AUDIO.ENCODER.AAC",
                "OMX.Intel.AAC.Encoder",
                "OMX.google.aac.encoder",
                "OMX.SEC.aac.enc",
                "OMX.hisi.audio.encoder.aac",
        };

        for (String encoderName : encoderNames) {
            try {
                encoder = MediaCodec.createByCodecName(encoderName);
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                LogUtils.i(TAG, "Created audio encoder by name: " + encoderName);
                return encoder;
            } catch (Exception e) {
                LogUtils.w(TAG, "Failed to create audio encoder: " + encoderName + ", error: " + e.getMessage());
            }
        }

        LogUtils.e(TAG, "Failed to create any audio encoder");
        return null;
    }

    /**
     * Quits any earlier drain thread (waiting at most 100 ms), then posts one long-running loop to
     * a fresh thread; the loop only exits on mRunning false, an EOS output or an
     * IllegalStateException, and each exit path ends in releaseEncoder.
     */
    private void startDraining() {
        LogUtils.d(TAG, "drain: ");
        if (mDrainThread != null) {
            mDrainThread.quitSafely();
            try {
                mDrainThread.join(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mDrainThread = new HandlerThread("AudioEncoder-drain");
        mDrainThread.start();
        mDrainHandler = new Handler(mDrainThread.getLooper());
        mDrainHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                try {
                    int outputBufferIndex;
                    while (true) {
                        // Read under the lock so a flag cleared by stop or release ends the loop
                        // on the next pass.
                        synchronized (mBufferLock) {
                            if (!mRunning) {
                                break;
                            }
                        }
                        // Negative results (timeout, buffers changed, format changed) only loop
                        // again; only a format change is reported to the listener.
                        outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, mDequeueTimeoutUs);
                        if (outputBufferIndex < 0) {
                            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                final MediaFormat newFormat = mCodec.getOutputFormat();
                                if (mStateListener != null) {
                                    mStateListener.onOutputFormatChanged(newFormat);
                                }
                            }
                            continue;
                        }
                        final ByteBuffer outputBuffer = mOutputBuffers[outputBufferIndex];
                        if (outputBuffer == null) {
                            continue;
                        }
                        // Copies exactly [offset, offset+size) into a fresh array so the listener
                        // can keep it after the buffer goes back to the codec; position is
                        // restored afterwards.
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        final byte[] bytes = new byte[bufferInfo.size];
                        outputBuffer.get(bytes, 0, bufferInfo.size);
                        outputBuffer.position(bufferInfo.offset);
                        // Taken from the wall clock at drain time, not from bufferInfo; e.g. start
                        // 10000, now 12500 gives 2500, or 3570 in remote mode with a 1000 ms
                        // delay. This is the value onEncodedData receives.
                        int relativePresentationTimeMs = (int) (System.currentTimeMillis() - mStartTimeMs);
                        if (mRemoteMode) {
                            relativePresentationTimeMs += (int) mRemoteAudioDelayMs + REMOTE_TIMESTAMP_OFFSET_MS;
                        }
                        if (mStateListener != null) {
                            mStateListener.onEncodedData(
                                    bytes,
                                    bufferInfo.size,
                                    relativePresentationTimeMs,
                                    bufferInfo.flags
                            );
                        }
                        // Returned only after onEncodedData returns, so a slow listener stalls the
                        // codec's output.
                        mCodec.releaseOutputBuffer(outputBufferIndex, false);
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }
                    }
                } catch (IllegalStateException e) {
                    // Thrown when the codec is stopped or released under the loop; control still
                    // falls through to releaseEncoder.
                    Log.w(TAG, "Encoder stopped while draining", e);
                }
                releaseEncoder();
            }
        });

    }

    /**
     * Whole body runs under mBufferLock. It first polls for an input buffer without waiting, then
     * waits up to 20 ms; if none is free the frame is counted as dropped.
     */
    private void queueInputData(byte[] data, int size) {
        try {
            synchronized (mBufferLock) {
                if (mCodec == null || !mRunning || mStopping) {
                    return;
                }
                int inputBufferIndex = mCodec.dequeueInputBuffer(0);
                if (inputBufferIndex < 0) {
                    inputBufferIndex = mCodec.dequeueInputBuffer(mDequeueTimeoutUs);
                }

                if (inputBufferIndex >= 0) {
                    // Bail out if we are stopping
                    if (mCodec == null || !mRunning || mStopping) {
                        // The dequeued buffer is handed back empty so the codec does not lose it
                        // when input is refused.
                        if (mCodec != null) {
                            try {
                                mCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                            } catch (IllegalStateException ignored) {
                            }
                        }
                        return;
                    }

                    final ByteBuffer inputBuffer = mInputBuffers[inputBufferIndex];
                    inputBuffer.clear();

                    // 使用实际buffer容量（已通过max-input-size设置）
                    int bufferSize = inputBuffer.remaining();

                    // Data larger than the buffer is cut to capacity; e.g. capacity 4096 and size
                    // 5000 queues 4096 bytes. Capacity follows KEY_MAX_INPUT_SIZE set in prepare.
                    if (bufferSize < size) {
                        // 数据超过buffer大小，截断（不应该发生）
                        inputBuffer.put(data, 0, bufferSize);
                        LogUtils.w(TAG, "Buffer too small, truncating audio data: " + size + " -> " + bufferSize);
                    } else {
                        // 数据大小没超过buffer大小，正常复制
                        inputBuffer.put(data, 0, size);
                    }

                    // Input timestamp in microseconds from the same wall-clock base as the output
                    // stamps.
                    long presentationTimeUs = (System.currentTimeMillis() - mStartTimeMs) * 1000L;
                    int key = 0;
                    // Bytes actually written, which accounts for truncation.
                    final int length = inputBuffer.position();
                    mCodec.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, key);
                    mEnqueuedCount++;

                    // 定期输出统计信息
                    logStats();
                } else {
                    mDroppedCount++;
                    // Warns on every tenth drop to limit log volume.
                    if (mDroppedCount % 10 == 0) {
                        LogUtils.w(TAG, "Audio frame dropped due to buffer unavailable. Total dropped: " + mDroppedCount);
                    }
                }
            }
        } catch (IllegalStateException e) {
            LogUtils.w(TAG, "Encoder stopped while enqueueing data" + e);
        }
    }

    /**
     * 输出统计信息
     */
    private void logStats() {
        long currentTimeMs = System.currentTimeMillis();
        // Logs at most once per 10 s; the rate is dropped/(enqueued+dropped); e.g. 990 enqueued
        // and 10 dropped gives 1.00%.
        if (currentTimeMs - mLastStatsTimeMs >= STATS_INTERVAL_MS) {
            float dropRate = mEnqueuedCount > 0 ?
                    (mDroppedCount * 100.0f) / (mEnqueuedCount + mDroppedCount) : 0;
            LogUtils.i(TAG, String.format(
                    "Audio encoder stats: enqueued=%d, dropped=%d, drop_rate=%.2f%%",
                    mEnqueuedCount, mDroppedCount, dropRate));
            mLastStatsTimeMs = currentTimeMs;
        }
    }


    /**
     * Normally runs on the drain thread at loop exit. It clears both flags, stops and releases the
     * codec, quits the drain thread and clears the listener; the join is skipped when called from
     * the drain thread itself.
     */
    private void releaseEncoder() {
        synchronized (mBufferLock) {
            if (mCodec != null) {
                mRunning = false;
                mStopping = false;
                try {
                    mCodec.stop();
                    mCodec.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error releasing encoder" + e);
                }
                mCodec = null;
            }
        }
        // 清理输出线程和相关回调
        if (mDrainThread != null) {
            mDrainThread.quitSafely();
            // Joining from the drain thread itself would never return
            if (Thread.currentThread() != mDrainThread) {
                try {
                    mDrainThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            mDrainThread = null;
            mDrainHandler = null;
        }
        mStateListener = null;
    }


    @Override
    public boolean isActive() {
        synchronized (mBufferLock) {
            // True only between a successful start and the point where stop or release clears
            // mRunning.
            return mCodec != null && mRunning;
        }
    }

    void queueMicrophoneData(byte[] data, int size) {
        // Microphone and remote input share one path and one timestamp base.
        queueInputData(data, size);
    }

    void queueRemoteData(byte[] data, int size) {
        queueInputData(data, size);
    }

    /**
     * Any channelCount other than 1 is sized as stereo. KEY_MAX_INPUT_SIZE is twice AudioRecord's
     * minimum buffer; e.g. a minimum of 3840 gives 7680. Counters and the timestamp base are reset
     * here, and IllegalStateException is thrown if no codec could be configured.
     */
    void prepare(int bitRate, int sampleRate, int channelCount, long startStreamingAt) {
        LogUtils.d(TAG, "prepare() called with: bitrate = [" + bitRate + "], sampleRate = [" + sampleRate
                + "], channelCount = [" + channelCount + "], startStreamingAt = [" + startStreamingAt + "]");

        // 根据声道数决定 CHANNEL_IN 配置
        int channelConfig = (channelCount == 1)
                ? AudioFormat.CHANNEL_IN_MONO
                : AudioFormat.CHANNEL_IN_STEREO;

        int minBufferSize = AudioRecord.getMinBufferSize(
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT
        );
        int bufferMultiplier = MAX_BUFFERED_INPUTS;
        int audioBufferSize = minBufferSize * bufferMultiplier;

        LogUtils.i(TAG, "Audio buffer size: min=" + minBufferSize
                + ", actual=" + audioBufferSize + " (multiplier=" + bufferMultiplier + ")");

        final MediaFormat format = MediaFormat.createAudioFormat(
                MediaConfig.audioMimeType,
                sampleRate,
                channelCount  // 使用传入的声道数
        );
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioBufferSize);

        mStartTimeMs = startStreamingAt;
        mEnqueuedCount = 0;
        mDroppedCount = 0;
        mLastStatsTimeMs = System.currentTimeMillis();
        mCodec = createEncoder(MediaConfig.audioMimeType, format);

        if (mCodec == null) {
            LogUtils.e(TAG, "Failed to create audio encoder after trying all fallback options");
            throw new IllegalStateException("Failed to create audio encoder after trying all fallback options");
        }
    }


    void prepareWithDefaultChannels(int bitRate, int sampleRate, long startStreamingAt) {
        prepare(bitRate, sampleRate, DEFAULT_CHANNEL_COUNT, startStreamingAt);
    }

    @Override
    public void start() {
        LogUtils.d(TAG, "start() called");
        // If codec.start throws, mRunning stays false, so the drain loop started below exits at
        // once and releases the codec.
        synchronized (mBufferLock) {
            if (mCodec == null) {
                LogUtils.e(TAG, "start() failed: encoder is null, please call prepare() first");
                return;
            }
            try {
                mCodec.start();
                mInputBuffers = mCodec.getInputBuffers();
                mOutputBuffers = mCodec.getOutputBuffers();
                mRunning = true;
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "start() failed: " + e.getMessage());
            }
        }
        startDraining();
    }


    @Override
    public void stop() {
        LogUtils.d(TAG, "stop: ");
        // Only the first stop of a run proceeds; stop returns before the codec is released, which
        // happens later on the drain thread.
        synchronized (mBufferLock) {
            if (!mRunning || mStopping) {
                return;
            }
            mStopping = true;
        }
        try {
            int inputBufferIndex = mCodec.dequeueInputBuffer(mDequeueTimeoutUs);
            if (inputBufferIndex >= 0) {
                // An empty EOS buffer makes the codec emit an EOS output, which ends the drain
                // loop and releases the encoder.
                mCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                LogUtils.d(TAG, "stop: sending EOS");
            } else {
                // No input buffer for EOS; let the drain loop exit and release the encoder
                synchronized (mBufferLock) {
                    mRunning = false;
                }
            }
        } catch (IllegalStateException e) {
            // Encoder is already stopped
            LogUtils.w(TAG, "Encoder already stopped" + e);
        }
    }

    // - Set/Unset listener
    void setStateListener(AudioHandler.OnAudioEncoderStateListener listener) {
        // Read on the drain thread without locking.
        mStateListener = listener;
    }

    /**
     * 设置远程音频延迟
     *
     * @param audioDelayMs 音频延迟（毫秒）
     */
    void setRemoteAudioDelayMs(long audioDelayMs) {
        LogUtils.i(TAG, "setRemoteAudioDelayMs: " + mRemoteAudioDelayMs + "ms -> " + audioDelayMs + "ms");
        // Applied from the next output buffer onward, and only while remote mode is on.
        mRemoteAudioDelayMs = audioDelayMs;
    }

    /**
     * 设置远程音频模式（是否启用时间戳偏移）
     * - 录屏模式：启用时间戳偏移（使音频延后播放，对齐视频延迟）
     * - Camera模式：禁用时间戳偏移（立即播放）
     *
     * @param enabled true=启用偏移（录屏模式），false=禁用偏移（Camera模式）
     */
    void setRemoteMode(boolean enabled) {
        LogUtils.i(TAG, "setRemoteMode: " + mRemoteMode + " -> " + enabled);
        mRemoteMode = enabled;
    }

}
