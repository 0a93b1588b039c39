// Stand-in for the downloader SDK's request settings (a = biz id, h = folder to store in, as the
// callers name them).
package com.taobao.downloader.request;

public class Param {
    public String a;
    public String h;
}
