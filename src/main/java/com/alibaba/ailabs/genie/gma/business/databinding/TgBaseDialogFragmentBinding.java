/*
 * Holds typed references to the tg_base_dialog_fragment layout: a LinearLayout root with a title
 * text view, a plain view and two ViewStubs. inflate builds the tree and passes the root to bind,
 * which checks the four ids in order and builds the object through the private constructor. The
 * stubs are returned uninflated, so the caller fills in the button and panel areas later by
 * inflating them.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class TgBaseDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the stub itself. Once inflate() is called on a ViewStub, it removes itself from its
   * parent and puts the inflated view in its place, so this field no longer points into the tree,
   * and a second inflate() throws IllegalStateException.
   */
  @NonNull
  public final ViewStub tgDialogButtonStub;

  @NonNull
  public final ViewStub tgDialogPanelStub;

  @NonNull
  public final TextView tgDialogTitle;

  @NonNull
  public final View viewOneLine;

  private TgBaseDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub tgDialogButtonStub, @NonNull ViewStub tgDialogPanelStub,
      @NonNull TextView tgDialogTitle, @NonNull View viewOneLine) {
    this.rootView = rootView;
    this.tgDialogButtonStub = tgDialogButtonStub;
    this.tgDialogPanelStub = tgDialogPanelStub;
    this.tgDialogTitle = tgDialogTitle;
    this.viewOneLine = viewOneLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TgBaseDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TgBaseDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tg_base_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Must run before either stub is inflated. After inflation a stub leaves the hierarchy, so the
   * lookup for its id no longer yields a ViewStub, and this method fails.
   */
  @NonNull
  public static TgBaseDialogFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      id = R.id.tg_dialog_button_stub;
      ViewStub tgDialogButtonStub = ViewBindings.findChildViewById(rootView, id);
      if (tgDialogButtonStub == null) {
        break missingId;
      }

      id = R.id.tg_dialog_panel_stub;
      ViewStub tgDialogPanelStub = ViewBindings.findChildViewById(rootView, id);
      if (tgDialogPanelStub == null) {
        break missingId;
      }

      id = R.id.tg_dialog_title;
      TextView tgDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tgDialogTitle == null) {
        break missingId;
      }

      id = R.id.view_one_line;
      View viewOneLine = ViewBindings.findChildViewById(rootView, id);
      if (viewOneLine == null) {
        break missingId;
      }

      return new TgBaseDialogFragmentBinding((LinearLayout) rootView, tgDialogButtonStub,
          tgDialogPanelStub, tgDialogTitle, viewOneLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
