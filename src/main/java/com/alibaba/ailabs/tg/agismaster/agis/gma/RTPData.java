/*
 * Decodes a packet: byte 1 is the number, bit 2 of byte 0 the marker, bytes 2–5 a little-endian
 * timestamp, and bytes from 6 the data. The input must hold at least 6 bytes.
 */
package com.alibaba.ailabs.tg.agismaster.agis.gma;

import java.util.Arrays;

public class RTPData {
    public int version;
    public int number;
    public boolean marker;
    public int timestamp;
    public int codecType;
    public byte[] data;

    public void parserData(byte[] b) {
        this.number = b[1];
        this.marker = parserMarker(b[0]);
        this.timestamp = (b[0 + 5] & 0xFF) << 24 | (b[0 + 4] & 0xFF) << 16 | (b[0 + 3] & 0xFF) << 8 | b[0 + 2] & 0xFF;
        this.data = Arrays.copyOfRange(b, 6, b.length);
    }

    public boolean parserMarker(byte b) {
        return (b >> 2 & 1) == 1 ? true : false;
    }
}
