/*
 * Binds the views of the activity_bind_glasses_fail_network layout to typed fields. inflate
 * creates the tree and bind checks each required child by id in a fixed order, then builds the
 * binding through the private constructor. getRoot returns the root ConstraintLayout, which clRoot
 * also holds. If any required child is missing, bind throws NullPointerException with that view's
 * resource name.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class ActivityBindGlassesFailNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llStep3;

  @NonNull
  public final CustomTextView tvBluetoothSettings;

  @NonNull
  public final CustomTextView tvMainTitle;

  @NonNull
  public final CustomTextView tvNetworkSetting;

  private ActivityBindGlassesFailNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clTitle,
      @NonNull ImageView ivBack, @NonNull LinearLayout llStep1, @NonNull LinearLayout llStep3,
      @NonNull CustomTextView tvBluetoothSettings, @NonNull CustomTextView tvMainTitle,
      @NonNull CustomTextView tvNetworkSetting) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.clTitle = clTitle;
    this.ivBack = ivBack;
    this.llStep1 = llStep1;
    this.llStep3 = llStep3;
    this.tvBluetoothSettings = tvBluetoothSettings;
    this.tvMainTitle = tvMainTitle;
    this.tvNetworkSetting = tvNetworkSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindGlassesFailNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so root layout attributes from the XML are not applied against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindGlassesFailNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout params and attached afterwards; attachToParent with
    // a null parent is not allowed.
    View root = inflater.inflate(R.layout.activity_bind_glasses_fail_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindGlassesFailNetworkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump to the error path while id still names the
    // view that failed.
    missingId: {
      // No lookup is done for the root; it must itself be a ConstraintLayout or the cast throws.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_step1;
      LinearLayout llStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.ll_step3;
      LinearLayout llStep3 = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_network_setting;
      CustomTextView tvNetworkSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkSetting == null) {
        break missingId;
      }

      // All seven required views were found, so every field is non-null.
      return new ActivityBindGlassesFailNetworkBinding((ConstraintLayout) rootView, clRoot, clTitle,
          ivBack, llStep1, llStep3, tvBluetoothSettings, tvMainTitle, tvNetworkSetting);
    }
    // Turns the numeric id that failed into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
