/*
 * Native progress sink; WebfsClient forwards reports to its connect callback.
 */
package com.alibaba.gma.wifilibrary.webfs;

public interface WebfsNativeDownloadCallback {

    void onProgress(String ip, String file, long totalSize, long percentage);
}
