/*
 * Output handler in which every operation does nothing. Control methods are empty, writes report
 * zero, state queries answer false and track creation fails. The one real figure it returns is the
 * channel limit of 64.
 */
package com.tencent.qqmusic.mediaplayer.oboe;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.AudioOutputType;
import com.tencent.qqmusic.mediaplayer.BaseOutputHandler;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.CreateAudioTrackInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.mediaplayer.util.AudioDataType;

public class OboePlayerHandler extends BaseOutputHandler {
    /**
     * The output type argument is accepted and discarded.
     */
    public OboePlayerHandler(AudioOutputType outputType) {
    }

    @Override
    public void play() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void pauseRealTime() {
    }

    @Override
    public void release() {
    }

    @Override
    public void seekTo(long mseconds) {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRealTime() {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public int writeShortBuffer(BufferInfo bufferInfo) {
        // Returning 0 tells callers that no samples were written.
        return 0;
    }

    @Override
    public int writeFloatBuffer(FloatBufferInfo bufferInfo) {
        return 0;
    }

    @Override
    public boolean isTrackReady() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean createAudioTrack(AudioInformation information, CreateAudioTrackInfo createInfo, CreateType type) {
        // Reports failure and creates nothing, so isTrackReady stays false.
        return false;
    }

    @Override
    public int getMaxChannelCount() {
        return 64;
    }

    @Override
    public CreateAudioTrackInfo buildCreateInfo(int sampleRateBase, int sampleRate, int channelCount, int channelConfiguration, boolean isHighDepth, int channelMask, int pcmEncoding, int sampleBitCount, int minBufferSize, int podSize, int bufferSize, AudioDataType audioDataType) {
        // Returns null instead of a built info object, so callers must be ready for null.
        return null;
    }
}
