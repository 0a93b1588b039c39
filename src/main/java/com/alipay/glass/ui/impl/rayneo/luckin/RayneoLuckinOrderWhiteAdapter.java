/*
 * Fills the rows of a coffee order list: the base adapter creates each row from the inflated
 * binding and calls onBind with the item and its position. The focus tracker, when set, decides
 * which row counts as selected; without it the base class's focusedPosition does.
 */
package com.alipay.glass.ui.impl.rayneo.luckin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeOrderItemBinding;
import com.alipay.glass.ui.impl.rokid.luckin.BaseRecyclerViewAdapter;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinCoffeeType;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.List;

/**
 * White-theme rows of the coffee order on the RayNeo glasses. The row the tracker selects is drawn
 * in full text colour, the others dimmed.
 */
public class RayneoLuckinOrderWhiteAdapter extends BaseRecyclerViewAdapter<RokidLuckinCoffeeType, ViewRokidLuckinCoffeeOrderItemBinding> {

    private RecyclerViewFocusTracker mTracker;

    public RayneoLuckinOrderWhiteAdapter(Context context, List<RokidLuckinCoffeeType> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewRokidLuckinCoffeeOrderItemBinding createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        return ViewRokidLuckinCoffeeOrderItemBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void onBind(ViewRokidLuckinCoffeeOrderItemBinding binding, RokidLuckinCoffeeType item, int position) {
        binding.tvCoffeeName.setText(item.getName());
        // Null specifications show as empty text, clearing what a reused row held before.
        binding.tvSpecifications.setText(item.getSpecifications() != null ? item.getSpecifications() : "");
        // A coffeeNum of 2 shows as x2.
        binding.tvCoffeeNum.setText("x" + item.getCoffeeNum());
        binding.coffeeAmountDigitView.setText("\u00a5 " + item.getAmount());
        // setTracker(null) returns to the focusedPosition check.
        boolean selected = mTracker != null ? mTracker.checkPosSelected(position) : position == focusedPosition;
        // The colour is set on every bind, both ways, since a recycled row may still carry the
        // other colour.
        binding.tvCoffeeName.setTextColor(context.getColor(selected
                ? R.color.rayneo_white_common_text_color : R.color.rayneo_white_common_text_color_50));
    }

    public void updateList(List<RokidLuckinCoffeeType> list) {
        // Passes straight to setData of the base adapter.
        setData(list);
    }

    public void setTracker(RecyclerViewFocusTracker tracker) {
        mTracker = tracker;
    }
}
