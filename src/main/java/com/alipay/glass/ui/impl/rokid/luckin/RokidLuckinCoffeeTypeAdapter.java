/*
 * Renders coffee types as list rows showing a name and a currency-prefixed amount, with one row
 * styled as selected. The base adapter inflates rows through createViewBinding and fills them
 * through onBind, which picks between the two private style methods. Selection comes from the
 * tracker passed to setTracker when set, and otherwise from focusedPosition. getCurrentData asks
 * only the tracker and returns null without one.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeTypeItemBinding;
import com.alipay.glass.log.Log;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.List;

public class RokidLuckinCoffeeTypeAdapter extends BaseRecyclerViewAdapter<RokidLuckinCoffeeType, ViewRokidLuckinCoffeeTypeItemBinding> {

    /**
     * Only the list-taking constructor loads this. An adapter built with just a Context leaves it
     * null, and onBind passes that null to setTypeface.
     */
    private Typeface typeface_Bd;

    private RecyclerViewFocusTracker mTracker;

    public RokidLuckinCoffeeTypeAdapter(Context context) {
        super(context);
    }

    public RokidLuckinCoffeeTypeAdapter(Context context, List<RokidLuckinCoffeeType> dataList) {
        super(context, dataList);
        // Created once per adapter from the bundled font asset rather than per row, since onBind
        // runs for every bound row.
        typeface_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/AlibabaSans102Ver2-Bd.ttf");
    }

    @Override
    protected ViewRokidLuckinCoffeeTypeItemBinding createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        return ViewRokidLuckinCoffeeTypeItemBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void onBind(ViewRokidLuckinCoffeeTypeItemBinding binding, RokidLuckinCoffeeType item, int position) {
        binding.tvCoffeeName.setText(item.getName());
        binding.coffeeAmountDigitView.setTypeface(typeface_Bd);
        // The ¥ sign and a space precede the amount as returned by getAmount, so an amount of 18
        // shows as "¥ 18".
        binding.coffeeAmountDigitView.setText("\u00a5 " + item.getAmount());
        boolean isSelected;
        if (mTracker != null) {
            isSelected = mTracker.checkPosSelected(position);
            Log.d("RokidLuckinCoffeeTypeAdapter", "Pos: " + position + " isSelected: " + mTracker.checkPosSelected(position));
        } else {
            isSelected = position == focusedPosition;
        }
        // Each style method resets the background, label visibility and both text colors, so
        // recycled rows carry no stale state.
        if (isSelected) {
            applySelectedStyle(binding, item);
        } else {
            applyDefaultStyle(binding, item);
        }
    }

    private void applyDefaultStyle(ViewRokidLuckinCoffeeTypeItemBinding binding, RokidLuckinCoffeeType item) {
        binding.clContentView.setBackgroundResource(R.drawable.rokid_luckin_coffee_type_unselect_bg);
        binding.recentClickedBackgroundView.setVisibility(View.GONE);
        binding.tvRecentlyClicked.setVisibility(View.GONE);
        binding.tvCoffeeName.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color_50));
        binding.coffeeAmountDigitView.setTextColor(context.getColor(R.color.rokid_common_text_color_50));

    }

    private void applySelectedStyle(ViewRokidLuckinCoffeeTypeItemBinding binding, RokidLuckinCoffeeType item) {
        // Clearing the background with id 0 leaves the highlight view as the only selection
        // backdrop.
        binding.clContentView.setBackgroundResource(0);
        binding.recentClickedBackgroundView.setVisibility(View.VISIBLE);
        // Recently chosen types draw a gap in the highlight and show the recently-clicked label.
        // Other types hide the label.
        if (item.getIsRecently()) {
            binding.recentClickedBackgroundView.setDrawGap(true);
            binding.tvRecentlyClicked.setVisibility(View.VISIBLE);
        } else {
            binding.recentClickedBackgroundView.setDrawGap(false);
            binding.tvRecentlyClicked.setVisibility(View.GONE);
        }
        binding.tvCoffeeName.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color));
        binding.coffeeAmountDigitView.setTextColor(context.getColor(R.color.rokid_common_text_color));

    }

    public RokidLuckinCoffeeType getCurrentData() {
        if(mTracker==null) return null;
        int pos = mTracker.checkedSelectPos();
        // Rejects an unset or out-of-range tracker position. In a list of four, -1 or 4 gives null
        // and 0 gives the first type.
        if(pos <0 || pos>=dataList.size()) return null;
        return dataList.get(pos);
    }

    public void setTracker(RecyclerViewFocusTracker tracker) {
        mTracker = tracker;
    }

}
