/*
 * Draws a dark mask around a rectangular scan region and turns touch gestures on the view into
 * zoom requests. onDraw covers everything outside the rectangle given to setRegion, and draws
 * nothing until a region is set. onTouch reports a double tap as Integer.MIN_VALUE and a
 * two-finger pinch as a signed step count to the OnZoomOperatedListener. Between events it keeps
 * the pinch baseline distance and the time of the last tap in fields.
 */
package com.alibaba.wow.translate.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import androidx.annotation.Nullable;

import com.alibaba.wow.translate.R;

public class ScanRegionView extends View implements OnTouchListener {

    private Rect region;
    private Paint maskPaint;
    private int maskColor;

    /**
     * Pixels of change in finger distance per zoom step.
     */
    private int zoomStep = 30;
    /**
     * Finger distance at the start of the current pinch, or 0 when no pinch baseline has been
     * taken yet.
     */
    private float pinchDistance;
    private long lastTapTime;

    private OnZoomOperatedListener zoomListener;

    public ScanRegionView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScanRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = getResources().getColor(R.color.color60000000);

        setOnTouchListener(this);
    }

    public void setRegion(Rect rect) {
        region = rect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (region == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        maskPaint.setColor(maskColor);
        // drawRect leaves out its right and bottom edges, and the side and bottom bands start at
        // right + 1 and bottom + 1. So the uncovered area runs from region.left to region.right
        // and from region.top to region.bottom, both edges included.
        canvas.drawRect(0, 0, width, region.top, maskPaint);
        canvas.drawRect(0, region.top, region.left, region.bottom + 1, maskPaint);
        canvas.drawRect(region.right + 1, region.top, width, region.bottom + 1, maskPaint);
        canvas.drawRect(0, region.bottom + 1, width, height, maskPaint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != this) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pinchDistance = 0f;
            long now = System.currentTimeMillis();
            // Two ACTION_UP events less than 500 ms apart count as a double tap. Resetting
            // lastTapTime to 0 makes a third quick tap start a new pair instead of firing again.
            if (now - lastTapTime < 500) {
                if (zoomListener != null) {
                    // 双击
                    zoomListener.setZoom(Integer.MIN_VALUE);
                }
                lastTapTime = 0;
            } else {
                lastTapTime = now;
            }

            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move with one finger, or with three or more, is not handled and leaves the
            // baseline as it is.
            if (event.getPointerCount() != 2) {
                return false;
            }

            // The first two-finger move only records the baseline distance between the fingers and
            // sends no zoom.
            if (pinchDistance < 0.1f) {
                float sx = event.getX(0);
                float sy = event.getY(0);
                float ex = event.getX(1);
                float ey = event.getY(1);
                pinchDistance = (float) Math.sqrt(Math.pow(sx - ex, 2) + Math.pow(sy - ey, 2));
            } else {
                float sx = event.getX(0);
                float sy = event.getY(0);
                float ex = event.getX(1);
                float ey = event.getY(1);
                float labDist = (float) Math.sqrt(Math.pow(sx - ex, 2) + Math.pow(sy - ey, 2));

                // The cast applies to the difference before the integer division. Baseline 200 and
                // current 290 give 90 / 30 = 3, which is sent. Current 250 gives 50 / 30 = 1,
                // which is not sent, because the magnitude must exceed 1, so the fingers must move
                // at least 60 px. Closing to 130 gives -70 / 30 = -2. The baseline is not moved,
                // so each value is measured from the start of the gesture.
                int val = (int) (labDist - pinchDistance) / zoomStep;
                if (Math.abs(val) > 1 && zoomListener != null) {
                    zoomListener.setZoom(val);
                }
            }
            return true;
        }

        // Any other action, such as a finger going down, clears the baseline so the next pinch
        // measures again.
        pinchDistance = 0f;

        return true;
    }

    public void setOnZoomOperatedListener(OnZoomOperatedListener listener) {
        zoomListener = listener;
    }

    public interface OnZoomOperatedListener {
        void setZoom(int zoom);
    }

}
