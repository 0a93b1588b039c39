/*
 * A mutable packet that pairs an int sequence number with a byte array. The default constructor
 * leaves data null, so readers must handle a null array until setData is called.
 */
package com.alibaba.ailabs.gma.file;

class TrivialDataPkg extends TrivialBasePkg{
    private int sequence;
    private byte[] data;

    TrivialDataPkg() {
        this.sequence = 0;
        this.data = null;
    }

    TrivialDataPkg(int sequence, byte[] data) {
        this.sequence = sequence;
        // Keeps the given array reference rather than copying it.
        this.data = data;
    }

    int getSequence() {
        return sequence;
    }

    byte[] getData() {
        return data;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    void setData(byte[] data) {
        this.data = data;
    }
}
