/*
 * Binds R.layout.glasses_activity: a RelativeLayout root, an APTextureView and a
 * V2ToolScanTopView. inflate creates the tree and passes it to bind. bind takes the root as
 * scanContainer and looks up the other two views by ID. It throws a NullPointerException naming
 * the first one that is missing.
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
import com.alipay.scansdkdemo.widget.APTextureView;
import com.alipay.scansdkdemo.widget.v2ui.V2ToolScanTopView;

public final class GlassesActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, exposed under a second name.
   */
  @NonNull
  public final RelativeLayout scanContainer;

  @NonNull
  public final APTextureView textureView;

  @NonNull
  public final V2ToolScanTopView topViewV2;

  @NonNull
  public static GlassesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlassesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true it must be non-null, or
    // addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.glasses_activity, parent, false);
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

  private GlassesActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout scanContainer, @NonNull APTextureView textureView,
      @NonNull V2ToolScanTopView topViewV2) {
    this.rootView = rootView;
    this.scanContainer = scanContainer;
    this.textureView = textureView;
    this.topViewV2 = topViewV2;
  }

  @NonNull
  public static GlassesActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing ID is reported below.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException even if both child views exist.
      RelativeLayout scanContainer = (RelativeLayout) rootView;

      id = R.id.textureView;
      APTextureView textureView = (APTextureView) rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.top_view_v2;
      V2ToolScanTopView topViewV2 = (V2ToolScanTopView) rootView.findViewById(id);
      if (topViewV2 == null) {
        break missingId;
      }

      return new GlassesActivityBinding((RelativeLayout) rootView, scanContainer, textureView,
          topViewV2);
    }
    // Only textureView or topViewV2 can be named here; textureView is reported if both are absent,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
