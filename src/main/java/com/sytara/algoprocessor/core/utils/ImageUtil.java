/*
 * Moves YUV 4:2:0 frames between compact byte arrays and the row-strided buffers used by
 * MediaCodec and Image. The copyToEncoderInput overloads write a compact frame row by row into an
 * encoder input buffer, and convertToYUV does the reverse for a strided codec output buffer.
 * copyI420ToImage and copyNV12ToImage fill Image planes while honouring each plane's row stride.
 * convertI420ToSemi hands a buffer's bytes to YuvUtil for NV12 conversion, and dumpYUV writes a
 * frame to a raw file named after its size.
 */
package com.sytara.algoprocessor.core.utils;

import android.media.Image;
import android.media.MediaCodecInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 图像处理工具类，负责 YUV 格式转换、平面拷贝、I420 转 NV12、Image 对象填充等。
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * 将 YUV420 数据拷贝到 MediaCodec 输入 ByteBuffer（按行跨距布局）。
     */
    public static void copyToEncoderInput(
            byte[] yuv420,
            ByteBuffer buffer,
            int width,
            int height,
            int rowStride,
            int colorFormatVersion) {

        int ySize = width * height;
        int uvHeight = height / 2;

        // Copy Y plane
        for (int row = 0; row < height; row++) {
            // Each source row is width bytes and is written at the start of its stride-padded row
            // in the buffer, leaving the padding bytes untouched.
            buffer.position(row * rowStride);
            buffer.put(yuv420, row * width, width);
        }

        // Copy UV plane (interleaved NV12 layout)
        int uvBase = colorFormatVersion * rowStride;
        // The chroma plane starts colorFormatVersion whole strides into the buffer: rowStride 1280
        // with colorFormatVersion 736 puts it at byte 942080. Each of its height/2 rows is width
        // bytes of interleaved UV taken from after the Y plane.
        for (int row = 0; row < uvHeight; row++) {
            buffer.position(row * rowStride + uvBase);
            buffer.put(yuv420, (row * width) + ySize, width);
        }
    }

    /**
     * 将 YUV420 数据拷贝到 MediaCodec 输入 ByteBuffer（兼容 NV12 / I420 两种格式）。
     */
    public static void copyToEncoderInput(
            byte[] yuv420,
            ByteBuffer buffer,
            int width,
            int height,
            int rowStride,
            int colorFormatVersion,
            boolean isUseSemi) {

        int ySize = width * height;

        // Copy Y plane
        for (int row = 0; row < height; row++) {
            buffer.position(row * rowStride);
            buffer.put(yuv420, row * width, width);
        }

        // Copy chroma planes
        if (isUseSemi) {
            // interleaved UV (NV12)
            int uvBase = colorFormatVersion * rowStride;
            // The NV12 path is the same as in the six-argument overload.
            for (int row = 0; row < height / 2; row++) {
                buffer.position(row * rowStride + uvBase);
                buffer.put(yuv420, row * width + ySize, width);
            }
        } else {
            // planar: I420
            int chromaStride = width / 2;
            int chromaHeight = height / 2;
            // Planar chroma rows use half the luma stride.
            int rowStrideChroma = rowStride / 2;

            int uSize = chromaStride * chromaHeight;
            int uvBase = rowStride * colorFormatVersion;
            // V follows U in the buffer after chromaHeight rows at that half stride. For 640x480
            // with rowStride 640 and colorFormatVersion 480, this gives uvBase 307200 and vBase
            // 307200 + 320 × 240 = 384000, matching the source U and V offsets.
            int vBase = uvBase + rowStrideChroma * chromaHeight;

            for (int row = 0; row < chromaHeight; row++) {
                buffer.position(row * rowStrideChroma + uvBase);
                // The source U and V planes are compact, width/2 bytes per row, with V right after
                // U.
                buffer.put(yuv420, ySize + row * chromaStride, chromaStride);
            }
            for (int row = 0; row < chromaHeight; row++) {
                buffer.position(row * rowStrideChroma + vBase);
                buffer.put(yuv420, ySize + uSize + row * chromaStride, chromaStride);
            }
        }
    }

    /**
     * I420 -> NV12 (YUV420SemiPlanar)
     */
    public static byte[] convertI420ToSemi(ByteBuffer src, int width, int height, int length) {
        byte[] data = new byte[length];
        // This reads exactly length bytes from the buffer's current position; ByteBuffer.get
        // throws BufferUnderflowException if fewer remain.
        src.get(data);
        return YuvUtil.I420ToNV12(data, width, height);
    }

    /**
     * 将带行跨距的 YUV420 缓冲区转换为紧凑布局
     */
    public static byte[] convertToYUV(ByteBuffer byteBuffer, int w, int h, int rowStride, int sliceHeight, int dstFmt) {
        int ySize = w * h;
        // The output is always the compact size w × h + w × (h/2), whatever the input stride:
        // 1920x1080 gives 2073600 + 1036800 = 3110400 bytes.
        int uvSize = w * (h / 2);
        int lengthOut = ySize + uvSize;
        byte[] outData = new byte[lengthOut];
        // Only the bytes from the buffer's current position to its limit are read.
        int lengthInput = byteBuffer.remaining();

        // 0) Get byte Data
        byte[] data = new byte[lengthInput];
        try {
            byteBuffer.get(data);
        } catch (IllegalStateException e) {
            Log.e(TAG, "buffer inaccessible: " + e.getMessage());
            // An inaccessible buffer yields an all-zero frame of the output size instead of an
            // exception.
            return new byte[lengthOut];
        }

        // 19: COLOR_FormatYUV420Planar
        if (dstFmt != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            // 1) Copy Y coordinates
            for (int i = 0; i < h; i++) {
                // Y row i starts i × rowStride into the input and is packed to i × w in the
                // output.
                int position = i * rowStride;
                int startIn = position;
                int startOut = i * w;
                // Rows that would overrun either array are skipped and stay zero, so a short input
                // buffer gives a partly blank frame.
                if (startIn + w <= lengthInput && startOut + w <= lengthOut) {
                    System.arraycopy(data, startIn, outData, startOut, w);
                }
            }
            // 2) Copy UV coordinates
            int uvPlaneStart = sliceHeight * rowStride;
            // The chroma plane begins after sliceHeight stride rows, which may exceed h:
            // sliceHeight 1088 with rowStride 1920 puts it at 2088960. From there, h/2 rows of w
            // interleaved bytes are copied.
            int uvHeight = h / 2;
            for (int i = 0; i < uvHeight; i++) {
                int startIn = uvPlaneStart + i * rowStride;
                int startOut = ySize + i * w;

                if (startIn + w <= lengthInput && startOut + w <= lengthOut) {
                    System.arraycopy(data, startIn, outData, startOut, w);
                }
            }
        } else {
            // Planar output copies the input bytes unchanged up to the output size, without
            // removing any row padding.
            int copyLength = Math.min(lengthInput, lengthOut); // safety
            System.arraycopy(data, 0, outData, 0, copyLength);
        }
        return outData;
    }

    /**
     * 将 I420 数据填入 Image 对象。
     */
    public static void copyI420ToImage(byte[] data, Image image, int width, int height) {
        // Planes 0, 1 and 2 receive Y, U and V from a compact I420 array; for 640x480, U starts at
        // 307200 and V at 307200 + 320 × 240 = 384000.
        Image.Plane[] planes = image.getPlanes();

        // Y
        copyPlane(data, 0, width, height, planes[0], width);

        // U
        int uStart = width * height;
        int chromaW = width / 2;
        int chromaH = height / 2;
        // The source stride equals the plane width, so copyPlane copies in one block only when the
        // Image plane's row stride is that width.
        copyPlane(data, uStart, chromaW, chromaH, planes[1], chromaW);

        // V
        int vStart = uStart + chromaW * chromaH;
        copyPlane(data, vStart, chromaW, chromaH, planes[2], chromaW);
    }

    public static void copyNV12ToImage(byte[] data, Image image, int width, int height) {
        Image.Plane[] planes = image.getPlanes();

        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uvBuffer = planes[1].getBuffer();

        // When a plane's stride equals width, its buffer is written from its current position;
        // otherwise positions are set row by row.
        int yRowStride = planes[0].getRowStride();
        int uvRowStride = planes[1].getRowStride();

        // Copy Y plane
        if (yRowStride == width) {
            // An unpadded plane gets one bulk copy, capped at the buffer's remaining space.
            int lengthY = Math.min(width * height, yBuffer.remaining());
            yBuffer.put(data, 0, lengthY);
        } else {
            // In a padded plane, each width-byte source row goes to i × yRowStride, and the loop
            // stops at the first row beyond the buffer's capacity. The last row may be shortened
            // when the buffer ends within it.
            int offset = 0;
            for (int i = 0; i < height; i++) {
                int pos = i * yRowStride;
                if (pos >= yBuffer.capacity()) break;
                yBuffer.position(pos);
                int len = Math.min(width, yBuffer.remaining());
                if (len > 0)
                    yBuffer.put(data, offset, len);
                offset += width;
            }
        }

        // Copy UV plane (NV12 interleaved)
        int uvOffset = width * height;
        int uvHeight = height / 2;

        // Chroma is written only when the UV plane has pixel stride 2, meaning interleaved; with
        // any other pixel stride the UV plane is left as it was.
        if (planes[1].getPixelStride() == 2) {
            if (uvRowStride == width) {
                int lengthUV = Math.min(width * uvHeight, uvBuffer.remaining());
                uvBuffer.put(data, uvOffset, lengthUV);
            } else {
                // The row-wise UV copy mirrors the Y loop, advancing the source by width bytes per
                // chroma row.
                for (int i = 0; i < uvHeight; i++) {
                    int pos = i * uvRowStride;
                    if (pos >= uvBuffer.capacity()) break;
                    uvBuffer.position(pos);
                    int len = Math.min(width, uvBuffer.remaining());
                    if (len > 0)
                        uvBuffer.put(data, uvOffset, len);
                    uvOffset += width;
                }
            }
        }
    }

    /**
     * 拷贝单个 Y/U/V 平面数据到目标 Image Plane。
     */
    private static void copyPlane(byte[] src, int offset, int width, int height,
                                  Image.Plane plane, int stride) {

        ByteBuffer buffer = plane.getBuffer();
        int planeStride = plane.getRowStride();
        int capacity = buffer.capacity();

        // clear resets position to 0 and limit to capacity, so writes start at the plane's first
        // byte whatever earlier use left behind.
        buffer.clear();
        if (planeStride == stride) {
            // 一次性拷贝
            int len = Math.min(width * height, buffer.remaining());
            if (len > 0)
                buffer.put(src, offset, len);
        } else {
            // 按行拷贝
            for (int i = 0; i < height; i++) {
                // Row i goes to i × planeStride in the plane and comes from offset + i × stride in
                // the source. A row starting past capacity ends the loop, and a row whose source
                // would run past src is skipped.
                int pos = i * planeStride;
                if (pos >= capacity) break;
                buffer.position(pos);
                int len = Math.min(width, buffer.remaining());
                if (len > 0) {
                    int srcPos = i * stride + offset;
                    if (srcPos + len <= src.length)
                        buffer.put(src, srcPos, len);
                }
            }
        }
    }

    public static boolean dumpYUV(byte[] data,
                                  int dataWidth, int dataHeight,
                                  String outputDir, String baseName, String suffix) {
        String filename = "";
        // The name encodes the size and optional suffix: baseName frame at 640x480 with suffix a
        // gives frame_width640_height480_a.yuv inside outputDir.
        filename = String.format(Locale.ENGLISH,
                outputDir + "/%s_width%d_height%d%s.yuv",
                baseName,
                dataWidth,
                dataHeight,
                (suffix == null ? "" : "_" + suffix));

        FileOutputStream fos = null;
        try {
            File file = new File(filename);
            // Deleting first means the append-mode stream below starts from an empty file, so the
            // file holds only this call's data.
            if (file.exists()) {
                file.delete(); // 清除旧文件
            }

            fos = new FileOutputStream(filename, true);
            fos.write(data);
            fos.flush();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "error!!! dumpYUV " + e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A close failure escapes as RuntimeException, replacing the boolean result.
                    throw new RuntimeException(e);
                }
            }
        }
    }




}
