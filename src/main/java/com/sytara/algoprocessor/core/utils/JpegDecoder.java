/*
 * Decodes JPEG files to Bitmaps and turns them into byte arrays; the converters written here emit
 * NV21, a Y plane followed by interleaved V and U bytes with one pair per 2×2 block. Output comes
 * as a single frame, one frame per file in a list, or a set of horizontal bands cut from one
 * image. The file-path entry points decode to a Bitmap, hand it to a converter, then recycle it,
 * so callers only receive byte arrays. A missing file or failed decode yields null, while the band
 * converter throws on band counts the image cannot hold.
 */
package com.sytara.algoprocessor.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class JpegDecoder {

    private static final String TAG = "JpegDecoder";

    /**
     * Two-stage decode: ImageDecoder reads the file, the result is re-encoded in memory as a
     * quality-100 JPEG and decoded again by BitmapFactory. If that throws, or BitmapFactory
     * returns null for bytes it cannot decode, a second ImageDecoder pass produces a mutable sRGB
     * bitmap. Returns null for a missing file or when the second pass throws.
     */
    public static byte[] decodeJpegToNV21(String jpegPath) {
        File file = new File(jpegPath);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        ByteArrayOutputStream outputStream = null;

        try {
            // 先解码，再重新压缩为 JPEG，并用 BitmapFactory 重新解码
            outputStream = new ByteArrayOutputStream();
            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            byte[] bytes = outputStream.toByteArray();
            bitmap.recycle();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | UnsupportedOperationException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // 第二次尝试解码，确保 Bitmap 是可变的
        if (bitmap == null) {
            try {
                bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(file), (decoder, info, source) -> {
                    decoder.setMutableRequired(true); // 确保 Bitmap 可变
                    decoder.setTargetColorSpace(android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB)); // 强制使用 sRGB
                });
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        byte[] nv21Data = bitmapToNV21(bitmap);
        // Recycling waits until the converter has returned its bytes, because a recycled bitmap's
        // pixels can no longer be read.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return nv21Data;
    }

    /**
     * One ImageDecoder pass straight to a mutable sRGB bitmap, with no re-encode round trip, then
     * the same full-frame conversion as the first overload.
     */
    public static byte[] decodeJpegToNV21(String jpegPath, int cropWidth, int cropHeight, int y_offset, int x_offset) {
        File file = new File(jpegPath);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        // 解码为可变的 sRGB Bitmap
        try {
            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(file), (decoder, info, source) -> {
                decoder.setMutableRequired(true); // 确保 Bitmap 可变
                decoder.setTargetColorSpace(android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB)); // 强制使用 sRGB
            });
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] nv21Data = bitmapToNV21(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return nv21Data;
    }

    /**
     * Same two-stage decode as the first overload, then banding. Arguments are passed on by
     * position: sampleRate becomes the pixels read per row, cropWidth the band height, cropHeight
     * the tile width and tileSize the tile height. The converter's IllegalArgumentException is not
     * caught here, so it reaches the caller.
     */
    public static byte[][] decodeJpegToNV21(String jpegPath, int tileSize, int sampleRate, int cropWidth, int cropHeight, int tileCount) {
        File file = new File(jpegPath);

        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // 先解码，再重新压缩为 JPEG，并用 BitmapFactory 重新解码
            outputStream = new ByteArrayOutputStream();
            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            byte[] bytes = outputStream.toByteArray();
            bitmap.recycle();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | UnsupportedOperationException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // 第二次尝试解码，确保 Bitmap 是可变的
        if (bitmap == null) {
            try {
                bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(file), (decoder, info, source) -> {
                    decoder.setMutableRequired(true); // 确保 Bitmap 可变
                    decoder.setTargetColorSpace(android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB)); // 强制使用 sRGB
                });
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        byte[][] nv21Data = bitmapToNV21Tiles(bitmap, tileCount, sampleRate, cropWidth, cropHeight, tileSize);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return nv21Data;
    }

    private static byte[] bitmapToNV21(Bitmap bitmap) {
        return YuvUtil.bitmapToNV21(bitmap);
    }

    /**
     * Converts the top-left width×height region row by row; originalWidth and originalHeight serve
     * only the bounds check. The luma weights 77, 150 and 29 sum to 256, so white gives Y = 255,
     * and each chroma weight set sums to zero, so white gives U = V = 128.
     */
    private static byte[] bitmapToNV21Cropped(Bitmap bitmap, int originalWidth, int originalHeight, int width, int height) {
        if (width > originalWidth || height > originalHeight) {
            throw new IllegalArgumentException("裁剪尺寸超过原始 Bitmap 尺寸");
        }

        // 初始化 YUV 数据
        int frameSize = width * height;
        int chromaSize = frameSize / 2; // NV21 格式中，VU 分量是交错存储的
        byte[] yuv = new byte[frameSize + chromaSize];

        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            int index = y * width;
            for (int x = 0; x < width; x++) {
                int color = pixels[x];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;

                // 转换 RGB 到 YUV
                int u = ((-43 * r - 85 * g + 128 * b) >> 8) + 128;
                int v = ((128 * r - 107 * g - 21 * b) >> 8) + 128;
                int yValue = (77 * r + 150 * g + 29 * b) >> 8;

                // 写入 YUV 数据
                yuv[index + x] = (byte) Math.max(0, Math.min(255, yValue));
                // One V/U pair is taken per 2×2 block, from its top-left pixel. In a 4×2 frame,
                // pixel (0,0) writes offsets 8 and 9 just after the 8-byte Y plane, and pixel
                // (2,0) writes offsets 10 and 11.
                if (y % 2 == 0 && x % 2 == 0) {
                    int uvIndex = frameSize + (y / 2) * width + x;  // NV21 里 VU 交错排列，先 V 后 U
                    // With an odd width the last pair overruns: a 3×2 frame has 9 bytes, pixel
                    // (2,0) maps to 8, and 8 + 1 < 9 fails, so that pair stays zero.
                    if (uvIndex + 1 < yuv.length) { // 防止索引越界
                        yuv[uvIndex] = (byte) Math.max(0, Math.min(255, v)); // V
                        yuv[uvIndex + 1] = (byte) Math.max(0, Math.min(255, u)); // U
                    }
                }
            }
        }
        return yuv;
    }

    /**
     * Splits the bitmap into bands of yHeight rows from the top. The top-left tileWidth×tileHeight
     * corner of each of the first numTiles bands goes into its own buffer of frameSize +
     * frameSize/2 bytes. Each row copies yWidth pixels from column 0, so yWidth must fit the
     * bitmap width and tileWidth must not exceed yWidth. A yHeight of 0 throws ArithmeticException
     * at this division.
     */
    public static byte[][] bitmapToNV21Tiles(Bitmap bitmap, int numTiles, int yWidth, int yHeight, int tileWidth, int tileHeight) {
        int originalHeight = bitmap.getHeight();

        int totalWidth = yWidth;

        // A 100-row bitmap with yHeight 25 holds 4 bands, so numTiles 4 passes and 5 throws.
        if (numTiles > (originalHeight / yHeight)) {
            throw new IllegalArgumentException("tileCount exceeds number of tiles in bitmap");
        }

        int frameSize = tileWidth * tileHeight;
        int chromaSize = frameSize / 2;
        int totalSize = frameSize + chromaSize;

        byte[][] tiles = new byte[numTiles][totalSize];
        int[] pixels = new int[totalWidth];

        for (int y = 0; y < originalHeight; y++) {
            int tileIndex = y / yHeight;
            // With yHeight 25 and numTiles 3, row 75 ends the loop, so lower rows are never read;
            // rows past tileHeight within a band are skipped next.
            if (tileIndex >= numTiles) break; // 超出分块数量时停止处理
            int tileY = y % yHeight;
            if (tileY >= tileHeight) continue; // 跳过每块中超出 tileHeight 的行
            bitmap.getPixels(pixels, 0, yWidth, 0, y, yWidth, 1);
            byte[] yuv = tiles[tileIndex];
            int index = tileY * tileWidth; // y 分量索引
            for (int x = 0; x < tileWidth; x++) {
                int color = pixels[x];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;

                int yValue = (77 * r + 150 * g + 29 * b) >> 8;
                int uValue = ((-43 * r - 85 * g + 128 * b) >> 8) + 128;
                int vValue = ((128 * r - 107 * g - 21 * b) >> 8) + 128;

                yuv[index + x] = (byte) Math.max(0, Math.min(255, yValue));

                // UV 分量计算，NV21 中 UV 分量交错存储
                if (tileY % 2 == 0 && x % 2 == 0 && tileY + 1 < tileHeight) {
                    int uvIndex = frameSize + (tileY / 2) * tileWidth + x; // Y 分量后紧接 UV 分量
                    if (uvIndex + 1 < yuv.length) { // 防止越界
                        yuv[uvIndex] = (byte) Math.max(0, Math.min(255, vValue)); // V 分量
                        yuv[uvIndex + 1] = (byte) Math.max(0, Math.min(255, uValue)); // U 分量
                    }
                }
            }
        }

        return tiles;
    }

    /**
     * Uses the single-pass overload for each path, keeping list order. An entry is null where its
     * file is missing or fails to decode, and a null or empty list gives an empty array.
     */
    public static byte[][] decodeJpegListToNV21(List<String> jpegPaths, int cropWidth, int cropHeight, int y_offset, int x_offset) {
        if (jpegPaths == null || jpegPaths.isEmpty()) {
            return new byte[0][];
        }
        byte[][] result = new byte[jpegPaths.size()][];
        for (int i = 0; i < jpegPaths.size(); i++) {
            result[i] = decodeJpegToNV21(jpegPaths.get(i), cropWidth, cropHeight, y_offset, x_offset);
        }
        return result;
    }

    /**
     * Studio-range conversion into a caller-supplied buffer, so Y spans 16 to 235: black gives
     * (128>>8)+16 = 16 and white gives ((220·255+128)>>8)+16 = 235. argb needs width·height
     * entries, and nv21 needs at least width·height bytes.
     */
    private static void encodeARGBToNV21(int[] argb, int width, int height, byte[] nv21) {
        int frameSize = width * height;
        int yIndex = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int rgb = argb[j * width + i];
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;

                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                nv21[yIndex++] = (byte) Math.max(0, Math.min(255, y));
                // frameSize doubles as the chroma cursor. It starts after the Y plane and advances
                // two bytes per sampled pixel, packing V then U in sampling order; once fewer than
                // two bytes remain, later pairs are dropped.
                if (j % 2 == 0 && i % 2 == 0) {
                    if (frameSize + 1 < nv21.length) {  // 防止索引越界
                        nv21[frameSize++] = (byte) Math.max(0, Math.min(255, v));
                        nv21[frameSize++] = (byte) Math.max(0, Math.min(255, u));
                    }
                }
            }
        }
    }
}
