package com.tencent.qqmusic.qzdownloader.utils;

/** Base64 of the downloader, with android.util.Base64's flags. */
public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
