/*
 * Wraps one Android AudioTrack in streaming mode so PCM data can be pushed out for playback. The
 * constructor works out the sample size from the encoding, then tries smaller and smaller buffers,
 * starting near one second of audio, until a track initializes. When no track results, the
 * track-based methods return false, 0 or -1, or do nothing. The write methods pass data to the
 * track and add whole frames to a counter that getFramesWritten reports.
 */
package com.tencent.qqmusicsdk.player.pcmplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class PCMPlayer {
    private static final String TAG = "PcmPlayer";
    /**
     * The minimum size from getMinBufferSize, not the size of the created track, which is this
     * value times the multiple that succeeded.
     */
    private final int bufferSize;
    private final int sampleRate;
    private final int channelCount;
    private final int encoding;
    private final int bytesPerSample;

    public static final int MODE_STREAM = AudioTrack.MODE_STREAM;

    private AudioTrack audioTrack;
    /**
     * Running total of whole frames accepted across all write methods; only non-negative write
     * results add to it.
     */
    private long framesWritten;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PCMPlayer(int sampleRate, int channelCount, int encoding) {
        // Any channel count other than 1 selects the stereo mask, while channelCount keeps the
        // caller's value for the frame arithmetic.
        int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);

        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
        bytesPerSample = encoding == AudioFormat.ENCODING_PCM_FLOAT || encoding == AudioFormat.ENCODING_PCM_32BIT ? 4
                : encoding == AudioFormat.ENCODING_PCM_8BIT ? 1
                : 2;

        // One more than the number of minimum buffers in a second of audio: 44100 Hz 16-bit stereo
        // is 176400 bytes, and with a minimum of 10000 that gives 17 + 1 = 18. The long cast keeps
        // the product from overflowing int.
        int bufMultiple = (int) ((long) sampleRate * 1L * channelCount * bytesPerSample / bufferSize + 1);
        // Holds the multiple at 1 or more when the division is negative, as when getMinBufferSize
        // returns a negative error code.
        bufMultiple = Math.max(bufMultiple, 1);
        try {
            // Shrink the buffer step by step until the track can be created
            do {
                SDKLog.info(TAG, "AudioTrackPlayThread init AudioTrack bufferSize = " + bufferSize + " bufMultiple = " + bufMultiple);
                final AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                final AudioFormat.Builder formatBuilder = new AudioFormat.Builder();
                formatBuilder.setSampleRate(sampleRate);
                formatBuilder.setChannelMask(channelConfig);
                formatBuilder.setEncoding(this.encoding);
                audioTrack = new AudioTrack(
                        attrBuilder.build(),
                        formatBuilder.build(),
                        bufferSize * bufMultiple,
                        MODE_STREAM,
                        AudioManager.AUDIO_SESSION_ID_GENERATE);
                // A track that did not initialize is not in INITIALIZED state. It is released and
                // retried with a buffer one minimum size smaller. If every size fails, audioTrack
                // stays null and isInitialized() returns false.
                if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    audioTrack.release();
                    audioTrack = null;
                    bufMultiple--;
                } else {
                    SDKLog.info(TAG, "create audio track success buffer size = " + bufferSize * bufMultiple);
                    break;
                }
            } while (bufMultiple > 0);

        } catch (Throwable e) {
            // A Throwable ends all retries; audioTrack is null at that point because every failed
            // attempt cleared it.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/pcmplayer/PCMPlayer", "<init>");
            SDKLog.error(TAG, "AudioTrackPlayThread create audiotrack error", e);
        }
    }

    public void release() {
        if (audioTrack != null) {
            SDKLog.info(TAG, "destroy");
            audioTrack.stop();
            audioTrack.flush();
            audioTrack.release();
        }
    }

    public void flush() {
        if (audioTrack != null) {
            audioTrack.flush();
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getEncoding() {
        return encoding;
    }

    /**
     * Playback head position in frames, or 0 when there is no track or the query throws.
     */
    public long getPlaybackPosition() {
        if (audioTrack != null) {
            try {
                return audioTrack.getPlaybackHeadPosition();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/pcmplayer/PCMPlayer",
                        "getPlaybackHeadPositionSafely");
                Logger.e(TAG, "getPlaybackHeadPositionSafely", e);
            }
        }
        return 0;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public long getFramesWritten() {
        return framesWritten;
    }

    public boolean isInitialized() {
        return audioTrack != null;
    }

    public boolean isPlaying() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void pause() {
        if (audioTrack != null) {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.pause();
            }
        }
    }

    public void resume() {
        if (audioTrack != null) {
            // Calls play() from any state other than playing, so it also starts a track that has
            // never played.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int setVolume(float volume) {
        SDKLog.info(TAG, "setVolume volume = " + volume);
        return audioTrack != null ? audioTrack.setVolume(volume) : -1;
    }

    @WorkerThread
    public int writeBytes(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        if (audioTrack != null) {
            // Returns the bytes written or a negative error code; an error code is passed back
            // without touching the counter.
            final int result = audioTrack.write(audioData, offsetInBytes, sizeInBytes);
            if (result >= 0) {
                // Bytes to frames with truncating division: 4096 bytes of 16-bit stereo adds 4096
                // / 2 / 2 = 1024 frames.
                framesWritten += result / bytesPerSample / channelCount;
            }
            return result;
        }
        return -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int writeFloats(float[] audioData, int offsetInFloats, int sizeInFloats) {
        if (audioTrack != null) {
            final int result = audioTrack.write(audioData, offsetInFloats, sizeInFloats, AudioTrack.WRITE_BLOCKING);
            if (result >= 0) {
                // The result counts floats, so it is scaled by 4 to bytes: 2048 floats of float
                // stereo adds 8192 / 4 / 2 = 1024 frames.
                framesWritten += ((long) result) * 4 / bytesPerSample / channelCount;
            }
            return result;
        }
        return -1;
    }

    @WorkerThread
    public int writeShorts(short[] audioData, int offsetInShorts, int sizeInShorts) {
        if (audioTrack != null) {
            final int result = audioTrack.write(audioData, offsetInShorts, sizeInShorts);
            if (result >= 0) {
                // The result counts shorts, so it is doubled to bytes: 2048 shorts of 16-bit
                // stereo adds 4096 / 2 / 2 = 1024 frames.
                framesWritten += ((long) result) * 2 / bytesPerSample / channelCount;
            }
            return result;
        }
        return -1;
    }
}
