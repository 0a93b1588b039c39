/*
 * An immutable record of one send. Which constructor runs decides whether data or filePath is set;
 * the other stays null. It also holds a context string and an integer tid.
 */
package com.alibaba.ailabs.gma.file;

public class SendStruct {
    private final int tid;
    private final String context;
    private final byte[] data;
    private final String filePath;

    /**
     * A caller can tell a file send from a byte send by which getter returns null.
     */
    public SendStruct(String filePath, String context, int tid) {
        this.tid = tid;
        this.data = null;
        this.filePath = filePath;
        this.context = context;
    }

    public SendStruct(byte[] data, String context, int tid) {
        this.tid = tid;
        // Stores the caller's array reference itself; later changes to that array show through
        // getData.
        this.data = data;
        this.filePath = null;
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    public byte[] getData() {
        return data;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getTid() {
        return tid;
    }
}
