/*
 * Draws an optional square scan frame and turns touch gestures into zoom levels from 0 to 60 for
 * its listener. Pinches move the level in proportion to the gesture's scale factor, and a double
 * tap toggles between 0 and 30. The level lives in this view and changes only through these
 * gestures.
 */
package com.alipay.scansdkdemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** The scan frame: draws the scan rect when asked and turns pinch and double tap into zoom requests. */
public class ScaleFinderView extends View {
    public interface OnZoomOperatedListener {
        void setZoom(float ratio);

        void startContinuousZoom(float ratio);

        void onZoomReverted();
    }

    private static final float MAX_ZOOM = 60f;

    private OnZoomOperatedListener listener;
    private boolean showScanRect = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float zoom;
    private long lastTapTime;

    public ScaleFinderView(Context context) {
        this(context, null);
    }

    public ScaleFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale event adds (factor − 1) × 60, clamped to 0..60: from level 10, a
                // factor of 1.05 gives 10 + 3 = 13.
                zoom = Math.max(0f, Math.min(MAX_ZOOM, zoom + (detector.getScaleFactor() - 1f) * MAX_ZOOM));
                if (listener != null) {
                    listener.setZoom(zoom);
                }
                return true;
            }
        });
    }

    public void setOnZoomOperatedListener(OnZoomOperatedListener listener) {
        this.listener = listener;
    }

    public void setShowScanRect(boolean show) {
        showScanRect = show;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A tap is an up event with a single pointer; two taps within 300 ms of each other count
        // as a double tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
            long now = event.getEventTime();
            if (now - lastTapTime < 300 && listener != null) {
                // a double tap zooms in to half the range, or back out when already zoomed
                if (zoom > 0) {
                    zoom = 0;
                    listener.onZoomReverted();
                } else {
                    zoom = MAX_ZOOM / 2;
                    listener.startContinuousZoom(zoom);
                }
            }
            // Stored even after a double tap, so a third quick tap forms another double tap with
            // the one before it.
            lastTapTime = now;
        }
        // Claims every event so the gesture detector keeps receiving the rest of the pinch.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showScanRect) {
            // A centred square of two thirds of the shorter side: a 1080×1920 view gives side 720
            // at (180, 600).
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int l = (getWidth() - side) / 2, t = (getHeight() - side) / 2;
            canvas.drawRect(l, t, l + side, t + side, paint);
        }
    }
}
