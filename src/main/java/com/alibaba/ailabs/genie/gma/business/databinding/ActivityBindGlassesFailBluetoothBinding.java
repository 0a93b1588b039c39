/*
 * Binds the views of the activity_bind_glasses_fail_bluetooth layout to typed fields. inflate
 * builds the view tree and passes it to bind, which looks up each required child by id and creates
 * the binding through the private constructor. Callers then use getRoot and the public fields. If
 * any child id is not found, bind throws NullPointerException naming that resource, so a partial
 * binding is never returned.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class ActivityBindGlassesFailBluetoothBinding implements ViewBinding {
  /**
   * Holds the inflated layout itself; clRoot points to the same view object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final RelativeLayout llStep3;

  @NonNull
  public final CustomTextView tvBluetoothSettings;

  @NonNull
  public final CustomTextView tvMainTitle;

  @NonNull
  public final CustomTextView tvMyDevice;

  private ActivityBindGlassesFailBluetoothBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clTitle,
      @NonNull ImageView ivBack, @NonNull ImageView ivSetting, @NonNull LinearLayout llStep1,
      @NonNull RelativeLayout llStep3, @NonNull CustomTextView tvBluetoothSettings,
      @NonNull CustomTextView tvMainTitle, @NonNull CustomTextView tvMyDevice) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.clTitle = clTitle;
    this.ivBack = ivBack;
    this.ivSetting = ivSetting;
    this.llStep1 = llStep1;
    this.llStep3 = llStep3;
    this.tvBluetoothSettings = tvBluetoothSettings;
    this.tvMainTitle = tvMainTitle;
    this.tvMyDevice = tvMyDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindGlassesFailBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes of the XML root are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindGlassesFailBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the parent still supplies layout params, then
    // added by hand; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bind_glasses_fail_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindGlassesFailBluetoothBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup breaks out of this block with id still holding the id that failed, and
    // success returns from inside it, so the code after the block runs only when a view is
    // missing.
    missingId: {
      // The root is itself the cl_root view, so it needs no lookup and can never be missing; a
      // root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.cl_title;
      // findChildViewById searches the root's descendants; the required views are checked in a
      // fixed order and the first null ends the scan.
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ll_step1;
      LinearLayout llStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.ll_step3;
      RelativeLayout llStep3 = ViewBindings.findChildViewById(rootView, id);
      if (llStep3 == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth_settings;
      CustomTextView tvBluetoothSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothSettings == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      CustomTextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_my_device;
      CustomTextView tvMyDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvMyDevice == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their view.
      return new ActivityBindGlassesFailBluetoothBinding((ConstraintLayout) rootView, clRoot,
          clTitle, ivBack, ivSetting, llStep1, llStep3, tvBluetoothSettings, tvMainTitle, tvMyDevice
          );
    }
    // If, for example, iv_setting is absent, id still holds that id, and the message gives its
    // full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
