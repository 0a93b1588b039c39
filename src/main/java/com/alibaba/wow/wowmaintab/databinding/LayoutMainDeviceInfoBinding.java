/*
 * Holds typed references to the views of the device info layout: a ConstraintLayout root with two
 * blur panels, status images, an animation view, a function list, brightness and voice seek bars,
 * text views and an embedded power section. Callers either inflate the layout through inflate,
 * which always ends in bind, or pass an already inflated root straight to bind. bind resolves
 * every child by id and fails with a NullPointerException naming the first absent id, so every
 * instance it builds has all fields non-null. The power section is wrapped in its own
 * LayoutMainDevicePowerBinding, whose bind runs as part of this one.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.view.blur.BlurView;
import com.alibaba.wow.wowmaintab.view.seekbar.BrightnessSeekBar;
import com.alibaba.wow.wowmaintab.view.seekbar.VoiceSeekBar;

public final class LayoutMainDeviceInfoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurView blurDeviceInfo;

  @NonNull
  public final BlurView blurError;

  @NonNull
  public final ImageView ivConnecting;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivSetting;

  /**
   * A binding for the included power section rather than a plain view; its own fields reach into
   * that subtree.
   */
  @NonNull
  public final LayoutMainDevicePowerBinding layoutDevicePower;

  @NonNull
  public final FrameLayout layoutError;

  @NonNull
  public final LinearLayout layoutStatusAdjust;

  @NonNull
  public final LottieAnimationView lottieDevice;

  @NonNull
  public final RecyclerView rvDeviceFunction;

  @NonNull
  public final BrightnessSeekBar seekbarBrightness;

  @NonNull
  public final VoiceSeekBar seekbarVoice;

  @NonNull
  public final TextView tvConnectTip;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvUpgrade;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the arguments is null.
   */
  private LayoutMainDeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurView blurDeviceInfo, @NonNull BlurView blurError,
      @NonNull ImageView ivConnecting, @NonNull ImageView ivError, @NonNull ImageView ivSetting,
      @NonNull LayoutMainDevicePowerBinding layoutDevicePower, @NonNull FrameLayout layoutError,
      @NonNull LinearLayout layoutStatusAdjust, @NonNull LottieAnimationView lottieDevice,
      @NonNull RecyclerView rvDeviceFunction, @NonNull BrightnessSeekBar seekbarBrightness,
      @NonNull VoiceSeekBar seekbarVoice, @NonNull TextView tvConnectTip,
      @NonNull TextView tvError, @NonNull TextView tvUpgrade) {
    this.rootView = rootView;
    this.blurDeviceInfo = blurDeviceInfo;
    this.blurError = blurError;
    this.ivConnecting = ivConnecting;
    this.ivError = ivError;
    this.ivSetting = ivSetting;
    this.layoutDevicePower = layoutDevicePower;
    this.layoutError = layoutError;
    this.layoutStatusAdjust = layoutStatusAdjust;
    this.lottieDevice = lottieDevice;
    this.rvDeviceFunction = rvDeviceFunction;
    this.seekbarBrightness = seekbarBrightness;
    this.seekbarVoice = seekbarVoice;
    this.tvConnectTip = tvConnectTip;
    this.tvError = tvError;
    this.tvUpgrade = tvUpgrade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-based layout params and is not attached.
   */
  @NonNull
  public static LayoutMainDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become LayoutParams for it, but
    // attaching is done separately: with attach set to true, LayoutInflater would return the
    // parent instead of the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.layout_main_device_info, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainDeviceInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Every failed lookup breaks out of this block with id still holding the id just tried, so
    // checks run in field order; if iv_error and tv_upgrade were both absent, the message would
    // name only iv_error.
    missingId: {
      id = R.id.blur_device_info;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id; a view of another class would fail at the assignment with a ClassCastException
      // instead.
      BlurView blurDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (blurDeviceInfo == null) {
        break missingId;
      }

      id = R.id.blur_error;
      BlurView blurError = ViewBindings.findChildViewById(rootView, id);
      if (blurError == null) {
        break missingId;
      }

      id = R.id.iv_connecting;
      ImageView ivConnecting = ViewBindings.findChildViewById(rootView, id);
      if (ivConnecting == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.layout_device_power;
      View layoutDevicePower = ViewBindings.findChildViewById(rootView, id);
      if (layoutDevicePower == null) {
        break missingId;
      }
      // The included layout's root is bound on its own; if one of its children is absent, this
      // nested bind throws its own exception naming that child, before the remaining ids here are
      // checked.
      LayoutMainDevicePowerBinding binding_layoutDevicePower = LayoutMainDevicePowerBinding.bind(layoutDevicePower);

      id = R.id.layout_error;
      FrameLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layout_status_adjust;
      LinearLayout layoutStatusAdjust = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatusAdjust == null) {
        break missingId;
      }

      id = R.id.lottie_device;
      LottieAnimationView lottieDevice = ViewBindings.findChildViewById(rootView, id);
      if (lottieDevice == null) {
        break missingId;
      }

      id = R.id.rv_device_function;
      RecyclerView rvDeviceFunction = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceFunction == null) {
        break missingId;
      }

      id = R.id.seekbar_brightness;
      BrightnessSeekBar seekbarBrightness = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBrightness == null) {
        break missingId;
      }

      id = R.id.seekbar_voice;
      VoiceSeekBar seekbarVoice = ViewBindings.findChildViewById(rootView, id);
      if (seekbarVoice == null) {
        break missingId;
      }

      id = R.id.tv_connect_tip;
      TextView tvConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTip == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_upgrade;
      TextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgrade == null) {
        break missingId;
      }

      // The root is cast without a check, so bind must be given a ConstraintLayout root or it
      // throws ClassCastException.
      return new LayoutMainDeviceInfoBinding((ConstraintLayout) rootView, blurDeviceInfo, blurError,
          ivConnecting, ivError, ivSetting, binding_layoutDevicePower, layoutError,
          layoutStatusAdjust, lottieDevice, rvDeviceFunction, seekbarBrightness, seekbarVoice,
          tvConnectTip, tvError, tvUpgrade);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
