/*
 * Binds the views of the activity_home layout into typed fields, so callers reach them without
 * repeated lookups. inflate builds the view tree and passes its root to bind. bind looks up each
 * required child by id and returns a binding holding all of them, or throws naming the first
 * missing id. The fields are final, and container refers to the same ConstraintLayout that getRoot
 * returns.
 */
package com.alibaba.wow.homeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.homeproxy.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final RelativeLayout homeTabContainer;

  @NonNull
  public final ImageView homeTabStroke;

  @NonNull
  public final LinearLayout navView;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull FrameLayout contentView, @NonNull RelativeLayout homeTabContainer,
      @NonNull ImageView homeTabStroke, @NonNull LinearLayout navView) {
    this.rootView = rootView;
    this.container = container;
    this.contentView = contentView;
    this.homeTabContainer = homeTabContainer;
    this.homeTabStroke = homeTabStroke;
    this.navView = navView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToParent false and added to the parent afterwards.
    // This way inflate returns the layout's own root, not the parent. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null check. A null result breaks out of this
    // labeled block, so the code below can report which view was missing. For example, if nav_view
    // is absent, id holds R.id.nav_view and the message names that resource.
    missingId: {
      // The root itself serves as container, so no lookup is done for it. This cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.home_tab_container;
      RelativeLayout homeTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeTabContainer == null) {
        break missingId;
      }

      id = R.id.home_tab_stroke;
      ImageView homeTabStroke = ViewBindings.findChildViewById(rootView, id);
      if (homeTabStroke == null) {
        break missingId;
      }

      id = R.id.nav_view;
      LinearLayout navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityHomeBinding((ConstraintLayout) rootView, container, contentView,
          homeTabContainer, homeTabStroke, navView);
    }
    // This line is reached only through a break, so id holds the first id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
