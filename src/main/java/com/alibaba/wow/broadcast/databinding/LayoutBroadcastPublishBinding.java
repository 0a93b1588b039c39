/*
 * Wraps layout_broadcast_publish: a countdown container and CountdownView, a frame for the
 * broadcast view, an ExpandableImageViewGroup, a settings icon, a live label and a cancel text.
 * bind looks up seven children under the root and treats the root itself as container, so eight
 * public view fields plus the private root come from one inflation. If any lookup fails, no
 * binding is made and a NullPointerException names the missing id.
 */
package com.alibaba.wow.broadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.broadcast.R;
import com.alibaba.wow.broadcast.view.CountdownView;
import com.alibaba.wow.broadcast.view.ExpandableImageViewGroup;

public final class LayoutBroadcastPublishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout broadcastCountdownContainer;

  @NonNull
  public final FrameLayout broadcastView;

  /**
   * Same object as the private rootView, so container and getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ExpandableImageViewGroup expandableButtonGroup;

  @NonNull
  public final ImageView ivSettingIcon;

  @NonNull
  public final TextView liveLabel;

  @NonNull
  public final TextView tvCancelBroadcast;

  /**
   * Typed as the project's CountdownView, so the view with this id must be that class or a
   * subclass, else the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CountdownView viewCountdown;

  private LayoutBroadcastPublishBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout broadcastCountdownContainer, @NonNull FrameLayout broadcastView,
      @NonNull ConstraintLayout container,
      @NonNull ExpandableImageViewGroup expandableButtonGroup, @NonNull ImageView ivSettingIcon,
      @NonNull TextView liveLabel, @NonNull TextView tvCancelBroadcast,
      @NonNull CountdownView viewCountdown) {
    this.rootView = rootView;
    this.broadcastCountdownContainer = broadcastCountdownContainer;
    this.broadcastView = broadcastView;
    this.container = container;
    this.expandableButtonGroup = expandableButtonGroup;
    this.ivSettingIcon = ivSettingIcon;
    this.liveLabel = liveLabel;
    this.tvCancelBroadcast = tvCancelBroadcast;
    this.viewCountdown = viewCountdown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBroadcastPublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBroadcastPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating the layout runs the constructors of the custom views bound below, such as
    // CountdownView and ExpandableImageViewGroup, before bind looks them up.
    View root = inflater.inflate(R.layout.layout_broadcast_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBroadcastPublishBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.broadcast_countdown_container;
      RelativeLayout broadcastCountdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (broadcastCountdownContainer == null) {
        break missingId;
      }

      id = R.id.broadcast_view;
      FrameLayout broadcastView = ViewBindings.findChildViewById(rootView, id);
      if (broadcastView == null) {
        break missingId;
      }

      // No lookup is done for container: findChildViewById searches only the root's descendants
      // and never matches the root itself, so the root is cast and reused instead. The cast runs
      // before the later lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException even if later children are missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.expandable_button_group;
      ExpandableImageViewGroup expandableButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (expandableButtonGroup == null) {
        break missingId;
      }

      id = R.id.iv_setting_icon;
      ImageView ivSettingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingIcon == null) {
        break missingId;
      }

      id = R.id.live_label;
      TextView liveLabel = ViewBindings.findChildViewById(rootView, id);
      if (liveLabel == null) {
        break missingId;
      }

      id = R.id.tv_cancel_broadcast;
      TextView tvCancelBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelBroadcast == null) {
        break missingId;
      }

      id = R.id.view_countdown;
      CountdownView viewCountdown = ViewBindings.findChildViewById(rootView, id);
      if (viewCountdown == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field; it is the same object already
      // assigned to container.
      return new LayoutBroadcastPublishBinding((ConstraintLayout) rootView,
          broadcastCountdownContainer, broadcastView, container, expandableButtonGroup,
          ivSettingIcon, liveLabel, tvCancelBroadcast, viewCountdown);
    }
    // id still holds the first failing lookup in order; with both live_label and view_countdown
    // absent, the message names live_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
