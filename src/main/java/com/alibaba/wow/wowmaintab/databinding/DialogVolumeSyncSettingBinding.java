/*
 * Binds the dialog_volume_sync_setting layout, whose root is a LinearLayout, to five typed child
 * references: two image views and three text views. It uses the same path as the other bindings
 * here. inflate creates the views, and bind finds each child by ID in order. The first absent
 * child ends in a NullPointerException that names it.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

public final class DialogVolumeSyncSettingBinding implements ViewBinding {
    /**
     * Same object that bind receives; bind casts it to LinearLayout before construction.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivStepOne;

    @NonNull
    public final ImageView ivStepTwo;

    @NonNull
    public final TextView tvIKnow;

    @NonNull
    public final TextView tvStepOneTip2;

    @NonNull
    public final TextView tvToSet;

    /**
     * Only bind calls this, after all five lookups have returned non-null views.
     */
    private DialogVolumeSyncSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStepOne,
            @NonNull ImageView ivStepTwo, @NonNull TextView tvIKnow, @NonNull TextView tvStepOneTip2,
            @NonNull TextView tvToSet) {
        this.rootView = rootView;
        this.ivStepOne = ivStepOne;
        this.ivStepTwo = ivStepTwo;
        this.tvIKnow = tvIKnow;
        this.tvStepOneTip2 = tvStepOneTip2;
        this.tvToSet = tvToSet;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVolumeSyncSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent is used only for layout params during inflation unless attachToParent is true; parent
     * must then be non-null because addView is called on it.
     */
    @NonNull
    public static DialogVolumeSyncSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_volume_sync_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup order sets which ID is reported: with tv_i_know and tv_to_set both missing, the
     * break happens at tv_i_know, so only that name appears in the message.
     */
    @NonNull
    public static DialogVolumeSyncSettingBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId: {
            id = R.id.iv_step_one;
            ImageView ivStepOne = ViewBindings.findChildViewById(rootView, id);
            if (ivStepOne == null) {
                break missingId;
            }

            id = R.id.iv_step_two;
            ImageView ivStepTwo = ViewBindings.findChildViewById(rootView, id);
            if (ivStepTwo == null) {
                break missingId;
            }

            id = R.id.tv_i_know;
            TextView tvIKnow = ViewBindings.findChildViewById(rootView, id);
            if (tvIKnow == null) {
                break missingId;
            }

            id = R.id.tv_step_one_tip2;
            TextView tvStepOneTip2 = ViewBindings.findChildViewById(rootView, id);
            if (tvStepOneTip2 == null) {
                break missingId;
            }

            id = R.id.tv_to_set;
            TextView tvToSet = ViewBindings.findChildViewById(rootView, id);
            if (tvToSet == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with ClassCastException, after all
            // child lookups have passed.
            return new DialogVolumeSyncSettingBinding((LinearLayout) rootView, ivStepOne, ivStepTwo, tvIKnow,
                    tvStepOneTip2, tvToSet);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
