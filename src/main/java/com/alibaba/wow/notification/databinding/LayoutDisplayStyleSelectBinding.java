/*
 * Binds the layout_display_style_select layout, a ConstraintLayout holding a RecyclerView and two
 * text views. It can be inflated on its own. It is also the nested binding that
 * LayoutDisplayStyleGroupBinding builds from its display_style_group child, so bind works on any
 * ConstraintLayout whose children carry these three ids. bind looks them up in a fixed order and
 * constructs the binding only when all are present; otherwise it throws, naming the first missing
 * id.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class LayoutDisplayStyleSelectBinding implements ViewBinding {
  /**
   * When LayoutDisplayStyleGroupBinding passes its display_style_group view here, that view must
   * be a ConstraintLayout or the cast in bind throws.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvDisplayStyleGroup;

  @NonNull
  public final TextView tvDisplayStyleHint;

  @NonNull
  public final TextView tvMainTitle;

  private LayoutDisplayStyleSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvDisplayStyleGroup, @NonNull TextView tvDisplayStyleHint,
      @NonNull TextView tvMainTitle) {
    this.rootView = rootView;
    this.rvDisplayStyleGroup = rvDisplayStyleGroup;
    this.tvDisplayStyleHint = tvDisplayStyleHint;
    this.tvMainTitle = tvMainTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDisplayStyleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDisplayStyleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches here, so parent only gives layout params. A true attachToParent calls
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_display_style_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDisplayStyleSelectBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Example: rvDisplayStyleGroup is found but tvDisplayStyleHint is not. id becomes
    // R.id.tvDisplayStyleHint, the message ends in id/tvDisplayStyleHint, and tvMainTitle is not
    // looked up. Called from LayoutDisplayStyleGroupBinding.bind, this exception passes up through
    // that method unchanged.
    missingId: {
      id = R.id.rvDisplayStyleGroup;
      RecyclerView rvDisplayStyleGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvDisplayStyleGroup == null) {
        break missingId;
      }

      id = R.id.tvDisplayStyleHint;
      TextView tvDisplayStyleHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayStyleHint == null) {
        break missingId;
      }

      id = R.id.tvMainTitle;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      // The cast follows the three lookups, so a wrong root type is only reached once every child
      // was found.
      return new LayoutDisplayStyleSelectBinding((ConstraintLayout) rootView, rvDisplayStyleGroup,
          tvDisplayStyleHint, tvMainTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
