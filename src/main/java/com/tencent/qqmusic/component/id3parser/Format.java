package com.tencent.qqmusic.component.id3parser;

/** Audio containers whose tags the parser can read. */
public enum Format {
    UNKNOWN,
    MP3,
    M4A,
    FLAC,
    APE,
    WMA,
    WAV,
    OGG
}
