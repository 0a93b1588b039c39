/*
 * View binding for the activity_account_auth layout, whose root is a FrameLayout: inflate builds
 * the view tree and bind wraps an existing root, exposing the same view through both getRoot and
 * contentView.
 */
package com.uc.account.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.uc.account.sdk.R;

public final class ActivityAccountAuthBinding implements ViewBinding {
  
  @NonNull
  private final FrameLayout rootView;
  
  @NonNull
  public final FrameLayout contentView;
  
  @NonNull
  public static ActivityAccountAuthBinding inflate(
      @NonNull LayoutInflater inflater
    ) {
    // With a null parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater , null , false);
  }
  
  @NonNull
  public static ActivityAccountAuthBinding inflate(
      @NonNull LayoutInflater inflater ,
      @Nullable ViewGroup parent ,
      boolean attachToParent
    ) {
    // Inflates without attaching so bind runs on the new root itself; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_account_auth , parent , false);
    if (attachToParent) {
      parent.addView(root);
    }
    
    return bind(root);
  }
  
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }
  
  private ActivityAccountAuthBinding(
      @NonNull FrameLayout rootView,
      @NonNull FrameLayout contentView
    ) {
    this.rootView = rootView;
    this.contentView = contentView;
  }
  
  @NonNull
  public static ActivityAccountAuthBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null view is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    
    // The root view itself is the content frame.
    FrameLayout contentView = (FrameLayout) rootView;
    
    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new ActivityAccountAuthBinding((FrameLayout) rootView
        , contentView
      );
  }
}
