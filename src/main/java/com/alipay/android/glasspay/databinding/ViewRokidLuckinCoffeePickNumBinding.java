/*
 * Holds typed references to the three TextViews of the pick-up number layout, with a LinearLayout
 * as root. inflate builds the tree and passes it to bind. bind looks up each ID and either returns
 * a fully populated holder or throws, naming the first missing view.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_pick_num, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeePickNumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomDialogText;

  @NonNull
  public final TextView tvPickNum;

  @NonNull
  public final TextView tvPickTime;

  private ViewRokidLuckinCoffeePickNumBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomDialogText, @NonNull TextView tvPickNum, @NonNull TextView tvPickTime) {
    this.rootView = rootView;
    this.bottomDialogText = bottomDialogText;
    this.tvPickNum = tvPickNum;
    this.tvPickTime = tvPickTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeePickNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeePickNumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout params. A true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_pick_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeePickNumBinding bind(@NonNull View rootView) {
    int id;
    // IDs are tried in field order, starting with bottom_dialog_text, so when several are absent
    // only the earliest is reported.
    missingId: {
      id = R.id.bottom_dialog_text;
      TextView bottomDialogText = rootView.findViewById(id);
      if (bottomDialogText == null) {
        break missingId;
      }

      id = R.id.tv_pick_num;
      TextView tvPickNum = rootView.findViewById(id);
      if (tvPickNum == null) {
        break missingId;
      }

      id = R.id.tv_pick_time;
      TextView tvPickTime = rootView.findViewById(id);
      if (tvPickTime == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout.
      return new ViewRokidLuckinCoffeePickNumBinding((LinearLayout) rootView, bottomDialogText, tvPickNum, tvPickTime);
    }
    // Reached only through a break. The resource name, not the integer ID, goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
