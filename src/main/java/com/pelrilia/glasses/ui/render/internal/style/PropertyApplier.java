/*
 * Writes render properties onto Android views. applyBaseProperties handles background, border,
 * padding, alpha and visibility for any view. The image and text variants call it first and then
 * add their own keys. applyFlexboxProperties sets container layout. Values that fail to parse fall
 * back to each PropertyParser default instead of throwing.
 */
package com.pelrilia.glasses.ui.render.internal.style;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.Map;

/**
 * Applies render properties to views. Only keys present in the map are applied, so an update
 * carrying a subset of properties leaves the rest as they were.
 */
public final class PropertyApplier {

    private PropertyApplier() {
    }

    /** background_color, corner_radius, border_width/border_color, padding, alpha, visible. */
    public static void applyBaseProperties(Map<String, String> p, View view, Context context) {
        if (p == null || view == null) {
            return;
        }
        // The drawable is touched only when one of these keys is present. border_width alone does
        // nothing, since it is read only together with border_color.
        if (p.containsKey("background_color") || p.containsKey("corner_radius") || p.containsKey("border_color")) {
            // Reusing an existing GradientDrawable keeps the earlier colour, radius and stroke
            // when an update brings only one of them. Any other kind of background is replaced by
            // a fresh drawable.
            GradientDrawable bg = view.getBackground() instanceof GradientDrawable
                    ? (GradientDrawable) view.getBackground() : new GradientDrawable();
            if (p.containsKey("background_color")) {
                bg.setColor(PropertyParser.parseColor(p.get("background_color")));
            }
            if (p.containsKey("corner_radius")) {
                // Units are accepted, so "8dp" is scaled by display density; an unparsable radius
                // gives 0.
                bg.setCornerRadius(PropertyParser.parseDimension(p.get("corner_radius"), context, 0));
            }
            if (p.containsKey("border_color")) {
                // The stroke is 1 px wide when border_width is absent or unparsable.
                bg.setStroke(PropertyParser.parseDimension(p.get("border_width"), context, 1),
                        PropertyParser.parseColor(p.get("border_color")));
            }
            view.setBackground(bg);
        }
        // Uses the same box syntax and left, top, right, bottom order as margin. An absent padding
        // returns null and leaves the view's padding unchanged.
        int[] padding = PropertyParser.parseBox(p.get("padding"), context);
        if (padding != null) {
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        if (p.containsKey("alpha")) {
            view.setAlpha(PropertyParser.parseFloat(p.get("alpha"), 1f));
        }
        if (p.containsKey("visible")) {
            // A hidden view uses GONE, so it takes no layout space. Any non-empty value other than
            // true or 1, such as "no", hides it.
            view.setVisibility(PropertyParser.parseBoolean(p.get("visible"), true) ? View.VISIBLE : View.GONE);
        }
    }

    /** flex_direction, flex_wrap, justify_content, align_items. */
    public static void applyFlexboxProperties(Map<String, String> p, FlexboxLayout layout) {
        if (p == null || layout == null) {
            return;
        }
        String direction = p.get("flex_direction");
        if (direction != null) {
            // Any present value not listed, including "column" itself, gives COLUMN.
            switch (direction.trim().toLowerCase()) {
                case "row": layout.setFlexDirection(FlexDirection.ROW); break;
                case "row_reverse": layout.setFlexDirection(FlexDirection.ROW_REVERSE); break;
                case "column_reverse": layout.setFlexDirection(FlexDirection.COLUMN_REVERSE); break;
                default: layout.setFlexDirection(FlexDirection.COLUMN); break;
            }
        }
        if (p.containsKey("flex_wrap")) {
            // Only "wrap", in any case, enables wrapping; every other value, such as
            // "wrap_reverse", gives NOWRAP.
            layout.setFlexWrap("wrap".equalsIgnoreCase(p.get("flex_wrap")) ? FlexWrap.WRAP : FlexWrap.NOWRAP);
        }
        String justify = p.get("justify_content");
        if (justify != null) {
            // Unrecognised values give FLEX_START.
            switch (justify.trim().toLowerCase()) {
                case "center": layout.setJustifyContent(JustifyContent.CENTER); break;
                case "flex_end": case "end": layout.setJustifyContent(JustifyContent.FLEX_END); break;
                case "space_between": layout.setJustifyContent(JustifyContent.SPACE_BETWEEN); break;
                case "space_around": layout.setJustifyContent(JustifyContent.SPACE_AROUND); break;
                default: layout.setJustifyContent(JustifyContent.FLEX_START); break;
            }
        }
        String align = p.get("align_items");
        if (align != null) {
            // Unrecognised values give STRETCH.
            switch (align.trim().toLowerCase()) {
                case "center": layout.setAlignItems(AlignItems.CENTER); break;
                case "flex_start": case "start": layout.setAlignItems(AlignItems.FLEX_START); break;
                case "flex_end": case "end": layout.setAlignItems(AlignItems.FLEX_END); break;
                case "baseline": layout.setAlignItems(AlignItems.BASELINE); break;
                default: layout.setAlignItems(AlignItems.STRETCH); break;
            }
        }
    }

    /** Base properties plus scale_type. */
    public static void applyImageProperties(Map<String, String> p, ImageView imageView, Context context) {
        if (p == null || imageView == null) {
            return;
        }
        applyBaseProperties(p, imageView, context);
        String scale = p.get("scale_type");
        if (scale != null) {
            // Unrecognised values give FIT_CENTER.
            switch (scale.trim().toLowerCase()) {
                case "center_crop": imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); break;
                case "center": imageView.setScaleType(ImageView.ScaleType.CENTER); break;
                case "fit_xy": imageView.setScaleType(ImageView.ScaleType.FIT_XY); break;
                default: imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); break;
            }
        }
    }

    /** Base properties plus text_color, font_size, max_lines. */
    public static void applyTextProperties(Map<String, String> p, TextView textView, Context context) {
        if (p == null || textView == null) {
            return;
        }
        applyBaseProperties(p, textView, context);
        if (p.containsKey("text_color")) {
            textView.setTextColor(PropertyParser.parseColor(p.get("text_color")));
        }
        if (p.containsKey("font_size")) {
            // The size is set in pixels after parseDimension has converted the unit, so "14sp"
            // follows the font scale. An unparsable value returns the current size and leaves it
            // unchanged.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    PropertyParser.parseDimension(p.get("font_size"), context, (int) textView.getTextSize()));
        }
        if (p.containsKey("max_lines")) {
            // Fractional text is rounded, so "2.6" gives 3 lines. Text that is not a number gives
            // Integer.MAX_VALUE, which lifts the limit.
            textView.setMaxLines((int) PropertyParser.parseLong(p.get("max_lines"), Integer.MAX_VALUE));
        }
    }
}
