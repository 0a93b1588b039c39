/*
 * Holds the idle floating window's view tree: a CardView root and nine required children, plus
 * cvRoot, which is the root itself. Both inflate overloads inflate the gma_float_idle layout and
 * hand it to bind. bind casts the root, looks each child up by ID in a fixed order, and passes
 * everything to the private constructor. A missing child stops the lookups and raises an exception
 * naming its resource. A returned binding therefore always has all ten public fields set.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class GmaFloatIdleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View btnBg;

  @NonNull
  public final ImageView btnLogo;

  @NonNull
  public final TextView btnText;

  /**
   * Always the same object as rootView. bind fills it by casting the root, not by a child lookup,
   * so it cannot be reported missing.
   */
  @NonNull
  public final CardView cvRoot;

  @NonNull
  public final View gifBg;

  @NonNull
  public final ImageView ivGif;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final View redLine;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View tvTipsCircle;

  private GmaFloatIdleBinding(@NonNull CardView rootView, @NonNull View btnBg,
      @NonNull ImageView btnLogo, @NonNull TextView btnText, @NonNull CardView cvRoot,
      @NonNull View gifBg, @NonNull ImageView ivGif, @NonNull ImageView ivLogo,
      @NonNull View redLine, @NonNull TextView tvTips, @NonNull View tvTipsCircle) {
    this.rootView = rootView;
    this.btnBg = btnBg;
    this.btnLogo = btnLogo;
    this.btnText = btnText;
    this.cvRoot = cvRoot;
    this.gifBg = gifBg;
    this.ivGif = ivGif;
    this.ivLogo = ivLogo;
    this.redLine = redLine;
    this.tvTips = tvTips;
    this.tvTipsCircle = tvTipsCircle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaFloatIdleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached. The caller must attach it, and the
    // root carries no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaFloatIdleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated CardView itself. With true, inflate would return parent,
    // and bind would search the wrong view. parent must be non-null when attachToParent is true,
    // or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.gma_float_idle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaFloatIdleBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out with id holding the ID that was just tried. Order matters: if
    // red_line and tv_tips are both absent, red_line is reported, because it is checked first.
    missingId: {
      id = R.id.btn_bg;
      View btnBg = ViewBindings.findChildViewById(rootView, id);
      if (btnBg == null) {
        break missingId;
      }

      id = R.id.btn_logo;
      ImageView btnLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnLogo == null) {
        break missingId;
      }

      id = R.id.btn_text;
      TextView btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      // The cast sits between the btn_text and gif_bg lookups. A root that is not a CardView
      // therefore throws ClassCastException only if btn_bg, btn_logo and btn_text were all found
      // first. Otherwise the missing-ID exception below fires.
      CardView cvRoot = (CardView) rootView;

      id = R.id.gif_bg;
      View gifBg = ViewBindings.findChildViewById(rootView, id);
      if (gifBg == null) {
        break missingId;
      }

      id = R.id.iv_gif;
      ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.red_line;
      View redLine = ViewBindings.findChildViewById(rootView, id);
      if (redLine == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_tips_circle;
      View tvTipsCircle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsCircle == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so rootView and cvRoot refer to
      // one view.
      return new GmaFloatIdleBinding((CardView) rootView, btnBg, btnLogo, btnText, cvRoot, gifBg,
          ivGif, ivLogo, redLine, tvTips, tvTipsCircle);
    }
    // Reached only through a break. The message appends the resource name of the view that was not
    // found, in package:type/entry form, for example ending in "id/tv_tips_circle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
