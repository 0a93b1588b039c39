package com.sytara.algoprocessor.core.utils;

/**
 * APP9 segment holding the algorithm's common data of a processed photo.
 */
public class AlgoCommonIdentifier extends BaseIdentifier {
    private static String TAG = "AlgoCommonIdentifier";

    static final byte[] IDENTIFIER_ALGO_COMMON = "ALGO_COMMON\0".getBytes(ExifInterface.ASCII);

    private static byte MARKER = (byte) 0xE9;
    private byte[] data = null;

    @Override
    public byte[] getContent() {
        return data;
    }

    @Override
    public byte[] getIdentifier() {
        return IDENTIFIER_ALGO_COMMON;
    }

    @Override
    public byte getMarker() {
        return MARKER;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void setContent(byte[] value) {
        this.data = value;
    }
}
