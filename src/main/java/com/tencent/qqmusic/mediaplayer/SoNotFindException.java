package com.tencent.qqmusic.mediaplayer;

/** A native library the decoding needs could not be loaded. */
public class SoNotFindException extends RuntimeException {
    public SoNotFindException(String message) {
        super(message);
    }
}
