/*
 * Shows the coffees of an order through the base RecyclerView adapter. createViewBinding inflates
 * one row, onBind fills it through bindOrderItem and then sets the name color, and updateList
 * replaces the rows through setData.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeOrderItemBinding;

import java.util.List;

/**
 * Rows of the coffee order being confirmed: name with specifications, count and price.
 */
public class RokidLuckinOrderAdapter extends BaseRecyclerViewAdapter<RokidLuckinCoffeeType, ViewRokidLuckinCoffeeOrderItemBinding> {

    public RokidLuckinOrderAdapter(Context context, List<RokidLuckinCoffeeType> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewRokidLuckinCoffeeOrderItemBinding createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        // attachToParent is false because the RecyclerView attaches each row itself.
        return ViewRokidLuckinCoffeeOrderItemBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void onBind(ViewRokidLuckinCoffeeOrderItemBinding binding, RokidLuckinCoffeeType item, int position) {
        // The color is set after the shared binding, so callers of the static bindOrderItem keep
        // their own name color.
        bindOrderItem(binding, item);
        binding.tvCoffeeName.setTextColor(context.getColor(R.color.rokid_common_text_color));
    }

    static void bindOrderItem(ViewRokidLuckinCoffeeOrderItemBinding binding, RokidLuckinCoffeeType item) {
        binding.tvCoffeeName.setText(item.getName());
        // A null specification shows as an empty line.
        binding.tvSpecifications.setText(item.getSpecifications() != null ? item.getSpecifications() : "");
        binding.tvCoffeeNum.setText("x" + item.getCoffeeNum());
        binding.coffeeAmountDigitView.setText("\u00a5 " + item.getAmount());
    }

    public void updateList(List<RokidLuckinCoffeeType> list) {
        setData(list);
    }
}
