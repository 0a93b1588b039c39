package com.tencent.qqmusicsdk.network.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * One download: the url to fetch, the file to write it to, extra headers, and whether the data
 * must be decrypted while written.
 */
public class NetworkRequest {
    public final String url;
    public final String localPath;
    public final Map<String, String> header = new HashMap<>();
    public boolean needDecrypt;

    public NetworkRequest(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "NetworkRequest{url=" + url + ", localPath=" + localPath + ", needDecrypt=" + needDecrypt + "}";
    }
}
