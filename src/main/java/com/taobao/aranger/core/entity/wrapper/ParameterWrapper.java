package com.taobao.aranger.core.entity.wrapper;

import android.os.IBinder;

import androidx.annotation.Keep;

/**
 * One argument of a call or callback: its type name, its value, how it flows (0 in, 1 out, 2 in and
 * out) and, for a callback object, the binder and time stamp that reach it in the caller's process.
 */
@Keep
public class ParameterWrapper extends BaseWrapper {
    public static final int FLOW_IN = 0;
    public static final int FLOW_OUT = 1;
    public static final int FLOW_INOUT = 2;

    private int mFlowFlag;
    private int mHashCode;
    private long mTimeStamp;
    private IBinder mClientServiceBinder;
    private Object mData;

    public static ParameterWrapper obtain() {
        return new ParameterWrapper();
    }

    public int getFlowFlag() {
        return mFlowFlag;
    }

    public ParameterWrapper setFlowFlag(int flowFlag) {
        this.mFlowFlag = flowFlag;
        return this;
    }

    public int getHashCode() {
        return mHashCode;
    }

    public ParameterWrapper setHashCode(int hashCode) {
        this.mHashCode = hashCode;
        return this;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public ParameterWrapper setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
        return this;
    }

    public IBinder getClientServiceBinder() {
        return mClientServiceBinder;
    }

    public ParameterWrapper setClientServiceBinder(IBinder binder) {
        this.mClientServiceBinder = binder;
        return this;
    }

    public Object getData() {
        return mData;
    }

    public ParameterWrapper setData(Object data) {
        this.mData = data;
        return this;
    }
}
