/*
 * Plain mutable record of an init result: integer error and reason codes, a long clientPointer and
 * two text messages, all public fields, with toString printing them on one labelled line.
 */
package com.alibaba.gma.wifilibrary.webfs;

import androidx.annotation.NonNull;

public class InitResult {

    public int errorCode;
    public int reasonCode;
    public long clientPointer;
    public String errorMsg;
    public String reason;

    /**
     * Starts with clientPointer at 0 and empty strings, so unset messages print as blank rather
     * than "null".
     */
    public InitResult() {
        this.errorCode = 0;
        this.reasonCode = 0;
        this.clientPointer = 0;
        this.errorMsg = "";
        this.reason = "";
    }

    public InitResult(int errorCode, int reasonCode, long clientPointer, String errorMsg, String reason) {
        this.errorCode = errorCode;
        this.reasonCode = reasonCode;
        this.clientPointer = clientPointer;
        this.errorMsg = errorMsg;
        this.reason = reason;
    }

    @NonNull
    @Override
    public String toString() {
        return "errorCode:" + this.errorCode + ", clientPointer:" + this.clientPointer + ", reasonCode:" + this.reasonCode + ", errorMsg:" + this.errorMsg + ", reason:" + this.reason;
    }
}
