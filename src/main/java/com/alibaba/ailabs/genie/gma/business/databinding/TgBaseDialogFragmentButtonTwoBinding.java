/*
 * Holds typed references to the tg_base_dialog_fragment_button_two layout: a LinearLayout root
 * holding two buttons and a plain view. inflate builds the tree and calls bind, which checks the
 * three ids in turn. The object is built only when all three are found; otherwise a
 * NullPointerException names the first missing one.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class TgBaseDialogFragmentButtonTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button tgDialogNegativeButton;

  @NonNull
  public final Button tgDialogPositiveButton;

  /**
   * Typed as a plain View, so any view class under this id passes the lookup; only the id matters.
   */
  @NonNull
  public final View vaDialogLine;

  private TgBaseDialogFragmentButtonTwoBinding(@NonNull LinearLayout rootView,
      @NonNull Button tgDialogNegativeButton, @NonNull Button tgDialogPositiveButton,
      @NonNull View vaDialogLine) {
    this.rootView = rootView;
    this.tgDialogNegativeButton = tgDialogNegativeButton;
    this.tgDialogPositiveButton = tgDialogPositiveButton;
    this.vaDialogLine = vaDialogLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TgBaseDialogFragmentButtonTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TgBaseDialogFragmentButtonTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tg_base_dialog_fragment_button_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both buttons are missing, the message names tg_dialog_negative_button, because the block is
   * left at the first failed lookup and later ids are never assigned to id.
   */
  @NonNull
  public static TgBaseDialogFragmentButtonTwoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      id = R.id.tg_dialog_negative_button;
      Button tgDialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (tgDialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.tg_dialog_positive_button;
      Button tgDialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (tgDialogPositiveButton == null) {
        break missingId;
      }

      id = R.id.va_dialog_line;
      View vaDialogLine = ViewBindings.findChildViewById(rootView, id);
      if (vaDialogLine == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found, so a root of
      // another type fails here with a ClassCastException.
      return new TgBaseDialogFragmentButtonTwoBinding((LinearLayout) rootView,
          tgDialogNegativeButton, tgDialogPositiveButton, vaDialogLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
