package com.tencent.qqmusic.openapisdk.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The common head of every OpenAPI reply: ret and subRet are 0 on success, errorMsg tells why
 * not, timestamp is the server time of the reply.
 */
@Keep
public class BaseResponse {
    @SerializedName("ret")
    private int ret;
    @SerializedName("sub_ret")
    private int subRet;
    @SerializedName("msg")
    private String errorMsg;
    @SerializedName("ts")
    private Long timestamp;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getSubRet() {
        return subRet;
    }

    public void setSubRet(int subRet) {
        this.subRet = subRet;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSuccess() {
        return ret == 0 && subRet == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse(ret=" + ret + ", subRet=" + subRet + ", errorMsg=" + errorMsg + ")";
    }
}
