package com.tencent.libtp2p.qmdl_wrapper;

/** Sends a request of the native library through the host's channel; answers a status code. */
public interface IWNSRequest {
    int SendRequest(byte[] seq, String value);
}
