/*
 * Gives typed access to the enable-unduplication hint dialog layout: a checkbox, a LinearLayout, a
 * close image and four text views, all plain views with no nested bindings. inflate creates the
 * tree and passes it to bind, which finds each of the seven ids in declaration order and builds
 * the instance through the private constructor only after all of them are found.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class DialogEnableUnduplicationHintBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * cbNoRemind and llNoRemind are required separately; the layout must carry each id, however the
   * two are nested.
   */
  @NonNull
  public final CheckBox cbNoRemind;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llNoRemind;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private DialogEnableUnduplicationHintBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbNoRemind, @NonNull ImageView ivClose, @NonNull LinearLayout llNoRemind,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbNoRemind = cbNoRemind;
    this.ivClose = ivClose;
    this.llNoRemind = llNoRemind;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogEnableUnduplicationHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnableUnduplicationHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; the attachToParent flag is honored by the explicit addView
    // below, so the root is added at most once.
    View root = inflater.inflate(R.layout.dialog_enable_unduplication_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnableUnduplicationHintBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cbNoRemind;
      // Each lookup returns the first matching descendant in tree order, so if an id appears twice
      // only one of those views is bound.
      CheckBox cbNoRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbNoRemind == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llNoRemind;
      // The result is cast to LinearLayout on assignment; a view of another class under this id
      // throws ClassCastException, not the missing-view error.
      LinearLayout llNoRemind = ViewBindings.findChildViewById(rootView, id);
      if (llNoRemind == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Eight arguments: the cast root plus the seven views found above, in constructor order.
      return new DialogEnableUnduplicationHintBinding((RelativeLayout) rootView, cbNoRemind, ivClose,
          llNoRemind, tvCancel, tvConfirm, tvSubTitle, tvTitle);
    }
    // The message comes from the resource name of id; it ends in cbNoRemind, for example, when the
    // very first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
