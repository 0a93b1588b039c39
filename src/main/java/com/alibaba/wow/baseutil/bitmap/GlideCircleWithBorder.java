/*
 * Makes a Glide bitmap transformation that turns an image into a circle, optionally ringed by a
 * border. It cuts a centered square from the source, paints it as a filled circle through a
 * BitmapShader, and then strokes the border on top only when the three-argument constructor has
 * created borderPaint.
 */
package com.alibaba.wow.baseutil.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * glide 支持圆形图片和带边框的圆形图片生成工具类, 图片占位符等设置需要另外申明:<br>
 *  Glide.with(this)<br>
 *     .load(url)<br>
 *     .apply(RequestOptions.bitmapTransform(new GlideCircleWithBorder(...)))<br>
 *     .into(imageView);<br>
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    /**
     * 边框的宽度
     */
    private float borderWidth;

    /**
     * 边框画笔
     */
    private Paint borderPaint;

    /**
     * 生成普通圆形(无边框)
     * @param context context
     */
    public GlideCircleWithBorder(Context context) {
    }

    /**
     * 生成带边框的圆形的画笔
     * @param context context
     * @param borderWidth 边框的宽度, 单位dp
     * @param borderColor 边框的颜色
     */
    public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
        // Converts dp to pixels using the system display density; for example, 2 dp at density 3
        // gives 6 px.
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    /**
     * 生产圆形头像和边框
     * @param pool pool
     * @param source source
     * @return Bitmap
     */
    private Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // The square side is the shorter source edge minus half the border width, truncated to
        // int. For a 100x80 source with a 6 px border: 80 - 3 = 77, x = 11, y = 1.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a pooled ARGB_8888 bitmap when one is available, and allocates a new one
        // otherwise.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // The radius shrinks by half the stroke width because the stroke is centered on the
            // path; with r = 38.5 and a 6 px stroke, the ring spans 32.5 to 38.5 and stays inside
            // the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result size depends only on the source.
        return createCircleBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
