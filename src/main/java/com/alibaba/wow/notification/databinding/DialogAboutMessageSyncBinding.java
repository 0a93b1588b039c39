/*
 * Binds the about-message-sync dialog layout, whose root is a RelativeLayout, to typed fields for
 * two images, three text views and one included layout held as a nested binding. inflate creates
 * the tree and hands its root to bind. bind resolves each required id in order and then calls the
 * private constructor, or it throws naming the first id it could not find.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class DialogAboutMessageSyncBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMessageShowcase;

  @NonNull
  public final LayoutFunctionHelpBinding layoutFunctionHelp;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind after all six lookups have succeeded.
   */
  private DialogAboutMessageSyncBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivMessageShowcase,
      @NonNull LayoutFunctionHelpBinding layoutFunctionHelp, @NonNull TextView tvContent,
      @NonNull TextView tvContinue, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivMessageShowcase = ivMessageShowcase;
    this.layoutFunctionHelp = layoutFunctionHelp;
    this.tvContent = tvContent;
    this.tvContinue = tvContinue;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogAboutMessageSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutMessageSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_about_message_sync, parent, false);
    // Attaching happens before bind, so if bind throws, the root has already been added to parent.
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
  public static DialogAboutMessageSyncBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ivClose;
      // The lookup searches rootView's descendants, not rootView itself, so an id placed on the
      // root view would count as missing.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMessageShowcase;
      ImageView ivMessageShowcase = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageShowcase == null) {
        break missingId;
      }

      id = R.id.layoutFunctionHelp;
      View layoutFunctionHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunctionHelp == null) {
        break missingId;
      }
      // Binding the include here validates its inner views before tvContent and the later ids are
      // checked.
      LayoutFunctionHelpBinding binding_layoutFunctionHelp = LayoutFunctionHelpBinding.bind(layoutFunctionHelp);

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvContinue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new DialogAboutMessageSyncBinding((RelativeLayout) rootView, ivClose,
          ivMessageShowcase, binding_layoutFunctionHelp, tvContent, tvContinue, tvTitle);
    }
    // Labels and local variables live in separate namespaces, so this String can reuse the block's
    // label name; id still holds the value of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
