package com.alipay.util;

/** Image buffer helpers of the scan flow. */
public class ImageUtils {
    /**
     * Builds an NV21 frame (Y plane, then V/U interleaved) from the three planes of a YUV_420_888 image whose
     * rows are stride bytes long and height rows high. uvPixelStride 2 means the chroma planes are already
     * interleaved (V buffer reads V,U,V,U...), 1 means they are planar.
     */
    public static byte[] yuv420ToNv21(byte[] y, byte[] u, byte[] v, int uvPixelStride, int stride, int height) {
        if (y == null) {
            return null;
        }
        int ySize = stride * height;
        byte[] nv21 = new byte[ySize + ySize / 2];
        System.arraycopy(y, 0, nv21, 0, Math.min(y.length, ySize));
        if (u == null || v == null) {
            return nv21;
        }
        int chroma = ySize / 2;
        if (uvPixelStride == 2) {
            int n = Math.min(v.length, chroma);
            System.arraycopy(v, 0, nv21, ySize, n);
            if (n < chroma && u.length > 0) {
                // the V buffer stops one byte short of the last U sample
                nv21[ySize + chroma - 1] = u[u.length - 1];
            }
        } else {
            int pairs = Math.min(chroma / 2, Math.min(u.length, v.length));
            for (int i = 0; i < pairs; i++) {
                nv21[ySize + 2 * i] = v[i];
                nv21[ySize + 2 * i + 1] = u[i];
            }
        }
        return nv21;
    }
}
