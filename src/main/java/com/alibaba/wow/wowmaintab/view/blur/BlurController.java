package com.alibaba.wow.wowmaintab.view.blur;

import android.graphics.Canvas;

/**
 * This is the main interface between the blurring view and its underlying blur implementation.
 * The difference between {@link BlurController} and {@link BlurViewFacade} is that
 * BlurController extends {@link BlurViewFacade} with some methods for lifecycle control.
 */
public interface BlurController extends BlurViewFacade {

    /**
     * Method used to draw in parent's canvas while blurring.
     * This method should draw only blurred content and any additional overlays.
     *
     * @return true if draw should continue and false if we shouldn't draw children
     */
    boolean draw(Canvas canvas);
    /**
     * Debounced. Repeated calls collapse into one size refresh.
     */
    void scheduleUpdate();
    void destroy();

    /**
     * Radius that algorithms report for sizing their bitmaps.
     */
    float DEFAULT_BLUR_RADIUS = 6f;
    /**
     * Starting blur radius until setBlurRadius is called.
     */
    float MAX_BLUR_RADIUS = 16f;
}
