/*
 * Creates a width-by-height RGBA bitmap, optionally backed by a HardwareBuffer. It returns the
 * bitmap paired with that buffer, or with null when the bitmap is a plain software one.
 */
package com.uc.llvo2.api.snapshot;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.os.Build;
import android.util.Pair;

/**
 * 用于创建Bitmap的工具类
 */
public class LVBitmapHelper {
    public static Pair<Bitmap, Object> CreateBitmap(int width, int height, boolean useHardwareBuffer) {
        // A zero dimension yields a pair of two nulls, so callers must check pair.first.
        if (width == 0 || height == 0) {
            return Pair.create(null, null);
        }
        // The hardware path is taken only on Android 11 (API R) or later and only when requested.
        // If the buffer or the wrapping fails, it falls back to the software ARGB_8888 bitmap
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && useHardwareBuffer) {
            Bitmap bitmap = null;
            HardwareBuffer hardwareBuffer = CreateHardwareBuffer(width, height);
            try {
                if (hardwareBuffer != null) {
                    // hardwareBuffer 用于 bitmap 读取数据
                    bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, ColorSpace.get(ColorSpace.Named.SRGB));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                return Pair.create(bitmap, hardwareBuffer);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return Pair.create(bitmap, null);
    }

    private static HardwareBuffer CreateHardwareBuffer(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // build hardwareBuffer
        HardwareBuffer hardwareBuffer = null;
        try {
            // One layer, usable for frequent CPU reads and writes, as a GPU sampled texture and as
            // a GPU render target. Creation failures are logged and yield null.
            hardwareBuffer = HardwareBuffer.create(width, height, HardwareBuffer.RGBA_8888, 1,
                    HardwareBuffer.USAGE_CPU_READ_OFTEN | HardwareBuffer.USAGE_CPU_WRITE_OFTEN
                            | HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hardwareBuffer;
    }
}
