/*
 * Binds the gma_dialog_find_glasses layout to typed references: the root ConstraintLayout plus
 * eight required children, among them a LottieAnimationView, a LinearLayout, two ImageViews and
 * four CustomTextViews. inflate builds the tree and delegates to bind. bind is the only path to
 * the private constructor, so every public field of a returned instance refers to a view found in
 * that tree.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaDialogFindGlassesBinding implements ViewBinding {
    /**
     * Kept as ConstraintLayout so that getRoot can return a narrower type than the View that
     * ViewBinding declares.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomTextView btnConnect;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivConnecting;

    @NonNull
    public final LottieAnimationView lavDevice;

    @NonNull
    public final LinearLayout llConnecting;

    @NonNull
    public final CustomTextView tvConnecting;

    @NonNull
    public final CustomTextView tvDeviceName;

    @NonNull
    public final CustomTextView tvTitle;

    @NonNull
    public static GmaDialogFindGlassesBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build LayoutParams from, so the root's
        // own layout_* attributes are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GmaDialogFindGlassesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot is always false so that the returned View is the layout root, not parent.
        // Attaching is done separately below and needs a non-null parent.
        View root = inflater.inflate(R.layout.gma_dialog_find_glasses, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private GmaDialogFindGlassesBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView btnConnect,
        @NonNull ImageView ivClose, @NonNull ImageView ivConnecting, @NonNull LottieAnimationView lavDevice,
        @NonNull LinearLayout llConnecting, @NonNull CustomTextView tvConnecting,
        @NonNull CustomTextView tvDeviceName, @NonNull CustomTextView tvTitle) {
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.ivClose = ivClose;
        this.ivConnecting = ivConnecting;
        this.lavDevice = lavDevice;
        this.llConnecting = llConnecting;
        this.tvConnecting = tvConnecting;
        this.tvDeviceName = tvDeviceName;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static GmaDialogFindGlassesBinding bind(@NonNull View rootView) {
        // Stops at the first missing child and reports its ID.
        int id;
        // Each null lookup jumps to the throw after this block, with id still holding the ID just
        // tried. The eight IDs are tried in field order, btn_connect first and tv_title last.
        missingId: {
            id = R.id.btn_connect;
            CustomTextView btnConnect = ViewBindings.findChildViewById(rootView, id);
            if (btnConnect == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_connecting;
            ImageView ivConnecting = ViewBindings.findChildViewById(rootView, id);
            if (ivConnecting == null) {
                break missingId;
            }

            id = R.id.lav_device;
            // The result type is taken from the assignment target. A view carrying lav_device that
            // is not a LottieAnimationView therefore raises ClassCastException here rather than
            // being reported as missing.
            LottieAnimationView lavDevice = ViewBindings.findChildViewById(rootView, id);
            if (lavDevice == null) {
                break missingId;
            }

            id = R.id.ll_connecting;
            LinearLayout llConnecting = ViewBindings.findChildViewById(rootView, id);
            if (llConnecting == null) {
                break missingId;
            }

            id = R.id.tv_connecting;
            CustomTextView tvConnecting = ViewBindings.findChildViewById(rootView, id);
            if (tvConnecting == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            CustomTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_title;
            CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new GmaDialogFindGlassesBinding((ConstraintLayout) rootView, btnConnect, ivClose, ivConnecting,
                lavDevice, llConnecting, tvConnecting, tvDeviceName, tvTitle);
        }
        // getResourceName gives the ID's package:type/entry name, so the message names the missing
        // child rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
