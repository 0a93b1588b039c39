/*
 * Exposes native conversions between I420, NV21 and NV12 layouts and from RGBA-family pixels or
 * bitmaps to NV21, each returning a byte array. The native methods are implemented in the yuv_util
 * library.
 */
package com.sytara.algoprocessor.core.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class YuvUtil {
    static {
        // The library loads when the class initializes, before any native method can run.
        System.loadLibrary("yuv_util");
    }

    public static native byte[] I420ToNV21(byte[] i420, int width, int height);
    public static native byte[] NV21ToI420(byte[] i420, int width, int height);
    public static native byte[] I420ToNV12(byte[] i420, int width, int height);
    public static native byte[] NV12ToI420(byte[] i420, int width, int height);

    public static native byte[] bitmapToNV21(Bitmap bitmap);
    public static native byte[] RGBAToNV21(byte[] argb, int width, int height);
    public static native byte[] ABGRToNV21(byte[] abgr, int width, int height);
    /**
     * The native routine reads the buffer's memory directly, so a heap buffer gets null back
     * instead of being passed through.
     */
    public static byte[] RGBADirectBufferToNV21(ByteBuffer argb, int width, int height) {
        if(argb.isDirect()) {
            return RGBABufferToNV21(argb, width, height);
        }
        else {
            return null;
        }
    }
    private static native byte[] RGBABufferToNV21(ByteBuffer argb, int width, int height);

    private static native byte[] NV21ToRGBA(byte[] yuv, int width, int height);
}
