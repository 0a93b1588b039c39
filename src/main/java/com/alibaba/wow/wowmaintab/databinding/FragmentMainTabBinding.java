/*
 * Binds the fragment_main_tab layout, whose ConstraintLayout root fills both rootView and the
 * public root field. Besides direct child views, it holds two nested bindings for included
 * layouts. bind finds each include by its ID and passes that view to the nested binding's own bind
 * before it continues. The lookup order is fixed, and the first missing view raises a
 * NullPointerException with its resource name. Anything thrown by a nested bind is not caught and
 * ends this bind at that point.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.music.MusicCardView;
import com.alibaba.wow.wowmaintab.view.NestedRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMainTabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A view found by ID directly; the two binding fields below instead wrap included layouts.
     */
    @NonNull
    public final FrameLayout containerNoDevice;

    /**
     * Nested binding built from the view with ID layout_device_info; that layout's own views are
     * reached through it rather than through this class.
     */
    @NonNull
    public final LayoutMainDeviceInfoBinding layoutDeviceInfo;

    @NonNull
    public final LayoutToolsBarBinding layoutToolsBar;

    @NonNull
    public final MusicCardView musicCard;

    @NonNull
    public final NestedScrollView nestedScrollView;

    /**
     * Same object as rootView; both are set from the single root argument in bind.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final RecyclerView rvCard;

    /**
     * Declared as the app's NestedRecyclerView type, so the view with ID rv_xbone must be that
     * class or bind fails with ClassCastException.
     */
    @NonNull
    public final NestedRecyclerView rvXbone;

    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    private FragmentMainTabBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout containerNoDevice,
            @NonNull LayoutMainDeviceInfoBinding layoutDeviceInfo, @NonNull LayoutToolsBarBinding layoutToolsBar,
            @NonNull MusicCardView musicCard, @NonNull NestedScrollView nestedScrollView,
            @NonNull ConstraintLayout root, @NonNull RecyclerView rvCard, @NonNull NestedRecyclerView rvXbone,
            @NonNull SmartRefreshLayout smartRefreshLayout) {
        this.rootView = rootView;
        this.containerNoDevice = containerNoDevice;
        this.layoutDeviceInfo = layoutDeviceInfo;
        this.layoutToolsBar = layoutToolsBar;
        this.musicCard = musicCard;
        this.nestedScrollView = nestedScrollView;
        this.root = root;
        this.rvCard = rvCard;
        this.rvXbone = rvXbone;
        this.smartRefreshLayout = smartRefreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches directly; when attachToParent is true, the root is added afterward
     * and parent must then be non-null.
     */
    @NonNull
    public static FragmentMainTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainTabBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId: {
            id = R.id.container_no_device;
            FrameLayout containerNoDevice = ViewBindings.findChildViewById(rootView, id);
            if (containerNoDevice == null) {
                break missingId;
            }

            id = R.id.layout_device_info;
            // Typed as plain View because it only anchors the nested binding; no class check
            // happens at this step.
            View layoutDeviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutDeviceInfo == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so anything thrown by the nested bind surfaces
            // before later IDs such as rv_card are tried.
            LayoutMainDeviceInfoBinding binding_layoutDeviceInfo = LayoutMainDeviceInfoBinding.bind(layoutDeviceInfo);

            id = R.id.layout_tools_bar;
            View layoutToolsBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutToolsBar == null) {
                break missingId;
            }
            LayoutToolsBarBinding binding_layoutToolsBar = LayoutToolsBarBinding.bind(layoutToolsBar);

            id = R.id.music_card;
            MusicCardView musicCard = ViewBindings.findChildViewById(rootView, id);
            if (musicCard == null) {
                break missingId;
            }

            id = R.id.nested_scroll_view;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            // The layout's root view is the one with the "root" ID.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.rv_card;
            RecyclerView rvCard = ViewBindings.findChildViewById(rootView, id);
            if (rvCard == null) {
                break missingId;
            }

            id = R.id.rv_xbone;
            NestedRecyclerView rvXbone = ViewBindings.findChildViewById(rootView, id);
            if (rvXbone == null) {
                break missingId;
            }

            id = R.id.smart_refresh_layout;
            SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (smartRefreshLayout == null) {
                break missingId;
            }

            // root is passed twice, once as rootView and once for the root field, so getRoot() and
            // root return the same ConstraintLayout.
            return new FragmentMainTabBinding(root, containerNoDevice, binding_layoutDeviceInfo,
                    binding_layoutToolsBar, musicCard, nestedScrollView, root, rvCard, rvXbone, smartRefreshLayout);
        }
        // Only the direct lookups reach here, and id holds the last one assigned; for example, it
        // is R.id.music_card if that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
