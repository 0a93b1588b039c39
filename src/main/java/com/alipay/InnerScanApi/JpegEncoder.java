package com.alipay.InnerScanApi;

import android.util.Log;

/**
 * Static wrappers over a native grayscale JPEG encoder. If the library fails to load, the error is
 * only logged; the class still loads, and native calls then throw UnsatisfiedLinkError.
 */
public class JpegEncoder {
    private static final String TAG = "JpegEncoder";

    // 加载 JNI 库
    static {
        try {
            System.loadLibrary("jpeg_encoder");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "无法加载 jpeg_encoder 库: " + e.getMessage());
        }
    }

    /**
     * JNI 方法：灰度转 JPEG（带裁剪和缩放）
     * @param grayData 灰度数据
     * @param width 原始宽度
     * @param height 原始高度
     * @param dataWidth 数据行跨度
     * @param quality JPEG 质量 (1-100)
     * @param cropX 裁剪 X
     * @param cropY 裁剪 Y
     * @param cropWidth 裁剪宽度
     * @param cropHeight 裁剪高度
     * @param maxWidth 目标最大宽度
     * @param maxHeight 目标最大高度
     * @param output JPEG 输出缓冲区
     * @return 写入 output 的 JPEG 字节数，大于 0 表示成功
     */
    public static native int encodeWithResizeEx(
            byte[] grayData,
            int width,
            int height,
            int dataWidth,
            int quality,
            int cropX,
            int cropY,
            int cropWidth,
            int cropHeight,
            int maxWidth,
            int maxHeight,
            byte[] output
    );

    /**
     * Java 友好接口 - 灰度转 JPEG（直接编码，无缩放）
     * @param grayData 灰度图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param quality JPEG 质量 (1-100)
     * @return JPEG 图像数据，失败返回 null
     */
    public static byte[] encodeGray(byte[] grayData, int width, int height, int quality) {
        // Row stride equals width, meaning the rows are tightly packed.
        return encodeGray(grayData, width, height, width, quality);
    }

    /**
     * Java 友好接口 - 灰度转 JPEG（直接编码，无缩放）
     * @param grayData 灰度图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param dataWidth 数据行跨度
     * @param quality JPEG 质量 (1-100)
     * @return JPEG 图像数据，失败返回 null
     */
    public static byte[] encodeGray(byte[] grayData, int width, int height, int dataWidth, int quality) {
        // Output is sized for the worst case of a grayscale JPEG: two bytes per pixel, with each
        // dimension rounded up to a multiple of 8, plus 2048. For example, 640x480 gives 614,400
        // + 2,048 = 616,448 bytes.
        byte[] output = new byte[((width + 7) & ~7) * ((height + 7) & ~7) * 2 + 2048];
        int outputSize = encodeWithResizeEx(
                grayData,
                width,
                height,
                dataWidth,
                quality,
                0,           // cropX
                0,           // cropY
                width,       // cropWidth
                height,      // cropHeight
                width,       // resizeWidth
                height,      // resizeHeight
                output
        );

        // Zero or negative means the encode failed, and null is returned rather than an exception.
        if (outputSize > 0) {
            byte[] result = new byte[outputSize];
            // The copy trims the buffer to the encoded length, so callers get exactly the JPEG
            // bytes.
            System.arraycopy(output, 0, result, 0, outputSize);
            return result;
        }
        return null;
    }

    /**
     * Java 友好接口 - 灰度转 JPEG（支持裁剪和缩放）
     * @param grayData 灰度图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param dataWidth 数据行跨度
     * @param quality JPEG 质量 (1-100)
     * @param cropX 裁剪起始 X
     * @param cropY 裁剪起始 Y
     * @param cropWidth 裁剪宽度
     * @param cropHeight 裁剪高度
     * @param resizeWidth 缩放宽度
     * @param resizeHeight 缩放高度
     * @return JPEG 图像数据，失败返回 null
     */
    public static byte[] encodeGrayWithCropAndResize(
            byte[] grayData,
            int width,
            int height,
            int dataWidth,
            int quality,
            int cropX,
            int cropY,
            int cropWidth,
            int cropHeight,
            int resizeWidth,
            int resizeHeight
    ) {
        // The buffer is sized from the target dimensions, not the source or crop.
        byte[] output = new byte[((resizeWidth + 7) & ~7) * ((resizeHeight + 7) & ~7) * 2 + 2048];
        int outputSize = encodeWithResizeEx(
                grayData,
                width,
                height,
                dataWidth,
                quality,
                cropX,
                cropY,
                cropWidth,
                cropHeight,
                resizeWidth,
                resizeHeight,
                output
        );

        if (outputSize > 0) {
            byte[] result = new byte[outputSize];
            System.arraycopy(output, 0, result, 0, outputSize);
            return result;
        }
        return null;
    }

    /**
     * Java 友好接口 - 灰度转 JPEG（只缩放，无裁剪）
     * @param grayData 灰度图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param dataWidth 数据行跨度
     * @param quality JPEG 质量 (1-100)
     * @param resizeWidth 缩放宽度
     * @param resizeHeight 缩放高度
     * @return JPEG 图像数据，失败返回 null
     */
    public static byte[] encodeGrayWithResize(
            byte[] grayData,
            int width,
            int height,
            int dataWidth,
            int quality,
            int resizeWidth,
            int resizeHeight
    ) {
        // The whole frame is used as the crop and then scaled to the resize dimensions.
        byte[] output = new byte[((resizeWidth + 7) & ~7) * ((resizeHeight + 7) & ~7) * 2 + 2048];
        int outputSize = encodeWithResizeEx(
                grayData,
                width,
                height,
                dataWidth,
                quality,
                0,           // cropX
                0,           // cropY
                width,       // cropWidth
                height,      // cropHeight
                resizeWidth,
                resizeHeight,
                output
        );

        if (outputSize > 0) {
            byte[] result = new byte[outputSize];
            System.arraycopy(output, 0, result, 0, outputSize);
            return result;
        }
        return null;
    }
}
