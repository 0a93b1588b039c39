/*
 * Two error kinds, each carrying a mutable code and message; enum constants are singletons, so a
 * value set on CANCEL or CORE_ERROR is seen by every user of that constant.
 */
package com.uc.account.sdk.service;

public enum LoginError {
    CANCEL,
    CORE_ERROR;
    private String mErrorCode;
    private String mErrorMessage;

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
