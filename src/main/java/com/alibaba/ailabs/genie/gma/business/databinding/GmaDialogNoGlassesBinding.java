/*
 * Binds the gma_dialog_no_glasses layout to a root ConstraintLayout, one ImageView and six
 * CustomTextViews, three of them tvTips1 to tvTips3. inflate creates the tree and calls bind. bind
 * finds all seven children by ID and passes them to the private constructor, or throws naming the
 * first one not found, so no instance ever holds a null field.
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

public final class GmaDialogNoGlassesBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, and typed as ConstraintLayout because bind casts the root to
     * that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomTextView btnSolveTips;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final CustomTextView tvRetry;

    @NonNull
    public final CustomTextView tvTips1;

    @NonNull
    public final CustomTextView tvTips2;

    @NonNull
    public final CustomTextView tvTips3;

    @NonNull
    public final CustomTextView tvTitle;

    @NonNull
    public static GmaDialogNoGlassesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GmaDialogNoGlassesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Always inflates with attachToRoot false, so the result is the layout root. A given
        // parent only shapes the LayoutParams, unless attachToParent adds the root, in which case
        // parent must be non-null.
        View root = inflater.inflate(R.layout.gma_dialog_no_glasses, parent, false);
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

    private GmaDialogNoGlassesBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView btnSolveTips,
        @NonNull ImageView ivClose, @NonNull CustomTextView tvRetry, @NonNull CustomTextView tvTips1,
        @NonNull CustomTextView tvTips2, @NonNull CustomTextView tvTips3, @NonNull CustomTextView tvTitle) {
        this.rootView = rootView;
        this.btnSolveTips = btnSolveTips;
        this.ivClose = ivClose;
        this.tvRetry = tvRetry;
        this.tvTips1 = tvTips1;
        this.tvTips2 = tvTips2;
        this.tvTips3 = tvTips3;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static GmaDialogNoGlassesBinding bind(@NonNull View rootView) {
        // Stops at the first missing child and reports its ID.
        int id;
        // Seven lookups run in field order, btn_solve_tips through tv_title, each breaking to the
        // throw on null with id holding the ID tried. For example, if tv_tips2 is the first absent
        // view, btn_solve_tips, iv_close, tv_retry and tv_tips1 are found, the fifth lookup breaks
        // and tv_tips2 is named.
        missingId: {
            id = R.id.btn_solve_tips;
            CustomTextView btnSolveTips = ViewBindings.findChildViewById(rootView, id);
            if (btnSolveTips == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_retry;
            CustomTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
            if (tvRetry == null) {
                break missingId;
            }

            id = R.id.tv_tips1;
            // A lookup returns the first view found with the ID. A view with that ID that is not a
            // CustomTextView throws ClassCastException at this assignment.
            CustomTextView tvTips1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips1 == null) {
                break missingId;
            }

            id = R.id.tv_tips2;
            CustomTextView tvTips2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips2 == null) {
                break missingId;
            }

            id = R.id.tv_tips3;
            CustomTextView tvTips3 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips3 == null) {
                break missingId;
            }

            id = R.id.tv_title;
            CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded. The cast to ConstraintLayout fails
            // with ClassCastException for a root of another class.
            return new GmaDialogNoGlassesBinding((ConstraintLayout) rootView, btnSolveTips, ivClose, tvRetry, tvTips1,
                tvTips2, tvTips3, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
