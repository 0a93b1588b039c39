/*
 * The bitmap work is passed to a GlideCircleWithBorder that is built with or without a border.
 * Equality, hash and disk-cache key are built from the same three fields, so Glide's memory and
 * disk caches keep a separate result for each border setting.
 */
package com.alibaba.wow.baseutil.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Circle crop for Glide; with showBorder a ring of borderWidth dp in borderColor is drawn at the
 * edge (drawing is done by GlideCircleWithBorder).
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Prefix of the hash and the disk key, so the keys differ from those of other transformations.
     */
    private static final String ID = "com.alibaba.wow.baseutil.bitmap.GlideCircleTransform";

    private final GlideCircleWithBorder delegate;
    private final int borderWidth;
    private final int borderColor;
    private final boolean showBorder;

    public GlideCircleTransform(Context context, int borderWidth, int borderColor, boolean showBorder) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        // The flag stored is the one in effect: asking for a border of width 0 stores false, so no
        // ring is drawn.
        this.showBorder = showBorder && borderWidth > 0;
        this.delegate = this.showBorder
                ? new GlideCircleWithBorder(context, borderWidth, borderColor)
                : new GlideCircleWithBorder(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return delegate.transform(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleTransform)) {
            return false;
        }
        GlideCircleTransform other = (GlideCircleTransform) o;
        return other.borderWidth == borderWidth && other.borderColor == borderColor && other.showBorder == showBorder;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (borderWidth * 31 + borderColor) + (showBorder ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // With borderWidth 4, borderColor -1 (opaque white) and a border shown, the key text is ID
        // + "4_-1_true".
        messageDigest.update((ID + borderWidth + "_" + borderColor + "_" + showBorder).getBytes(StandardCharsets.UTF_8));
    }
}
