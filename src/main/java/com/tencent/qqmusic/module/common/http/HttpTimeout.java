package com.tencent.qqmusic.module.common.http;

/** Connect and read time limits of one HTTP call, in milliseconds. */
public class HttpTimeout {
    public int connectTimeout = 10000;
    public int readTimeout = 10000;

    @Override
    public String toString() {
        return "[connect:" + connectTimeout + ",read:" + readTimeout + "]";
    }
}
