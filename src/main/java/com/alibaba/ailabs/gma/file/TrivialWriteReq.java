/*
 * Holds the fields of a write request, which encodeWrite writes and parseWrite fills; the numbers
 * are zero and the path empty until set. encodeWrite returns null when fileId or flags fall
 * outside 0..65535, maxLength is negative, or offset or modifiedTime fall outside 0..4294967295,
 * and it sends a maxLength above 65535 as 65535. parseWrite leaves fields missing from the packet
 * at their defaults.
 */
package com.alibaba.ailabs.gma.file;

class TrivialWriteReq extends TrivialBasePkg {
    private int fileId;
    private int maxLength;
    private int flags;
    private long offset;
    private long modifiedTime;
    private String path;

    TrivialWriteReq() {
        this.fileId = 0;
        this.maxLength = 0;
        this.flags = 0;
        this.offset = 0;
        this.modifiedTime = 0;
        this.path = "";
    }

    TrivialWriteReq(int fileId, int maxLength, int flags, long offset, long modifiedTime, String path) {
        this.fileId = fileId;
        this.maxLength = maxLength;
        this.flags = flags;
        this.offset = offset;
        this.modifiedTime = modifiedTime;
        this.path = path;
    }

    int getFileId() {
        return fileId;
    }

    long getModifiedTime() {
        return modifiedTime;
    }

    int getFlags() {
        return flags;
    }

    String getPath() {
        return path;
    }

    long getOffset() {
        return offset;
    }

    int getMaxLength() {
        return maxLength;
    }

    void setFileId(int fileId) {
        this.fileId = fileId;
    }

    void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setOffset(long offset) {
        this.offset = offset;
    }

    void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
