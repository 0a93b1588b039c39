/*
 * Drives an Android AudioTrack as the output sink. buildCreateInfo turns a decoded format into a
 * CreateAudioTrackInfo with a channel mask, a capped sample rate, 16-bit or float encoding and a
 * minimum buffer size. createAudioTrack builds the track from that info, and the write methods
 * push PCM to it while counting samples. Position and timing come from that sample count, the
 * track's playback head and a set of offset fields. preHandleChange, seekTo and onPlayerChanged
 * reset or carry over those offsets, so reported time and underruns keep running across track
 * recreation, seeks and player hand-over. play, isPlaying and the write methods use the track
 * field directly, so they need a prior successful createAudioTrack.
 */
package com.tencent.qqmusic.mediaplayer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.util.PhoneUtil;
import com.tencent.qqmusic.mediaplayer.utils.AudioUtil;

import java.lang.reflect.Field;

public class AudioTrackHandler extends BaseOutputHandler {

    private static final String TAG = "AudioTrackHandler";

    /**
     * Smallest multiplier of the minimum playback buffer that the stream-mode retry loop will
     * still try.
     */
    private static final int minBufferTimes = 1;
    /**
     * Null before the first successful createAudioTrack and after release; several readers copy it
     * to a local first so one call works on one instance.
     */
    private AudioTrack audioTrack;
    /**
     * Counts individual channel samples, not frames, written since the last track change or seek:
     * one 16-bit stereo frame adds 2.
     */
    private long writtenSampleCount = 0;
    /**
     * Underrun count of the track captured by onPlayerChanged; it is subtracted so
     * getUnderrunCount only counts underruns since then.
     */
    private int lastUnderrunCount = 0;
    /**
     * Underruns of the previous track, carried over on a format change or write failure so the
     * total does not restart with the new track.
     */
    private int underrunCountBeforeChange = 0;
    /**
     * Milliseconds already played before the track was recreated; added to every
     * getTrackPositionMs result.
     */
    private long positionBeforeChange = 0;
    /**
     * Frame position set by seekTo, added to the head position so the reported position is the
     * seek target plus what has played since.
     */
    private long seekFrameOffset = 0;
    /**
     * Playback-head frames to ignore; onPlayerChanged sets it to the frames written so far.
     */
    private long headPositionOffset = 0;

    /**
     * Cached result of getMaxSampleRate; 0 means no value has been found yet.
     */
    private static int maxSampleRate = 0;
    private static final long millisPerSecond = 1000;


    /**
     * Reads the hidden SAMPLE_RATE_HZ_MAX constant by reflection, first from AudioFormat and then
     * from AudioTrack, and caches the first value found. When both lookups fail it returns 192000
     * without caching it, so later calls retry the reflection.
     */
    static int getMaxSampleRate() {
        if (maxSampleRate > 0) {
            return maxSampleRate;
        }
        try {
            Field field = AudioFormat.class.getDeclaredField("SAMPLE_RATE_HZ_MAX");
            field.setAccessible(true);
            maxSampleRate = field.getInt(null);
            Logger.info(TAG, "get the max sample rate support by system from AudioFormat = " + maxSampleRate);
        } catch (Throwable t1) {
            try {
                Field field = AudioTrack.class.getDeclaredField("SAMPLE_RATE_HZ_MAX");
                field.setAccessible(true);
                maxSampleRate = field.getInt(null);
                Logger.info(TAG, "get the max sample rate support by system from AudioTrack = " + maxSampleRate);
            } catch (Throwable t2) {
                //if can't reflect the real max sample rate, then just return 192KHz
                Logger.info(TAG, "can't reflect max sample rate, use default sample rate");
                return 192000;
            }
        }
        return maxSampleRate;
    }


    @Override
    public boolean isRealTime() {
        return false;
    }


    @Override
    public boolean isSeekable() {
        return false;
    }

    /**
     * A stream track is usable once it is STATE_INITIALIZED. A static track reports
     * STATE_NO_STATIC_DATA until data is loaded, so that state counts as ready. A null track or
     * any other mode gives false.
     */
    private boolean isTrackStateValid(AudioTrack track, int transferMode) {
        if (track == null) {
            return false;
        }
        int state = track.getState();
        if ((AudioTrack.MODE_STREAM == transferMode && state == AudioTrack.STATE_INITIALIZED)
                || (AudioTrack.MODE_STATIC == transferMode && state == AudioTrack.STATE_NO_STATIC_DATA)) {
            return true;
        }
        return false;
    }


    /**
     * createAudioTrack runs this before release, so the old track can still be read. For a format
     * change or failed write it saves the underrun total (when a track exists) and a position.
     * That position is getTrackPositionMs plus the smaller of played and buffered time, floored at
     * 0: a track at 5000 ms with 300 ms played and 200 ms buffered gives 5200. A source change
     * zeroes both values. The per-track counters below reset for every change type.
     */
    @Override
    public void preHandleChange(CreateType changeType) {
        if (CreateType.Type_FormatChange == changeType || CreateType.Type_WriteFailed == changeType) {
            if (audioTrack != null) {
                underrunCountBeforeChange = getUnderrunCount();
            }
            positionBeforeChange = Math.max(Math.min(getPlayedTimeMs(), getBufferedDurationMs()), 0) + getTrackPositionMs();
            Logger.info(TAG, "preHandleAudioTrackChange mUnderrunCountBeforeFormatChange = " + underrunCountBeforeChange + " mPositionBeforeFormatChange = " + positionBeforeChange);
        } else if (CreateType.Type_SourceChange == changeType) {
            underrunCountBeforeChange = 0;
            positionBeforeChange = 0;
        }
        writtenSampleCount = 0;
        seekFrameOffset = 0;
        headPositionOffset = 0;
        lastUnderrunCount = 0;
    }


    /**
     * Starts the track only if it is not already playing.
     */
    @Override
    public void play() {
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }
    }


    /**
     * Does nothing without a track or when the track is already stopped.
     */
    @Override
    public void stop() {
        if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            audioTrack.stop();
        }
    }


    /**
     * Pauses only an initialized track that is not already paused; other states are just logged.
     * The field is read once so the checks and the pause use the same instance. An
     * IllegalStateException from the track is logged rather than thrown.
     */
    @Override
    public void pauseRealTime() {
        try {
            AudioTrack playTrack = audioTrack;
            if (playTrack == null) {
                Logger.error(
                        TAG,
                        "pauseRealTime error audioTrack is null");
            } else {
                int state = playTrack.getState();
                int playState = playTrack.getPlayState();
                if (state == AudioTrack.STATE_INITIALIZED
                        && playState != AudioTrack.PLAYSTATE_PAUSED) {
                    playTrack.pause();
                } else {
                    Logger.info(
                            TAG,
                            "pauseRealTime state = " + state + ", playState = " + playState);
                }
            }
        } catch (IllegalStateException e) {
            Logger.error(TAG, "pauseRealTime error IllegalStateException = " + e);
        }
    }


    @Override
    public void pause() {
        Logger.info(TAG, "pause enter");
        if (audioTrack != null) {
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED)
                audioTrack.pause();
        }
        Logger.info(TAG, "pause exit");
    }


    /**
     * Stop, flush and release each sit in their own try, so a failure in one still lets the later
     * steps run. The field is cleared afterwards, so later calls see no track.
     */
    @Override
    public void release() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Throwable e) {
                Logger.error(TAG, "[releaseAudioTrack]", e);
            }
            try {
                audioTrack.flush();
            } catch (Throwable e) {
                Logger.error(TAG, "[releaseAudioTrack]", e);
            }
            try {
                audioTrack.release();
            } catch (Throwable e) {
                Logger.error(TAG, "[releaseAudioTrack]", e);
            }
            audioTrack = null;
        }
    }


    /**
     * Reads the current PlaybackParams and changes only the speed, so the other settings in them
     * are kept.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlaybackSpeed(float speed) {
        if (audioTrack != null) {
            PlaybackParams params = audioTrack.getPlaybackParams();
            params.setSpeed(speed);
            audioTrack.setPlaybackParams(params);
        }
    }


    /**
     * An IllegalStateException from the track is logged and dropped.
     */
    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        if (audioTrack != null) {
            try {
                Logger.info(TAG, "setStereoVolume mAudioTrack = " + audioTrack + " leftVolume = " + leftVolume);
                audioTrack.setStereoVolume(leftVolume, rightVolume);
            } catch (IllegalStateException e) {
                Logger.error(TAG, "setVolume", e);
            }
        }
    }


    /**
     * Blocks on this object's monitor for the larger of the configured minimum and the smaller of
     * played and buffered time. For example, 800 ms remaining with a 500 ms minimum waits 800 ms.
     * A notify on this object ends the wait early, and nothing waits when the remaining time is 0
     * or less.
     */
    @Override
    public void waitForCompleted() throws InterruptedException {
        long remained = Math.min(getPlayedTimeMs(), getBufferedDurationMs());
        int minAudioTrackWaitTimeMs = AudioPlayerConfigure.minAudioTrackWaitTimeMs;
        Logger.info(TAG, "[waitForAudioTrackCompleted] " +
                "writeShortCount: " + writtenSampleCount +
                ", remainTimeMs: " + remained +
                ", minAudioTrackWaitTimeMs: " + minAudioTrackWaitTimeMs);
        if (remained > 0) {
            synchronized (this) {
                this.wait(Math.max(minAudioTrackWaitTimeMs, remained));
            }
        }
    }


    /**
     * Writes bufferSize bytes and returns the track's result. A negative result is reported as an
     * error in static mode or while playing; otherwise, for example when a stream track is paused,
     * it is only logged. A zero-byte write adds to continuousZeroWrites. From the fifth in a row
     * on, every further zero write reports again until a non-zero write resets the count.
     */
    @Override
    public int writeShortBuffer(BufferInfo bufferInfo) {
        int writeBytes = 0;
        if (bufferInfo.bufferSize > 0 && bufferInfo.byteBuffer != null) {
            writeBytes = audioTrack.write(bufferInfo.byteBuffer, 0, bufferInfo.bufferSize);
            if (writeBytes < 0) {
                if (audioOutputInfo.transferMode == AudioTrack.MODE_STATIC
                        || audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    Logger.error(TAG, "mAudioTrack write bytes failed: " + writeBytes + ", expect: " + bufferInfo.bufferSize);
                    reportError(92, 102);
                } else {
                    Logger.info(TAG, "write data to audiotrack failed, but it's OK");
                }
            } else if (writeBytes != bufferInfo.bufferSize) {
                Logger.warn(TAG, "mAudioTrack write bytes not equal: " + writeBytes + ", expect: " + bufferInfo.bufferSize);
                if (writeBytes == 0) {
                    if ((++continuousZeroWrites) >= 5) {
                        Logger.warn(TAG, "continuous write zero");
                        reportError(92, 105);
                    }
                } else {
                    continuousZeroWrites = 0;
                }
            } else {
                continuousZeroWrites = 0;
            }

            if (writeBytes >= 0) {
                // Two bytes per 16-bit sample: 4096 bytes add 2048 samples, which is 1024 frames
                // in stereo.
                writtenSampleCount += writeBytes / 2;
            }
        }
        return writeBytes;
    }

    /**
     * Zero-length writes in a row; the short and float write paths share this counter.
     */
    int continuousZeroWrites = 0;

    /**
     * Blocking write of bufferSize floats. The result counts floats, not bytes, so it is added to
     * writtenSampleCount one for one. Error and zero-write handling match writeShortBuffer.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int writeFloatBuffer(FloatBufferInfo bufferInfo) {
        int writeBytes = 0;
        if (bufferInfo.bufferSize > 0 && bufferInfo.floatBuffer != null) {
            writeBytes = audioTrack.write(bufferInfo.floatBuffer, 0, bufferInfo.bufferSize, AudioTrack.WRITE_BLOCKING);
            if (writeBytes < 0) {
                if (audioOutputInfo.transferMode == AudioTrack.MODE_STATIC
                        || audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    Logger.warn(TAG, "mAudioTrack write float failed: " + writeBytes + ", expect: " + bufferInfo.bufferSize);
                    reportError(92, 102);
                } else {
                    Logger.info(TAG, "write data to audiotrack failed, but it's OK");
                }
            } else if (writeBytes != bufferInfo.bufferSize) {
                Logger.error(TAG, "mAudioTrack write float not equal: " + writeBytes + ", expect: " + bufferInfo.bufferSize);
                if (writeBytes == 0) {
                    if ((++continuousZeroWrites) >= 5) {
                        Logger.warn(TAG, "continuous write zero");
                        reportError(92, 105);
                    }
                } else {
                    continuousZeroWrites = 0;
                }
            } else {
                continuousZeroWrites = 0;
            }

            if (writeBytes >= 0) {
                writtenSampleCount += writeBytes;
            }
        }
        return writeBytes;
    }

    AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /**
     * Returns frames written minus frames still queued in the native buffer, floored at 0. For
     * example, 88200 samples in stereo are 44100 frames; with 11025 frames still queued, 33075
     * frames have played. Returns 0 without a track or a channel count.
     */
    long getPlaybackFrames() {
        if (audioOutputInfo.channelCount > 0 && audioTrack != null) {
            int nativeFrames = AudioUtil.getNativeBufferFrames(audioTrack);
            // writtenSampleCount: short sample write count
            long nativePlaybackFrames = writtenSampleCount / audioOutputInfo.channelCount - nativeFrames;
            return Math.max(nativePlaybackFrames, 0L);
        } else {
            return 0;
        }
    }

    /**
     * The multiply happens before the integer division, so the result keeps millisecond precision. A
     * 352800-byte buffer at 176400 bytes/s gives 2000 ms, and a 200000-byte buffer gives 1133 ms.
     */
    long getDurationMs(AudioInformation audioInformation) {
        // Channels and rate come from the given audioInformation and bytes per sample from the
        // current output info; a zero product returns 0 instead of dividing.
        long bytesPerSecond = audioInformation.getChannels() * audioOutputInfo.bytesPerSample * audioInformation.getPlaySample();
        if (bytesPerSecond > 0) {
            return bufferSizeBytes * millisPerSecond / bytesPerSecond;
        }
        return 0;
    }


    /**
     * Rejects an invalid info, records the change through preHandleChange, releases the old track
     * and then builds a new one. The track, audioOutputInfo and bufferSizeBytes are replaced only
     * on success. On failure the old track is already released and error (92, 66) is reported.
     */
    @Override
    public boolean createAudioTrack(AudioInformation originAudioInfo, @NonNull CreateAudioTrackInfo createAudioTrackInfo, CreateType changeType) {
        if (!createAudioTrackInfo.isValid()) {
            Logger.error(TAG, "createAudioTrack createAudioTrackInfo is invalid!");
            return false;
        }

        Logger.info(TAG, "[createAudioTrack] createAudioTrackInfo = " + createAudioTrackInfo + " type = " + changeType);

        preHandleChange(changeType);

        //在初始化AudioTrack要先把旧的释放
        release();
        int bufferSizeInBytes = createAudioTrackInfo.minPcmBufferSize;
        // Set before creation, so it holds the new minimum even when creation fails.
        bufferSize = createAudioTrackInfo.minPcmBufferSize;
        //当设置了适当的播放Buffer大小时，使用换算得到的缓存大小倍数重试创建AudioTrack
        int times = 0;
        AudioTrack newAudioTrack = null;
        if (AudioTrack.MODE_STREAM == createAudioTrackInfo.transferMode) {
            long bufferDurationMs = createAudioTrackInfo.playbackBufferDurationMs;
            // Zero, negative values and 1000 all mean a one-second buffer.
            if (bufferDurationMs <= 0
                    || bufferDurationMs == 1000) {
                bufferDurationMs = 1000l;
            }
            //使用1秒作为Buffer的计算基准
            times = (int) ((long) (bufferDurationMs / 1000.0f
                    * createAudioTrackInfo.sampleRate
                    * createAudioTrackInfo.channelCount
                    * 2.0f)
                    / createAudioTrackInfo.minPlayBackBufferSize
                    + 1);
            // times is the buffer duration in bytes, counted at two bytes per sample, divided by
            // the minimum playback buffer, plus one. For example, 1000 ms of 44100 Hz stereo is
            // 176400 bytes; with a 14144-byte minimum that gives 12 + 1 = 13.
            times = Math.max(times, minBufferTimes);
            Logger.info(TAG, "[createAudioTrack] times: " + times + ", MIN_AUDIO_TRACK_BUFFER_TIMES: " + minBufferTimes);
            // Tries the current multiplier and lowers it by 2 after each failure: 13, 11, 9 and so
            // on down to 1. An even start such as 12 stops after 2, because 0 is below the
            // minimum.
            while (times >= minBufferTimes) {
                try {
                    bufferSizeInBytes = times * createAudioTrackInfo.minPlayBackBufferSize;
                    newAudioTrack = BaseDecodeDataComponent.instantiateAudioTrack(createAudioTrackInfo.streamType,
                            createAudioTrackInfo.sampleRate,
                            createAudioTrackInfo.channelConfiguration,
                            createAudioTrackInfo.pcmEncoding,
                            bufferSizeInBytes,
                            createAudioTrackInfo.transferMode,
                            createAudioTrackInfo.attributeUsage,
                            createAudioTrackInfo.attributeContentType);
                    Logger.info(TAG, "[createAudioTrack] new AudioTrack, bufferSizeInByte = " + bufferSizeInBytes + " times = " + times);

                    int audioTrackState = newAudioTrack.getState();
                    // Only an initialized track ends the search; any other track is released
                    // before the next, smaller attempt.
                    if (audioTrackState == AudioTrack.STATE_INITIALIZED) {
                        break;
                    }
                    Logger.error(TAG, "[createAudioTrack] audioTrack create fail!!! state = " + audioTrackState);
                    newAudioTrack.release();
                    newAudioTrack = null;
                } catch (Throwable t) {
                    Logger.error(TAG, "createAudioTrack stream mode exception!", t);
                }
                times -= 2;
            }
        } else if (AudioTrack.MODE_STATIC == createAudioTrackInfo.transferMode) {
            // Static mode makes a single attempt at exactly the minimum playback buffer size.
            bufferSizeInBytes = createAudioTrackInfo.minPlayBackBufferSize;
            try {
                newAudioTrack = BaseDecodeDataComponent.instantiateAudioTrack(createAudioTrackInfo.streamType,
                        createAudioTrackInfo.sampleRate,
                        createAudioTrackInfo.channelConfiguration,
                        createAudioTrackInfo.pcmEncoding,
                        bufferSizeInBytes,
                        createAudioTrackInfo.transferMode,
                        createAudioTrackInfo.attributeUsage,
                        createAudioTrackInfo.attributeContentType);
                // A static track that is not waiting for data is released and dropped.
                if (newAudioTrack.getState() != AudioTrack.STATE_NO_STATIC_DATA) {
                    newAudioTrack.release();
                    newAudioTrack = null;
                }
            } catch (Throwable t) {
                Logger.error(TAG, "createAudioTrack static mode exception!", t);
            }
        }

        // This final check covers both modes, including a null result from either path.
        if (isTrackStateValid(newAudioTrack, createAudioTrackInfo.transferMode)) {
            Logger.info(TAG, "[createAudioTrack] create audioTrack success createAudioTrackInfo = " + createAudioTrackInfo);
            audioTrack = newAudioTrack;
            audioOutputInfo = createAudioTrackInfo;
            bufferSizeBytes = bufferSizeInBytes;
            return true;
        }

        Logger.error(TAG, "[createAudioTrack] create audioTrack failed! createAudioTrackInfo = " + createAudioTrackInfo);
        reportError(92, 66);
        return false;
    }


    @Override
    public int getMaxChannelCount() {
        return 64;
    }


    /**
     * Maps the channel count to an output mask, halves the sample rate until the system maximum
     * allows it, chooses float or 16-bit output and sizes the buffer. All fields of the result
     * except channelMask and playbackBufferDurationMs are filled here, so those two keep their
     * defaults.
     */
    @Override
    public CreateAudioTrackInfo buildCreateInfo(int sampleRate, int channelCount, int channelMask, int bytesPerSample,
                                                boolean isFloatHighDepthAllowed, int leastCommonMultiple, int decodeBufferSize,
                                                int streamType, int transferMode, int attributeUsage, int attributeContentType, AudioDataType dataType) {

        // Stereo stays in place for channel counts without their own case, unless a 10, 12 or 14
        // channel mask applies below.
        int channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
        switch (channelCount) {
            case 1:
                channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 6:
                channelConfiguration = AudioFormat.CHANNEL_OUT_5POINT1;
                break;
            case 8:
                // Eight channels use the caller's mask first, then the configured conflict mask,
                // then standard 7.1 surround.
                int conflictChannelMask = AudioPlayerConfigure.getConflictChannelMask();
                if (channelMask != 0) {
                    channelConfiguration = channelMask;
                    Logger.info(TAG, "use inputChannelMask=" + channelConfiguration);
                } else if (conflictChannelMask != 0) {
                    channelConfiguration = conflictChannelMask;
                    Logger.info(TAG, "use conflictChannelMask=" + channelConfiguration);
                } else {
                    channelConfiguration = AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
                    Logger.info(TAG, "use channelConfiguration=" + channelConfiguration);
                }
                break;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 || AudioPlayerConfigure.isIgnoreAPILevelForChannelOver10()) {
                    // raw channel masks for 10, 12 and 14 channel layouts
                    if (channelCount == 10) {
                        channelConfiguration = 3152124;
                    } else if (channelCount == 12) {
                        channelConfiguration = 743676;
                    } else if (channelCount == 14) {
                        channelConfiguration = 202070268;
                    }
                }
                break;
        }

        int maxSupportedSampleRate = getMaxSampleRate();

        // With 192000 as the cap, 384000 becomes 192000 and 352800 becomes 176400.
        while (sampleRate > maxSupportedSampleRate) {
            sampleRate /= 2;
        }

        boolean isUsingFloat = false;
        boolean isSpecialChannel = PhoneUtil.supportsHighDepthOutput(channelCount);

        // Float is chosen when the device supports high-depth output for this channel count and
        // either float is allowed or the source has at least 3 bytes per sample; on that path
        // bytesPerSample stays as passed in. Every other path leaves bytesPerSample at 2: a 2-byte
        // source keeps it, and 1-byte or 3-byte-plus sources are set to 2.
        if (isSpecialChannel && (isFloatHighDepthAllowed || bytesPerSample >= 3)) {
            isUsingFloat = true;
        } else if ((isSpecialChannel || bytesPerSample < 3) && bytesPerSample >= 2) {
        } else {
            bytesPerSample = 2;
        }

        int pcmEncoding;
        if (isUsingFloat) {
            pcmEncoding = AudioFormat.ENCODING_PCM_FLOAT;
        } else if (bytesPerSample == 1) {
            pcmEncoding = AudioFormat.ENCODING_PCM_8BIT;
        } else {
            pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        }

        // The system minimum is passed through AudioUtil.alignToMultiple only when
        // leastCommonMultiple is above 1.
        int minPlayBackBufferSize = computeBufferSize(sampleRate, channelConfiguration, pcmEncoding, channelCount, bytesPerSample);

        if (leastCommonMultiple > 1) {
            minPlayBackBufferSize = AudioUtil.alignToMultiple(leastCommonMultiple, minPlayBackBufferSize);
        }

        // The PCM buffer must hold one decoder chunk as well as the playback minimum.
        int minPcmBufferSize = Math.max(minPlayBackBufferSize, decodeBufferSize);

        CreateAudioTrackInfo info = new CreateAudioTrackInfo();
        info.sampleRate = sampleRate;
        info.channelCount = channelCount;
        info.bytesPerSample = bytesPerSample;
        info.channelConfiguration = channelConfiguration;
        info.pcmEncoding = pcmEncoding;
        info.minPcmBufferSize = minPcmBufferSize;
        info.minPlayBackBufferSize = minPlayBackBufferSize;
        info.isUseFloatForHighDepth = isUsingFloat;
        info.leastCommonMultiple = leastCommonMultiple;
        info.decodeBufferSize = decodeBufferSize;
        info.streamType = streamType;
        info.attributeUsage = attributeUsage;
        info.attributeContentType = attributeContentType;
        info.transferMode = transferMode;
        info.isFloatHighDepthAllowed = isFloatHighDepthAllowed;
        info.dataType = dataType;
        return info;
    }

    /**
     * A negative result from getMinBufferSize triggers the fallback; for 16-bit stereo that is 2 ×
     * 3536 × 2 = 14144 bytes.
     */
    int computeBufferSize(long sampleRate, int channelConfiguration, int pcmEncoding, int channelCount, int bytesPerSample) {
        int minPlayBackBufferSize = AudioTrack.getMinBufferSize((int) sampleRate,
                channelConfiguration,
                pcmEncoding);
        if (minPlayBackBufferSize < 0) {
            Logger.info(TAG, "minBufferSize = " + minPlayBackBufferSize +
                    " mTargetPlaySample = " + sampleRate +
                    "  channelConfiguration = " + channelConfiguration +
                    "   pcmEncoding = " + pcmEncoding);

            // fall back to a fixed frame count when the system can't report a minimum buffer size
            minPlayBackBufferSize = (channelCount * 3536) * bytesPerSample;
        }
        return minPlayBackBufferSize;
    }

    int getNativeBufferFrames() {
        return AudioUtil.getNativeBufferFrames(audioTrack);
    }

    /**
     * Returns 0 when there is no track.
     */
    int getAudioSessionId() {
        int sessionId = 0;
        AudioTrack playTrack = audioTrack;
        if (playTrack != null) {
            sessionId = playTrack.getAudioSessionId();
        }
        return sessionId;
    }

    /**
     * Returns ERROR_DEAD_OBJECT when there is no track; otherwise returns the track's own result.
     */
    int reloadStaticData() {
        AudioTrack playTrack = audioTrack;
        if (playTrack != null) {
            return playTrack.reloadStaticData();
        }
        return AudioTrack.ERROR_DEAD_OBJECT;
    }


    /**
     * Maps the track's encoding to a code: 1 for 8-bit, 2 for 16-bit, 3 for float and 0 for
     * anything else. seekReason and s pass through unchanged, and the result is null without a
     * track.
     */
    @Override
    public DecodeDetailInfo getDecodeDetail(int seekReason, int s) {
        AudioTrack audioTrack = this.audioTrack;
        if (audioTrack == null) {
            return null;
        }
        int format = audioTrack.getAudioFormat();

        int bitDepth;
        switch (format) {
            case AudioFormat.ENCODING_PCM_8BIT:
                bitDepth = 1;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                bitDepth = 2;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                bitDepth = 3;
                break;
            default:
                bitDepth = 0;
                break;
        }

        return new DecodeDetailInfo(seekReason, audioOutputInfo.sampleRate, s, audioOutputInfo.bytesPerSample, bitDepth);
    }


    /**
     * Position is the seek offset plus the head frames past headPositionOffset, converted at the
     * track's own rate and added to positionBeforeChange. For example, a 441000-frame offset and a
     * 22050-frame head at 44100 Hz give 10000 + 500 = 10500 ms. Returns -1 without an initialized
     * track; if the track throws, only positionBeforeChange is returned.
     */
    @Override
    public int getTrackPositionMs() {
        int position = -1;
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            long positionMs = 0;
            try {
                long frames = seekFrameOffset + Math.max(audioTrack.getPlaybackHeadPosition() - headPositionOffset, 0);
                positionMs = Math.round((double) frames / audioTrack.getSampleRate() * 1000);
            } catch (Exception e) {
                Logger.error(TAG, "getAudioTrackPosition", e);
            }
            position = (int) (positionMs + positionBeforeChange);
        }
        return position;
    }


    /**
     * Reports stopped when there is no track.
     */
    @Override
    public int getPlayState() {
        return audioTrack != null ? audioTrack.getPlayState() : AudioTrack.PLAYSTATE_STOPPED;
    }


    /**
     * Converts getPlaybackFrames at the output rate, so 33075 frames at 44100 Hz is 750 ms.
     * Returns 0 until the channel count and rate are set.
     */
    @Override
    public long getPlayedTimeMs() {
        long playedTimeMs = 0;
        if (audioOutputInfo.channelCount > 0 && audioOutputInfo.sampleRate > 0) {
            playedTimeMs = Math.round((double) getPlaybackFrames() / audioOutputInfo.sampleRate * 1000);
        }
        return playedTimeMs;
    }


    /**
     * Frames the track buffer holds: 176400 bytes of 16-bit stereo is 44100 frames, one second at
     * 44100 Hz.
     */
    @Override
    public int getBufferedFrames() {
        return bufferSizeBytes / audioOutputInfo.bytesPerSample / audioOutputInfo.channelCount;
    }


    @Override
    public long getBufferedDurationMs() {
        return Math.round((double) getBufferedFrames() / audioOutputInfo.sampleRate * 1000);
    }


    /**
     * Returns 1.0 when there is no track.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public float getPlaybackSpeed() {
        PlaybackParams params = null;
        if (audioTrack != null) {
            params = audioTrack.getPlaybackParams();
            return params.getSpeed();
        }
        return 1.0f;
    }


    /**
     * The current track's underruns plus those carried from the previous track, minus the
     * onPlayerChanged snapshot; for example, 7 + 3 - 2 = 8.
     */
    @Override
    public int getUnderrunCount() {
        int underrunCount = 0;
        if (audioTrack != null) {
            underrunCount = audioTrack.getUnderrunCount();
        }
        return underrunCount + underrunCountBeforeChange - lastUnderrunCount;
    }


    /**
     * Stores the target as a frame offset, so 2500 ms at 48000 Hz is 120000 frames. It then
     * discards queued audio and resets the written count and head offset. A playing track is
     * paused around the flush, because AudioTrack ignores flush unless the track is paused or
     * stopped, and is then resumed.
     */
    @Override
    public void seekTo(long timeMs) {
        if (audioTrack != null) {
            seekFrameOffset = Math.round((double) timeMs / 1000 * audioTrack.getSampleRate());
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.play();
            } else {
                audioTrack.flush();
            }
            writtenSampleCount = 0;
            headPositionOffset = 0;
        }
    }


    /**
     * Uses the mode from the stored output info, which only a successful createAudioTrack
     * replaces.
     */
    @Override
    public boolean isTrackReady() {
        return isTrackStateValid(audioTrack, audioOutputInfo.transferMode);
    }


    /**
     * A new track is needed when there is none, or when any field that isDifferentFrom compares
     * has changed.
     */
    @Override
    public boolean needsRecreate(@NonNull CreateAudioTrackInfo createAudioTrackInfo) {
        if (audioTrack == null) {
            return true;
        }
        return audioOutputInfo.isDifferentFrom(createAudioTrackInfo);
    }


    @Override
    public boolean isPlaying() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }


    /**
     * Restarts counting at the current point. The frames written so far become the head offset
     * (88200 samples in stereo is 44100 frames), the carried position and seek offset are cleared,
     * and the track's underrun count is snapshotted. Nothing changes without a track.
     */
    @Override
    public void onPlayerChanged() {
        if (audioTrack != null) {
            headPositionOffset = writtenSampleCount / audioOutputInfo.channelCount;
            positionBeforeChange = 0;
            seekFrameOffset = 0;
            lastUnderrunCount = audioTrack.getUnderrunCount();
            Logger.info(TAG, "onPlayerChanged mLastPlayUnderrunCount = " + lastUnderrunCount);
        }
    }
}
