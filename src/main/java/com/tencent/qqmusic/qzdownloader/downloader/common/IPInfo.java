package com.tencent.qqmusic.qzdownloader.downloader.common;

/**
 * An ip and port to download from in place of the url's host.
 */
public class IPInfo implements Cloneable {
    public String ip;
    public int port;

    public IPInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public IPInfo clone() {
        return new IPInfo(ip, port);
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
