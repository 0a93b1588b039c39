package com.alibaba.ailabs.iot.aisbase;

/**
 * Byte helpers of the AIS protocol. Multi-byte integers on the link are little-endian.
 */
public class Utils {

    /** Little-endian bytes (up to 4) to an int; 0 for null or empty. */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int value = 0;
        int n = Math.min(bytes.length, 4);
        for (int i = 0; i < n; i++) {
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /** Product id bytes to their int value. */
    public static int toInt(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /** Product id bytes to their int value (as printed in logs). */
    public static int f(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /** One byte as two upper-case hex digits, with "0x" in front when prefixed. */
    public static String byteToHex(byte b, boolean prefixed) {
        return (prefixed ? "0x" : "") + String.format("%02X", b & 0xFF);
    }

    public static String byteToHexString(byte b, boolean prefixed) {
        return byteToHex(b, prefixed);
    }

    public static String formatByte(byte b, boolean prefixed) {
        return byteToHex(b, prefixed);
    }
}
