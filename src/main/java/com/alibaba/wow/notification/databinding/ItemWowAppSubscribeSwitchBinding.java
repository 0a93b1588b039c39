/*
 * Binds the item_wow_app_subscribe_switch layout to its CheckBox, divider image and name text,
 * under a ConstraintLayout root. inflate produces the view tree and passes it to bind, which looks
 * up cb, ivDivider and tvName in that order. The binding is built only if all three exist. Each
 * instance holds final references into a single tree and nothing else.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class ItemWowAppSubscribeSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final ImageView ivDivider;

  @NonNull
  public final TextView tvName;

  /**
   * Only bind constructs instances, so the three child fields are never null.
   */
  private ItemWowAppSubscribeSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cb,
      @NonNull ImageView ivDivider, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cb = cb;
    this.ivDivider = ivDivider;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWowAppSubscribeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWowAppSubscribeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params, since attaching is left to the addView below.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_wow_app_subscribe_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWowAppSubscribeSwitchBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Example: cb is present but ivDivider is absent. The break leaves id at R.id.ivDivider, the
    // message ends in id/ivDivider, and tvName is never looked up.
    missingId: {
      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.ivDivider;
      ImageView ivDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast, but only after all three children
      // were found.
      return new ItemWowAppSubscribeSwitchBinding((ConstraintLayout) rootView, cb, ivDivider,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
