/*
 * Binds a RelativeLayout root and the single MirrorContainerView it must contain. inflate creates
 * the tree and passes it to bind. bind finds the container by ID and throws a NullPointerException
 * naming that ID if it is absent.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alipay.android.glasspay.R;
import com.priveto.mercury.android.sdk.ui.wiget.MirrorContainerView;

public final class LayoutRayNeoTopupActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MirrorContainerView topUpMirrorContainerView;

  @NonNull
  public static LayoutRayNeoTopupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRayNeoTopupActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.layout_ray_neo_topup_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private LayoutRayNeoTopupActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull MirrorContainerView topUpMirrorContainerView) {
    this.rootView = rootView;
    this.topUpMirrorContainerView = topUpMirrorContainerView;
  }

  @NonNull
  public static LayoutRayNeoTopupActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing ID is reported below.
    int id;
    missingId: {
      // This is the only lookup, so it is the only ID the missing-view message can name.
      id = R.id.top_up_mirror_container_view;
      MirrorContainerView topUpMirrorContainerView =
          (MirrorContainerView) rootView.findViewById(id);
      if (topUpMirrorContainerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the tree is not rooted at a RelativeLayout; a
      // found view of another class fails at the cast above instead.
      return new LayoutRayNeoTopupActivityBinding((RelativeLayout) rootView,
          topUpMirrorContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
