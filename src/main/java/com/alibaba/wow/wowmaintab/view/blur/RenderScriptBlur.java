/*
 * Blurs a bitmap in place with the RenderScript blur intrinsic and draws results with bitmap
 * filtering. Each blur call wraps the bitmap in a fresh input allocation, reuses one output
 * allocation while the bitmap size stays the same, runs the intrinsic into it and copies the
 * pixels back into the same bitmap, which it returns. destroy releases the script, the
 * RenderScript context and the output allocation, after which the object cannot blur again.
 */
package com.alibaba.wow.wowmaintab.view.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

import androidx.annotation.NonNull;

@Deprecated
public class RenderScriptBlur  implements BlurAlgorithm {
    @NonNull
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * -1 matches no real bitmap size, so the first blur always creates the output allocation.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    private final RenderScript renderScript;

    private final ScriptIntrinsicBlur blurScript;
    /**
     * Sized to the last blurred bitmap and replaced only when its width or height changes.
     */
    private Allocation outputAllocation;

    @SuppressWarnings("deprecation")
    public RenderScriptBlur(@NonNull Context context) {
        renderScript = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, matching the ARGB_8888 config returned by
        // getConfig.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    private boolean matchesCachedSize(@NonNull final Bitmap bitmap) {
        return bitmap.getHeight() == cachedHeight && bitmap.getWidth() == cachedWidth;
    }

    @NonNull
    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean canModifyBitmap() {
        // True because blur writes its result back into the bitmap it was given.
        return true;
    }

    @Override
    public float getBlurRadius() {
        return 6f;
    }

    @Override
    public void render(@NonNull Canvas canvas, @NonNull Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }

    @Override
    public final void destroy() {
        blurScript.destroy();
        renderScript.destroy();
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
    }

    @Override
    public Bitmap blur(@NonNull final Bitmap bitmap, float blurMagnitude) {
        final Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        // On a size change the old output allocation is freed before a new one of the input's type
        // is made, then the new size is cached.
        if (!matchesCachedSize(bitmap)) {
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            final Type type = inputAllocation.getType();
            outputAllocation = Allocation.createTyped(renderScript, type);
            cachedWidth = bitmap.getWidth();
            cachedHeight = bitmap.getHeight();
        }
        // The intrinsic accepts radii above 0 and up to 25; other values make setRadius throw.
        blurScript.setRadius(blurMagnitude);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(bitmap);
        // The input allocation lives for one call and is freed here; the bitmap itself now holds
        // the blurred pixels.
        inputAllocation.destroy();

        return bitmap;
    }
}
