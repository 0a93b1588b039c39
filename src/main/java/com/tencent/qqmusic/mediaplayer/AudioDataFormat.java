/*
 * Mutable value holding an audio sample rate and channel count, with a default of 44100 Hz stereo,
 * plus copy, validity check and field-wise equality.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.Nullable;

public class AudioDataFormat {
  public int sampleRate;
  public int channels;

  AudioDataFormat(int sampleRate, int channels) {
    this.sampleRate = sampleRate;
    this.channels = channels;
  }

  public AudioDataFormat() {
    this.sampleRate = 44100;
    this.channels = 2;
  }

  @Override
  public AudioDataFormat clone() {
    return new AudioDataFormat(sampleRate, channels);
  }

  boolean isValid() {
    // The default instance is valid, while for example (0, 2) is not.
    return this.sampleRate > 0 && this.channels > 0;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj instanceof AudioDataFormat) {
      AudioDataFormat format = (AudioDataFormat) obj;
      return format.sampleRate == this.sampleRate && format.channels == this.channels;
    }
    return false;
  }

  @Override
  public String toString() {
    return "sampleRate = " + sampleRate + " channels = " + channels;
  }
}
