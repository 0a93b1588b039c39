/*
 * Holds the translating-state floating window's view tree: a CardView root, ten required children,
 * and cvRoot, which is the root itself. Compared with the idle window's binding, it adds greenLine
 * and tvTimer. Either inflate overload inflates the gma_float_translating layout and passes the
 * result to bind. bind casts the root, then resolves the children one after another by ID. The
 * private constructor runs only when all of them are present, so every public field of a returned
 * binding is non-null. A missing child ends in a NullPointerException whose message names that
 * child's resource.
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

public final class GmaFloatTranslatingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View btnBg;

  @NonNull
  public final ImageView btnLogo;

  @NonNull
  public final TextView btnText;

  /**
   * Not found by ID. bind takes it from the root cast, so it always equals getRoot() and is never
   * reported missing.
   */
  @NonNull
  public final CardView cvRoot;

  @NonNull
  public final View gifBg;

  @NonNull
  public final View greenLine;

  @NonNull
  public final ImageView ivGif;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View tvTipsCircle;

  private GmaFloatTranslatingBinding(@NonNull CardView rootView, @NonNull View btnBg,
      @NonNull ImageView btnLogo, @NonNull TextView btnText, @NonNull CardView cvRoot,
      @NonNull View gifBg, @NonNull View greenLine, @NonNull ImageView ivGif,
      @NonNull ImageView ivLogo, @NonNull TextView tvTimer, @NonNull TextView tvTips,
      @NonNull View tvTipsCircle) {
    this.rootView = rootView;
    this.btnBg = btnBg;
    this.btnLogo = btnLogo;
    this.btnText = btnText;
    this.cvRoot = cvRoot;
    this.gifBg = gifBg;
    this.greenLine = greenLine;
    this.ivGif = ivGif;
    this.ivLogo = ivLogo;
    this.tvTimer = tvTimer;
    this.tvTips = tvTips;
    this.tvTipsCircle = tvTipsCircle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaFloatTranslatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that uses no parent and no attaching. The returned root has no layout params
    // derived from a container and still needs to be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaFloatTranslatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the return value is the inflated CardView rather than parent.
    // parent is still used to build layout params. The later addView needs parent to be non-null
    // whenever attachToParent is true, or it throws NullPointerException.
    View root = inflater.inflate(R.layout.gma_float_translating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaFloatTranslatingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // The checks run in layout-field order: btn_bg, btn_logo, btn_text, gif_bg, green_line,
    // iv_gif, iv_logo, tv_timer, tv_tips, tv_tips_circle. A break leaves id at the first missing
    // one. For instance, a tree lacking both green_line and tv_timer reports green_line.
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

      // This cast runs before gif_bg is looked up. If btn_bg, btn_logo and btn_text are present
      // but the root is not a CardView, a ClassCastException escapes instead of the missing-ID
      // exception.
      CardView cvRoot = (CardView) rootView;

      id = R.id.gif_bg;
      View gifBg = ViewBindings.findChildViewById(rootView, id);
      if (gifBg == null) {
        break missingId;
      }

      id = R.id.green_line;
      View greenLine = ViewBindings.findChildViewById(rootView, id);
      if (greenLine == null) {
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

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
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

      // rootView is cast again here. The binding's root and cvRoot are therefore the same view.
      return new GmaFloatTranslatingBinding((CardView) rootView, btnBg, btnLogo, btnText, cvRoot,
          gifBg, greenLine, ivGif, ivLogo, tvTimer, tvTips, tvTipsCircle);
    }
    // id was set just before the lookup that returned null. Its resource name, for example ending
    // in "id/tv_timer", is joined to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
