/*
 * Holds typed references for the white pick-up number layout, under a LinearLayout root. It has
 * the same three TextViews as the plain pick-up binding plus a DialogBorderLayout container. bind
 * resolves the four IDs in order and throws on the first absent one; otherwise every field is set.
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
import com.alipay.glass.ui.widget.DialogBorderLayout;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_pick_num_white, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeePickNumWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomDialogText;

  /**
   * Appears only in this variant. The view with this ID must be a DialogBorderLayout or a
   * subclass, or the typed lookup in bind raises ClassCastException.
   */
  @NonNull
  public final DialogBorderLayout dialogContainer;

  @NonNull
  public final TextView tvPickNum;

  @NonNull
  public final TextView tvPickTime;

  private ViewRokidLuckinCoffeePickNumWhiteBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomDialogText, @NonNull DialogBorderLayout dialogContainer, @NonNull TextView tvPickNum, @NonNull TextView tvPickTime) {
    this.rootView = rootView;
    this.bottomDialogText = bottomDialogText;
    this.dialogContainer = dialogContainer;
    this.tvPickNum = tvPickNum;
    this.tvPickTime = tvPickTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeePickNumWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeePickNumWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent contributes only layout params. addView attaches the root
    // once, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_pick_num_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeePickNumWhiteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_dialog_text;
      TextView bottomDialogText = rootView.findViewById(id);
      if (bottomDialogText == null) {
        break missingId;
      }

      // Checked second, so a layout missing both dialog_container and tv_pick_num reports
      // dialog_container.
      id = R.id.dialog_container;
      DialogBorderLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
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

      // The cast needs the layout's root to be a LinearLayout; any other root type raises
      // ClassCastException.
      return new ViewRokidLuckinCoffeePickNumWhiteBinding((LinearLayout) rootView, bottomDialogText, dialogContainer, tvPickNum, tvPickTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
