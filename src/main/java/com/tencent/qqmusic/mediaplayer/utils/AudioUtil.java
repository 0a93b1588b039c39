/*
 * Sizes output buffers, converts PCM between integer depths, float and sample rates, and runs the
 * audio-effect listeners over a buffer. Integer samples are read as little-endian signed values,
 * with 8-bit samples unsigned around 128, and turned into floats in -1..1 by readSample.
 * writeSample clamps and writes them back, so every depth and rate conversion passes through
 * float. Each converter first sizes dest, then sets bufferSize and the format. bufferSize counts
 * bytes in BufferInfo and samples in FloatBufferInfo.
 */
package com.tencent.qqmusic.mediaplayer.utils;

import android.media.AudioTrack;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;

import java.util.List;

/** Sizes and frame counts of the player's audio output, and PCM conversions (little-endian samples). */
public final class AudioUtil {
    private AudioUtil() {
    }

    /** Frames the AudioTrack holds in its native buffer (written but not yet played); 0 without a track. */
    public static int getNativeBufferFrames(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return 0;
        }
        try {
            // Any Throwable from the call is answered as 0, and a negative result is raised to 0.
            return Math.max(0, audioTrack.getBufferSizeInFrames());
        } catch (Throwable e) {
            return 0;
        }
    }

    /** The smallest multiple of unit that is not below size. */
    public static int alignToMultiple(int unit, int size) {
        if (unit <= 1) {
            return size;
        }
        // Example: unit 4, size 10 gives (10 + 3) / 4 = 3, then 3 * 4 = 12, while size 8 stays 8.
        // A unit of 1 or below returns size unchanged, which also avoids a division by zero.
        return ((size + unit - 1) / unit) * unit;
    }

    /** One sample of bytesPerSample bytes at offset, as a value from -1 to 1. */
    private static float readSample(byte[] data, int offset, int bytesPerSample, boolean isFloat) {
        if (isFloat && bytesPerSample == 4) {
            // The top byte is left unmasked so its sign survives. The four bytes are reinterpreted
            // as IEEE float bits, not scaled.
            int bits = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | data[offset + 3] << 24;
            return Float.intBitsToFloat(bits);
        }
        switch (bytesPerSample) {
            case 1:
                // 8-bit PCM is unsigned: 0x80 reads as 0, 0x00 as -1, and 0xff as 127/128.
                return ((data[offset] & 0xff) - 128) / 128f;
            case 3:
                // The signed third byte sign-extends the 24-bit value before dividing by 2^23.
                // Bytes 00 00 80 give -8388608, which reads as -1.
                return ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | data[offset + 2] << 16) / 8388608f;
            case 4:
                return ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | data[offset + 3] << 24) / 2147483648f;
            default:
                // Every other size, 2 included, is read as signed 16-bit. 0x8000 reads as -1 and
                // 0x7fff as about 0.99997.
                return (short) ((data[offset] & 0xff) | data[offset + 1] << 8) / 32768f;
        }
    }

    private static void writeSample(byte[] data, int offset, int bytesPerSample, float value) {
        // Clamping first makes a value like 1.5 left by an effect saturate at full scale instead
        // of wrapping around. Scaling by the largest positive value maps 1 to 32767 and -1 to
        // -32767 in 16-bit.
        float v = Math.max(-1f, Math.min(1f, value));
        long scaled;
        switch (bytesPerSample) {
            case 1:
                data[offset] = (byte) (Math.round(v * 127f) + 128);
                return;
            case 3:
                scaled = Math.round(v * 8388607f);
                break;
            case 4:
                scaled = Math.round(v * 2147483647.0);
                break;
            default:
                scaled = Math.round(v * 32767f);
                break;
        }
        // Bytes are written low first. For 16-bit -1, scaled is -32767, and the bytes are 01 80.
        for (int i = 0; i < bytesPerSample; i++) {
            data[offset + i] = (byte) (scaled >> (8 * i));
        }
    }

    /** Converts src samples of srcBytes bytes (float when isFloat) to samples of targetBytes bytes in dest. */
    public static void convertBitDepthTo(BufferInfo src, BufferInfo dest, int srcBytes, boolean isFloat, int targetBytes) {
        // Trailing bytes that do not fill a whole sample are dropped. Example: 4800 bytes of
        // 24-bit give 1600 samples, which become 3200 bytes at 16-bit.
        int samples = src.bufferSize / Math.max(srcBytes, 1);
        dest.setByteBufferCapacity(samples * targetBytes);
        for (int i = 0; i < samples; i++) {
            writeSample(dest.byteBuffer, i * targetBytes, targetBytes, readSample(src.byteBuffer, i * srcBytes, srcBytes, isFloat));
        }
        dest.bufferSize = samples * targetBytes;
        dest.setFormat(src.sampleRate, src.channels);
    }

    /** Converts src samples of srcBytes bytes to 16-bit samples in dest. */
    public static void convertBitDepth(BufferInfo src, BufferInfo dest, int srcBytes, boolean isFloat) {
        convertBitDepthTo(src, dest, srcBytes, isFloat, 2);
    }

    public static void convertToFloat(BufferInfo src, FloatBufferInfo dest, int srcBytes, boolean isFloat) {
        int bytes = Math.max(srcBytes, 1);
        int samples = src.bufferSize / bytes;
        dest.setFloatBufferCapacity(samples);
        for (int i = 0; i < samples; i++) {
            dest.floatBuffer[i] = readSample(src.byteBuffer, i * bytes, bytes, isFloat);
        }
        dest.bufferSize = samples;
        dest.setFormat(src.sampleRate, src.channels);
    }

    /** Float samples to integer samples of bytesPerSample bytes. */
    public static void convertFloatToBytes(FloatBufferInfo src, BufferInfo dest, int bytesPerSample) {
        int bytes = Math.max(bytesPerSample, 1);
        dest.setByteBufferCapacity(src.bufferSize * bytes);
        for (int i = 0; i < src.bufferSize; i++) {
            writeSample(dest.byteBuffer, i * bytes, bytes, src.floatBuffer[i]);
        }
        dest.bufferSize = src.bufferSize * bytes;
        dest.setFormat(src.sampleRate, src.channels);
    }

    /** Linear interpolation from fromRate to toRate, channel by channel. */
    public static void resampleFloat(FloatBufferInfo src, FloatBufferInfo dest, int fromRate, int toRate) {
        int channels = Math.max(src.channels, 1);
        int frames = src.bufferSize / channels;
        // The product is taken in long so that frames times rate cannot overflow int. Example: 441
        // frames at 44100 to 48000 gives 480 output frames.
        int outFrames = fromRate <= 0 ? frames : (int) ((long) frames * toRate / fromRate);
        dest.setFloatBufferCapacity(outFrames * channels);
        for (int f = 0; f < outFrames; f++) {
            // Output frame f reads source position f * fromRate / toRate. With 44100 to 48000, f =
            // 1 lands at 0.91875, so i = 0 and the result is about 8% of frame 0 plus 92% of frame
            // 1. Clamping j to the last frame keeps the final blend inside the source.
            double pos = (double) f * fromRate / toRate;
            int i = (int) pos;
            double frac = pos - i;
            int j = Math.min(i + 1, frames - 1);
            for (int c = 0; c < channels; c++) {
                float a = src.floatBuffer[i * channels + c];
                float b = src.floatBuffer[j * channels + c];
                dest.floatBuffer[f * channels + c] = (float) (a + (b - a) * frac);
            }
        }
        dest.bufferSize = outFrames * channels;
        dest.setFormat(toRate, src.channels);
    }

    /** Linear interpolation of integer samples of bytesPerSample bytes. */
    public static void resampleShort(BufferInfo src, BufferInfo dest, int fromRate, int toRate, int bytesPerSample) {
        int channels = Math.max(src.channels, 1);
        int bytes = Math.max(bytesPerSample, 1);
        // Only whole frames are counted. Each sample goes to float and back at the same depth, so
        // writeSample's clamping and rounding apply, and 4-byte samples are read as 32-bit
        // integers, never as float.
        int frames = src.bufferSize / (channels * bytes);
        int outFrames = fromRate <= 0 ? frames : (int) ((long) frames * toRate / fromRate);
        dest.setByteBufferCapacity(outFrames * channels * bytes);
        for (int f = 0; f < outFrames; f++) {
            double pos = (double) f * fromRate / toRate;
            int i = (int) pos;
            double frac = pos - i;
            int j = Math.min(i + 1, frames - 1);
            for (int c = 0; c < channels; c++) {
                float a = readSample(src.byteBuffer, (i * channels + c) * bytes, bytes, false);
                float b = readSample(src.byteBuffer, (j * channels + c) * bytes, bytes, false);
                writeSample(dest.byteBuffer, (f * channels + c) * bytes, bytes, (float) (a + (b - a) * frac));
            }
        }
        dest.bufferSize = outFrames * channels * bytes;
        dest.setFormat(toRate, src.channels);
    }

    /**
     * Runs the enabled listeners in order on dest (src is copied there first when they differ).
     * With trace, each listener's time is recorded in the watch. Answers whether any processed.
     */
    public static boolean processShortListeners(List<IAudioListener> listeners, BufferInfo src, BufferInfo dest,
                                                long decodeTimeMs, boolean trace, PlayStuckTraceWatch watch) {
        // Listeners work in place on dest, so src is copied there first and left unchanged; no
        // copy is made when both are the same buffer.
        if (src != dest) {
            src.copyTo(dest);
        }
        boolean processed = false;
        for (IAudioListener listener : listeners) {
            if (!listener.isEnabled()) {
                continue;
            }
            if (trace && watch != null) watch.startTask(listener.getKey());
            // Each enabled listener reads and writes dest, so it sees the previous listener's
            // output. The non-short-circuit |= still runs later listeners after one has answered
            // true.
            processed |= listener.onPcm(dest, dest, decodeTimeMs);
            if (trace && watch != null) watch.stopTask(listener.getKey());
        }
        return processed;
    }

    public static boolean processFloatListeners(List<IAudioListener> listeners, FloatBufferInfo src, FloatBufferInfo dest,
                                                long decodeTimeMs, boolean trace, PlayStuckTraceWatch watch) {
        if (src != dest) {
            src.copyTo(dest);
        }
        boolean processed = false;
        for (IAudioListener listener : listeners) {
            if (!listener.isEnabled()) {
                continue;
            }
            if (trace && watch != null) watch.startTask(listener.getKey());
            processed |= listener.onPcm(dest, dest, decodeTimeMs);
            if (trace && watch != null) watch.stopTask(listener.getKey());
        }
        return processed;
    }

    /** Bytes of 100 ms of the song's PCM: enough to recognize its bit depth. 0 when unknown. */
    public static long getMinDecodeSize(AudioInformation information) {
        if (information == null || information.getSampleRate() <= 0 || information.getChannels() <= 0) {
            return 0;
        }
        // Example: 44100 Hz, 2 channels and a bit depth value of 2 give 44100 * 2 * 2 / 10 =
        // 17640.
        return information.getSampleRate() * information.getChannels() * Math.max(information.getBitDepth(), 1) / 10;
    }
}
