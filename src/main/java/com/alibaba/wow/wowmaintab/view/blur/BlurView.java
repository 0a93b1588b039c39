package com.alibaba.wow.wowmaintab.view.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A frame that draws, under its children, a blurred copy of what lies behind it in a root view.
 * Without setupWith it draws like a plain frame (NoOpController).
 */
public class BlurView extends FrameLayout {

    private BlurController blurController = new NoOpController();

    @ColorInt
    private int overlayColor = PreDrawBlurController.TRANSPARENT_COLOR;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // The controller draws the blurred background first; false means this canvas must be
        // skipped (it is the one the blur itself is being rendered into).
        boolean shouldDraw = blurController.draw(canvas);
        if (shouldDraw) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        blurController.scheduleUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blurController.setAutoUpdate(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isHardwareAccelerated()) {
            blurController.setAutoUpdate(true);
        }
    }

    /**
     * Blurs what the root view draws behind this view, with the given algorithm.
     */
    public BlurViewFacade setupWith(@NonNull ViewGroup rootView, BlurAlgorithm algorithm) {
        blurController.destroy();
        blurController = new PreDrawBlurController(this, rootView, overlayColor, algorithm);
        return blurController;
    }

    /**
     * While blurring, the blur follows every frame of what lies behind (e.g. an animation);
     * otherwise it keeps the last rendered frame.
     */
    public void setBlurring(boolean blurring) {
        blurController.setAutoUpdate(blurring);
        if (!blurring) {
            blurController.scheduleUpdate();
        }
    }

    public BlurViewFacade setBlurRadius(float radius) {
        return blurController.setBlurRadius(radius);
    }

    public BlurViewFacade setOverlayColor(@ColorInt int overlayColor) {
        this.overlayColor = overlayColor;
        return blurController.setOverlayColor(overlayColor);
    }
}
