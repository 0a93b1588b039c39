/*
 * Binds the capture_record_card_layout view tree: the root LinearLayout doubles as the card
 * container, and four child views (two images, a title and a subtitle) are looked up by id.
 * inflate builds the tree and defers to bind, which returns a holder of final references or throws
 * a NullPointerException naming the first view it could not find. Callers then read the public
 * fields directly; nothing is cached or changed after construction.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

/**
 * 画面捕捉卡片 布局
 */
public final class CaptureRecordCardLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, not a separate child: bind fills it from the root itself.
     */
    @NonNull
    public final LinearLayout captureScreenCardContainer;

    @NonNull
    public final AppCompatImageView icCaptureScreen;

    @NonNull
    public final AppCompatImageView icCaptureScreenChecked;

    @NonNull
    public final AppCompatTextView tvCaptureScreenSubTitle;

    @NonNull
    public final AppCompatTextView tvCaptureScreenTitle;

    @NonNull
    public static CaptureRecordCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptureRecordCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; attaching happens below and requires a non-null
        // parent when attachToParent is true.
        final View root = inflater.inflate(R.layout.capture_record_card_layout, parent, false);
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

    private CaptureRecordCardLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout captureScreenCardContainer, @NonNull AppCompatImageView icCaptureScreen,
            @NonNull AppCompatImageView icCaptureScreenChecked,
            @NonNull AppCompatTextView tvCaptureScreenSubTitle,
            @NonNull AppCompatTextView tvCaptureScreenTitle) {
        this.rootView = rootView;
        this.captureScreenCardContainer = captureScreenCardContainer;
        this.icCaptureScreen = icCaptureScreen;
        this.icCaptureScreenChecked = icCaptureScreenChecked;
        this.tvCaptureScreenSubTitle = tvCaptureScreenSubTitle;
        this.tvCaptureScreenTitle = tvCaptureScreenTitle;
    }

    @NonNull
    public static CaptureRecordCardLayoutBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // The root is taken as the container without an id lookup, so this step can neither
            // break out nor report a missing id; a root that is not a LinearLayout throws
            // ClassCastException here instead.
            final LinearLayout captureScreenCardContainer = (LinearLayout) rootView;

            id = R.id.ic_capture_screen;
            // Lookups run in a fixed order: icon, checked icon, subtitle, then title. If, say,
            // both text views were absent, only the subtitle's id would be reported, since it is
            // checked first.
            AppCompatImageView icCaptureScreen = ViewBindings.findChildViewById(rootView, id);
            if (icCaptureScreen == null) {
                break missingId;
            }

            id = R.id.ic_capture_screen_checked;
            AppCompatImageView icCaptureScreenChecked = ViewBindings.findChildViewById(rootView, id);
            if (icCaptureScreenChecked == null) {
                break missingId;
            }

            id = R.id.tv_capture_screen_sub_title;
            AppCompatTextView tvCaptureScreenSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCaptureScreenSubTitle == null) {
                break missingId;
            }

            id = R.id.tv_capture_screen_title;
            AppCompatTextView tvCaptureScreenTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCaptureScreenTitle == null) {
                break missingId;
            }

            return new CaptureRecordCardLayoutBinding((LinearLayout) rootView,
                    captureScreenCardContainer, icCaptureScreen, icCaptureScreenChecked,
                    tvCaptureScreenSubTitle, tvCaptureScreenTitle);
        }
        // Reached only through a break, when id holds the last id assigned, the one whose view
        // came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
