package com.alipay.glasses.android.phone.inside.security.util;

import java.security.SecureRandom;

/** Key helpers of the envelope packing. */
public class EncryptUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random DES key of length letters and digits, new for each envelope. */
    public static String generateNetworkDesKey(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
