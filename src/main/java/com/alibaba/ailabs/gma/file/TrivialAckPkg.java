/*
 * A mutable package-private packet that carries a status, an offset and a length. The no-argument
 * constructor sets all three to zero so the setters can fill them in later.
 */
package com.alibaba.ailabs.gma.file;

class TrivialAckPkg extends TrivialBasePkg {
    private int status;
    /**
     * Offset and length are long, so values beyond the int range fit.
     */
    private long offset;
    private long length;

    TrivialAckPkg() {
        status = 0;
        offset = 0;
        length = 0;
    }

    TrivialAckPkg(int status, long offset, long length) {
        this.status = status;
        this.offset = offset;
        this.length = length;
    }

    long getLength() {
        return length;
    }

    int getStatus() {
        return status;
    }

    long getOffset() {
        return offset;
    }

    void setLength(long length) {
        this.length = length;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setOffset(long offset) {
        this.offset = offset;
    }
}
