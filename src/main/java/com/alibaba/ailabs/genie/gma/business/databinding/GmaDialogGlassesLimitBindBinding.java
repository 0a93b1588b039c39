/*
 * Binds the gma_dialog_glasses_limit_bind layout to a root ConstraintLayout, one ImageView and
 * three CustomTextViews. Both inflate overloads end in bind, which finds the four children by ID.
 * bind returns an instance only when all four exist; otherwise it throws NullPointerException with
 * the missing ID's name.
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

public final class GmaDialogGlassesLimitBindBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomTextView btnKnow;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final CustomTextView tvContent;

    @NonNull
    public final CustomTextView tvTitle;

    @NonNull
    public static GmaDialogGlassesLimitBindBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the returned root carries no LayoutParams
        // from its XML until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GmaDialogGlassesLimitBindBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the layout root rather than parent. The separate
        // addView honours attachToParent and needs parent to be non-null.
        View root = inflater.inflate(R.layout.gma_dialog_glasses_limit_bind, parent, false);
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

    private GmaDialogGlassesLimitBindBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView btnKnow,
        @NonNull ImageView ivClose, @NonNull CustomTextView tvContent, @NonNull CustomTextView tvTitle) {
        this.rootView = rootView;
        this.btnKnow = btnKnow;
        this.ivClose = ivClose;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static GmaDialogGlassesLimitBindBinding bind(@NonNull View rootView) {
        // Stops at the first missing child and reports its ID.
        int id;
        // Lookups run btn_know, iv_close, tv_content, tv_title, and the first null exits to the
        // throw. For example, with btn_know present and iv_close absent, id is R.id.iv_close even
        // if the later two are also absent.
        missingId: {
            id = R.id.btn_know;
            CustomTextView btnKnow = ViewBindings.findChildViewById(rootView, id);
            if (btnKnow == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_content;
            CustomTextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The ConstraintLayout cast comes after all lookups, so a root of another type with
            // every child present throws ClassCastException here.
            return new GmaDialogGlassesLimitBindBinding((ConstraintLayout) rootView, btnKnow, ivClose, tvContent,
                tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
