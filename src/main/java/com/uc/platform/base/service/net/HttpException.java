/*
 * Checked exception carrying one of five negative error codes along with its message and an
 * optional cause.
 */
package com.uc.platform.base.service.net;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求失败
 */
public class HttpException extends Exception {

    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_IO = -2;
    public static final int ERROR_TIMEOUT = -3;
    public static final int ERROR_HOST = -4;
    public static final int ERROR_CANCELED = -5;

    private final int mErrorCode;

    public HttpException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    /**
     * The code depends on the exception type: SocketTimeoutException gives ERROR_TIMEOUT,
     * UnknownHostException gives ERROR_HOST, and any other IOException gives ERROR_IO. The
     * original exception is kept as the cause, and its message is reused.
     */
    public static HttpException fromIOException(IOException e) {
        int code = ERROR_IO;
        if (e instanceof SocketTimeoutException) {
            code = ERROR_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            code = ERROR_HOST;
        }
        return new HttpException(code, e.getMessage(), e);
    }

    public int errorCode() {
        return mErrorCode;
    }
}
