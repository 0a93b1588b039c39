package com.tencent.qqmusic.supersound.exception;

/** Raised by the SuperSound effect chain: native ret error. */
public class NativeRetErrorException extends Exception {
    public NativeRetErrorException(String message) {
        super(message);
    }
}
