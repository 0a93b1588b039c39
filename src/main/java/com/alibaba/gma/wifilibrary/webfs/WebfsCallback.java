/*
 * Callback contract whose methods each take a string id first, reporting error codes, status
 * values, a start with total bytes, byte progress and finish per file name.
 */
package com.alibaba.gma.wifilibrary.webfs;

public interface WebfsCallback {
    void onError(String id, int errorCode);

    void onStatus(String id, int status);

    void onStart(String id, String fileName, long totalBytes);

    void onProgress(String id, String fileName, long downloadedBytes, long totalBytes);

    void onFinish(String id, String fileName);
}
