package com.alipay.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Byte helpers.
 */
public class HexUtils {
    /** The 16-byte MD5 digest of the UTF-8 bytes of input. */
    public static byte[] md5Bytes(String input) {
        try {
            return MessageDigest.getInstance("MD5").digest(
                    (input == null ? "" : input).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
