/*
 * Turns render property strings into Android values. parseSize handles the layout keywords and
 * passes numbers to parseDimension. parseDimension strips a unit suffix and scales dp and sp by
 * the display metrics. parseBox splits CSS-like shorthand and runs each part through
 * parseDimension. On bad input the parsers return a default or null instead of throwing.
 */
package com.pelrilia.glasses.ui.render.internal.style;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * Parses render property strings: colours ("#RRGGBB", "#AARRGGBB", names), sizes
 * ("12", "12px", "12dp", "12sp", "match_parent", "wrap_content") and box values ("1 2 3 4").
 */
public final class PropertyParser {

    private PropertyParser() {
    }

    /** Colour value; transparent when the string cannot be parsed. */
    public static int parseColor(String value) {
        if (value == null || value.trim().isEmpty()) {
            return Color.TRANSPARENT;
        }
        try {
            // Color.parseColor takes #RRGGBB, #AARRGGBB and its known names such as "red".
            // Anything else throws IllegalArgumentException, which is caught here.
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /** Size in pixels, or MATCH_PARENT / WRAP_CONTENT; defaultValue when absent or unparsable. */
    public static int parseSize(String value, Context context, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        if (v.isEmpty()) {
            return defaultValue;
        }
        // "100%" is the only percentage understood. "50%" goes on to parseDimension, fails there,
        // and returns defaultValue.
        if ("match_parent".equals(v) || "fill_parent".equals(v) || "100%".equals(v)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(v) || "auto".equals(v)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return parseDimension(v, context, defaultValue);
    }

    /** Pixel value of "12", "12px", "12dp" or "12sp"; defaultValue when unparsable. */
    public static int parseDimension(String value, Context context, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        // dip is checked separately because "12dip" does not end in "dp"; the suffix is cut by its
        // own length.
        if (v.endsWith("dp") || v.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            v = v.substring(0, v.length() - (v.endsWith("dip") ? 3 : 2));
        } else if (v.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("px")) {
            v = v.substring(0, v.length() - 2);
        }
        try {
            float f = Float.parseFloat(v.trim());
            // Without a context, dp and sp cannot be scaled and are returned as the bare number,
            // so "10dp" gives 10.
            if (unit == TypedValue.COMPLEX_UNIT_PX || context == null) {
                return Math.round(f);
            }
            // Rounds to the nearest pixel: "3dp" at density 1.5 is 4.5, which becomes 5.
            return Math.round(TypedValue.applyDimension(unit, f, context.getResources().getDisplayMetrics()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "a" / "v h" / "t h b" / "t r b l" to {left, top, right, bottom} in pixels; null when absent. */
    public static int[] parseBox(String value, Context context) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.trim().split("[\\s,]+");
        int[] v = new int[parts.length];
        // A part that fails to parse counts as 0 instead of voiding the whole box.
        for (int i = 0; i < parts.length; i++) {
            v[i] = parseDimension(parts[i], context, 0);
        }
        // Follows CSS shorthand reordered to left, top, right, bottom, so "1 2 3" gives {2, 1, 2,
        // 3}. Five or more parts use only the first four.
        switch (v.length) {
            case 1:
                return new int[]{v[0], v[0], v[0], v[0]};
            case 2:
                return new int[]{v[1], v[0], v[1], v[0]};
            case 3:
                return new int[]{v[1], v[0], v[1], v[2]};
            default:
                return new int[]{v[3], v[0], v[1], v[2]};
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // Decimal text goes through parseFloat and is rounded, so "2.6" gives 3. Text that is
            // not a number ends at defaultValue.
            return Math.round(parseFloat(value, defaultValue));
        }
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        String v = value.trim();
        // Non-empty text other than true (any case) or 1 is false rather than defaultValue, so
        // "yes" reads as false.
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }
}
