/*
 * An IOException that also carries an integer error code, so callers can branch on the code while
 * keeping a message and cause.
 */
package com.uc.base.net.unet;

import java.io.IOException;

/**
 * A request failure with the engine's error code.
 */
public class HttpException extends IOException {
    private final int mErrorCode;

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public int errorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        // For code -1 and message "timeout" this gives HttpException{code=-1, message=timeout}.
        return "HttpException{code=" + mErrorCode + ", message=" + getMessage() + "}";
    }
}
