/*
 * Binds the gma_dialog_glasses_has_bind layout to typed references: the root ConstraintLayout and
 * eight required descendants, including two nested ConstraintLayouts, three ImageViews and three
 * CustomTextViews. inflate builds the tree and hands it to bind. bind looks up every descendant by
 * ID and only then calls the private constructor, so an instance exists only when all eight were
 * found.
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

public final class GmaDialogGlassesHasBindBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomTextView btnReset;

    /**
     * Distinct from rootView: found by ID among the root's descendants rather than being the root
     * itself.
     */
    @NonNull
    public final ConstraintLayout clStep1;

    @NonNull
    public final ConstraintLayout clStep2;

    @NonNull
    public final ImageView ivBluetooth;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivFolder;

    @NonNull
    public final CustomTextView tvContent;

    @NonNull
    public final CustomTextView tvTitle;

    @NonNull
    public static GmaDialogGlassesHasBindBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GmaDialogGlassesHasBindBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so it returns the layout root, which bind requires. Setting
        // attachToParent to true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.gma_dialog_glasses_has_bind, parent, false);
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

    private GmaDialogGlassesHasBindBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView btnReset,
        @NonNull ConstraintLayout clStep1, @NonNull ConstraintLayout clStep2, @NonNull ImageView ivBluetooth,
        @NonNull ImageView ivClose, @NonNull ImageView ivFolder, @NonNull CustomTextView tvContent,
        @NonNull CustomTextView tvTitle) {
        this.rootView = rootView;
        this.btnReset = btnReset;
        this.clStep1 = clStep1;
        this.clStep2 = clStep2;
        this.ivBluetooth = ivBluetooth;
        this.ivClose = ivClose;
        this.ivFolder = ivFolder;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static GmaDialogGlassesHasBindBinding bind(@NonNull View rootView) {
        // Stops at the first missing child and reports its ID.
        int id;
        // A failed lookup breaks out to the throw after this block, with id set to the ID just
        // tried. Lookups run btn_reset, cl_step1, cl_step2, iv_bluetooth, iv_close, iv_folder,
        // tv_content, tv_title, so the earliest missing ID in that order is the one reported.
        missingId: {
            id = R.id.btn_reset;
            CustomTextView btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.cl_step1;
            // The lookup searches below the root at any depth, so cl_step1 counts as present
            // wherever it sits under rootView. A view with this ID but of another class fails with
            // ClassCastException at this assignment.
            ConstraintLayout clStep1 = ViewBindings.findChildViewById(rootView, id);
            if (clStep1 == null) {
                break missingId;
            }

            id = R.id.cl_step2;
            ConstraintLayout clStep2 = ViewBindings.findChildViewById(rootView, id);
            if (clStep2 == null) {
                break missingId;
            }

            id = R.id.iv_bluetooth;
            ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
            if (ivBluetooth == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_folder;
            ImageView ivFolder = ViewBindings.findChildViewById(rootView, id);
            if (ivFolder == null) {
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

            return new GmaDialogGlassesHasBindBinding((ConstraintLayout) rootView, btnReset, clStep1, clStep2,
                ivBluetooth, ivClose, ivFolder, tvContent, tvTitle);
        }
        // The numeric ID becomes a package:type/entry name, so the NullPointerException message
        // identifies which child the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
