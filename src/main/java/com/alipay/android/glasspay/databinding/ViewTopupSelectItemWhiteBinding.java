/*
 * Binds view_topup_select_item_white, which uses the same three child ids and lookup order as the
 * non-white item binding. The root is a LinearLayout holding tvPrice, tvSymbol and clRoot.
 * Inflating and binding follow one path: inflate creates the row, and bind either returns all
 * three fields non-null or throws.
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
 * Typed handle on R.layout.view_topup_select_item_white, as view binding generates it.
 */
public final class ViewTopupSelectItemWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSymbol;

  @NonNull
  public final View clRoot;

  private ViewTopupSelectItemWhiteBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPrice, @NonNull TextView tvSymbol, @NonNull View clRoot) {
    this.rootView = rootView;
    this.tvPrice = tvPrice;
    this.tvSymbol = tvSymbol;
    this.clRoot = clRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopupSelectItemWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopupSelectItemWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the row's own root, which bind needs. Attaching is
    // done separately below and fails if parent is null.
    View root = inflater.inflate(R.layout.view_topup_select_item_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopupSelectItemWhiteBinding bind(@NonNull View rootView) {
    int id;
    // Each null result leaves the labelled block early, keeping the id that failed for the
    // exception message.
    missingId: {
      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_symbol;
      TextView tvSymbol = rootView.findViewById(id);
      if (tvSymbol == null) {
        break missingId;
      }

      id = R.id.cl_root;
      View clRoot = rootView.findViewById(id);
      if (clRoot == null) {
        break missingId;
      }

      // Only reached when all three views exist. The root must be a LinearLayout or this cast
      // throws.
      return new ViewTopupSelectItemWhiteBinding((LinearLayout) rootView, tvPrice, tvSymbol, clRoot);
    }
    // Converts the numeric id into its resource entry name, such as one ending in id/cl_root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
