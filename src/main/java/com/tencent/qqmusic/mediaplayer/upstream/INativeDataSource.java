package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

/** A data source that lives in native code, handed to native decoders by pointer. */
public interface INativeDataSource {
    long getNativeInstance();

    AudioFormat.AudioType getAudioType();

    void release();
}
