package com.tencent.qqmusic.mediaplayer.util;

/** What an output handler is fed: decoded PCM, or encoded data passed through to the device. */
public enum AudioDataType {
    TYPE_PCM,
    TYPE_PASSTHROUGH
}
