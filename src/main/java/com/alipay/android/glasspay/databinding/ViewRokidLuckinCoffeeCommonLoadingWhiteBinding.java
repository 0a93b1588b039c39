/*
 * Binds a layout whose LinearLayout root holds one required text view, exposed as tvTips, with the
 * same single lookup as ViewRokidLuckinCoffeeCommonLoadingBinding but for a different layout
 * resource. Both inflate overloads pass the root to bind. bind either wraps the root and the found
 * text view or throws a NullPointerException naming tv_tips.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_common_loading_white, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeCommonLoadingWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTips;

  private ViewRokidLuckinCoffeeCommonLoadingWhiteBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonLoadingWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the caller must attach getRoot() itself and no container
    // layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonLoadingWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root for bind. Attaching happens below only on
    // request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_common_loading_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonLoadingWhiteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_tips;
      // Searches the whole tree under rootView. A view with this ID that is not a TextView throws
      // ClassCastException on assignment instead of reaching the null check.
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ViewRokidLuckinCoffeeCommonLoadingWhiteBinding((LinearLayout) rootView, tvTips);
    }
    // Only reached when tv_tips is absent, so the message always names R.id.tv_tips in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
