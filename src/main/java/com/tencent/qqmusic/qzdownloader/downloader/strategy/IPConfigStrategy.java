package com.tencent.qqmusic.qzdownloader.downloader.strategy;

/** Chooses the IPs a Downloader connects to. */
public interface IPConfigStrategy {
    /** Records whether a download from host through ip succeeded. */
    void updateIpResult(String host, String ip, boolean succeed);
}
