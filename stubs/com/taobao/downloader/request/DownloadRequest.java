// Stand-in for the downloader SDK's request: the url and its settings (b).
package com.taobao.downloader.request;

public class DownloadRequest {
    public final String url;
    public Param b;

    public DownloadRequest(String url) {
        this.url = url;
    }
}
