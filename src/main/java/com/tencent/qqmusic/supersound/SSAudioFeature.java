package com.tencent.qqmusic.supersound;

import java.io.Serializable;

/** Spectrum and loudness of the audio around one play time, as the feature analyzer measures them. */
public class SSAudioFeature implements Serializable {
    public static final int TYPE_SPECTRUM = 1;
    public static final int TYPE_LOUDNESS = 1 << 1;

    public long time;
    public int sampleRate;
    public int spectrumBands;
    public float[] spectrumFreqs = new float[0];
    public float[] leftSpectrumValues = new float[0];
    public float[] rightSpectrumValue = new float[0];
    public float leftLoundess;
    public float rightLoudness;
}
