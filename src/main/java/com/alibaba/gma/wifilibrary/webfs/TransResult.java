/*
 * Plain mutable record of a transfer result: codes, response, total size, downloaded size, a long
 * time cost, a float speed and two messages, all public fields with a one-line toString.
 */
package com.alibaba.gma.wifilibrary.webfs;

import androidx.annotation.NonNull;

public class TransResult {
    public int errorCode;
    public int reasonCode;
    public float speed;
    public int response;
    public long size;
    public long downloadSize;
    public long timeCost;
    public String errorMsg;
    public String reason;

    /**
     * Every number starts at zero and both messages at empty strings, so an unfilled result reads
     * as all-zero with blank text.
     */
    public TransResult() {
        this.errorCode = 0;
        this.reasonCode = 0;
        this.speed = 0.0f;
        this.response = 0;
        this.size = 0;
        this.downloadSize = 0;
        this.timeCost = 0;
        this.errorMsg = "";
        this.reason = "";
    }

    /**
     * Argument order differs from field order: timeCost comes before speed, and speed is the only
     * float argument, placed after the three longs.
     */
    public TransResult(int errorCode, int reasonCode, int response, long size, long downloadSize, long timeCost, float speed, String errorMsg, String reason) {
        this.errorCode = errorCode;
        this.reasonCode = reasonCode;
        this.response = response;
        this.size = size;
        this.downloadSize = downloadSize;
        this.timeCost = timeCost;
        this.speed = speed;
        this.errorMsg = errorMsg;
        this.reason = reason;
    }

    @NonNull
    @Override
    public String toString() {
        return "errorCode:" + this.errorCode + ", reasonCode:" + this.reasonCode + ", response:" + this.response + ", size:" + this.size + ", downloadSize:" + this.downloadSize + ", speed:" + this.timeCost + ", timeCost:" + this.speed + ", errorMsg:" + this.errorMsg + ", reason:" + this.reason;
    }


}
