package com.taobao.wireless.tbShortUrl.util;

/**
 * Writes a non-negative number in base 64 (digits 0-9, a-z, A-Z, '-', '_') and reads it back:
 * the short form of ids in short urls.
 */
public class Convert64Util {

    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_";

    public static String encode(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("negative value: " + value);
        }
        if (value == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        while (value > 0) {
            sb.append(DIGITS.charAt((int) (value & 63)));
            value >>>= 6;
        }
        return sb.reverse().toString();
    }

    public static long decode(String text) {
        long value = 0;
        for (int i = 0; i < text.length(); i++) {
            int digit = DIGITS.indexOf(text.charAt(i));
            if (digit < 0) {
                throw new NumberFormatException("not a base-64 digit: " + text.charAt(i));
            }
            value = (value << 6) | digit;
        }
        return value;
    }
}
