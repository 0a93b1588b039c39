/*
 * Plain mutable record of one result: integer error and reason codes, an integer response, a float
 * time cost and two text messages, all public fields, with toString joining them into a single
 * labelled line.
 */
package com.alibaba.gma.wifilibrary.webfs;

import androidx.annotation.NonNull;

public class ConnectResult {
   public int errorCode;

   public int reasonCode;

   public float timeCost;

   public int response;

   public String errorMsg;

   public String reason;

    /**
     * Defaults are zeros and empty strings rather than null, so a fresh instance prints no "null"
     * text in toString.
     */
    public ConnectResult() {
        this.errorCode = 0;
        this.reasonCode = 0;
        this.timeCost = 0.0f;
        this.response = 0;
        this.errorMsg = "";
        this.reason = "";
    }

    /**
     * Argument order puts response before timeCost, which differs from the field declaration
     * order; both strings are stored as passed.
     */
    public ConnectResult(int errorCode, int reasonCode, int response, float timeCost, String errorMsg, String reason) {
        this.errorCode = errorCode;
        this.reasonCode = reasonCode;
        this.response = response;
        this.timeCost = timeCost;
        this.errorMsg = errorMsg;
        this.reason = reason;
    }

    @NonNull
    @Override
    public String toString() {
        return "errorCode:" + this.errorCode + ", reasonCode:" + this.reasonCode + ", response:" + this.response + ", timeCost:" + this.timeCost + ", errorMsg:" + this.errorMsg + ", reason:" + this.reason;
    }
}
