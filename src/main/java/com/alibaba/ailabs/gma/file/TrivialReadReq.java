/*
 * Holds the fields of a read request, which encodeRead writes and parseRead fills. The no-argument
 * constructor starts every number at zero and the path empty, and parseRead leaves any field
 * missing from the packet at those values. encodeRead returns null when fileId or count fall
 * outside 0..65535 or offset falls outside 0..4294967295.
 */
package com.alibaba.ailabs.gma.file;

class TrivialReadReq extends TrivialBasePkg {
    private int fileId;
    private int count;
    private long offset;
    private String path;

    TrivialReadReq() {
        this.fileId = 0;
        this.count = 0;
        this.offset = 0;
        this.path = "";
    }

    TrivialReadReq(int fileId, int count, long offset, String path) {
        this.fileId = fileId;
        this.count = count;
        this.offset = offset;
        this.path = path;
    }

    int getFileId() {
        return fileId;
    }

    long getOffset() {
        return offset;
    }

    String getPath() {
        return path;
    }

    int getCount() {
        return count;
    }

    void setFileId(int fileId) {
        this.fileId = fileId;
    }

    void setOffset(long offset) {
        this.offset = offset;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setCount(int count) {
        this.count = count;
    }
}
