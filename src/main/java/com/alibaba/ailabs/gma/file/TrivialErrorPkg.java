/*
 * A mutable packet that holds an int error code and a message string.
 */
package com.alibaba.ailabs.gma.file;

class TrivialErrorPkg extends TrivialBasePkg {
    private int errorCode;
    private String errorMessage;

    TrivialErrorPkg() {
        errorCode = 0;
        // The default message is an empty string rather than null, while the two-argument
        // constructor stores whatever it is given, null included.
        errorMessage = "";
    }

    TrivialErrorPkg(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
