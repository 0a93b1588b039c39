/*
 * Binds the view_home_tab_item layout into typed fields: a LinearLayout root holding an indicator
 * text, an icon and a name text. inflate creates the tree and delegates to bind. bind finds the
 * three children in order and either returns the binding or throws naming the first missing id.
 */
package com.alibaba.wow.homeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.homeproxy.R;

public final class ViewHomeTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabIndicator;

  @NonNull
  public final ImageView tabItemIcon;

  @NonNull
  public final TextView tabItemName;

  private ViewHomeTabItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tabIndicator,
      @NonNull ImageView tabItemIcon, @NonNull TextView tabItemName) {
    this.rootView = rootView;
    this.tabIndicator = tabIndicator;
    this.tabItemIcon = tabItemIcon;
    this.tabItemName = tabItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to work out layout params, and the view is added to it by hand when
    // attachToParent is true. Because of this, the binding still wraps the item root.
    View root = inflater.inflate(R.layout.view_home_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeTabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If tab_indicator is missing, the code exits here with id still set to it. The later
      // message then reports tab_indicator, not one of the ids after it.
      id = R.id.tab_indicator;
      TextView tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tab_item_icon;
      ImageView tabItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabItemIcon == null) {
        break missingId;
      }

      id = R.id.tab_item_name;
      TextView tabItemName = ViewBindings.findChildViewById(rootView, id);
      if (tabItemName == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout happens only after all three lookups succeed.
      return new ViewHomeTabItemBinding((LinearLayout) rootView, tabIndicator, tabItemIcon,
          tabItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
