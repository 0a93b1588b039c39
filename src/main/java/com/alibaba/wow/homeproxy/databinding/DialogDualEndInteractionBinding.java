/*
 * Gives typed access to the required child views of the dialog_dual_end_interaction layout, and
 * keeps the ConstraintLayout root separately for getRoot. Callers either inflate the layout, which
 * hands the new tree to bind, or call bind on a view they already have. bind looks up the children
 * in a fixed order and builds the binding only after all of them are found. The first absent child
 * stops the lookup and raises a NullPointerException naming its resource.
 */
package com.alibaba.wow.homeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.button.WowSmartButton;
import com.alibaba.wow.homeproxy.R;

public final class DialogDualEndInteractionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup result is assigned to WowSmartButton, so the view at bind_button must be that
   * class. Any other widget there fails the assignment with a ClassCastException.
   */
  @NonNull
  public final WowSmartButton bindButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView musicIcon;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView titleText1;

  private DialogDualEndInteractionBinding(@NonNull ConstraintLayout rootView,
      @NonNull WowSmartButton bindButton, @NonNull ImageView closeButton,
      @NonNull TextView descriptionText, @NonNull ImageView musicIcon,
      @NonNull LinearLayout titleContainer, @NonNull TextView titleText,
      @NonNull TextView titleText1) {
    this.rootView = rootView;
    this.bindButton = bindButton;
    this.closeButton = closeButton;
    this.descriptionText = descriptionText;
    this.musicIcon = musicIcon;
    this.titleContainer = titleContainer;
    this.titleText = titleText;
    this.titleText1 = titleText1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDualEndInteractionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDualEndInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand only when attachToParent is true. The
    // returned binding therefore always wraps the dialog's own root, never the parent.
    View root = inflater.inflate(R.layout.dialog_dual_end_interaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDualEndInteractionBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id first, so when a lookup returns null the break leaves id pointing
    // at the missing view. For example, if the first six views are found but title_text1 is
    // missing, the message names title_text1.
    missingId: {
      id = R.id.bind_button;
      WowSmartButton bindButton = ViewBindings.findChildViewById(rootView, id);
      if (bindButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.music_icon;
      ImageView musicIcon = ViewBindings.findChildViewById(rootView, id);
      if (musicIcon == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.title_text1;
      TextView titleText1 = ViewBindings.findChildViewById(rootView, id);
      if (titleText1 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child is found. A root of
      // another type throws ClassCastException instead of the missing-id error.
      return new DialogDualEndInteractionBinding((ConstraintLayout) rootView, bindButton, closeButton,
          descriptionText, musicIcon, titleContainer, titleText, titleText1);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException itself if the id is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
