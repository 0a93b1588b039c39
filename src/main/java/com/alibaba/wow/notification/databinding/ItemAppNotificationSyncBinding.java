/*
 * Turns the item_app_notification_sync layout, rooted in a ConstraintLayout, into typed references
 * to nine children: three image views, a Switch, a nested RecyclerView, a constraint Group and
 * three text views. Callers use inflate, which builds the tree and passes its root to bind, or
 * call bind on a view that is already inflated. bind resolves the children in a fixed order and
 * constructs the binding only when all of them are present; otherwise it throws, naming the first
 * absent id. The fields are final and set once, so a binding describes exactly one view tree and
 * shares no state with others.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class ItemAppNotificationSyncBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout, so the layout's root must
   * be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivDivider;

  @NonNull
  public final ImageView ivDivider1;

  @NonNull
  public final Switch messageSyncSwitch;

  @NonNull
  public final RecyclerView rvSubscribe;

  /**
   * A ConstraintLayout Group draws nothing itself. It refers to other views by id, and changing
   * its visibility changes theirs, so this one field can show or hide several views at once.
   */
  @NonNull
  public final Group settingGroup;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDetailSetting;

  @NonNull
  public final TextView tvMessageStyle;

  private ItemAppNotificationSyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAppIcon, @NonNull ImageView ivDivider, @NonNull ImageView ivDivider1,
      @NonNull Switch messageSyncSwitch, @NonNull RecyclerView rvSubscribe,
      @NonNull Group settingGroup, @NonNull TextView tvAppName, @NonNull TextView tvDetailSetting,
      @NonNull TextView tvMessageStyle) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.ivDivider = ivDivider;
    this.ivDivider1 = ivDivider1;
    this.messageSyncSwitch = messageSyncSwitch;
    this.rvSubscribe = rvSubscribe;
    this.settingGroup = settingGroup;
    this.tvAppName = tvAppName;
    this.tvDetailSetting = tvDetailSetting;
    this.tvMessageStyle = tvMessageStyle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppNotificationSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppNotificationSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflation from attaching, and parent only provides layout params. Attaching,
    // when asked, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app_notification_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppNotificationSyncBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block turns each failed lookup into a jump to the throw below, carrying the id
    // that was just tried.
    missingId: {
      id = R.id.ivAppIcon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.ivDivider;
      ImageView ivDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider == null) {
        break missingId;
      }

      id = R.id.ivDivider1;
      ImageView ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }

      id = R.id.messageSyncSwitch;
      Switch messageSyncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (messageSyncSwitch == null) {
        break missingId;
      }

      id = R.id.rvSubscribe;
      RecyclerView rvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscribe == null) {
        break missingId;
      }

      // The id is written setting_group while the field is settingGroup, so both must be kept in
      // step when the layout changes.
      id = R.id.setting_group;
      Group settingGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingGroup == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvDetailSetting;
      TextView tvDetailSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSetting == null) {
        break missingId;
      }

      id = R.id.tvMessageStyle;
      TextView tvMessageStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageStyle == null) {
        break missingId;
      }

      // The cast comes only after every lookup. If rootView is not a ViewGroup, its children
      // cannot be found, so bind reports ivAppIcon as missing instead of throwing a
      // ClassCastException.
      return new ItemAppNotificationSyncBinding((ConstraintLayout) rootView, ivAppIcon, ivDivider,
          ivDivider1, messageSyncSwitch, rvSubscribe, settingGroup, tvAppName, tvDetailSetting,
          tvMessageStyle);
    }
    // Example: ivAppIcon through messageSyncSwitch are found but rvSubscribe is not. id is then
    // R.id.rvSubscribe, the message ends in id/rvSubscribe, and the later three ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
