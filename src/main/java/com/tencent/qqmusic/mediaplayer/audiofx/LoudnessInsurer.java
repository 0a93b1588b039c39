/*
 * onPlayerReady records the output format and sample width, then asks LoudnessInsurerManager to
 * set the gain, falling back to config with default sections. Both onPcm paths copy the input into
 * the output and then scale it in place by the current gain. gain and limiter are volatile, so
 * writes from config or onPlayerStopped on another thread become visible to the sample loops.
 */
package com.tencent.qqmusic.mediaplayer.audiofx;

import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.mediaplayer.util.Logger;

/**
 * Evens out loudness between songs: each song's PCM is scaled by the gain that brings its loudness
 * (from the song's volume gain) to the target, bounded by the configured sections, and either kept
 * under the song's peak or hard limited.
 */
public class LoudnessInsurer implements IAudioListener {
    private static final String TAG = "LoudnessInsurer";
    private static final double DEFAULT_UP_SECTION = 18.5;
    private static final double DEFAULT_DOWN_SECTION = 17.5;

    private final double volumeGain;
    private final double volumePeak;
    private final AudioDataFormat outputFormat = new AudioDataFormat();
    private volatile float gain = 1f;
    private volatile boolean limiter;
    /**
     * Assumed to be 2 until onPlayerReady runs. The byte path scales only 16-bit samples and
     * passes any other width through as a plain copy.
     */
    private int bytesPerSample = 2;

    public LoudnessInsurer(double volumeGain, double volumePeak) {
        this.volumeGain = volumeGain;
        this.volumePeak = volumePeak;
    }

    public static String getAudioEffectKey() {
        return TAG;
    }

    /**
     * Sets the gain for a track of the current loudness to reach the target: at most upSection dB
     * up and downSection dB down. Method {@link LoudnessInsurerManager#METHOD_APPLY_GAIN_WITH_LIMITER}
     * limits the output; any other keeps the gain under the song's peak. Answers 0 on success.
     */
    public long config(double targetLoudnessLevel, double currentTrackLoudnessLevel, double upSection,
                       double downSection, int method, int streamType) {
        // A NaN level leaves gain and limiter unchanged and answers -1.
        if (Double.isNaN(targetLoudnessLevel) || Double.isNaN(currentTrackLoudnessLevel)) {
            return -1L;
        }
        double gainDb = targetLoudnessLevel - currentTrackLoudnessLevel;
        // Clamps to the range from -|downSection| to +|upSection|, so the signs of the sections
        // are ignored. Example with the defaults: target 0 and current -25 give +25 dB, which is
        // clamped to 18.5 dB, giving a linear gain of 10^(18.5/20) ≈ 8.41.
        gainDb = Math.max(-Math.abs(downSection), Math.min(Math.abs(upSection), gainDb));
        double linear = Math.pow(10.0, gainDb / 20.0);
        limiter = method == LoudnessInsurerManager.METHOD_APPLY_GAIN_WITH_LIMITER;
        // Without the limiter, the gain is capped so that volumePeak times gain stays at or below
        // 1. For example, a peak of 0.5 caps the gain at 2.0. A peak of 0 or below skips the cap.
        if (!limiter && volumePeak > 0) {
            linear = Math.min(linear, 1.0 / volumePeak);
        }
        gain = (float) linear;
        Logger.i(TAG, "[config] gain " + gainDb + "dB -> " + gain + " limiter=" + limiter + " stream=" + streamType);
        return 0L;
    }

    public float getGain() {
        return gain;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public AudioDataFormat getOutputAudioDataFormat() {
        return outputFormat;
    }

    @Override
    public long onPlayerReady(AudioInformation audioInformation, long currentPosition) {
        if (audioInformation == null) {
            return -1L;
        }
        outputFormat.sampleRate = (int) audioInformation.getSampleRate();
        outputFormat.channels = audioInformation.getChannels();
        // The value from getBitDepth is stored as the sample width, with 2 used when it is not
        // positive. onPcm only compares it with 2.
        bytesPerSample = audioInformation.getBitDepth() > 0 ? audioInformation.getBitDepth() : 2;
        // The song's volume gain is how far it is from the reference loudness (target 0).
        double current = -volumeGain;
        // When the manager answers false, config runs with target 0, this song's level and the
        // default 18.5/17.5 dB sections. config's result is ignored, so any non-null information
        // answers 0.
        if (!LoudnessInsurerManager.INSTANCE.applyLoudness(this, current, 0.0, 0)) {
            config(0.0, current, DEFAULT_UP_SECTION, DEFAULT_DOWN_SECTION, 0, 0);
        }
        return 0L;
    }

    @Override
    public boolean onPcm(BufferInfo src, BufferInfo dest, long decodeTimeMs) {
        if (src == null || dest == null || src.byteBuffer == null) {
            return false;
        }
        src.copyTo(dest);
        float g = gain;
        // A gain of exactly 1 or a width other than 2 leaves dest as the plain copy.
        if (g == 1f || bytesPerSample != 2) {
            return true;
        }
        byte[] b = dest.byteBuffer;
        // The bound i + 1 < bufferSize leaves an odd trailing byte unscaled.
        for (int i = 0; i + 1 < dest.bufferSize; i += 2) {
            // Rebuilds a little-endian signed 16-bit sample: the low byte is masked and the high
            // byte carries the sign. For example, bytes 0x00 and 0x80 give -32768.
            int sample = (short) ((b[i] & 0xFF) | (b[i + 1] << 8));
            int scaled = Math.round(sample * g);
            // Saturates to the short range. With a gain of 2, a sample of 20000 becomes 32767
            // instead of wrapping.
            if (scaled > Short.MAX_VALUE) {
                scaled = Short.MAX_VALUE;
            } else if (scaled < Short.MIN_VALUE) {
                scaled = Short.MIN_VALUE;
            }
            b[i] = (byte) scaled;
            b[i + 1] = (byte) (scaled >> 8);
        }
        return true;
    }

    @Override
    public boolean onPcm(FloatBufferInfo src, FloatBufferInfo dest, long decodeTimeMs) {
        if (src == null || dest == null || src.floatBuffer == null) {
            return false;
        }
        src.copyTo(dest);
        float g = gain;
        if (g == 1f) {
            return true;
        }
        float[] f = dest.floatBuffer;
        for (int i = 0; i < dest.bufferSize; i++) {
            float v = f[i] * g;
            // The float path clamps to [-1, 1] only when the limiter is on. Otherwise scaled
            // values may leave that range.
            if (limiter) {
                v = Math.max(-1f, Math.min(1f, v));
            }
            f[i] = v;
        }
        return true;
    }

    @Override
    public void onPlayerSeekComplete(long position) {
        Logger.d(TAG, "[onPlayerSeekComplete] " + position);
    }

    @Override
    public void onPlayerStopped() {
        // Restores unity gain, which holds until config runs again.
        gain = 1f;
    }

    @Override
    public long getActualTime(long position) {
        // This effect does no time stretching, so the position passes through unchanged.
        return position;
    }
}
