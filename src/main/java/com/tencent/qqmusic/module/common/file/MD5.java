/*
 * Hashes a string to lower-case hex MD5 and exposes MD5Util's hex conversion. In toMD5, null input
 * and digest errors both give an empty string.
 */
package com.tencent.qqmusic.module.common.file;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of strings. */
public final class MD5 {
    private MD5() {
    }

    /** Lower-case hex MD5 of the string's UTF-8 bytes; "" for null. */
    public static String toMD5(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The string is taken as UTF-8 bytes, so the digest does not depend on the device's
            // default charset.
            return MD5Util.convertByteArrayToHexString(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String toHexString(byte[] bytes) {
        return MD5Util.convertByteArrayToHexString(bytes);
    }
}
