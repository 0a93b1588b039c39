/*
 * Binds the gma_dialog_device_bonded layout to typed references: its root ConstraintLayout, a
 * close image and four text views. Both inflate overloads build the view tree and pass it to bind.
 * bind finds each child by ID and either returns a fully populated instance through the private
 * constructor or throws. bind can also be called on a tree inflated elsewhere.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class GmaDialogDeviceBondedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvReset;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public static GmaDialogDeviceBondedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GmaDialogDeviceBondedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater never attaches, so it returns the layout root, which is what bind needs,
        // rather than parent. A non-null parent still supplies the root's LayoutParams. When
        // attachToParent is true the root is added here, so parent must then be non-null.
        View root = inflater.inflate(R.layout.gma_dialog_device_bonded, parent, false);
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

    private GmaDialogDeviceBondedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
        @NonNull TextView tvCancel, @NonNull TextView tvContent, @NonNull TextView tvReset,
        @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvCancel = tvCancel;
        this.tvContent = tvContent;
        this.tvReset = tvReset;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static GmaDialogDeviceBondedBinding bind(@NonNull View rootView) {
        // Stops at the first missing child and reports its ID.
        int id;
        // Any failed lookup breaks out of this block to the throw below. Lookups run iv_close,
        // tv_cancel, tv_content, tv_reset, tv_title, so if both tv_content and tv_title are
        // absent, id is left as R.id.tv_content and that ID is the one reported.
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_reset;
            TextView tvReset = ViewBindings.findChildViewById(rootView, id);
            if (tvReset == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast only after all five children are found, so a root that is not a
            // ConstraintLayout but has every child present fails here with ClassCastException.
            return new GmaDialogDeviceBondedBinding((ConstraintLayout) rootView, ivClose, tvCancel, tvContent,
                tvReset, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
