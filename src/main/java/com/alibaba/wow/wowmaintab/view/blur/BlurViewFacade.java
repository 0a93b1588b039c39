package com.alibaba.wow.wowmaintab.view.blur;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * Every setter returns the facade, so configuration calls can be chained. NoOpController accepts
 * all of them and ignores the values.
 */
public interface BlurViewFacade {
    /**
     * @param enabled - set to false to disable the blur effect and show content as is without performing any blur
     *
     * @return {@link BlurViewFacade} to setup needed params.
     */
    BlurViewFacade setEnabled(boolean enabled);

    /**
     * Specify explicit radius to blur within.
     *
     * @param radius blur radius.
     * @return {@link BlurViewFacade} to setup needed params.
     */
    BlurViewFacade setBlurRadius(float radius);

    /**
     * Sets the color to draw on top of the blurred content.
     *
     * @param overlayColor - any color, use 0 (transparent) to remove it.
     * @return {@link BlurViewFacade} to setup needed params.
     */
    BlurViewFacade setOverlayColor(@ColorInt int overlayColor);

    /**
     * Enable or disable view invalidation on preDraw/draw.
     * <p>
     * By default blur refreshes it's content basing on View's preDraw.
     * Disable this if you are planning to manually control invalidation.
     *
     * @param enabled - true to enable, false to disable
     * @return {@link BlurViewFacade} to setup needed params.
     */
    BlurViewFacade setAutoUpdate(boolean enabled);

    /**
     * Sets the background drawable that backs the blurring view.
     *
     * @param background - pass null to set it to transparent color.
     * @return {@link BlurViewFacade} to setup needed params.
     */
    BlurViewFacade setBackgroundDrawable(@Nullable Drawable background);
}
