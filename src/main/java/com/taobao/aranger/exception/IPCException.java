package com.taobao.aranger.exception;

/**
 * Failure of an ARanger IPC call, with the framework's numeric error code.
 */
public class IPCException extends Exception {

    private final int errorCode;

    public IPCException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public IPCException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
