/*
 * Wraps the popup_select_voice_mode layout, a LinearLayout root containing two LinearLayouts for
 * the detail and silence choices, exposed as final fields. inflate produces the layout and passes
 * the root to bind. bind looks up both children and either returns a binding or throws, naming the
 * first absent ID.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class PopupSelectVoiceModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final LinearLayout llSilence;

  @NonNull
  public static PopupSelectVoiceModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSelectVoiceModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the LinearLayout root itself instead of the parent, and a supplied
    // parent still contributes layout params.
    View root = inflater.inflate(R.layout.popup_select_voice_mode, parent, false);
    // parent must be non-null when attachToParent is true, since addView is invoked on it.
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

  /**
   * Private, so instances come only from bind after both lookups succeed.
   */
  private PopupSelectVoiceModeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDetail, @NonNull LinearLayout llSilence) {
    this.rootView = rootView;
    this.llDetail = llDetail;
    this.llSilence = llSilence;
  }

  @NonNull
  public static PopupSelectVoiceModeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // ll_detail is checked before ll_silence, so when both are missing only ll_detail is
      // reported.
      id = R.id.ll_detail;
      LinearLayout llDetail = ViewBindings.findChildViewById(rootView, id);
      if (llDetail == null) {
        break missingId;
      }

      id = R.id.ll_silence;
      LinearLayout llSilence = ViewBindings.findChildViewById(rootView, id);
      if (llSilence == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new PopupSelectVoiceModeBinding((LinearLayout) rootView, llDetail, llSilence);
    }
    // With ll_silence missing, id holds R.id.ll_silence and the message ends with a name of the
    // form package:id/ll_silence.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
