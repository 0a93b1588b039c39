package com.pelrilia.glasses.smart.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 (no line breaks) of UTF-8 text, for log records. */
public class Base64Util {
    public static String encodeBase64(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
