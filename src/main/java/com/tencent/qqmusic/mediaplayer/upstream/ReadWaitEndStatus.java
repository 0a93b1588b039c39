package com.tencent.qqmusic.mediaplayer.upstream;

/** How a read that waited for data ended. */
public enum ReadWaitEndStatus {
    STATUS_SUCCEED,
    STATUS_TIME_OUT,
    STATUS_INTERRUPTED,
    STATUS_ERROR
}
