/*
 * Defines the contract the player drives for an audio output sink: lifecycle, PCM writes, seeking
 * and timing queries. It owns the state that subclasses share: the current CreateAudioTrackInfo,
 * the error callback and the buffer sizes. Optional hooks get no-op or zero defaults, so a
 * subclass overrides only what its sink supports.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;

public abstract class BaseOutputHandler {

    private static final String TAG = "BaseOutputHandler";

    /**
     * Reason a track is being recreated; AudioTrackHandler carries position and underruns over for
     * the last two values and resets them for a source change.
     */
    public enum CreateType {
        Type_SourceChange,   // 切歌
        Type_FormatChange,   // 格式改变
        Type_WriteFailed,    // 上次write到audiotrack失败
    }

    /**
     * Starts as an empty info, so the getters return zeros instead of failing before a track
     * exists; subclasses replace it after a successful create.
     */
    @NonNull
    protected CreateAudioTrackInfo audioOutputInfo = new CreateAudioTrackInfo();

    protected ErrorCallback errorCallback = null;

    /**
     * Byte size the current track was actually created with.
     */
    protected int bufferSizeBytes;

    /**
     * -1 until a subclass sets it; AudioTrackHandler sets it to the minimum PCM size at the start
     * of every create attempt.
     */
    public int bufferSize = -1;

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public AudioOutputType getOutputType() {
        return AudioOutputType.TYPE_AUDIO_TRACK;
    }

    public abstract boolean isRealTime();

    public abstract boolean isSeekable();

    public void preHandleChange(CreateType changeType) {

    }

    public abstract void play();

    public abstract void stop();

    public abstract void pause();

    public abstract void pauseRealTime();

    public abstract void release();

    public void setPlaybackSpeed(float speed) {

    }

    public void setStereoVolume(float leftVolume, float rightVolume) {

    }

    public boolean needsCompletionWait() {
        return false;
    }

    public void waitForCompleted() throws InterruptedException {

    }

    public abstract int writeShortBuffer(BufferInfo info);

    public abstract int writeFloatBuffer(FloatBufferInfo info);


    public abstract boolean createAudioTrack(AudioInformation originAudioInfo, CreateAudioTrackInfo createAudioTrackInfo, CreateType changeType);

    public abstract int getMaxChannelCount();

    public abstract CreateAudioTrackInfo buildCreateInfo(int sampleRate, int originalChannel, int channelLayout,
                                                         int bytesPerSample, boolean isFloatHighDepthAllowed,
                                                         int leastCommonMultiple, int decodeBufferSize, int streamType, int transferMode, int attributeUsage, int attributeContentType, AudioDataType dataType);

    @Nullable
    public DecodeDetailInfo getDecodeDetail(int seekReason, int s) {
        return null;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getBytesPerSample() {
        return audioOutputInfo.bytesPerSample;
    }

    public AudioDataType getDataType() {
        return audioOutputInfo.dataType;
    }

    public int getTrackPositionMs() {
        return 0;
    }

    public int getPlayState() {
        return 0;
    }

    public int getSampleRate() {
        return audioOutputInfo.sampleRate;
    }

    public long getPlayedTimeMs() {
        return 0;
    }

    public int getBufferedFrames() {
        return 0;
    }

    public long getBufferedDurationMs() {
        return 0;
    }

    public float getPlaybackSpeed() {
        return 1.0f;
    }

    public int getUnderrunCount() {
        return 0;
    }

    public abstract void seekTo(long timeMs);

    public abstract boolean isTrackReady();

    public boolean needsRecreate(@NonNull CreateAudioTrackInfo createAudioTrackInfo) {
        return false;
    }

    public abstract boolean isPlaying();

    public boolean isUseFloatForHighDepth() {
        return audioOutputInfo.isUseFloatForHighDepth;
    }

    public void onStart() {
    }

    /** Called when the play loop stops. */
    public void onStop() {
    }

    public void onPlayerChanged() {

    }

    /**
     * Does nothing when no callback has been set.
     */
    protected void reportError(int errorType, int errorCode) {
        if (errorCallback != null) {
            errorCallback.onError(errorType, errorCode);
        }
    }

    /**
     * Stores the value as given in audioOutputInfo.bytesPerSample, which getBytesPerSample and the
     * subclass buffer math read.
     */
    public void setBitDepth(int bitDepth) {
        Logger.warn(TAG, "setBitDepth mAudioOutputInfo.bytesPerSample = " + audioOutputInfo.bytesPerSample + " bitDepth = " + bitDepth);
        audioOutputInfo.bytesPerSample = bitDepth;
    }
}
