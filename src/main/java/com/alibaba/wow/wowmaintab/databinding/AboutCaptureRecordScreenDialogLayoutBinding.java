/*
 * Wraps the about_capture_record_screen_dialog_layout view tree in a holder whose final public
 * fields point at its button, two image views and inner container. Either inflate overload builds
 * the tree and passes it to bind, which finds each required view by id and throws on the first one
 * absent. bind can also be called on a tree inflated elsewhere. No state is kept beyond the
 * references set once in the private constructor.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.button.WowSmartButton;
import com.alibaba.wow.wowmaintab.R;

/**
 * 录屏说明弹窗
 */
public final class AboutCaptureRecordScreenDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WowSmartButton btnIKnow;

    @NonNull
    public final AppCompatImageView icCaptureRecordDesc;

    @NonNull
    public final AppCompatImageView icNoRemindChecked;

    @NonNull
    public final LinearLayout noRemindContainer;

    @NonNull
    public static AboutCaptureRecordScreenDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no layout params, so the caller must attach it itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutCaptureRecordScreenDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and then adds the view by hand; a given parent still lets the
        // inflater create fitting layout params. With attachToParent true, parent is dereferenced
        // and must not be null.
        final View root = inflater.inflate(R.layout.about_capture_record_screen_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private AboutCaptureRecordScreenDialogLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull WowSmartButton btnIKnow, @NonNull AppCompatImageView icCaptureRecordDesc,
            @NonNull AppCompatImageView icNoRemindChecked, @NonNull LinearLayout noRemindContainer) {
        this.rootView = rootView;
        this.btnIKnow = btnIKnow;
        this.icCaptureRecordDesc = icCaptureRecordDesc;
        this.icNoRemindChecked = icNoRemindChecked;
        this.noRemindContainer = noRemindContainer;
    }

    @NonNull
    public static AboutCaptureRecordScreenDialogLayoutBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // id is set before each lookup so that after a break it holds the id of the view not
            // found, which the code below turns into a resource name for the message.
            id = R.id.btn_i_know;
            WowSmartButton btnIKnow = ViewBindings.findChildViewById(rootView, id);
            if (btnIKnow == null) {
                break missingId;
            }

            id = R.id.ic_capture_record_desc;
            AppCompatImageView icCaptureRecordDesc = ViewBindings.findChildViewById(rootView, id);
            if (icCaptureRecordDesc == null) {
                break missingId;
            }

            id = R.id.ic_no_remind_checked;
            AppCompatImageView icNoRemindChecked = ViewBindings.findChildViewById(rootView, id);
            if (icNoRemindChecked == null) {
                break missingId;
            }

            id = R.id.no_remind_container;
            LinearLayout noRemindContainer = ViewBindings.findChildViewById(rootView, id);
            if (noRemindContainer == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top view is not a
            // LinearLayout.
            return new AboutCaptureRecordScreenDialogLayoutBinding((LinearLayout) rootView, btnIKnow,
                    icCaptureRecordDesc, icNoRemindChecked, noRemindContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
