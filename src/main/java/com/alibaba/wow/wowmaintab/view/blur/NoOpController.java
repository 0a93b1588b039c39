/*
 * BlurController that does nothing and keeps no state. Every setter returns this unchanged, and
 * scheduleUpdate and destroy are empty. draw always returns true, so content is drawn as usual
 * with no blur.
 */
package com.alibaba.wow.wowmaintab.view.blur;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class NoOpController implements BlurController {

    @Override
    public BlurViewFacade setEnabled(boolean enabled) {
        return this;
    }

    @Override
    public void scheduleUpdate() {
    }

    @Override
    public boolean draw(Canvas canvas) {
        return true;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        return this;
    }

    @Override
    public void destroy() {

    }

    @Override
    public BlurViewFacade setAutoUpdate(boolean enabled) {
        return this;
    }

    @Override
    public BlurViewFacade setBackgroundDrawable(@Nullable Drawable background) {
        return this;
    }
}
