/*
 * Binds the dialog_loading_fullscreen layout, a ConstraintLayout root with one required ImageView,
 * into a typed holder. The inflate overloads inflate the layout and always finish in bind. bind
 * finds the image by id and either returns the binding or throws a NullPointerException that names
 * the missing id.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.R;

public final class DialogLoadingFullscreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loadingDialogIv;

  private DialogLoadingFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loadingDialogIv) {
    this.rootView = rootView;
    this.loadingDialogIv = loadingDialogIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; attaching,
    // when asked for, is done explicitly by addView.
    View root = inflater.inflate(R.layout.dialog_loading_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingFullscreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before the lookup so that, if the image is missing, the error path below reports
      // loading_dialog_iv by name.
      id = R.id.loading_dialog_iv;
      ImageView loadingDialogIv = ViewBindings.findChildViewById(rootView, id);
      if (loadingDialogIv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new DialogLoadingFullscreenBinding((ConstraintLayout) rootView, loadingDialogIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
