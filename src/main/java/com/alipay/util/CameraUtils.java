/*
 * Converts a point in preview pixel coordinates into a square focus or crop rectangle in the
 * coordinates a camera API expects. Each point-based method builds an android.graphics.Matrix to
 * map the preview point. It then centers a square of side 2*radius on the mapped point and slides
 * it, without resizing, back inside the target bounds. Those bounds are the fixed -1000..1000
 * range for the older Camera API, a sensor rectangle, or the active array rectangle.
 */
package com.alipay.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

import lombok.SneakyThrows;

public class CameraUtils {
    public static final String TAG = "CameraUtils";

    /**
     * Focuses on the center of frameRect with a radius of half its shorter side, integer-divided;
     * a 600x400 frame gives radius 200 and a 400x400 area. 1000 is the top of the Camera.Area
     * weight range. SneakyThrows lets the overload's declared Throwable escape unchecked.
     */
    @SneakyThrows
    public static Camera.Area getCamera1FocusRect(Rect frameRect, Point previewSize) {
        return new Camera.Area(getCamera1FocusRect(frameRect.centerX(), frameRect.centerY(),
                previewSize, (int) (Math.min(com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(frameRect),
                com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(frameRect)) / 2)), 1000);
    }

    /**
     * Translating by half the preview size moves the preview center to the origin, then scaling by
     * 2000 over each dimension spreads the preview over -1000..1000 on both axes. With a 1920x1080
     * preview, (960, 540) maps to (0, 0) and (1920, 0) maps to (1000, -1000).
     */
    public static Rect getCamera1FocusRect(int x, int y, Point previewSize, int radius) throws Throwable {
        float[] f = new float[]{x, y};
        Matrix matrix = new Matrix();
        matrix.postTranslate(-com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(previewSize)/2,
                -com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(previewSize)/2);
        matrix.postScale(2000f/com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(previewSize),
                2000f/com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(previewSize));
        matrix.mapPoints(f);
        // The mapped center is clamped first, so a point outside the preview lands on the nearest
        // edge of the range.
        float x1 = Math.min(Math.max(f[0], -1000), 1000);
        float y1 = Math.min(Math.max(f[1], -1000), 1000);
        Rect rect = new Rect();
        rect.left = (int) x1 - radius;
        rect.right = (int) x1 + radius;
        rect.top = (int) y1 - radius;
        rect.bottom = (int) y1 + radius;
        // An edge out of range slides the whole square back in: center x 950 with radius 100 gives
        // right 1050, which becomes right 1000 and left 800.
        if (rect.left < -1000) {
            rect.left = -1000;
            rect.right = -1000 + radius * 2;
        } else if (rect.right > 1000) {
            rect.right = 1000;
            rect.left = 1000 - radius * 2;
        }
        if (rect.top < -1000) {
            rect.top = -1000;
            rect.bottom = -1000 + radius * 2;
        } else if (rect.bottom > 1000) {
            rect.bottom = 1000;
            rect.top = 1000 - radius * 2;
        }
        return rect;
    }

    /**
     * Here the preview is scaled to the size of sensorOrientationRect and re-centered on its
     * center, so preview (0, 0) lands on its top-left corner. A 1000x500 preview and a (0, 0,
     * 4000, 3000) rectangle map (500, 250) to (2000, 1500). The mapped point is not clamped; only
     * the square is shifted inside.
     */
    @SneakyThrows
    public static Rect getCamera2FocusRect(int x, int y, Point previewSize, Rect sensorOrientationRect, int radius) {
        float[] f = new float[]{x, y};
        Matrix matrix = new Matrix();
        matrix.postTranslate(-com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(previewSize)/2,
                -com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(previewSize)/2);
        matrix.postScale(com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(sensorOrientationRect)*1.0f
                        / com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(previewSize),
                com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(sensorOrientationRect)*1.0f
                        / com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(previewSize));
        matrix.postTranslate(sensorOrientationRect.centerX(), sensorOrientationRect.centerY());
        matrix.mapPoints(f);
        float x1 = f[0];
        float y1 = f[1];
        MPaasLogger.d(TAG, "getCamera2FocusRect, ori(x=", x, ", ", y, ",), ", "result(x=", x1, ", ", y1, ")");
        Rect rect = new Rect();
        rect.left = (int) x1 - radius;
        rect.right = (int) x1 + radius;
        rect.top = (int) y1 - radius;
        rect.bottom = (int) y1 + radius;
        if (rect.left < sensorOrientationRect.left) {
            rect.left = sensorOrientationRect.left;
            rect.right = sensorOrientationRect.left + radius * 2;
        } else if (rect.right > sensorOrientationRect.right) {
            rect.right = sensorOrientationRect.right;
            rect.left = sensorOrientationRect.right - radius * 2;
        }
        if (rect.top < sensorOrientationRect.top) {
            rect.top = sensorOrientationRect.top;
            rect.bottom = sensorOrientationRect.top + radius * 2;
        } else if (rect.bottom > sensorOrientationRect.bottom) {
            rect.bottom = sensorOrientationRect.bottom;
            rect.top = sensorOrientationRect.bottom - radius * 2;
        }
        return rect;
    }

    /*
     * Rotates the preview rectangle by -90 degrees and maps it onto the active array rectangle
     */
    private static Matrix previewToCameraTransform(Rect activeArraySizeRect, RectF previewRect) {
        Matrix matrix = new Matrix();
        // The -90 degree rotation sends (x, y) to (y, -x), and mapRect overwrites previewRect with
        // the rotated bounds, so (0, 0, 1920, 1080) becomes (0, -1920, 1080, 0).
        matrix.setScale(1f, 1f);
        matrix.postRotate(-90f);
        matrix.mapRect(previewRect);

        // Get the transformation from the current camera viewport to the
        // camera driver's coordinates.
        final Matrix driverMatrix = new Matrix();
        // FILL scales each axis independently, so the rotated bounds cover the whole active array
        // even when aspect ratios differ.
        driverMatrix.setRectToRect(previewRect, new RectF(activeArraySizeRect),
                Matrix.ScaleToFit.FILL);
        // The rotation is applied first, then the driver mapping; preview (0, 0) ends at the
        // active array's left-bottom corner.
        matrix.setConcat(driverMatrix, matrix);

        return matrix;
    }


    public static Rect toCropRegion(int x, int y, Point previewSize, Rect activeArraySizeRect, int radius) throws Throwable {
        float[] ret = new float[]{x, y};
        // preview
        RectF previewRect = new RectF(0, 0, com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(previewSize),
                com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(previewSize));
        // previewRect is built per call because the transform rewrites it in place.
        previewToCameraTransform(activeArraySizeRect, previewRect).mapPoints(ret);
        float cropRegionCenterX = ret[0];
        float cropRegionCenterY = ret[1];

        Rect rect = new Rect();
        rect.left = (int) cropRegionCenterX - radius;
        rect.right = (int) cropRegionCenterX + radius;
        rect.top = (int) cropRegionCenterY - radius;
        rect.bottom = (int) cropRegionCenterY + radius;
        if (rect.left < activeArraySizeRect.left) {
            rect.left = activeArraySizeRect.left;
            rect.right = activeArraySizeRect.left + radius * 2;
        } else if (rect.right > activeArraySizeRect.right) {
            rect.right = activeArraySizeRect.right;
            rect.left = activeArraySizeRect.right - radius * 2;
        }
        if (rect.top < activeArraySizeRect.top) {
            rect.top = activeArraySizeRect.top;
            rect.bottom = activeArraySizeRect.top + radius * 2;
        } else if (rect.bottom > activeArraySizeRect.bottom) {
            rect.bottom = activeArraySizeRect.bottom;
            rect.top = activeArraySizeRect.bottom - radius * 2;
        }
        return rect;
    }
}
