package com.pelrilia.glasses.multimedia.model;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Microphone settings of an AGSAudioRecorder; the defaults are 16 kHz mono 16-bit PCM with the
 * device's minimum buffer.
 */
public class AGSAudioParams {
    public int sampleRate = 16000;
    public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int bufferSize = Math.max(AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT), 640);
}
