/*
 * While animated, draws a horizontal line that sweeps from the top to the bottom of the view every
 * 2 seconds, and hides itself when stopped. A progress of -1 means nothing is drawn.
 */
package com.alipay.scansdkdemo.widget.v2ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The scanning ray: a line sweeping down the view while a scan runs. */
public class V2ScanRayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress = -1f;

    public V2ScanRayView(Context context) {
        this(context, null);
    }

    public V2ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x16, 0x77, 0xFF));
        paint.setStrokeWidth(6f);
    }

    public void startScaleAnimation() {
        // Clears any running animator first, so only one drives progress.
        stopScaleAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        // Each repeat restarts at 0, so the line jumps back to the top.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        setVisibility(VISIBLE);
        animator.start();
    }

    public void stopScaleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 0) {
            // Progress 0.25 on a 1000 px tall view draws at y 250, spanning 10 % to 90 % of the
            // width.
            float y = getHeight() * progress;
            canvas.drawLine(getWidth() * 0.1f, y, getWidth() * 0.9f, y, paint);
        }
    }
}
