/*
 * Wraps the gma_botm_chenge_net_work_dialog_layout view tree, a LinearLayout root with three
 * TextViews, so callers can reach those children without searching for them again. inflate creates
 * the tree, and bind looks up the three ids in order and returns a binding only if none is
 * missing.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class GmaBotmChengeNetWorkDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView botmChengeDialogClean;

  @NonNull
  public final TextView botmChengeDialogQr;

  @NonNull
  public final TextView botmChengeDialogWifi;

  /**
   * Reached only through bind, so its three TextView arguments are never null.
   */
  private GmaBotmChengeNetWorkDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView botmChengeDialogClean, @NonNull TextView botmChengeDialogQr,
      @NonNull TextView botmChengeDialogWifi) {
    this.rootView = rootView;
    this.botmChengeDialogClean = botmChengeDialogClean;
    this.botmChengeDialogQr = botmChengeDialogQr;
    this.botmChengeDialogWifi = botmChengeDialogWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaBotmChengeNetWorkDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaBotmChengeNetWorkDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns this layout's own LinearLayout rather
    // than the parent; the parent still provides layout params.
    View root = inflater.inflate(R.layout.gma_botm_chenge_net_work_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaBotmChengeNetWorkDialogLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.botm_chenge_dialog_clean;
      TextView botmChengeDialogClean = ViewBindings.findChildViewById(rootView, id);
      if (botmChengeDialogClean == null) {
        break missingId;
      }

      id = R.id.botm_chenge_dialog_qr;
      TextView botmChengeDialogQr = ViewBindings.findChildViewById(rootView, id);
      if (botmChengeDialogQr == null) {
        break missingId;
      }

      id = R.id.botm_chenge_dialog_wifi;
      TextView botmChengeDialogWifi = ViewBindings.findChildViewById(rootView, id);
      if (botmChengeDialogWifi == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new GmaBotmChengeNetWorkDialogLayoutBinding((LinearLayout) rootView,
          botmChengeDialogClean, botmChengeDialogQr, botmChengeDialogWifi);
    }
    // Example: if botm_chenge_dialog_qr is missing, botm_chenge_dialog_clean was found first, id
    // now holds the qr id, and getResourceName supplies its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
