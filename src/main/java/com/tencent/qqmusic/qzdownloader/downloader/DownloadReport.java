/*
 * A plain mutable record of one download's timing, addresses, status and retry data, filled in by
 * the downloader and attached to a DownloadResult; it has no logic and no checks.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

/** Times of one download, in ms. */
public class DownloadReport {
    public long connectTime;
    public long receiveTime;
    public long totalTime;
    public int id;
    public String url;
    public String domain;
    public String refer;
    public int retry;
    public long startTime;
    public long endTime;
    public long elapsed;
    public int httpStatus;
    public String dns;
    public String remoteAddress;
    public String localAddress;
    public String clientIp;
    public long totalDuration;
    public long extraDuration;
    public long prepareConnectTime;
    public long recvRspTime;
    public long recvDataTime;
    public int requestId;
    public int concurrent;
    public String strategyInfo;
    /**
     * Holding the live connection and any exception keeps them reachable as long as the report is.
     */
    public java.net.HttpURLConnection connection;
    public Throwable exception;
}
