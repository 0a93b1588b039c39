/*
 * Decodes a HEIC file on disk into NV21 byte arrays, either as one full frame or as one array per
 * vertically stacked tile. Each decode overload opens the file with ImageDecoder. The one-argument
 * and tile overloads first re-encode the decoded bitmap as quality-100 JPEG and read it back with
 * BitmapFactory. If that yields no bitmap, they fall back to a mutable sRGB ImageDecoder decode.
 * The bitmap is then converted by YuvUtil.bitmapToNV21 or bitmapToNV21Tiles and recycled, and
 * decodeHeicListToNV21 applies the five-argument overload to each path in turn.
 */
package com.sytara.algoprocessor.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * HEIC 图片解码器，用于处理 HEIC 格式文件
 */
public class HeicDecoder {
    private static final String TAG = "HeicDecoder";

    // 解码 HEIC 到 NV21
    public static byte[] decodeHeicToNV21(String heicPath) {
        // A path that does not exist returns null before any decoder is created.
        File heicFile = new File(heicPath);
        if (!heicFile.exists()) {
            return null;
        }

        // 方法1: 使用 ImageDecoder 解码后，经 JPEG 编码再用 BitmapFactory 解码
        Bitmap bitmap = null;
        //get JPEG from HEIF
        ByteArrayOutputStream bos = null;
        try {
            ImageDecoder.Source source = ImageDecoder.createSource(heicFile);

            // This default decode sets no header listener; its result is used only as the source
            // for the JPEG re-encode below.
            bitmap = ImageDecoder.decodeBitmap(source);
            bos = new ByteArrayOutputStream();
            // Quality 100 still sends the pixels through lossy JPEG, so output from this path can
            // differ slightly from the HEIC pixels. BitmapFactory.decodeByteArray returns null
            // when it cannot decode the bytes, which also sends control to the fallback.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] jpeg = bos.toByteArray();
            // The first bitmap is recycled as soon as its JPEG bytes exist, so only the
            // BitmapFactory copy is held from here on.
            bitmap.recycle();
            bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

        } catch (IOException | UnsupportedOperationException e) {
            e.printStackTrace();
            bitmap = null;
        }finally {
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 方法2: 如果失败，直接解码为 sRGB 可变位图
        if (bitmap == null) {
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(heicFile);
                // Requiring a mutable bitmap keeps ImageDecoder off the hardware allocator, so
                // getPixels can read the pixels during conversion. The sRGB target puts the RGB
                // channels that the conversion weighs in one fixed colour space.
                bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, source1) -> {
                    decoder.setMutableRequired(true);
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                });
            } catch (IOException e) {
                e.printStackTrace();
                // A failure of the fallback ends with null rather than an empty array.
                return null;
            }
        }

        // The bitmap is recycled only after conversion, because conversion reads its pixels.
        byte[] result = bitmapToNV21(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    // 解码 HEIC 到 NV21（尺寸参数当前未使用，不做裁剪）
    public static byte[] decodeHeicToNV21(String heicPath, int targetWidth, int targetHeight, int cropX, int cropY) {
        File heicFile = new File(heicPath);
        if (!heicFile.exists()) {
            return null;
        }

        // 使用 ImageDecoder 解码
        Bitmap bitmap = null;
        try {
            // This overload decodes straight to a mutable sRGB bitmap with no JPEG round trip, so
            // it makes a single attempt and returns null on IOException.
            ImageDecoder.Source source = ImageDecoder.createSource(heicFile);
            bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                decoder.setMutableRequired(true);
                decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            });
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] result = bitmapToNV21(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    public static byte[][] decodeHeicToNV21(
            String heicPath,
            int tileCount,
            int tileWidth,
            int tileHeight,
            int targetWidth,
            int targetHeight) {

        File heicFile = new File(heicPath);
        if (!heicFile.exists()) {
            return null;
        }

        // ================================
        // JPEG 编解码
        // ================================
        Bitmap bitmap = null;

        //get JPEG from HEIF
        ByteArrayOutputStream bos = null;
        try {
            ImageDecoder.Source source = ImageDecoder.createSource(heicFile);
            bitmap = ImageDecoder.decodeBitmap(source);
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] jpeg = bos.toByteArray();
            bitmap.recycle();
            bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

        } catch (IOException | UnsupportedOperationException e) {
            e.printStackTrace();
            bitmap = null;
        }finally {
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bitmap == null) {
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(heicFile);
                bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                    decoder.setMutableRequired(true);
                    decoder.setTargetColorSpace(
                            ColorSpace.get(ColorSpace.Named.SRGB)
                    );
                });
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // bitmapToNV21Tiles throws IllegalArgumentException when tileCount is larger than the
        // bitmap holds; nothing here catches it, so it reaches the caller.
        byte[][] tiles =
                bitmapToNV21Tiles(
                        bitmap,
                        tileCount,
                        tileWidth,
                        tileHeight,
                        targetWidth,
                        targetHeight
                );

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return tiles;
    }


    // 将 Bitmap 转换为 NV21 格式
    private static byte[] bitmapToNV21(Bitmap bitmap) {
        return YuvUtil.bitmapToNV21(bitmap);
    }

    // 从 Bitmap 左上角取目标区域并转换为 NV21（VU 交错）
    private static byte[] bitmapToNV21Cropped(Bitmap bitmap, int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
        // The bounds come from the srcWidth and srcHeight arguments rather than from the bitmap,
        // and the region always starts at the top-left corner because x and y stay 0.
        if (targetWidth > srcWidth || targetHeight > srcHeight) {
            throw new IllegalArgumentException("");
        }
        int x = 0;
        int y = 0;
        int width = targetWidth;
        int height = targetHeight;

        int ySize = width * height;
        // NV21 is a full-resolution Y plane followed by one interleaved VU pair per 2x2 block,
        // which is half the Y size: a 4x2 region gives 8 + 4 = 12 bytes.
        int nv21Size = ySize + ySize / 2;
        byte[] nv21 = new byte[nv21Size];

        int[] pixels = new int[width];
        for (int yy = 0; yy < height; yy++) {
            bitmap.getPixels(pixels, 0, width, x, y + yy, width, 1);
            int yIdx = yy * width;
            for (int xx = 0; xx < width; xx++) {
                int color = pixels[xx];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                // These are fixed-point BT.601-style weights scaled by 256, and Y uses 77/150/29
                // (about 0.299/0.587/0.114). Each chroma row of coefficients sums to zero, so
                // white (255,255,255) gives Y 255 and U = V = 128.
                int u = ((-43 * r - 85 * g + 128 * b) >> 8) + 128;
                int v = ((128 * r - 107 * g - 21 * b) >> 8) + 128;
                nv21[yIdx + xx] = (byte) Math.max(0, Math.min(255, (77 * r + 150 * g + 29 * b) >> 8));
                // Chroma comes from the top-left pixel of each 2x2 block and is not averaged over
                // the block.
                if (yy % 2 == 0 && xx % 2 == 0) {
                    // Chroma row yy/2 holds width bytes (width/2 VU pairs), so even column xx maps
                    // straight to the V byte of its pair. For width 4 and height 2, pixel (xx 2,
                    // yy 0) writes V at 8 + 2 = 10 and U at 11.
                    int vIdx = (yy / 2) * width + ySize + xx;
                    int uIdx = vIdx + 1;
                    // This keeps writes inside the array for odd sizes: with width 4 and height 3
                    // (18 bytes), row 2 column 2 gives vIdx 18, so that pair is skipped.
                    if (uIdx < nv21Size) {
                        nv21[vIdx] = (byte) Math.max(0, Math.min(255, v));
                        nv21[uIdx] = (byte) Math.max(0, Math.min(255, u));
                    }
                }
            }
        }
        return nv21;
    }

    /**
     * Bitmap -> 多个 NV21 tile（竖向拼接）
     *
     * @param bitmap      ARGB_8888
     * @param tileCount   tile 数量
     * @param tileWidth   bitmap 中 tile 的宽
     * @param tileHeight  bitmap 中 tile 的高
     * @param targetWidth NV21 目标宽
     * @param targetHeight NV21 目标高
     */
    public static byte[][] bitmapToNV21Tiles(
            Bitmap bitmap,
            int tileCount,
            int tileWidth,
            int tileHeight,
            int targetWidth,
            int targetHeight) {

        int bitmapHeight = bitmap.getHeight();
        // Integer division counts whole tiles only: a 1000-row bitmap with tileHeight 300 holds 3
        // tiles, so tileCount 4 throws. A tileHeight of 0 throws ArithmeticException here.
        if (tileCount > bitmapHeight / tileHeight) {
            throw new IllegalArgumentException("tileCount exceeds number of tiles in bitmap");
        }

        int ySize = targetWidth * targetHeight;

        // Each tile gets its own NV21 buffer sized from the target dimensions, e.g. 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        int nv21Size = ySize / 2 + ySize;
        byte[][] result = new byte[tileCount][nv21Size];

        // The row buffer holds tileWidth pixels but the inner loop reads targetWidth of them, so
        // targetWidth must not exceed tileWidth.
        int[] pixels = new int[tileWidth];

        for (int y = 0; y < bitmapHeight; y++) {
            // Rows are walked top to bottom and assigned to tile y / tileHeight; the loop ends at
            // the first row past the last requested tile.
            int tileIndex = y / tileHeight;
            if (tileIndex >= tileCount) {
                break;
            }

            int localY = y % tileHeight;
            // Only the first targetHeight rows of each tile are converted, so each tile keeps its
            // top-left targetWidth x targetHeight area. With tileHeight 300 and targetHeight 240,
            // rows 240 to 299 of every tile are skipped.
            if (localY >= targetHeight) {
                continue;
            }

            // Each row is read from column 0, so the tiles must be stacked vertically at the left
            // edge; getPixels throws if tileWidth exceeds the bitmap width.
            bitmap.getPixels(pixels, 0, tileWidth, 0, y, tileWidth, 1);
            byte[] nv21 = result[tileIndex];

            int yIdx = localY * targetWidth;

            for (int x = 0; x < targetWidth; x++) {
                int c = pixels[x];
                int r = (c >> 16) & 0xFF;
                int g = (c >>  8) & 0xFF;
                int b =  c        & 0xFF;

                int Y = Math.max(0, Math.min(255, (77*r + 150*g + 29*b) >> 8));
                int U = Math.max(0, Math.min(255, ((-43*r - 85*g + 128*b) >> 8) + 128));
                int V = Math.max(0, Math.min(255, ((128*r - 107*g - 21*b) >> 8) + 128));

                nv21[yIdx + x] = (byte) Y;

                // NV21 色度为 VU 交错，每 2x2 像素一组
                if (localY % 2 == 0 && (x % 2 == 0) && localY + 1 < targetHeight) {
                    // The layout matches the cropped conversion, but the condition above also
                    // skips an unpaired last row when targetHeight is odd. For a 4x4 target (ySize
                    // 16), localY 2 and x 2 give vIdx 4 + 16 + 2 = 22 and uIdx 23, inside the
                    // 24-byte buffer.
                    int vIdx = (localY / 2) * targetWidth + ySize + x;
                    int uIdx = vIdx + 1;
                    if (uIdx < nv21.length) {
                        nv21[vIdx] = (byte) V;
                        nv21[uIdx] = (byte) U;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 批量解码 HEIC 图片为 NV21
     */
    public static byte[][] decodeHeicListToNV21(List<String> heicPathList,
                                                int crop_area_width, int crop_area_height, int crop_area_y, int face_area_width) {
        // Null or empty input yields a zero-length array, not null.
        if (heicPathList == null || heicPathList.isEmpty()) {
            return new byte[0][];
        }

        byte[][] result = new byte[heicPathList.size()][];
        for (int i = 0; i < heicPathList.size(); i++) {
            // Output order and length match the list; a path that is missing or fails to decode
            // leaves a null entry and the batch continues.
            result[i] = decodeHeicToNV21(heicPathList.get(i),
                    crop_area_width, crop_area_height, crop_area_y, face_area_width);
        }
        return result;
    }
}
