/*
 * Holds typed references to the fourteen child views of the coffee order layout, under a
 * LinearLayout root. Callers get an instance either from inflate, which builds the view tree and
 * hands it to bind, or from bind on a tree that is already inflated. bind resolves each ID in a
 * fixed order and fails on the first one that is absent. Only after all lookups succeed does it
 * build the immutable holder, so every public field of a returned instance is non-null.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.BorderedTextSwitcher;
import com.alipay.glass.ui.widget.PayAmountRollingDigitView;
import com.alipay.glass.ui.widget.TypewriterTextView;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_order, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderedTextSwitcher ruixingNoticeText;

  /**
   * Typed only as View, as are loadingGroup and coffeeNoticeText, so callers can use only View
   * methods, such as visibility changes, unless they cast.
   */
  @NonNull
  public final View noticeGroup;

  @NonNull
  public final View loadingGroup;

  @NonNull
  public final TextView tvCoffeeTitle;

  @NonNull
  public final TextView tvCoffeeNum;

  @NonNull
  public final PayAmountRollingDigitView payAmountDigitView;

  @NonNull
  public final TextView tvMianjiaTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDeliverTime;

  @NonNull
  public final View coffeeNoticeText;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TypewriterTextView typeWriterText;

  @NonNull
  public final RecyclerView rvCoffeeList;

  private ViewRokidLuckinCoffeeOrderBinding(@NonNull LinearLayout rootView, @NonNull BorderedTextSwitcher ruixingNoticeText, @NonNull View noticeGroup, @NonNull View loadingGroup, @NonNull TextView tvCoffeeTitle, @NonNull TextView tvCoffeeNum, @NonNull PayAmountRollingDigitView payAmountDigitView, @NonNull TextView tvMianjiaTitle, @NonNull TextView tvAddress, @NonNull TextView tvDistance, @NonNull TextView tvDeliverTime, @NonNull View coffeeNoticeText, @NonNull TextView tvTips, @NonNull TypewriterTextView typeWriterText, @NonNull RecyclerView rvCoffeeList) {
    this.rootView = rootView;
    this.ruixingNoticeText = ruixingNoticeText;
    this.noticeGroup = noticeGroup;
    this.loadingGroup = loadingGroup;
    this.tvCoffeeTitle = tvCoffeeTitle;
    this.tvCoffeeNum = tvCoffeeNum;
    this.payAmountDigitView = payAmountDigitView;
    this.tvMianjiaTitle = tvMianjiaTitle;
    this.tvAddress = tvAddress;
    this.tvDistance = tvDistance;
    this.tvDeliverTime = tvDeliverTime;
    this.coffeeNoticeText = coffeeNoticeText;
    this.tvTips = tvTips;
    this.typeWriterText = typeWriterText;
    this.rvCoffeeList = rvCoffeeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params
    // until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, because attachToRoot is false. Attaching happens
    // once, through addView, and that call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeOrderBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names exactly the view that was not found.
    int id;
    // Any break leaves this labeled block before the constructor runs. The code after the block
    // runs only on a break; the success path returns from inside the block.
    missingId: {
      id = R.id.ruixing_notice_text;
      // findViewById searches rootView and all its descendants, so each view may sit at any depth
      // in the layout.
      BorderedTextSwitcher ruixingNoticeText = rootView.findViewById(id);
      if (ruixingNoticeText == null) {
        break missingId;
      }

      id = R.id.notice_group;
      View noticeGroup = rootView.findViewById(id);
      if (noticeGroup == null) {
        break missingId;
      }

      id = R.id.loading_group;
      View loadingGroup = rootView.findViewById(id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.tv_coffee_title;
      TextView tvCoffeeTitle = rootView.findViewById(id);
      if (tvCoffeeTitle == null) {
        break missingId;
      }

      id = R.id.tv_coffee_num;
      TextView tvCoffeeNum = rootView.findViewById(id);
      if (tvCoffeeNum == null) {
        break missingId;
      }

      id = R.id.pay_amount_digit_view;
      PayAmountRollingDigitView payAmountDigitView = rootView.findViewById(id);
      if (payAmountDigitView == null) {
        break missingId;
      }

      id = R.id.tv_mianjia_title;
      TextView tvMianjiaTitle = rootView.findViewById(id);
      if (tvMianjiaTitle == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_deliver_time;
      TextView tvDeliverTime = rootView.findViewById(id);
      if (tvDeliverTime == null) {
        break missingId;
      }

      id = R.id.coffee_notice_text;
      View coffeeNoticeText = rootView.findViewById(id);
      if (coffeeNoticeText == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.type_writer_text;
      TypewriterTextView typeWriterText = rootView.findViewById(id);
      if (typeWriterText == null) {
        break missingId;
      }

      id = R.id.rv_coffee_list;
      RecyclerView rvCoffeeList = rootView.findViewById(id);
      if (rvCoffeeList == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type raises
      // ClassCastException here.
      return new ViewRokidLuckinCoffeeOrderBinding((LinearLayout) rootView, ruixingNoticeText, noticeGroup, loadingGroup, tvCoffeeTitle, tvCoffeeNum, payAmountDigitView, tvMianjiaTitle, tvAddress, tvDistance, tvDeliverTime, coffeeNoticeText, tvTips, typeWriterText, rvCoffeeList);
    }
    // getResourceName turns the numeric ID into a package:type/entry string. For example, if
    // tv_tips is absent the name ends in id/tv_tips, so the message names the layout entry rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
