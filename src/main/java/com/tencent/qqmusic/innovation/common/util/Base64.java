package com.tencent.qqmusic.innovation.common.util;

public class Base64 {

    /**
     * Standard Base64 text of the bytes, without line breaks.
     */
    public static byte[] encode(byte[] input) {
        return android.util.Base64.encode(input, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] input) {
        return android.util.Base64.decode(input, android.util.Base64.NO_WRAP);
    }
}
