/*
 * Binds the capture_record_screen_dialog_layout tree, exposing an image view, a button and two
 * CaptureRecordCard views under the LinearLayout root. inflate creates the tree unattached,
 * optionally adds it to the parent, then bind resolves the four views by id, throwing on the first
 * one missing. The holder does not change once built.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.button.WowSmartButton;
import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.view.CaptureRecordCard;

public final class CaptureRecordScreenDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView captureGifView;

    @NonNull
    public final WowSmartButton captureRecordButton;

    /**
     * Two cards of the same CaptureRecordCard type, told apart only by their ids
     * capture_screen_card and record_screen_card.
     */
    @NonNull
    public final CaptureRecordCard captureScreenCard;

    @NonNull
    public final CaptureRecordCard recordScreenCard;

    @NonNull
    public static CaptureRecordScreenDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the returned root has no layout params until the caller attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptureRecordScreenDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(R.layout.capture_record_screen_dialog_layout, parent, false);
        // Adding here rather than through inflate's attachToRoot keeps the inflated root, not the
        // parent, as the view handed to bind; parent must be non-null on this path.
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

    private CaptureRecordScreenDialogLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView captureGifView, @NonNull WowSmartButton captureRecordButton,
            @NonNull CaptureRecordCard captureScreenCard,
            @NonNull CaptureRecordCard recordScreenCard) {
        this.rootView = rootView;
        this.captureGifView = captureGifView;
        this.captureRecordButton = captureRecordButton;
        this.captureScreenCard = captureScreenCard;
        this.recordScreenCard = recordScreenCard;
    }

    @NonNull
    public static CaptureRecordScreenDialogLayoutBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.capture_gif_view;
            ImageView captureGifView = ViewBindings.findChildViewById(rootView, id);
            if (captureGifView == null) {
                break missingId;
            }

            id = R.id.capture_record_button;
            WowSmartButton captureRecordButton = ViewBindings.findChildViewById(rootView, id);
            if (captureRecordButton == null) {
                break missingId;
            }

            id = R.id.capture_screen_card;
            // The lookup's result is assigned to CaptureRecordCard, so a view with this id of some
            // other class fails with ClassCastException rather than the missing-view error.
            CaptureRecordCard captureScreenCard = ViewBindings.findChildViewById(rootView, id);
            if (captureScreenCard == null) {
                break missingId;
            }

            id = R.id.record_screen_card;
            CaptureRecordCard recordScreenCard = ViewBindings.findChildViewById(rootView, id);
            if (recordScreenCard == null) {
                break missingId;
            }

            return new CaptureRecordScreenDialogLayoutBinding((LinearLayout) rootView, captureGifView,
                    captureRecordButton, captureScreenCard, recordScreenCard);
        }
        // id still holds the id checked last before the break, so the message names exactly the
        // view that was null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
