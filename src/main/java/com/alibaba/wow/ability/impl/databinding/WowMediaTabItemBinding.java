/*
 * Binds a tab item layout with an indicator view and a text view, but its inflate works
 * differently from the other bindings here. It always inflates the layout into the given parent
 * and then binds the parent itself. As a result, getRoot returns that parent, and the two children
 * are looked up under it rather than under a separate inflated root.
 */
package com.alibaba.wow.ability.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.ability.impl.R;

public final class WowMediaTabItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View indicator;

  @NonNull
  public final TextView text1;

  private WowMediaTabItemBinding(@NonNull View rootView, @NonNull View indicator,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WowMediaTabItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported after the block.
    int id;
    missingId: {
      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View, so any view type can serve as
      // the root.
      return new WowMediaTabItemBinding(rootView, indicator, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WowMediaTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required here because the layout is inflated into it and it then becomes the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, and its return value is ignored
    // because binding starts from parent instead.
    inflater.inflate(R.layout.wow_media_tab_item, parent);
    return bind(parent);
  }
}
