/*
 * Holds typed references to the views of the dialog_device_sound_select layout, so callers can
 * reach them without repeated lookups. Either inflate overload creates the layout and passes its
 * root to bind. bind can also be called on a root inflated elsewhere. It looks up fifteen child
 * views by ID in a fixed order and only then calls the private constructor. A missing view stops
 * the lookup and raises a NullPointerException naming the first absent ID, so a returned binding
 * never holds a null field. The root must be a ConstraintLayout, since bind casts it.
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

public final class DialogDeviceSoundSelectBinding implements ViewBinding {
    /**
     * The layout's root, kept private and exposed through getRoot; it is the same view object
     * passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flCancel;

    /**
     * Each ConstraintLayout field, like the image and text fields, is whatever descendant carries
     * the matching ID; its class is checked only by the cast implied when bind assigns the lookup
     * result.
     */
    @NonNull
    public final ConstraintLayout flSoundNormal;

    @NonNull
    public final ConstraintLayout flSoundQuiet;

    @NonNull
    public final ConstraintLayout flSoundSurge;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ImageView ivSoundNormal;

    @NonNull
    public final ImageView ivSoundNormalSelect;

    @NonNull
    public final ImageView ivSoundQuiet;

    @NonNull
    public final ImageView ivSoundQuietSelect;

    @NonNull
    public final ImageView ivSoundSurge;

    @NonNull
    public final ImageView ivSoundSurgeSelect;

    @NonNull
    public final TextView tvSoundNormal;

    @NonNull
    public final TextView tvSoundQuiet;

    @NonNull
    public final TextView tvSoundSurge;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private so that instances come only from bind, after every view has been found; the
     * arguments map one to one onto the fields in declaration order.
     */
    private DialogDeviceSoundSelectBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flCancel,
            @NonNull ConstraintLayout flSoundNormal, @NonNull ConstraintLayout flSoundQuiet,
            @NonNull ConstraintLayout flSoundSurge, @NonNull ImageView ivCancel, @NonNull ImageView ivSoundNormal,
            @NonNull ImageView ivSoundNormalSelect, @NonNull ImageView ivSoundQuiet,
            @NonNull ImageView ivSoundQuietSelect, @NonNull ImageView ivSoundSurge,
            @NonNull ImageView ivSoundSurgeSelect, @NonNull TextView tvSoundNormal, @NonNull TextView tvSoundQuiet,
            @NonNull TextView tvSoundSurge, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.flCancel = flCancel;
        this.flSoundNormal = flSoundNormal;
        this.flSoundQuiet = flSoundQuiet;
        this.flSoundSurge = flSoundSurge;
        this.ivCancel = ivCancel;
        this.ivSoundNormal = ivSoundNormal;
        this.ivSoundNormalSelect = ivSoundNormalSelect;
        this.ivSoundQuiet = ivSoundQuiet;
        this.ivSoundQuietSelect = ivSoundQuietSelect;
        this.ivSoundSurge = ivSoundSurge;
        this.ivSoundSurgeSelect = ivSoundSurgeSelect;
        this.tvSoundNormal = tvSoundNormal;
        this.tvSoundQuiet = tvSoundQuiet;
        this.tvSoundSurge = tvSoundSurge;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the root as a ConstraintLayout, so callers that need the dialog's content view get
     * the concrete type without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a parent;
     * it is the same as inflate(inflater, null, false).
     */
    @NonNull
    public static DialogDeviceSoundSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToParent false and adds the root itself afterward when asked, so
     * parent still supplies layout params during inflation; parent must be non-null when
     * attachToParent is true, since addView is then called on it.
     */
    @NonNull
    public static DialogDeviceSoundSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_device_sound_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    /**
     * Checks the IDs in the fixed order below and reports only the first missing one; for example,
     * if both iv_cancel and tv_title are absent, id stops at R.id.iv_cancel and the message names
     * that ID alone.
     */
    @NonNull
    public static DialogDeviceSoundSelectBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId: {
            id = R.id.fl_cancel;
            // A view whose ID matches but which is not a FrameLayout fails here with
            // ClassCastException rather than the NullPointerException below, because the lookup's
            // result type is taken from the variable it is assigned to.
            FrameLayout flCancel = ViewBindings.findChildViewById(rootView, id);
            if (flCancel == null) {
                break missingId;
            }

            id = R.id.fl_sound_normal;
            ConstraintLayout flSoundNormal = ViewBindings.findChildViewById(rootView, id);
            if (flSoundNormal == null) {
                break missingId;
            }

            id = R.id.fl_sound_quiet;
            ConstraintLayout flSoundQuiet = ViewBindings.findChildViewById(rootView, id);
            if (flSoundQuiet == null) {
                break missingId;
            }

            id = R.id.fl_sound_surge;
            ConstraintLayout flSoundSurge = ViewBindings.findChildViewById(rootView, id);
            if (flSoundSurge == null) {
                break missingId;
            }

            id = R.id.iv_cancel;
            ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.iv_sound_normal;
            ImageView ivSoundNormal = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundNormal == null) {
                break missingId;
            }

            id = R.id.iv_sound_normal_select;
            ImageView ivSoundNormalSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundNormalSelect == null) {
                break missingId;
            }

            id = R.id.iv_sound_quiet;
            ImageView ivSoundQuiet = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundQuiet == null) {
                break missingId;
            }

            id = R.id.iv_sound_quiet_select;
            ImageView ivSoundQuietSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundQuietSelect == null) {
                break missingId;
            }

            id = R.id.iv_sound_surge;
            ImageView ivSoundSurge = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundSurge == null) {
                break missingId;
            }

            id = R.id.iv_sound_surge_select;
            ImageView ivSoundSurgeSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundSurgeSelect == null) {
                break missingId;
            }

            id = R.id.tv_sound_normal;
            TextView tvSoundNormal = ViewBindings.findChildViewById(rootView, id);
            if (tvSoundNormal == null) {
                break missingId;
            }

            id = R.id.tv_sound_quiet;
            TextView tvSoundQuiet = ViewBindings.findChildViewById(rootView, id);
            if (tvSoundQuiet == null) {
                break missingId;
            }

            id = R.id.tv_sound_surge;
            TextView tvSoundSurge = ViewBindings.findChildViewById(rootView, id);
            if (tvSoundSurge == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeed; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new DialogDeviceSoundSelectBinding((ConstraintLayout) rootView, flCancel, flSoundNormal,
                    flSoundQuiet, flSoundSurge, ivCancel, ivSoundNormal, ivSoundNormalSelect, ivSoundQuiet,
                    ivSoundQuietSelect, ivSoundSurge, ivSoundSurgeSelect, tvSoundNormal, tvSoundQuiet, tvSoundSurge,
                    tvTitle);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name, so the
        // message shows a readable ID rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
