/*
 * Binds the dialog_loading_square layout, a FrameLayout root with a required ImageView and
 * TextView, into a typed holder. The inflate overloads inflate the layout and hand the root to
 * bind. bind looks up the image first and the text second. It throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.R;

public final class DialogLoadingSquareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView loadingDialogIv;

  @NonNull
  public final TextView loadingDialogTv;

  private DialogLoadingSquareBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView loadingDialogIv, @NonNull TextView loadingDialogTv) {
    this.rootView = rootView;
    this.loadingDialogIv = loadingDialogIv;
    this.loadingDialogTv = loadingDialogTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself; a supplied parent only
    // provides matching layout params, and the root joins it through addView only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_loading_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingSquareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups are ordered image then text; if both views were absent, id would still be
    // loading_dialog_iv when the break happens, so only that name is reported.
    missingId: {
      id = R.id.loading_dialog_iv;
      ImageView loadingDialogIv = ViewBindings.findChildViewById(rootView, id);
      if (loadingDialogIv == null) {
        break missingId;
      }

      id = R.id.loading_dialog_tv;
      TextView loadingDialogTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingDialogTv == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout-rooted bindings, this root is cast to FrameLayout, which
      // throws ClassCastException for any other root type.
      return new DialogLoadingSquareBinding((FrameLayout) rootView, loadingDialogIv, loadingDialogTv);
    }
    // Converts the id left by the failing lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
