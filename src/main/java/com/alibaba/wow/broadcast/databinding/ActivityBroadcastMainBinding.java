/*
 * Holds typed references to the views of the activity_broadcast_main layout, so callers avoid
 * repeated findViewById lookups. inflate builds the view tree from the layout resource, adds it to
 * a parent only if asked, then hands the root to bind. bind looks up each required child by id in
 * a fixed order, wraps the included distribution-network layout in its own binding class, and
 * passes everything to the private constructor. If any required view is absent, bind throws
 * instead of returning a partly filled binding, and because every field is final, a built binding
 * keeps the same views.
 */
package com.alibaba.wow.broadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.broadcast.R;
import com.alibaba.wow.commonui.topbar.TopBar;

public final class ActivityBroadcastMainBinding implements ViewBinding {
    /**
     * Root of the inflated layout; it is private and read through getRoot, which narrows the
     * ViewBinding return type to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout broadcastContainer;
    @NonNull
    public final TopBar broadcastCropTopBar;
    @NonNull
    public final RelativeLayout broadcastPreContainer;
    @NonNull
    public final ConstraintLayout broadcastView;
    @NonNull
    public final FrameLayout broadcastViewContainer;
    @NonNull
    public final TextView btStartBroadcast;
    @NonNull
    public final TextView btStartBroadcastArtc;
    @NonNull
    public final ImageView ivDouyinAvatar;
    /**
     * A binding object for the included layout, not a raw View; its children are reached through
     * that object's own fields.
     */
    @NonNull
    public final LayoutDistributionNetworkBinding layoutDistributionNetwork;
    @NonNull
    public final TextView tvDouyinName;
    @NonNull
    public final RadioButton wifiType0;
    @NonNull
    public final RadioButton wifiType1;
    @NonNull
    public final RadioGroup wifiTypeRg;

    @NonNull
    public static ActivityBroadcastMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent: the root is neither attached nor given layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBroadcastMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so parent, when given, only supplies layout
        // params for the root; attaching is done by the explicit addView below.
        View root = inflater.inflate(R.layout.activity_broadcast_main, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private, so instances come only from bind, which has null-checked every view it found before
     * calling here.
     */
    private ActivityBroadcastMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout broadcastContainer, @NonNull TopBar broadcastCropTopBar, @NonNull RelativeLayout broadcastPreContainer, @NonNull ConstraintLayout broadcastView, @NonNull FrameLayout broadcastViewContainer, @NonNull TextView btStartBroadcast, @NonNull TextView btStartBroadcastArtc, @NonNull ImageView ivDouyinAvatar, @NonNull LayoutDistributionNetworkBinding layoutDistributionNetwork, @NonNull TextView tvDouyinName, @NonNull RadioButton wifiType0, @NonNull RadioButton wifiType1, @NonNull RadioGroup wifiTypeRg) {
        this.rootView = rootView;
        this.broadcastContainer = broadcastContainer;
        this.broadcastCropTopBar = broadcastCropTopBar;
        this.broadcastPreContainer = broadcastPreContainer;
        this.broadcastView = broadcastView;
        this.broadcastViewContainer = broadcastViewContainer;
        this.btStartBroadcast = btStartBroadcast;
        this.btStartBroadcastArtc = btStartBroadcastArtc;
        this.ivDouyinAvatar = ivDouyinAvatar;
        this.layoutDistributionNetwork = layoutDistributionNetwork;
        this.tvDouyinName = tvDouyinName;
        this.wifiType0 = wifiType0;
        this.wifiType1 = wifiType1;
        this.wifiTypeRg = wifiTypeRg;
    }

    @NonNull
    public static ActivityBroadcastMainBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when a check fails and control falls out of
        // the nested ifs, it still holds the id of the first missing view. Example: if
        // broadcast_container exists but broadcast_crop_top_bar does not, id ends as
        // R.id.broadcast_crop_top_bar and the later ids are never searched.
        int id = R.id.broadcast_container;
        // findChildViewById searches beneath rootView and returns null when nothing matches; the
        // cast throws ClassCastException if a view with this id has another type.
        FrameLayout broadcastContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (broadcastContainer != null) {
            id = R.id.broadcast_crop_top_bar;
            TopBar broadcastCropTopBar = (TopBar) ViewBindings.findChildViewById(rootView, id);
            if (broadcastCropTopBar != null) {
                id = R.id.broadcast_pre_container;
                RelativeLayout broadcastPreContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (broadcastPreContainer != null) {
                    id = R.id.broadcast_view;
                    ConstraintLayout broadcastView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (broadcastView != null) {
                        id = R.id.broadcast_view_container;
                        FrameLayout broadcastViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (broadcastViewContainer != null) {
                            id = R.id.bt_start_broadcast;
                            TextView btStartBroadcast = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (btStartBroadcast != null) {
                                id = R.id.bt_start_broadcast_artc;
                                TextView btStartBroadcastArtc = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (btStartBroadcastArtc != null) {
                                    id = R.id.iv_douyin_avatar;
                                    ImageView ivDouyinAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (ivDouyinAvatar != null) {
                                        id = R.id.layout_distribution_network;
                                        // Kept as a plain View because the next line wraps it in
                                        // the included layout's own binding.
                                        View layoutDistributionNetwork = ViewBindings.findChildViewById(rootView, id);
                                        if (layoutDistributionNetwork != null) {
                                            // The include is bound before the remaining lookups,
                                            // so an exception from this nested bind propagates out
                                            // and tv_douyin_name onward are never checked.
                                            LayoutDistributionNetworkBinding bindingLayoutDistributionNetwork = LayoutDistributionNetworkBinding.bind(layoutDistributionNetwork);
                                            id = R.id.tv_douyin_name;
                                            TextView tvDouyinName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvDouyinName != null) {
                                                id = R.id.wifi_type_0;
                                                RadioButton wifiType0 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                if (wifiType0 != null) {
                                                    id = R.id.wifi_type_1;
                                                    RadioButton wifiType1 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                    if (wifiType1 != null) {
                                                        id = R.id.wifi_type_rg;
                                                        RadioGroup wifiTypeRg = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
                                                        if (wifiTypeRg != null) {
                                                            // Reached only when all thirteen lookups succeed;
                                                            // the cast also requires the layout root itself to
                                                            // be a FrameLayout.
                                                            return new ActivityBroadcastMainBinding((FrameLayout) rootView, broadcastContainer, broadcastCropTopBar, broadcastPreContainer, broadcastView, broadcastViewContainer, btStartBroadcast, btStartBroadcastArtc, ivDouyinAvatar, bindingLayoutDistributionNetwork, tvDouyinName, wifiType0, wifiType1, wifiTypeRg);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failed id into its package:type/entry name, so the message
        // names the exact view, for example one ending in id/wifi_type_rg.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here means no binding with a null field can exist.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
