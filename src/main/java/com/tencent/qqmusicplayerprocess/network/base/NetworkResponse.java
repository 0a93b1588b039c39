/*
 * Plain holder for a raw HTTP result: the status code, the body bytes and single-valued headers,
 * plus a text field.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import java.util.Map;

/**
 * 网络请求结果
 */
public class NetworkResponse {
    /**
     * -1 marks a response whose status was never set.
     */
    public int statusCode = -1;
    public byte[] data;
    public Map<String, String> headers;
    public String text;

    public NetworkResponse() {
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Prints only sizes, never body bytes or header values; a null field counts as 0.
        int len = data != null ? data.length : 0;
        int headerSize = headers != null ? headers.size() : 0;
        return "NetworkResponse{" + "statusCode=" + statusCode +
                ",data.length=" + len +
                ",headers.size=" + headerSize +
                '}';
    }
}
