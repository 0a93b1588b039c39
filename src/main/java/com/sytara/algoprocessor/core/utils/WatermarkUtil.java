/*
 * Appends a white band beneath an NV21 image held in a ProcessOutput, showing a brand icon, a
 * device name and, when EXIF provides one, the capture time. addWatermark has createWatermarkSlide
 * draw the band as an ARGB bitmap, copies its pixels into a pooled direct buffer and converts them
 * to NV21 through YuvUtil. It then splices the band's planes under the image's planes and updates
 * out.height and out.result in place.
 */
package com.sytara.algoprocessor.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.sytara.algoprocessor.core.utils.memory.DirectByteBufferPool;
import com.sytara.algoprocessor.core.utils.memory.LruResourcePool;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WatermarkUtil {
    private static final String TAG = "WatermarkUtil";
    public static final int WATERMARK_TYPE_NONE = 0;
    public static final int WATERMARK_TYPE_SINGLE_LINE = 1;

    private static final String DEVICE_NAME = "AI Glasses";
    private static final String LOGO = "SYTARA";
    /**
     * Shared formatter; getWatermarkTime resets its time zone to the device default before each
     * format call.
     */
    private static final SimpleDateFormat WATERMARK_TIME = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss" , Locale.getDefault());
    /**
     * Holds one DirectByteBufferPool, built with size 2, whose buffers are keyed by their byte
     * capacity.
     */
    private static final Singleton<LruResourcePool<Integer, ByteBuffer>> sDirectByteBufferPool = new Singleton<LruResourcePool<Integer, ByteBuffer>>() {
        @Override
        protected LruResourcePool<Integer, ByteBuffer> create() {
            return new DirectByteBufferPool(2);
        }
    };
    public static void addWatermark(Context context, ProcessOutput out, ExifTool.ExifInfo exif) {
        // Without a context the brand drawable cannot be loaded, so out is left untouched.
        if(context == null) {
            Log.e(TAG, "could not add watermark for no context");
            return;
        }
        Bitmap slice = createWatermarkSlide(context, out, exif);
        Log.e(TAG, "slide wxh: " + slice.getWidth() + "x" + slice.getHeight());
        // 1.create watermark YUV
        int sliceSize = slice.getWidth() * slice.getHeight() * 4;
        // ARGB_8888 uses four bytes per pixel; for a 4000x3000 image the 4000x300 band needs
        // 4,800,000 bytes.
        LruResourcePool.Resource<ByteBuffer> pooled = sDirectByteBufferPool.get().acquire(sliceSize);
        ByteBuffer reused = pooled.get();
        slice.copyPixelsToBuffer(reused);
        // The conversion runs only on a direct buffer and returns null otherwise, in which case
        // the image is left unchanged.
        byte[] sliceYUV = YuvUtil.RGBADirectBufferToNV21(reused, slice.getWidth(), slice.getHeight());
        // The NV21 result is a separate array, so the buffer can go back to the pool right after
        // conversion.
        pooled.close();
        // 2.concat NV21
        if(sliceYUV != null) {
            // The band has the image's width, so both frames share one row stride; in the
            // 4000x3000 example newHeight is 3300 and the output holds 3300*4000*3/2 = 19,800,000
            // bytes.
            int newHeight =  out.height + slice.getHeight();
            byte[] processYUV = new byte[newHeight * out.width * 3 / 2];
            int processYSiz = out.height * out.width;
            int processUVRemain = out.result.length - processYSiz;
            int sliceYSiz = slice.getWidth() * slice.getHeight();
            int sliceUVRemain = sliceYUV.length - sliceYSiz;
            // NV21 stores the whole Y plane before the interleaved VU plane, so the copies go
            // image Y, band Y, image VU, band VU to keep the band below the image in both planes.
            System.arraycopy(out.result, 0, processYUV, 0, processYSiz);
            System.arraycopy(sliceYUV, 0, processYUV, processYSiz, sliceYSiz);
            System.arraycopy(out.result, processYSiz, processYUV, processYSiz + sliceYSiz, processUVRemain);
            System.arraycopy(sliceYUV, sliceYSiz, processYUV, processYSiz + sliceYSiz + processUVRemain, sliceUVRemain);
            out.height = newHeight;
            out.result = processYUV;
        }
        slice.recycle();
    }

    private static Bitmap createWatermarkSlide(Context context, ProcessOutput out, ExifTool.ExifInfo exif) {
        int wSlice, hSlice;
        wSlice = out.width;
        // The band is 10% of the image height, truncated toward zero.
        hSlice = (int)(out.height * 0.10F);
        
        Bitmap slicePlot = Bitmap.createBitmap(wSlice, hSlice, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(slicePlot);
        canvas.drawColor(Color.WHITE);

        float startX = 80.0F;
        // The text baseline sits at 65% of the band height; the icon and text start 80 px from the
        // left edge.
        float startY = hSlice * 0.65F;

        Drawable icon = context.getDrawable(com.alibaba.wow.media.editor.R.drawable.ic_image_water_mark_brand);
        int iW = icon.getIntrinsicWidth();
        int iH = icon.getIntrinsicHeight();
        // Scale the icon to 60% of the band height but never enlarge it: with hSlice 300 and a 400
        // px tall icon, oR is 0.45.
        float oR = Math.min(1.0F, 0.60F * hSlice / iH);
        iW = (int) (iW * oR);
        iH = (int) (iH * oR);
        icon.setBounds((int)startX, (hSlice - iH) / 2, (int)startX + iW, (hSlice + iH) / 2);
        icon.draw(canvas);

        float gap = 50.0F;
        float xPosition = startX + iW + gap;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(hSlice * 0.3F);
        paint.setFakeBoldText(true);
        canvas.drawText(DEVICE_NAME, xPosition,  startY, paint);
        xPosition += paint.measureText(DEVICE_NAME) + gap;

        String watermarkTime = getWatermarkTime(exif);
        if(watermarkTime != null) {
            Paint paintTime = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintTime.setColor(Color.BLACK);
            paintTime.setTextSize(hSlice * 0.3F);
            paintTime.setFakeBoldText(true);

            float timeWidth = paintTime.measureText(watermarkTime);
            // Right-align the time so it ends 80 px before the right edge, but never start it left
            // of the device name's end; in a 4000 px band a 900 px time starts at 3020.
            float showPos = Math.min(Math.max(xPosition, wSlice - startX - timeWidth), wSlice - startX);
            canvas.drawText(watermarkTime,  showPos,  startY, paintTime);
        }
        return slicePlot;
    }

    private static String getWatermarkTime(ExifTool.ExifInfo exif) {
        // Returns null, so no time is drawn, when the EXIF map has no pictureTimeExif entry.
        String exifTime = exif.mMap.get("pictureTimeExif");
        if(exifTime != null) {
            Date date = ExifTool.getDateTimeFormatInput(exifTime);
            WATERMARK_TIME.setTimeZone(TimeZone.getDefault());
            return WATERMARK_TIME.format(date);
        }
        return null;
    }
}
