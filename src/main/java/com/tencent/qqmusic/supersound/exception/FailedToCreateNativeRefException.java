package com.tencent.qqmusic.supersound.exception;

/** Raised by the SuperSound effect chain: failed to create native ref. */
public class FailedToCreateNativeRefException extends Exception {
    public FailedToCreateNativeRefException(String message) {
        super(message);
    }
}
