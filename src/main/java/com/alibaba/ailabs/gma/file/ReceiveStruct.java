package com.alibaba.ailabs.gma.file;

/**
 * Holds one queued receive: the remote source path, the local destination, its description and
 * the transfer id.
 */
public class ReceiveStruct {
    private final String srcPath;
    private final String dstPath;
    private final String context;
    private final int tid;

    public ReceiveStruct(String srcPath, String dstPath, String context, int tid) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.context = context;
        this.tid = tid;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDstPath() {
        return dstPath;
    }

    public String getContext() {
        return context;
    }

    public int getTid() {
        return tid;
    }
}
