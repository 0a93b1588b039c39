package com.tencent.qqmusic.supersound.exception;

/** A native session of an effect chain was used from another thread than the one that began it. */
public class AccessFromWrongThreadException extends IllegalStateException {
    public AccessFromWrongThreadException(String message) {
        super(message);
    }
}
