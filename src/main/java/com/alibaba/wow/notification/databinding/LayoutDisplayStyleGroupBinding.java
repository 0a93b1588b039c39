/*
 * Binds the layout_display_style_group layout, a LinearLayout with two children that are each
 * bound by another binding class rather than exposed as raw views. bind finds each child by id and
 * passes it to that class's bind: display_style_group goes to LayoutDisplayStyleSelectBinding and
 * screen_on_group to LayoutScreenOnSwitchBinding. Both nested binds must return before this
 * binding is constructed. The order is fixed, so the second child is never looked up when the
 * first one fails.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class LayoutDisplayStyleGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its own fields reach the views inside display_style_group. They are resolved when this binding
   * is created.
   */
  @NonNull
  public final LayoutDisplayStyleSelectBinding displayStyleGroup;

  @NonNull
  public final LayoutScreenOnSwitchBinding screenOnGroup;

  private LayoutDisplayStyleGroupBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutDisplayStyleSelectBinding displayStyleGroup,
      @NonNull LayoutScreenOnSwitchBinding screenOnGroup) {
    this.rootView = rootView;
    this.displayStyleGroup = displayStyleGroup;
    this.screenOnGroup = screenOnGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDisplayStyleGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDisplayStyleGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_display_style_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDisplayStyleGroupBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.display_style_group;
      // The view is fetched as a plain View because the nested bind checks its type.
      // LayoutDisplayStyleSelectBinding.bind casts it to ConstraintLayout and throws with its own
      // missing id, before screen_on_group is looked up here.
      View displayStyleGroup = ViewBindings.findChildViewById(rootView, id);
      if (displayStyleGroup == null) {
        break missingId;
      }
      LayoutDisplayStyleSelectBinding binding_displayStyleGroup = LayoutDisplayStyleSelectBinding.bind(displayStyleGroup);

      id = R.id.screen_on_group;
      // This lookup runs only after the first nested binding was built. Nothing here catches, so
      // any exception from LayoutScreenOnSwitchBinding.bind reaches the caller as it is.
      View screenOnGroup = ViewBindings.findChildViewById(rootView, id);
      if (screenOnGroup == null) {
        break missingId;
      }
      LayoutScreenOnSwitchBinding binding_screenOnGroup = LayoutScreenOnSwitchBinding.bind(screenOnGroup);

      return new LayoutDisplayStyleGroupBinding((LinearLayout) rootView, binding_displayStyleGroup,
          binding_screenOnGroup);
    }
    // id here can only be display_style_group or screen_on_group. A view missing inside
    // display_style_group is instead reported by LayoutDisplayStyleSelectBinding.bind, naming the
    // inner id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
