package com.tencent.libtp2p;

/** One P2P download or preload request for the native library. */
public class TaskParam {
    public String fileId;
    public String url;
    public String savePath;
    public long fileSize;
    public long preloadSize;
    public int taskType;
}
