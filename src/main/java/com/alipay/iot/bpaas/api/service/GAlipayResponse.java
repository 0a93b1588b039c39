package com.alipay.iot.bpaas.api.service;

import android.os.Bundle;

import java.util.Map;

/** Final answer of an Alipay service run: code, sub code, message, the result bundle and extra info. */
public class GAlipayResponse {
    private final int mCode;
    private final String mSubCode;
    private final String mMsg;
    private final Bundle mResult;
    private final Map<String, Object> mExtInfo;

    public GAlipayResponse(int code, String subCode, String msg, Bundle result, Map<String, Object> extInfo) {
        this.mCode = code;
        this.mSubCode = subCode;
        this.mMsg = msg;
        this.mResult = result;
        this.mExtInfo = extInfo;
    }

    public GAlipayResponse(int code, String subCode, String msg, Bundle result) {
        this(code, subCode, msg, result, null);
    }

    public int getCode() {
        return mCode;
    }

    public String getSubCode() {
        return mSubCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public Bundle getResult() {
        return mResult;
    }

    public Map<String, Object> getmExtInfo() {
        return mExtInfo;
    }

    @Override
    public String toString() {
        return "GAlipayResponse{code=" + mCode + ", subCode=" + mSubCode + ", msg=" + mMsg
                + ", result=" + mResult + ", extInfo=" + mExtInfo + "}";
    }
}
