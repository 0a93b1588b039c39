/*
 * Renders coffee types as white-themed list rows with a name and a currency-prefixed amount,
 * marking one row as selected. It follows the same flow as the other adapters here:
 * createViewBinding inflates the white row layout, and onBind fills it and picks a style.
 * Selection comes from the tracker set by setTracker, or else from focusedPosition. getCurrentData
 * returns the tracker's chosen item, or null when there is no tracker or the position falls
 * outside the list.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeTypeItemWhiteBinding;
import com.alipay.glass.log.Log;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.List;

public class RokidLuckinCoffeeTypeAdapterWhite extends BaseRecyclerViewAdapter<RokidLuckinCoffeeType, ViewRokidLuckinCoffeeTypeItemWhiteBinding> {

    /**
     * Stays null when the adapter is built with only a Context, since only the list-taking
     * constructor loads it.
     */
    private Typeface typeface_Bd;

    private RecyclerViewFocusTracker mTracker;

    public RokidLuckinCoffeeTypeAdapterWhite(Context context) {
        super(context);
    }

    public RokidLuckinCoffeeTypeAdapterWhite(Context context, List<RokidLuckinCoffeeType> dataList) {
        super(context, dataList);
        typeface_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/AlibabaSans102Ver2-Bd.ttf");
    }

    @Override
    protected ViewRokidLuckinCoffeeTypeItemWhiteBinding createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        return ViewRokidLuckinCoffeeTypeItemWhiteBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void onBind(ViewRokidLuckinCoffeeTypeItemWhiteBinding binding, RokidLuckinCoffeeType item, int position) {
        binding.tvCoffeeName.setText(item.getName());
        binding.coffeeAmountDigitView.setTypeface(typeface_Bd);
        // Shows the ¥ sign, a space, then the amount text, for example "¥ 18".
        binding.coffeeAmountDigitView.setText("\u00a5 " + item.getAmount());
        boolean isSelected;
        // With a tracker set, focusedPosition is ignored entirely.
        if (mTracker != null) {
            isSelected = mTracker.checkPosSelected(position);
            Log.d("RokidLuckinCoffeeTypeAdapter", "Pos: " + position + " isSelected: " + mTracker.checkPosSelected(position));
        } else {
            isSelected = position == focusedPosition;
        }
        if (isSelected) {
            applySelectedStyle(binding, item);
        } else {
            applyDefaultStyle(binding, item);
        }
    }

    /**
     * Unselected rows use the white-theme background and the _50 text color for both text views,
     * and hide both highlight views.
     */
    private void applyDefaultStyle(ViewRokidLuckinCoffeeTypeItemWhiteBinding binding, RokidLuckinCoffeeType item) {
        binding.clContentView.setBackgroundResource(R.drawable.rayneo_luckin_coffee_type_unselect_bg_white);
        binding.recentClickedBackgroundView.setVisibility(View.GONE);
        binding.tvRecentlyClicked.setVisibility(View.GONE);
        binding.tvCoffeeName.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color_50));
        binding.coffeeAmountDigitView.setTextColor(context.getColor(R.color.rayneo_white_common_text_color_50));

    }

    private void applySelectedStyle(ViewRokidLuckinCoffeeTypeItemWhiteBinding binding, RokidLuckinCoffeeType item) {
        binding.clContentView.setBackgroundResource(0);
        binding.recentClickedBackgroundView.setVisibility(View.VISIBLE);

        // Reapplied on each selected bind so a recycled highlight view always carries the white
        // theme.
        binding.recentClickedBackgroundView.setRayNeoWhiteTheme();

        // Only recently chosen types get a gap in the highlight and the recently-clicked label.
        if (item.getIsRecently()) {
            binding.recentClickedBackgroundView.setDrawGap(true);
            binding.tvRecentlyClicked.setVisibility(View.VISIBLE);
        } else {
            binding.recentClickedBackgroundView.setDrawGap(false);
            binding.tvRecentlyClicked.setVisibility(View.GONE);
        }
        binding.tvCoffeeName.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color));
        binding.coffeeAmountDigitView.setTextColor(context.getColor(R.color.rayneo_white_common_text_color));

    }

    public RokidLuckinCoffeeType getCurrentData() {
        if (mTracker == null) return null;
        int pos = mTracker.checkedSelectPos();
        // In a list of two, a tracker position of 2 returns null and 1 returns the second type.
        if (pos < 0 || pos >= dataList.size()) return null;
        return dataList.get(pos);
    }

    public void setTracker(RecyclerViewFocusTracker tracker) {
        mTracker = tracker;
    }

}
