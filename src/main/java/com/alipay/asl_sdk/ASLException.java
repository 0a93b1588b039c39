/*
 * Carries an integer error code beside the usual exception message, so callers can branch on the
 * code.
 */
package com.alipay.asl_sdk;

/**
 * ASL SDK异常类
 * 特定异常，以便与其他异常区分
 */
public class ASLException extends Exception {
    private int mErrorCode;
    private String mErrorMessage = "";

    /**
     * This constructor leaves the message null and getErrorMessage returns an empty string.
     */
    public ASLException(int errorCode) {
        mErrorCode = errorCode;
    }

    public ASLException(String message) {
        super(message);
        // A code of 0 here is treated by ASLService.resolveErrorCode as "no code".
        mErrorCode = 0;
        mErrorMessage = message;
    }

    public ASLException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
        mErrorMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
    
    public String getErrorMessage() {
        return mErrorMessage;
    }
}
