/*
 * Binds the gma_dialog_force_update layout to typed references for its root ConstraintLayout, two
 * ImageViews and four CustomTextViews. Callers either call inflate, which builds the tree and then
 * calls bind, or call bind on an existing tree. In both cases bind checks all six children before
 * the private constructor stores them in final fields.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaDialogForceUpdateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final CustomTextView tvConfirm;

    @NonNull
    public final CustomTextView tvContent;

    @NonNull
    public final CustomTextView tvDetail;

    @NonNull
    public final CustomTextView tvTitle;

    @NonNull
    public static GmaDialogForceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GmaDialogForceUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Passing parent lets its LayoutParams type shape the root, while false keeps the inflater
        // from attaching and returning parent. Attaching, when asked for, happens on the next
        // lines and fails with NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.gma_dialog_force_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout that was passed to bind. It is never null, because
        // bind throws rather than building an incomplete instance.
        return rootView;
    }

    private GmaDialogForceUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
        @NonNull ImageView ivIcon, @NonNull CustomTextView tvConfirm, @NonNull CustomTextView tvContent,
        @NonNull CustomTextView tvDetail, @NonNull CustomTextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivIcon = ivIcon;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvDetail = tvDetail;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static GmaDialogForceUpdateBinding bind(@NonNull View rootView) {
        // Stops at the first missing child and reports its ID.
        int id;
        // Lookups run iv_close, iv_icon, tv_confirm, tv_content, tv_detail, tv_title. The first
        // null breaks here, leaving id at that child's ID. For example, if only tv_detail and
        // tv_title are absent, four lookups succeed, the fifth breaks and tv_detail is reported.
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            CustomTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_content;
            CustomTextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_detail;
            CustomTextView tvDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvDetail == null) {
                break missingId;
            }

            id = R.id.tv_title;
            CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast only now, after every child is found. A root of another class with
            // all children present therefore surfaces as ClassCastException, not as a missing
            // view.
            return new GmaDialogForceUpdateBinding((ConstraintLayout) rootView, ivClose, ivIcon, tvConfirm, tvContent,
                tvDetail, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
