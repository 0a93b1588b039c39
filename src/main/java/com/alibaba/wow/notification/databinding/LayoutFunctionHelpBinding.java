/*
 * Binds the layout_function_help layout, a LinearLayout holding two text views, tvSolution and
 * tvTips. inflate builds the tree and hands the root to bind. bind finds tvSolution and then
 * tvTips, and builds the binding only when both exist; otherwise it throws, naming the missing id.
 * Instances hold only these final references.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class LayoutFunctionHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSolution;

  @NonNull
  public final TextView tvTips;

  /**
   * bind is the only caller, and it calls only after both lookups returned non-null.
   */
  private LayoutFunctionHelpBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSolution,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.tvSolution = tvSolution;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFunctionHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFunctionHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, with parent used only for layout params. Passing true
    // for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_function_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFunctionHelpBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Example: tvSolution is found but tvTips is not. The break leaves id at R.id.tvTips, and the
    // message ends in id/tvTips.
    missingId: {
      id = R.id.tvSolution;
      TextView tvSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvSolution == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root must be a LinearLayout. A different root type fails this cast only after both
      // text views were found.
      return new LayoutFunctionHelpBinding((LinearLayout) rootView, tvSolution, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
