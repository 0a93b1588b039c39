/*
 * Receives downloadFile's final code: 0 on success, otherwise the failure code.
 */
package com.alibaba.gma.wifilibrary.webfs;

public interface WebfsDownloadCallback {
    void onDownloadFinished(int errorCode);
}
