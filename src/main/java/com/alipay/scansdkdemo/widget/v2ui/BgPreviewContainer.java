package com.alipay.scansdkdemo.widget.v2ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Shows a picked picture behind the code guides, fitted into the preview area. */
public class BgPreviewContainer extends FrameLayout {
    private final ImageView imageView;

    public BgPreviewContainer(Context context) {
        this(context, null);
    }

    public BgPreviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Fits the bitmap into viewWidth x viewHeight keeping its aspect, shows it centred, returns its shown size. */
    public Point setBgImageBitmap(Bitmap bitmap, int viewWidth, int viewHeight) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        float scale = Math.min(viewWidth * 1f / bitmap.getWidth(), viewHeight * 1f / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        imageView.setLayoutParams(new LayoutParams(w, h, Gravity.CENTER));
        imageView.setImageBitmap(bitmap);
        return new Point(w, h);
    }
}
