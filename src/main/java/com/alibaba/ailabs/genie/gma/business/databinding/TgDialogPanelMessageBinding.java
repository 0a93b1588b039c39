/*
 * Binds the two child views of the message panel layout, a text view and an edit field under a
 * LinearLayout root, to typed fields. The inflate methods inflate that layout, optionally attach
 * it to a parent, and pass it to bind. bind looks up each required id, fails with the resource
 * name of the first missing one, and otherwise builds the immutable binding.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class TgDialogPanelMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText tgDialogInputEt;

  @NonNull
  public final TextView tgDialogMessage;

  @NonNull
  public static TgDialogPanelMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TgDialogPanelMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and is then added by hand only when attachToParent
    // is true, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.tg_dialog_panel_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private TgDialogPanelMessageBinding(@NonNull LinearLayout rootView,
      @NonNull EditText tgDialogInputEt, @NonNull TextView tgDialogMessage) {
    this.rootView = rootView;
    this.tgDialogInputEt = tgDialogInputEt;
    this.tgDialogMessage = tgDialogMessage;
  }

  @NonNull
  public static TgDialogPanelMessageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.tg_dialog_input_et;
      EditText tgDialogInputEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (tgDialogInputEt == null) {
        break missingId;
      }

      id = R.id.tg_dialog_message;
      TextView tgDialogMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tgDialogMessage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other view type throws
      // ClassCastException here.
      return new TgDialogPanelMessageBinding((LinearLayout) rootView, tgDialogInputEt,
          tgDialogMessage);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
