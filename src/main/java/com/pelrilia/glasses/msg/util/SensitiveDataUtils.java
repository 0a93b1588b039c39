package com.pelrilia.glasses.msg.util;

/**
 * Masks personal data for logs.
 */
public class SensitiveDataUtils {
    /** Keeps the first 4 and last 4 characters: 2088123412341234 gives 2088********1234. */
    public static String desensitizeUserId(String userId) {
        if (userId == null || userId.length() <= 8) {
            return userId == null ? "" : "****";
        }
        StringBuilder sb = new StringBuilder(userId.substring(0, 4));
        for (int i = 4; i < userId.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(userId.substring(userId.length() - 4)).toString();
    }
}
