package com.sytara.algoprocessor.core.utils;

/**
 * Byte helpers of the EXIF reader and writer.
 */
public final class ExifInterfaceUtils {
    private ExifInterfaceUtils() {}

    public static boolean startsWith(byte[] bytes, byte[] prefix) {
        if (bytes == null || prefix == null || bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
