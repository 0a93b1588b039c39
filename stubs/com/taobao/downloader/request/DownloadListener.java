// Stand-in for the downloader SDK's listener, under the names the callers use:
// a = state change, b = network limit, c = all finished, d = file done, e = progress, g = error.
package com.taobao.downloader.request;

public interface DownloadListener {
    interface NetworkLimitCallback {
        void hasChangeParam(boolean changed);
    }

    void a(String url, boolean background);

    void b(int downloadMode, Param param, NetworkLimitCallback callback);

    void c(boolean allSuccess);

    void d(String url, String filePath);

    void e(int progress);

    void g(String url, int errorCode, String errorMessage);
}
