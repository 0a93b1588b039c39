/*
 * Binds the layout_card_common layout: a LinearLayout root holding a FrameLayout, two image views
 * and a title text view. It follows the same inflate-then-bind path as the other bindings.
 * Children are found by ID in a fixed order, and the first absent one ends in a
 * NullPointerException naming it.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

public final class LayoutCardCommonBinding implements ViewBinding {
    /**
     * Root returned by getRoot; typed LinearLayout because bind casts to it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flRight;

    @NonNull
    public final ImageView ivLeft;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; instances come only from bind, so none of the fields can be null.
     */
    private LayoutCardCommonBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flRight,
            @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.flRight = flRight;
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCardCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater in every case and attaches manually afterward; a null parent
     * with attachToParent true fails at addView.
     */
    @NonNull
    public static LayoutCardCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_card_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is fl_right, iv_left, iv_right, tv_title; with iv_left and tv_title both
     * absent, the error names iv_left only.
     */
    @NonNull
    public static LayoutCardCommonBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId: {
            id = R.id.fl_right;
            FrameLayout flRight = ViewBindings.findChildViewById(rootView, id);
            if (flRight == null) {
                break missingId;
            }

            id = R.id.iv_left;
            ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivLeft == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.tv_title;
            // R.id.tv_title is also looked up by the dialog_device_sound_select binding; each bind
            // searches only beneath the root it is given, so each finds its own view with that ID.
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout, after all four
            // children have been found.
            return new LayoutCardCommonBinding((LinearLayout) rootView, flRight, ivLeft, ivRight, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
