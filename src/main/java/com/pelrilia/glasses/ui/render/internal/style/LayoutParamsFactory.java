/*
 * Builds the layout params a child element gets, choosing the params class by the parent's kind:
 * FlexboxLayout, LinearLayout, or FrameLayout for any other parent. Width and height come from
 * PropertyParser.parseSize and default to WRAP_CONTENT. flex_grow becomes flex grow or linear
 * weight, and align_self is used only inside a flexbox. gravity is used only inside linear and
 * frame parents, and margin is set on every kind.
 */
package com.pelrilia.glasses.ui.render.internal.style;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexboxLayout;
import com.pelrilia.glasses.ui.ral.RenderCommand;

import java.util.Map;

/**
 * Layout params for a child element, of the parent's kind, from width, height, margin,
 * flex_grow, align_self and gravity.
 */
public final class LayoutParamsFactory {

    private LayoutParamsFactory() {
    }

    public static ViewGroup.LayoutParams createLayoutParamsForChild(RenderCommand command, Context context, ViewGroup parent) {
        Map<String, String> p = command.getProperties();
        int width = PropertyParser.parseSize(p.get("width"), context, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = PropertyParser.parseSize(p.get("height"), context, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams params;
        // Any parent that is neither a flexbox nor a linear layout gets FrameLayout params.
        if (parent instanceof FlexboxLayout) {
            FlexboxLayout.LayoutParams flex = new FlexboxLayout.LayoutParams(width, height);
            flex.setFlexGrow(PropertyParser.parseFloat(p.get("flex_grow"), 0f));
            flex.setAlignSelf(parseAlignSelf(p.get("align_self")));
            params = flex;
        } else if (parent instanceof LinearLayout) {
            // flex_grow doubles as the LinearLayout weight, so "1" lets the child share leftover
            // space; an absent or unparsable value gives 0.
            LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams(width, height,
                    PropertyParser.parseFloat(p.get("flex_grow"), 0f));
            // -1 is the params' unspecified gravity, kept when gravity is absent or names nothing
            // known.
            lin.gravity = parseGravity(p.get("gravity"), -1);
            params = lin;
        } else {
            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(width, height);
            frame.gravity = parseGravity(p.get("gravity"), -1);
            params = frame;
        }
        // parseBox returns left, top, right, bottom, matching setMargins, so "8dp 16dp" gives 16dp
        // sides with 8dp top and bottom.
        int[] margin = PropertyParser.parseBox(p.get("margin"), context);
        if (margin != null) {
            params.setMargins(margin[0], margin[1], margin[2], margin[3]);
        }
        return params;
    }

    /**
     * Absent or unknown values give AUTO, which leaves the choice to the flexbox's align_items.
     */
    static int parseAlignSelf(String value) {
        if (value == null) {
            return AlignSelf.AUTO;
        }
        switch (value.trim().toLowerCase()) {
            case "flex_start":
            case "start":
                return AlignSelf.FLEX_START;
            case "flex_end":
            case "end":
                return AlignSelf.FLEX_END;
            case "center":
                return AlignSelf.CENTER;
            case "baseline":
                return AlignSelf.BASELINE;
            case "stretch":
                return AlignSelf.STRETCH;
            default:
                return AlignSelf.AUTO;
        }
    }

    /** "center", "left|top", ... to Gravity flags; defaultValue when absent. */
    static int parseGravity(String value, int defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        int g = 0;
        // Parts may be joined by |, spaces or commas, so "left|top" gives START|TOP. Unknown or
        // empty parts are skipped, and a value with no known part returns defaultValue.
        for (String part : value.toLowerCase().split("[|\\s,]+")) {
            switch (part) {
                case "center": g |= Gravity.CENTER; break;
                case "center_horizontal": g |= Gravity.CENTER_HORIZONTAL; break;
                case "center_vertical": g |= Gravity.CENTER_VERTICAL; break;
                case "left": case "start": g |= Gravity.START; break;
                case "right": case "end": g |= Gravity.END; break;
                case "top": g |= Gravity.TOP; break;
                case "bottom": g |= Gravity.BOTTOM; break;
                default: break;
            }
        }
        return g == 0 ? defaultValue : g;
    }
}
