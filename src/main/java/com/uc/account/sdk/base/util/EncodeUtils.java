/*
 * Produces an MD5 digest as 32 lowercase hex characters, using a lookup table of hex digits
 * instead of string formatting.
 */
package com.uc.account.sdk.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5 摘要的小写十六进制字符串，算法不可用时返回空串
     */
    public static String MD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first; masking with 0xF after the shift drops the sign bits of
                // negative bytes, so byte 0xA5 gives 'a' and then '5'.
                out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0xF];
                out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0xF];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
