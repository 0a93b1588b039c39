/*
 * Binds the views of R.layout.activity_scan under a RelativeLayout root: three buttons, a cover
 * view, a SurfaceView, an APTextureView and two scan top views. inflate creates the tree and
 * passes it to bind. bind looks each view up by ID in a fixed order and stops at the first one
 * that is absent. Both top views, of different classes, are required, so the layout must contain
 * both for bind to succeed.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alipay.android.glasspay.R;
import com.alipay.scansdkdemo.widget.APTextureView;
import com.alipay.scansdkdemo.widget.ma.ToolScanTopView;
import com.alipay.scansdkdemo.widget.v2ui.V2ToolScanTopView;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cameraRatio1;

  @NonNull
  public final Button cameraRatio2;

  @NonNull
  public final Button collectFrameBtn;

  @NonNull
  public final View cover;

  /**
   * This is the same object that getRoot returns; it has no ID of its own in this binding.
   */
  @NonNull
  public final RelativeLayout scanContainer;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final APTextureView textureView;

  @NonNull
  public final ToolScanTopView topViewV1;

  @NonNull
  public final V2ToolScanTopView topViewV2;

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true it must be non-null, or
    // addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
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

  private ActivityScanBinding(@NonNull RelativeLayout rootView, @NonNull Button cameraRatio1,
      @NonNull Button cameraRatio2, @NonNull Button collectFrameBtn, @NonNull View cover,
      @NonNull RelativeLayout scanContainer, @NonNull SurfaceView surfaceView,
      @NonNull APTextureView textureView, @NonNull ToolScanTopView topViewV1,
      @NonNull V2ToolScanTopView topViewV2) {
    this.rootView = rootView;
    this.cameraRatio1 = cameraRatio1;
    this.cameraRatio2 = cameraRatio2;
    this.collectFrameBtn = collectFrameBtn;
    this.cover = cover;
    this.scanContainer = scanContainer;
    this.surfaceView = surfaceView;
    this.textureView = textureView;
    this.topViewV1 = topViewV1;
    this.topViewV2 = topViewV2;
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing ID is reported below.
    int id;
    // Checks run in field order, so if cover and textureView are both missing, the exception names
    // cover. A view found with an unexpected class fails its cast with ClassCastException instead.
    missingId: {
      id = R.id.camera_ratio_1;
      Button cameraRatio1 = (Button) rootView.findViewById(id);
      if (cameraRatio1 == null) {
        break missingId;
      }

      id = R.id.camera_ratio_2;
      Button cameraRatio2 = (Button) rootView.findViewById(id);
      if (cameraRatio2 == null) {
        break missingId;
      }

      id = R.id.collect_frame_btn;
      Button collectFrameBtn = (Button) rootView.findViewById(id);
      if (collectFrameBtn == null) {
        break missingId;
      }

      id = R.id.cover;
      View cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      // Taken from the root itself rather than found by ID, so it can never trigger the missing-ID
      // path.
      RelativeLayout scanContainer = (RelativeLayout) rootView;

      id = R.id.surfaceView;
      SurfaceView surfaceView = (SurfaceView) rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.textureView;
      APTextureView textureView = (APTextureView) rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.top_view_v1;
      ToolScanTopView topViewV1 = (ToolScanTopView) rootView.findViewById(id);
      if (topViewV1 == null) {
        break missingId;
      }

      id = R.id.top_view_v2;
      V2ToolScanTopView topViewV2 = (V2ToolScanTopView) rootView.findViewById(id);
      if (topViewV2 == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root cast still requires a RelativeLayout root.
      return new ActivityScanBinding((RelativeLayout) rootView, cameraRatio1, cameraRatio2,
          collectFrameBtn, cover, scanContainer, surfaceView, textureView, topViewV1, topViewV2);
    }
    // id still holds the last ID tried, which is the missing one; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
