/*
 * Binds the gma_btlist_btname_holder layout, a RelativeLayout root with a single TextView, through
 * inflate or bind.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class GmaBtlistBtnameHolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Non-null on every instance, since bind throws before construction if tg_bt_name is not found.
   */
  @NonNull
  public final TextView tgBtName;

  private GmaBtlistBtnameHolderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tgBtName) {
    this.rootView = rootView;
    this.tgBtName = tgBtName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaBtlistBtnameHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaBtlistBtnameHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here. Attaching is done by the addView call,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.gma_btlist_btname_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaBtlistBtnameHolderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // With just one lookup, the only id this block can report as missing is tg_bt_name.
    missingId: {
      id = R.id.tg_bt_name;
      TextView tgBtName = ViewBindings.findChildViewById(rootView, id);
      if (tgBtName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new GmaBtlistBtnameHolderBinding((RelativeLayout) rootView, tgBtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
