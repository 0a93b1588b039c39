/*
 * Lists the failure kinds a third-party authorization can report, each carrying a string error
 * code and an optional message. The static block gives every constant its default code, and the
 * setters can overwrite the code or message later.
 */
package com.uc.account.sdk.third;

public enum AccountThirdAuthError {
    NOT_INSTALLED,
    CANCEL,
    COMMON_ERROR,
    UNKNOW_ERROR,
    CONFIG_INVALID;

    private static final String DEFAULT_ERROR_CODE_CANCEL = "-10001";

    private static final String DEFAULT_ERROR_CODE_COMMON_ERROR = "-10002";

    private static final String DEFAULT_ERROR_CODE_CONFIG_INVALID = "-10004";

    private static final String DEFAULT_ERROR_CODE_NOT_INSTALL = "-10000";

    private static final String DEFAULT_ERROR_CODE_UNKNOW_ERROR = "-10003";
    /**
     * Enum constants are single shared instances, so calling setErrorCode or setErrorMessage on
     * one constant changes the value that every later user of that constant sees.
     */
    private String mErrorCode;

    private String mErrorMessage;

    static {
        NOT_INSTALLED.mErrorCode = DEFAULT_ERROR_CODE_NOT_INSTALL;
        CANCEL.mErrorCode = DEFAULT_ERROR_CODE_CANCEL;
        COMMON_ERROR.mErrorCode = DEFAULT_ERROR_CODE_COMMON_ERROR;
        UNKNOW_ERROR.mErrorCode = DEFAULT_ERROR_CODE_UNKNOW_ERROR;
        CONFIG_INVALID.mErrorCode = DEFAULT_ERROR_CODE_CONFIG_INVALID;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public String toString() {
        return "AccountThirdAuthError{mErrorCode='" + this.mErrorCode + '\'' + ", mErrorMessage='" + this.mErrorMessage + '\'' + '}';
    }
}
