/*
 * Binds the layout_brightness_seekbar layout to an image view and a seek bar of the app's own
 * types, plus the root itself. bind fills layoutBrightnessSeekbar with the root by cast rather
 * than by lookup, so that field and rootView are one object. As in the other bindings, the first
 * missing child ID raises a NullPointerException naming it.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.view.seekbar.MySeekBarImageView;
import com.alibaba.wow.wowmaintab.view.seekbar.SlideOnlySeekBar;

public final class LayoutBrightnessSeekbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MySeekBarImageView ivBrightness;

    /**
     * Always the same object as rootView, not a separate child view.
     */
    @NonNull
    public final ConstraintLayout layoutBrightnessSeekbar;

    @NonNull
    public final SlideOnlySeekBar sbBrightness;

    private LayoutBrightnessSeekbarBinding(@NonNull ConstraintLayout rootView,
            @NonNull MySeekBarImageView ivBrightness, @NonNull ConstraintLayout layoutBrightnessSeekbar,
            @NonNull SlideOnlySeekBar sbBrightness) {
        this.rootView = rootView;
        this.ivBrightness = ivBrightness;
        this.layoutBrightnessSeekbar = layoutBrightnessSeekbar;
        this.sbBrightness = sbBrightness;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBrightnessSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent supplies layout params during inflation; it must be non-null when attachToParent is
     * true, because the root is then added with addView.
     */
    @NonNull
    public static LayoutBrightnessSeekbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_brightness_seekbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBrightnessSeekbarBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId: {
            id = R.id.iv_brightness;
            MySeekBarImageView ivBrightness = ViewBindings.findChildViewById(rootView, id);
            if (ivBrightness == null) {
                break missingId;
            }

            // The cast happens between the two lookups, so a root of another type throws
            // ClassCastException before sb_brightness is checked.
            ConstraintLayout layoutBrightnessSeekbar = (ConstraintLayout) rootView;

            id = R.id.sb_brightness;
            SlideOnlySeekBar sbBrightness = ViewBindings.findChildViewById(rootView, id);
            if (sbBrightness == null) {
                break missingId;
            }

            // Casts rootView again, so both ConstraintLayout arguments refer to the same view.
            return new LayoutBrightnessSeekbarBinding((ConstraintLayout) rootView, ivBrightness,
                    layoutBrightnessSeekbar, sbBrightness);
        }
        // id here is R.id.iv_brightness or R.id.sb_brightness, whichever lookup failed first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
