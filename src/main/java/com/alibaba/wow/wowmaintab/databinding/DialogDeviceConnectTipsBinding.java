/*
 * Binds the dialog_device_connect_tips tree under a ConstraintLayout root. The tree holds a title,
 * a close icon, a cancel frame with its icon, and three numbered steps, each made of a frame, an
 * image and a text, plus two further text views. inflate creates the tree and passes it to bind.
 * bind looks up all fifteen views by id in declaration order and either returns a holder of final
 * references or throws a NullPointerException naming the first view not found. The fields never
 * change after construction, so a holder stays tied to the tree it was bound to.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

/**
 * 设备连接提示弹窗
 */
public final class DialogDeviceConnectTipsBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout so getRoot can return the concrete type; bind's cast is what
     * enforces that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The numbered fl, iv and tv fields come in sets of three, one set per step number; bind
     * requires all nine, so a layout lacking any one step view fails binding.
     */
    @NonNull
    public final FrameLayout flCancel;

    @NonNull
    public final FrameLayout flStep1;

    @NonNull
    public final FrameLayout flStep2;

    @NonNull
    public final FrameLayout flStep3;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivStep1;

    @NonNull
    public final ImageView ivStep2;

    @NonNull
    public final ImageView ivStep3;

    @NonNull
    public final TextView tvStep1;

    @NonNull
    public final TextView tvStep2;

    @NonNull
    public final TextView tvStep3;

    @NonNull
    public final TextView tvTipsButton;

    @NonNull
    public final TextView tvTipsPic;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public static DialogDeviceConnectTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root comes back detached and
        // without parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDeviceConnectTipsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the inflater returns the root itself, which bind needs;
        // attaching is done just below when asked, and then parent must be non-null.
        final View root = inflater.inflate(R.layout.dialog_device_connect_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceConnectTipsBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flCancel, @NonNull FrameLayout flStep1, @NonNull FrameLayout flStep2,
            @NonNull FrameLayout flStep3, @NonNull ImageView ivCancel, @NonNull ImageView ivClose,
            @NonNull ImageView ivStep1, @NonNull ImageView ivStep2, @NonNull ImageView ivStep3,
            @NonNull TextView tvStep1, @NonNull TextView tvStep2, @NonNull TextView tvStep3,
            @NonNull TextView tvTipsButton, @NonNull TextView tvTipsPic, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.flCancel = flCancel;
        this.flStep1 = flStep1;
        this.flStep2 = flStep2;
        this.flStep3 = flStep3;
        this.ivCancel = ivCancel;
        this.ivClose = ivClose;
        this.ivStep1 = ivStep1;
        this.ivStep2 = ivStep2;
        this.ivStep3 = ivStep3;
        this.tvStep1 = tvStep1;
        this.tvStep2 = tvStep2;
        this.tvStep3 = tvStep3;
        this.tvTipsButton = tvTipsButton;
        this.tvTipsPic = tvTipsPic;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogDeviceConnectTipsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // Each id is stored before its lookup, and a null result breaks out with id still
            // naming that view. With, say, fl_step2 and tv_title both absent, the error names
            // fl_step2, the earlier check.
            id = R.id.fl_cancel;
            FrameLayout flCancel = ViewBindings.findChildViewById(rootView, id);
            if (flCancel == null) {
                break missingId;
            }

            id = R.id.fl_step1;
            FrameLayout flStep1 = ViewBindings.findChildViewById(rootView, id);
            if (flStep1 == null) {
                break missingId;
            }

            id = R.id.fl_step2;
            FrameLayout flStep2 = ViewBindings.findChildViewById(rootView, id);
            if (flStep2 == null) {
                break missingId;
            }

            id = R.id.fl_step3;
            FrameLayout flStep3 = ViewBindings.findChildViewById(rootView, id);
            if (flStep3 == null) {
                break missingId;
            }

            id = R.id.iv_cancel;
            ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_step1;
            ImageView ivStep1 = ViewBindings.findChildViewById(rootView, id);
            if (ivStep1 == null) {
                break missingId;
            }

            id = R.id.iv_step2;
            ImageView ivStep2 = ViewBindings.findChildViewById(rootView, id);
            if (ivStep2 == null) {
                break missingId;
            }

            id = R.id.iv_step3;
            ImageView ivStep3 = ViewBindings.findChildViewById(rootView, id);
            if (ivStep3 == null) {
                break missingId;
            }

            id = R.id.tv_step1;
            TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
            if (tvStep1 == null) {
                break missingId;
            }

            id = R.id.tv_step2;
            TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
            if (tvStep2 == null) {
                break missingId;
            }

            id = R.id.tv_step3;
            TextView tvStep3 = ViewBindings.findChildViewById(rootView, id);
            if (tvStep3 == null) {
                break missingId;
            }

            id = R.id.tv_tips_button;
            TextView tvTipsButton = ViewBindings.findChildViewById(rootView, id);
            if (tvTipsButton == null) {
                break missingId;
            }

            id = R.id.tv_tips_pic;
            TextView tvTipsPic = ViewBindings.findChildViewById(rootView, id);
            if (tvTipsPic == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All fifteen lookups passed; the root cast throws ClassCastException if the layout's
            // top view is not a ConstraintLayout.
            return new DialogDeviceConnectTipsBinding((ConstraintLayout) rootView, flCancel,
                    flStep1, flStep2, flStep3, ivCancel, ivClose, ivStep1, ivStep2, ivStep3,
                    tvStep1, tvStep2, tvStep3, tvTipsButton, tvTipsPic, tvTitle);
        }
        // getResourceName turns the stored integer id into its package:type/name form for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
