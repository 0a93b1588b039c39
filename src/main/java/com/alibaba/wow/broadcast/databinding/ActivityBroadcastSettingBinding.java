/*
 * Holds typed references to the views of the activity_broadcast_setting layout, whose root is a
 * LinearLayout. inflate creates the tree from that resource, attaches it to a parent only on
 * request, and passes the root to bind. bind searches for twenty required views one after another,
 * wraps the view with id layout_setting_network in a LayoutDistributionNetworkBinding, and only
 * then calls the private constructor. A missing view stops the search and becomes an exception
 * naming that view, so a returned binding never holds a null field. Every field is final and is
 * assigned once in the constructor.
 */
package com.alibaba.wow.broadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.broadcast.R;
import com.alibaba.wow.commonui.topbar.TopBar;

public final class ActivityBroadcastSettingBinding implements ViewBinding {
    @NonNull
    public final TextView broadcastBindBtn;
    @NonNull
    public final TextView broadcastBindDes;
    @NonNull
    public final ImageView broadcastBindIcon;
    @NonNull
    public final TextView broadcastBindText;
    @NonNull
    public final TopBar broadcastSettingBar;
    @NonNull
    public final RelativeLayout broadcastSettingBind;
    @NonNull
    public final CheckBox cbBroadcastSettingModel;
    @NonNull
    public final CheckBox cbBroadcastSettingSave;
    /**
     * The included layout wrapped in its own binding, the same binding type the main screen uses
     * for its layout_distribution_network; its children are reached through that object's fields.
     */
    @NonNull
    public final LayoutDistributionNetworkBinding layoutSettingNetwork;
    /**
     * Root of the inflated tree; unlike the child fields it is private and read through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvBroadcastSettingModel;
    @NonNull
    public final TextView tvBroadcastSettingModelValue;
    @NonNull
    public final TextView tvBroadcastSettingMyBroadcastLink;
    @NonNull
    public final TextView tvBroadcastSettingMyBroadcastLinkTitle;
    @NonNull
    public final TextView tvBroadcastSettingMyBroadcastLinkValue;
    @NonNull
    public final TextView tvBroadcastSettingResolutionTitle;
    @NonNull
    public final TextView tvBroadcastSettingResolutionValue;
    @NonNull
    public final TextView tvBroadcastSettingSave;
    /**
     * These three ids are the same R.id constants the main screen binding looks up; each lookup
     * here only searches under this binding's rootView.
     */
    @NonNull
    public final RadioButton wifiType0;
    @NonNull
    public final RadioButton wifiType1;
    @NonNull
    public final RadioGroup wifiTypeRg;

    @NonNull
    public static ActivityBroadcastSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload for callers with no container: parent is null and attachToParent
        // false, so the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBroadcastSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; parent, when given, only supplies
        // layout params for the root.
        View root = inflater.inflate(R.layout.activity_broadcast_setting, parent, false);
        if (attachToParent) {
            // addView is called on parent directly, so callers must supply a parent whenever they
            // ask to attach, or a NullPointerException follows.
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        // Return type narrowed to LinearLayout, matching the cast at the end of bind.
        return this.rootView;
    }

    /**
     * Reachable only through bind; the argument order must match the call at the end of bind,
     * since many parameters share the TextView type and a swap would still compile.
     */
    private ActivityBroadcastSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView broadcastBindBtn, @NonNull TextView broadcastBindDes, @NonNull ImageView broadcastBindIcon, @NonNull TextView broadcastBindText, @NonNull TopBar broadcastSettingBar, @NonNull RelativeLayout broadcastSettingBind, @NonNull CheckBox cbBroadcastSettingModel, @NonNull CheckBox cbBroadcastSettingSave, @NonNull LayoutDistributionNetworkBinding layoutSettingNetwork, @NonNull TextView tvBroadcastSettingModel, @NonNull TextView tvBroadcastSettingModelValue, @NonNull TextView tvBroadcastSettingMyBroadcastLink, @NonNull TextView tvBroadcastSettingMyBroadcastLinkTitle, @NonNull TextView tvBroadcastSettingMyBroadcastLinkValue, @NonNull TextView tvBroadcastSettingResolutionTitle, @NonNull TextView tvBroadcastSettingResolutionValue, @NonNull TextView tvBroadcastSettingSave, @NonNull RadioButton wifiType0, @NonNull RadioButton wifiType1, @NonNull RadioGroup wifiTypeRg) {
        this.rootView = rootView;
        this.broadcastBindBtn = broadcastBindBtn;
        this.broadcastBindDes = broadcastBindDes;
        this.broadcastBindIcon = broadcastBindIcon;
        this.broadcastBindText = broadcastBindText;
        this.broadcastSettingBar = broadcastSettingBar;
        this.broadcastSettingBind = broadcastSettingBind;
        this.cbBroadcastSettingModel = cbBroadcastSettingModel;
        this.cbBroadcastSettingSave = cbBroadcastSettingSave;
        this.layoutSettingNetwork = layoutSettingNetwork;
        this.tvBroadcastSettingModel = tvBroadcastSettingModel;
        this.tvBroadcastSettingModelValue = tvBroadcastSettingModelValue;
        this.tvBroadcastSettingMyBroadcastLink = tvBroadcastSettingMyBroadcastLink;
        this.tvBroadcastSettingMyBroadcastLinkTitle = tvBroadcastSettingMyBroadcastLinkTitle;
        this.tvBroadcastSettingMyBroadcastLinkValue = tvBroadcastSettingMyBroadcastLinkValue;
        this.tvBroadcastSettingResolutionTitle = tvBroadcastSettingResolutionTitle;
        this.tvBroadcastSettingResolutionValue = tvBroadcastSettingResolutionValue;
        this.tvBroadcastSettingSave = tvBroadcastSettingSave;
        this.wifiType0 = wifiType0;
        this.wifiType1 = wifiType1;
        this.wifiTypeRg = wifiTypeRg;
    }

    @NonNull
    public static ActivityBroadcastSettingBinding bind(@NonNull View rootView) {
        // id always holds the id being searched, so after a failed lookup it names the first
        // missing view and the later ids are not searched.
        int id = R.id.broadcast_bind_btn;
        // Returns null when no view beneath rootView has this id; the cast throws
        // ClassCastException if the found view is not a TextView.
        TextView broadcastBindBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (broadcastBindBtn != null) {
            id = R.id.broadcast_bind_des;
            TextView broadcastBindDes = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (broadcastBindDes != null) {
                id = R.id.broadcast_bind_icon;
                ImageView broadcastBindIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (broadcastBindIcon != null) {
                    id = R.id.broadcast_bind_text;
                    TextView broadcastBindText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (broadcastBindText != null) {
                        id = R.id.broadcast_setting_bar;
                        TopBar broadcastSettingBar = (TopBar) ViewBindings.findChildViewById(rootView, id);
                        if (broadcastSettingBar != null) {
                            id = R.id.broadcast_setting_bind;
                            RelativeLayout broadcastSettingBind = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                            if (broadcastSettingBind != null) {
                                id = R.id.cb_broadcast_setting_model;
                                // CheckBox lookups follow the same rule: a view with this id but
                                // of another type fails the cast rather than the null check.
                                CheckBox cbBroadcastSettingModel = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                                if (cbBroadcastSettingModel != null) {
                                    id = R.id.cb_broadcast_setting_save;
                                    CheckBox cbBroadcastSettingSave = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                                    if (cbBroadcastSettingSave != null) {
                                        id = R.id.layout_setting_network;
                                        // Kept as an untyped View and handed straight to the
                                        // included layout's binding on the next line.
                                        View layoutSettingNetwork = ViewBindings.findChildViewById(rootView, id);
                                        if (layoutSettingNetwork != null) {
                                            // Bound before the eleven lookups that follow, so an
                                            // exception from this nested bind escapes this method
                                            // and leaves them unchecked.
                                            LayoutDistributionNetworkBinding bindingLayoutSettingNetwork = LayoutDistributionNetworkBinding.bind(layoutSettingNetwork);
                                            id = R.id.tv_broadcast_setting_model;
                                            TextView tvBroadcastSettingModel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvBroadcastSettingModel != null) {
                                                id = R.id.tv_broadcast_setting_model_value;
                                                TextView tvBroadcastSettingModelValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvBroadcastSettingModelValue != null) {
                                                    id = R.id.tv_broadcast_setting_my_broadcast_link;
                                                    TextView tvBroadcastSettingMyBroadcastLink = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvBroadcastSettingMyBroadcastLink != null) {
                                                        id = R.id.tv_broadcast_setting_my_broadcast_link_title;
                                                        TextView tvBroadcastSettingMyBroadcastLinkTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (tvBroadcastSettingMyBroadcastLinkTitle != null) {
                                                            // Example: if this view is missing, id keeps
                                                            // R.id.tv_broadcast_setting_my_broadcast_link_value
                                                            // and the error message ends with that entry name.
                                                            id = R.id.tv_broadcast_setting_my_broadcast_link_value;
                                                            TextView tvBroadcastSettingMyBroadcastLinkValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tvBroadcastSettingMyBroadcastLinkValue != null) {
                                                                id = R.id.tv_broadcast_setting_resolution_title;
                                                                TextView tvBroadcastSettingResolutionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (tvBroadcastSettingResolutionTitle != null) {
                                                                    id = R.id.tv_broadcast_setting_resolution_value;
                                                                    TextView tvBroadcastSettingResolutionValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvBroadcastSettingResolutionValue != null) {
                                                                        id = R.id.tv_broadcast_setting_save;
                                                                        TextView tvBroadcastSettingSave = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvBroadcastSettingSave != null) {
                                                                            id = R.id.wifi_type_0;
                                                                            RadioButton wifiType0 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                            if (wifiType0 != null) {
                                                                                id = R.id.wifi_type_1;
                                                                                RadioButton wifiType1 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                                if (wifiType1 != null) {
                                                                                    id = R.id.wifi_type_rg;
                                                                                    RadioGroup wifiTypeRg = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (wifiTypeRg != null) {
                                                                                        // Reached only when all twenty lookups succeed; the
                                                                                        // cast requires the layout's root element itself to
                                                                                        // be a LinearLayout, otherwise a ClassCastException
                                                                                        // is thrown instead of the missing-view error.
                                                                                        return new ActivityBroadcastSettingBinding((LinearLayout) rootView, broadcastBindBtn, broadcastBindDes, broadcastBindIcon, broadcastBindText, broadcastSettingBar, broadcastSettingBind, cbBroadcastSettingModel, cbBroadcastSettingSave, bindingLayoutSettingNetwork, tvBroadcastSettingModel, tvBroadcastSettingModelValue, tvBroadcastSettingMyBroadcastLink, tvBroadcastSettingMyBroadcastLinkTitle, tvBroadcastSettingMyBroadcastLinkValue, tvBroadcastSettingResolutionTitle, tvBroadcastSettingResolutionValue, tvBroadcastSettingSave, wifiType0, wifiType1, wifiTypeRg);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed null check falls through the closing braces to here, and getResourceName
        // turns id into its full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        // The caller gets this exception from bind or inflate instead of a binding with a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
