/*
 * Binds the screen-on switch layout. inflate builds the view tree from
 * R.layout.layout_screen_on_switch and hands its root to bind. bind looks up the switch and the
 * two title texts by id and stores them, with the root, in final fields. Callers that already hold
 * an inflated view can call bind directly, and getRoot returns the ConstraintLayout so it can be
 * placed on a screen.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class LayoutScreenOnSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Switch appScreenOnSwitch;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvSubTitle;

  private LayoutScreenOnSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Switch appScreenOnSwitch, @NonNull TextView tvMainTitle,
      @NonNull TextView tvSubTitle) {
    this.rootView = rootView;
    this.appScreenOnSwitch = appScreenOnSwitch;
    this.tvMainTitle = tvMainTitle;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScreenOnSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScreenOnSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the root by hand does two things: the
    // parent still supplies layout params, and inflate returns the inflated root rather than the
    // parent, which is the view bind needs. A true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.layout_screen_on_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScreenOnSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.app_screen_on_switch;
      Switch appScreenOnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (appScreenOnSwitch == null) {
        break missingId;
      }

      id = R.id.tvMainTitle;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      return new LayoutScreenOnSwitchBinding((ConstraintLayout) rootView, appScreenOnSwitch,
          tvMainTitle, tvSubTitle);
    }
    // getResourceName turns the int id into its readable package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
