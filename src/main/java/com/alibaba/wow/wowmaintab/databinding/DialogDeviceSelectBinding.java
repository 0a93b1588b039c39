/*
 * Binds the dialog_device_select tree: a ConstraintLayout holding a title, a cancel frame with its
 * icon, and two parallel device entries. Each entry has a frame, an image, a name text and a
 * current-device text. inflate creates the tree and hands it to bind, which checks all eleven
 * views by id in a fixed order. It returns a holder of final references, or throws a
 * NullPointerException naming the first id it could not resolve. The holder has no behaviour of
 * its own; callers fill the entries through the public fields.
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
 * 双设备时设备选择弹窗
 */
public final class DialogDeviceSelectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Fields ending in One and Two mirror each other, one set per device entry; bind requires both
     * sets, so the layout must contain both entries for binding to succeed.
     */
    @NonNull
    public final ImageView deviceImageOne;

    @NonNull
    public final ImageView deviceImageTwo;

    @NonNull
    public final FrameLayout flCancel;

    @NonNull
    public final FrameLayout flDeviceOne;

    @NonNull
    public final FrameLayout flDeviceTwo;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final TextView tvCurrentDeviceOne;

    @NonNull
    public final TextView tvCurrentDeviceTwo;

    @NonNull
    public final TextView tvDeviceNameOne;

    @NonNull
    public final TextView tvDeviceNameTwo;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public static DialogDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: null parent, nothing attached, no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the returned view is the root that bind expects; a true
        // attachToParent requires a non-null parent for the addView call.
        final View root = inflater.inflate(R.layout.dialog_device_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout reference passed to bind, so changes through it affect
        // the displayed tree.
        return this.rootView;
    }

    private DialogDeviceSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView deviceImageOne, @NonNull ImageView deviceImageTwo,
            @NonNull FrameLayout flCancel, @NonNull FrameLayout flDeviceOne,
            @NonNull FrameLayout flDeviceTwo, @NonNull ImageView ivCancel,
            @NonNull TextView tvCurrentDeviceOne, @NonNull TextView tvCurrentDeviceTwo,
            @NonNull TextView tvDeviceNameOne, @NonNull TextView tvDeviceNameTwo,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.deviceImageOne = deviceImageOne;
        this.deviceImageTwo = deviceImageTwo;
        this.flCancel = flCancel;
        this.flDeviceOne = flDeviceOne;
        this.flDeviceTwo = flDeviceTwo;
        this.ivCancel = ivCancel;
        this.tvCurrentDeviceOne = tvCurrentDeviceOne;
        this.tvCurrentDeviceTwo = tvCurrentDeviceTwo;
        this.tvDeviceNameOne = tvDeviceNameOne;
        this.tvDeviceNameTwo = tvDeviceNameTwo;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogDeviceSelectBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // Order matters only for the message: lookups go in field order and the first null
            // wins. If both device images were missing, only device_image_one would be reported.
            id = R.id.device_image_one;
            ImageView deviceImageOne = ViewBindings.findChildViewById(rootView, id);
            if (deviceImageOne == null) {
                break missingId;
            }

            id = R.id.device_image_two;
            ImageView deviceImageTwo = ViewBindings.findChildViewById(rootView, id);
            if (deviceImageTwo == null) {
                break missingId;
            }

            id = R.id.fl_cancel;
            FrameLayout flCancel = ViewBindings.findChildViewById(rootView, id);
            if (flCancel == null) {
                break missingId;
            }

            id = R.id.fl_device_one;
            FrameLayout flDeviceOne = ViewBindings.findChildViewById(rootView, id);
            if (flDeviceOne == null) {
                break missingId;
            }

            id = R.id.fl_device_two;
            FrameLayout flDeviceTwo = ViewBindings.findChildViewById(rootView, id);
            if (flDeviceTwo == null) {
                break missingId;
            }

            // iv_cancel and fl_cancel are separate required ids; a layout that merged them into
            // one view would fail here.
            id = R.id.iv_cancel;
            ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.tv_current_device_one;
            TextView tvCurrentDeviceOne = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentDeviceOne == null) {
                break missingId;
            }

            id = R.id.tv_current_device_two;
            TextView tvCurrentDeviceTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentDeviceTwo == null) {
                break missingId;
            }

            id = R.id.tv_device_name_one;
            TextView tvDeviceNameOne = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceNameOne == null) {
                break missingId;
            }

            id = R.id.tv_device_name_two;
            TextView tvDeviceNameTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceNameTwo == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast throws ClassCastException, not the missing-view error, if the layout's
            // top view is not a ConstraintLayout.
            return new DialogDeviceSelectBinding((ConstraintLayout) rootView, deviceImageOne,
                    deviceImageTwo, flCancel, flDeviceOne, flDeviceTwo, ivCancel,
                    tvCurrentDeviceOne, tvCurrentDeviceTwo, tvDeviceNameOne, tvDeviceNameTwo,
                    tvTitle);
        }
        // Only reached by a break; id then holds the id assigned just before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
