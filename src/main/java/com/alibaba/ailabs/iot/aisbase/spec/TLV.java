/*
 * Reads and writes type-length-value records, each laid out as one type byte, one length byte,
 * then that many value bytes. parseAll walks a buffer of back-to-back records by calling parseAt
 * at each record's start, and toBytes writes one record back out.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLV {
    private static final String TAG = "TLV";
    private byte type;
    /**
     * toBytes writes this byte exactly as it is set, without taking it from value.length.
     */
    private byte length;
    private byte[] value;

    public TLV() {
    }

    public TLV(byte type, byte length, byte[] value) {
        this.type = type;
        this.length = length;
        this.value = value;
    }

    public byte getLength() {
        return length;
    }

    public byte getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    /**
     * 转换成标准 Bytes
     */
    public byte[] toBytes() {
        byte[] valueLocal = this.value;
        int valueLength = valueLocal == null ? 0 : valueLocal.length;
        // The two header bytes come first, then the value, so a null value gives a two-byte array.
        byte[] bytes = new byte[2 + valueLength];
        bytes[0] = type;
        bytes[1] = length;
        if (valueLocal != null && valueLocal.length > 0) {
            System.arraycopy(valueLocal, 0, bytes, 2, valueLocal.length);
        }
        return bytes;
    }

    public static List<TLV> parseAll(byte[] bytes) {
        List<TLV> tlvs = new ArrayList<>();
        int cursorBegin = 0;
        TLV tlvOne;
        int maxSize = bytes == null ? 0 : bytes.length;
        while ((tlvOne = TLV.parseAt(bytes, cursorBegin, maxSize)) != null) {
            tlvs.add(tlvOne);
            // Each step moves past the header and the value. For 01 02 AA BB 03 00, the cursor
            // goes 0, then 4, then 6; at 6 parseAt returns null and the loop ends. The loop also
            // stops at the first malformed record and keeps the records parsed before it.
            cursorBegin = cursorBegin + tlvOne.getLength() + 2;
        }
        return tlvs;
    }

    /**
     * 解析 field Buffer
     */
    public static TLV parseAt(byte[] bytes, final int offset, int maxSize) {
        // An offset at or past the end returns null, which is how parseAll stops.
        if (bytes == null || bytes.length == 0 || offset >= bytes.length) {
            return null;
        }
        if (maxSize > bytes.length) {
            maxSize = bytes.length;
        }
        final TLV TLV = new TLV();
        // The record must fit between offset and maxSize, which is clamped to the array length.
        byte[] tlvValue = Arrays.copyOfRange(bytes, offset, maxSize);
        final byte type = tlvValue[0];
        TLV.setType(type);
        byte length = 0;
        if (tlvValue.length > 1) {
            length = tlvValue[1];
        }
        // The length byte is signed, so 0x80 and above read as negative and are rejected, leaving
        // 0 to 127 as valid lengths. A lone trailing byte also fails here, because 1 is less than
        // 2.
        if (length < 0 || tlvValue.length < 2 + length) {
            return null;
        }
        TLV.setLength(length);
        TLV.setValue(Arrays.copyOfRange(tlvValue, 2, 2 + length));
        return TLV;
    }
}
