/*
 * Holds the outcome of one call or callback behind chainable setters, parceled by Parser.
 * ARangerProvider.dispose returns one carrying an IPCException instead of throwing.
 * BaseRemoteChannel.sendCall reports that exception's code, and CallbackInvocationHandler throws
 * it to the proxy's caller.
 */
package com.taobao.aranger.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.taobao.aranger.core.entity.parser.Parser;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.exception.IPCException;

import java.util.HashMap;

/**
 * The answer to a Call or Callback: the result or the IPCException, the out arguments written back,
 * how long the invocation took and a flag (1: the result is the time stamp of a returned interface
 * object kept on the serving side).
 */
@Keep
public class Reply implements Parcelable {
    private Object result;
    /**
     * Null on success. In ARangerProvider any exception caught while serving ends up here, wrapped
     * with code 8 if it was not already an IPCException.
     */
    private IPCException ipcException;
    /**
     * Returned as stored, so it may be null, unlike the argument getters of Call and Callback.
     */
    private ParameterWrapper[] flowParameterWrappers;
    private long invokeTime;
    private int flag;
    private int protocolVersion = 1;
    /**
     * Empty by default, so readers need no null check unless it is set to null.
     */
    private HashMap extraInfoMap = new HashMap();

    public static Reply obtain() {
        // A fresh object each time; ClientServiceProxy returns one with a null result for a oneway
        // callback.
        return new Reply();
    }

    public Object getResult() {
        return result;
    }

    public Reply setResult(Object result) {
        this.result = result;
        return this;
    }

    public IPCException getIPCException() {
        return ipcException;
    }

    public Reply setIPCException(IPCException ipcException) {
        this.ipcException = ipcException;
        return this;
    }

    public ParameterWrapper[] getFlowParameterWrappers() {
        return flowParameterWrappers;
    }

    public Reply setFlowParameterWrappers(ParameterWrapper[] flowParameterWrappers) {
        this.flowParameterWrappers = flowParameterWrappers;
        return this;
    }

    public long getInvokeTime() {
        return invokeTime;
    }

    public Reply setInvokeTime(long invokeTime) {
        this.invokeTime = invokeTime;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public Reply setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public Reply setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public HashMap getExtraInfoMap() {
        return extraInfoMap;
    }

    public Reply setExtraInfoMap(HashMap extraInfoMap) {
        this.extraInfoMap = extraInfoMap;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parser decides the layout, and parserReply, which ClientServiceProxy also uses on a
        // transaction's answer, must read it back in the same order.
        Parser.writeReply(this, dest, flags);
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return Parser.parserReply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
