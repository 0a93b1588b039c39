package com.pelrilia.glasses.ui.render.internal.helper;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Image sources of render properties for Glide: src_type "url" (default), "file", "asset",
 * "res" (drawable name) and "base64".
 */
public final class ImageLoadHelper {

    private ImageLoadHelper() {
    }

    /** The object to hand to Glide.load(); null when src is empty or a resource name is unknown. */
    public static Object parseImageSource(String src, String srcType, Context context) {
        if (src == null || src.isEmpty()) {
            return null;
        }
        String type = srcType == null ? "url" : srcType.trim().toLowerCase();
        switch (type) {
            case "file":
                return new File(src);
            case "asset":
                return Uri.parse("file:///android_asset/" + src);
            case "res":
            case "resource":
                int id = context.getResources().getIdentifier(src, "drawable", context.getPackageName());
                return id != 0 ? Integer.valueOf(id) : null;
            case "base64":
                int comma = src.indexOf(',');
                return Base64.decode(comma >= 0 ? src.substring(comma + 1) : src, Base64.DEFAULT);
            default:
                return src;
        }
    }

    /** Drops the click and long-click listeners an element set on the view. */
    public static void clearEventListeners(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setOnClickListener(null);
        imageView.setOnLongClickListener(null);
        imageView.setClickable(false);
    }

    /** Cancels a pending Glide load and empties the view. */
    public static void clearImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        } catch (Exception ignored) {
            // the view was never given to Glide
        }
        imageView.setImageDrawable(null);
    }
}
