package com.alibaba.ailabs.iot.aisbase.utils;

/**
 * Hex dumps of link data for the logs.
 */
public class GmaConvertUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** All bytes as upper-case hex without separators; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return toHex(bytes, bytes.length, "");
    }

    /** At most maxLength bytes as hex without separators, "..." when cut. */
    public static String bytesToHexString(byte[] bytes, int maxLength) {
        return toHexString(bytes, maxLength);
    }

    /** At most maxLength bytes as space-separated hex, "..." when cut. */
    public static String bytesToString(byte[] bytes, int maxLength) {
        if (bytes == null) {
            return "null";
        }
        int n = Math.min(bytes.length, maxLength);
        return toHex(bytes, n, " ") + (bytes.length > n ? " ..." : "");
    }

    /** At most maxLength bytes as hex without separators, "..." when cut. */
    public static String toHexString(byte[] bytes, int maxLength) {
        if (bytes == null) {
            return "null";
        }
        int n = Math.min(bytes.length, maxLength);
        return toHex(bytes, n, "") + (bytes.length > n ? "..." : "");
    }

    private static String toHex(byte[] bytes, int n, String separator) {
        StringBuilder sb = new StringBuilder(n * (2 + separator.length()));
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }
}
