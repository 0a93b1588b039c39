package com.alibaba.wow.wowmaintab.view.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

/**
 * Marker canvas used to keep the blurred view from drawing itself into its own blur source.
 *
 * @see BlurController#draw(Canvas)
 */
public class BlurViewCanvas extends Canvas {

    /**
     * Draws into the given bitmap. Only its type matters to BlurController.draw.
     */
    public BlurViewCanvas(@NonNull Bitmap bitmap) {
        super(bitmap);
    }
}
