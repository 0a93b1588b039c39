package com.tencent.qqmusic.module.common.transcode;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of text: the UTF-8 bytes of the string, encoded without line breaks.
 */
public class Base64 {

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        return android.util.Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
