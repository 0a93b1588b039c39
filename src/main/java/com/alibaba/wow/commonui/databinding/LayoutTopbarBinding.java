/*
 * Binds the layout_topbar layout into a typed holder whose fields are three LinearLayouts, an
 * inner ConstraintLayout and two nested bindings for included layouts. The inflate overloads
 * inflate the layout and finish in bind. bind resolves the plain views by id, then finds each
 * included layout's root and passes it to that layout's own bind. Any missing view produces a
 * NullPointerException naming the first absent id.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.R;

public final class LayoutTopbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerAddRightButtons;

  @NonNull
  public final LinearLayout containerRightButtons;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final LinearLayout topBarAddLeft;

  /**
   * Holds a nested binding rather than a view: the included root is found by top_bar_center and
   * bound with TopBarItemCenterBinding.bind.
   */
  @NonNull
  public final TopBarItemCenterBinding topBarCenter;

  /**
   * Likewise a nested binding, built by TopBarItemBinding.bind from the view found by
   * top_bar_left.
   */
  @NonNull
  public final TopBarItemBinding topBarLeft;

  private LayoutTopbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerAddRightButtons,
      @NonNull LinearLayout containerRightButtons, @NonNull ConstraintLayout topBar,
      @NonNull LinearLayout topBarAddLeft, @NonNull TopBarItemCenterBinding topBarCenter,
      @NonNull TopBarItemBinding topBarLeft) {
    this.rootView = rootView;
    this.containerAddRightButtons = containerAddRightButtons;
    this.containerRightButtons = containerRightButtons;
    this.topBar = topBar;
    this.topBarAddLeft = topBarAddLeft;
    this.topBarCenter = topBarCenter;
    this.topBarLeft = topBarLeft;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root; the optional parent only
    // shapes its layout params before addView attaches it.
    View root = inflater.inflate(R.layout.layout_topbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The four plain views are resolved first and the two included layouts last; the first null
    // result breaks out with id still naming that view.
    missingId: {
      id = R.id.containerAddRightButtons;
      LinearLayout containerAddRightButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerAddRightButtons == null) {
        break missingId;
      }

      id = R.id.containerRightButtons;
      LinearLayout containerRightButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerRightButtons == null) {
        break missingId;
      }

      id = R.id.topBar;
      // topBar is a child found by id, distinct from the ConstraintLayout root.
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_bar_add_left;
      LinearLayout topBarAddLeft = ViewBindings.findChildViewById(rootView, id);
      if (topBarAddLeft == null) {
        break missingId;
      }

      id = R.id.top_bar_center;
      // Found as a plain View because it is only the root of an included layout; its inner views
      // are resolved by the nested bind below.
      View topBarCenter = ViewBindings.findChildViewById(rootView, id);
      if (topBarCenter == null) {
        break missingId;
      }
      // If this nested bind throws, the exception passes straight out of this method instead of
      // through the missingId path, so its message comes from the nested binding.
      TopBarItemCenterBinding binding_topBarCenter = TopBarItemCenterBinding.bind(topBarCenter);

      id = R.id.top_bar_left;
      View topBarLeft = ViewBindings.findChildViewById(rootView, id);
      if (topBarLeft == null) {
        break missingId;
      }
      // Same for the left item: the included root is found first and its own binding built from
      // it.
      TopBarItemBinding binding_topBarLeft = TopBarItemBinding.bind(topBarLeft);

      return new LayoutTopbarBinding((ConstraintLayout) rootView, containerAddRightButtons,
          containerRightButtons, topBar, topBarAddLeft, binding_topBarCenter, binding_topBarLeft);
    }
    // Reached only after a break, with id holding the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
