package com.alipay.iot.bpaas.api.ipc;

/** Outcome of an IPC call: success with its result, or an error code and sub code. */
public class IpcResponse<T> {
    public boolean success;
    public int errCode;
    public String subCode;
    public T result;

    @Override
    public String toString() {
        return "IpcResponse{success=" + success + ", errCode=" + errCode + ", subCode=" + subCode
                + ", result=" + result + "}";
    }
}
