/*
 * Binds R.layout.drop_number: a FrameLayout root holding an amount container with its top mask
 * image, a digits container, a cursor text and a symbol text. inflate creates the tree and passes
 * it to bind. bind finds five of the views by ID in a fixed order and throws on the first one that
 * is absent. container is the root itself and needs no lookup.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alipay.android.glasspay.R;

public final class DropNumberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout amountContainer;

  @NonNull
  public final ImageView amountTopMask;

  /**
   * Refers to the same FrameLayout as rootView, so a change made through either one is visible
   * through both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView cursor;

  @NonNull
  public final LinearLayout digitsContainer;

  @NonNull
  public final TextView yuanSymbol;

  @NonNull
  public static DropNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent decides attaching below, and
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.drop_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private DropNumberBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout amountContainer, @NonNull ImageView amountTopMask,
      @NonNull FrameLayout container, @NonNull TextView cursor,
      @NonNull LinearLayout digitsContainer, @NonNull TextView yuanSymbol) {
    this.rootView = rootView;
    this.amountContainer = amountContainer;
    this.amountTopMask = amountTopMask;
    this.container = container;
    this.cursor = cursor;
    this.digitsContainer = digitsContainer;
    this.yuanSymbol = yuanSymbol;
  }

  @NonNull
  public static DropNumberBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.amount_container;
      LinearLayout amountContainer = (LinearLayout) rootView.findViewById(id);
      if (amountContainer == null) {
        break missingId;
      }

      id = R.id.amount_top_mask;
      ImageView amountTopMask = (ImageView) rootView.findViewById(id);
      if (amountTopMask == null) {
        break missingId;
      }

      // Uses the root directly, so no ID check applies. A root that is not a FrameLayout fails
      // here with ClassCastException before the cursor, digits and symbol lookups run.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.cursor;
      TextView cursor = (TextView) rootView.findViewById(id);
      if (cursor == null) {
        break missingId;
      }

      id = R.id.digits_container;
      LinearLayout digitsContainer = (LinearLayout) rootView.findViewById(id);
      if (digitsContainer == null) {
        break missingId;
      }

      id = R.id.yuan_symbol;
      TextView yuanSymbol = (TextView) rootView.findViewById(id);
      if (yuanSymbol == null) {
        break missingId;
      }

      return new DropNumberBinding((FrameLayout) rootView, amountContainer, amountTopMask,
          container, cursor, digitsContainer, yuanSymbol);
    }
    // id holds the ID whose lookup returned null; for example, it is R.id.cursor when both amount
    // views exist but the cursor does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
