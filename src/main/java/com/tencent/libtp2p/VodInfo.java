package com.tencent.libtp2p;

/** Facts about the media being played, handed to the native P2P library. */
public class VodInfo {
    public String fileId;
    public String url;
    public long fileSize;
    public int bitrate;
    public long durationMs;
}
