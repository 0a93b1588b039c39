package com.alibaba.wow.baseutil.utils;

import android.content.Context;

import java.util.Arrays;

/**
 * Conversions between bytes and hex text, dp and px, and text and numbers.
 */
public class ConvertUtils {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private static String hex(byte[] bytes, char[] digits) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = digits[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = digits[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** Lower-case hex, two digits a byte, e.g. {-1, 10} -> "ff0a"; null gives null. */
    public static String bytesToHex(byte[] bytes) {
        return hex(bytes, HEX_LOWER);
    }

    /** Upper-case hex, two digits a byte, e.g. {-1, 10} -> "FF0A"; null gives null. */
    public static String bytesToHexString(byte[] bytes) {
        return hex(bytes, HEX_UPPER);
    }

    public static String bytes2HexString(byte[] bytes) {
        return hex(bytes, HEX_UPPER);
    }

    public static String toHexString(byte[] bytes) {
        return hex(bytes, HEX_UPPER);
    }

    /** The byte values in decimal, e.g. "[1, -2]". */
    public static String bytesToString(byte[] bytes) {
        return Arrays.toString(bytes);
    }

    /** Hex text (either case, odd length padded with a leading 0) to bytes; null gives null. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.trim();
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(i * 2), 16);
            int lo = Character.digit(s.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] hexString2Bytes(String hex) {
        return hexStringToBytes(hex);
    }

    public static byte[] hexToBytes(String hex) {
        return hexStringToBytes(hex);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2pxInt(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The number in text, or def when text is null or not a number. */
    public static long toLong(String text, long def) {
        if (text == null) {
            return def;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
