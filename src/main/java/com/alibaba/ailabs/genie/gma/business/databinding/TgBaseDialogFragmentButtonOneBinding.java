/*
 * Holds the one Button of the tg_base_dialog_fragment_button_one layout, with a LinearLayout as
 * root. inflate builds the tree and calls bind, which finds the button by id or throws a
 * NullPointerException naming the missing id.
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

public final class TgBaseDialogFragmentButtonOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button tgDialogNeutralButton;

  private TgBaseDialogFragmentButtonOneBinding(@NonNull LinearLayout rootView,
      @NonNull Button tgDialogNeutralButton) {
    this.rootView = rootView;
    this.tgDialogNeutralButton = tgDialogNeutralButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TgBaseDialogFragmentButtonOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TgBaseDialogFragmentButtonOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tg_base_dialog_fragment_button_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one required view there is no chain of lookups. The null check and the throw follow
   * the single search directly, with no labeled block, and the message uses the same format as the
   * longer bind methods.
   */
  @NonNull
  public static TgBaseDialogFragmentButtonOneBinding bind(@NonNull View rootView) {
    int id = R.id.tg_dialog_neutral_button;
    Button tgDialogNeutralButton = ViewBindings.findChildViewById(rootView, id);
    if (tgDialogNeutralButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The LinearLayout cast comes after the button is found, so a root of another type fails here
    // with a ClassCastException.
    return new TgBaseDialogFragmentButtonOneBinding((LinearLayout) rootView, tgDialogNeutralButton);
  }
}
