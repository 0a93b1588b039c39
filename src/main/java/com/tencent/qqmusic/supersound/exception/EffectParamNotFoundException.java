package com.tencent.qqmusic.supersound.exception;

/** Raised by the SuperSound effect chain: effect param not found. */
public class EffectParamNotFoundException extends Exception {
    public EffectParamNotFoundException(String message) {
        super(message);
    }
}
