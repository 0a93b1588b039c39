/*
 * Renders shops as white-themed list rows showing name and distance, with one row styled as
 * selected. The base adapter inflates rows through createViewBinding and fills them through
 * onBind, which chooses between the two private style methods. Selection comes from the tracker
 * given to setTracker when one is set, and otherwise from the base adapter's focusedPosition.
 * getCurrentData reads only the tracker.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeShopItemWhiteBinding;
import com.alipay.glass.log.Log;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.List;

public class RokidLuckinCoffeeShopAdapterWhite extends BaseRecyclerViewAdapter<RokidLuckinShop, ViewRokidLuckinCoffeeShopItemWhiteBinding> {

    /**
     * Optional selection source. While it is null, onBind falls back to focusedPosition and
     * getCurrentData returns null.
     */
    private RecyclerViewFocusTracker mTracker;

    public RokidLuckinCoffeeShopAdapterWhite(Context context) {
        super(context);
    }

    public RokidLuckinCoffeeShopAdapterWhite(Context context, List<RokidLuckinShop> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewRokidLuckinCoffeeShopItemWhiteBinding createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        // Passing false leaves adding the row to the RecyclerView, while the parent still supplies
        // layout params for the row root.
        return ViewRokidLuckinCoffeeShopItemWhiteBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void onBind(ViewRokidLuckinCoffeeShopItemWhiteBinding binding, RokidLuckinShop item, int position) {
        binding.tvShopName.setText(item.getName());
        binding.tvDistance.setText(item.getDistance());
        boolean isSelected;
        // A set tracker fully replaces focusedPosition as the selection test.
        if (mTracker != null) {
            isSelected = mTracker.checkPosSelected(position);
            Log.d("TopUpSelectAdapter", "Pos: "+position+" isSelected: "+mTracker.checkPosSelected(position));
        } else {
            isSelected = position == focusedPosition;
        }
        // Both style methods set the same background, visibility and text-color properties, so a
        // recycled row never keeps the previous item's look.
        if (isSelected) {
            applySelectedStyle(binding, item);
        } else {
            applyDefaultStyle(binding, item);
        }
    }

    private void applyDefaultStyle(ViewRokidLuckinCoffeeShopItemWhiteBinding binding, RokidLuckinShop item) {
        binding.clContentView.setBackgroundResource(R.drawable.rayneo_luckin_coffee_type_unselect_bg_white);
        binding.recentClickedBackgroundView.setVisibility(View.GONE);
        binding.tvRecentlyClicked.setVisibility(View.GONE);
        binding.tvShopName.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color_50));
        binding.tvDistance.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color_50));
    }

    private void applySelectedStyle(ViewRokidLuckinCoffeeShopItemWhiteBinding binding, RokidLuckinShop item) {
        // Resource id 0 removes the unselected background so that only the highlight view shows.
        binding.clContentView.setBackgroundResource(0);
        binding.recentClickedBackgroundView.setVisibility(View.VISIBLE);

        binding.recentClickedBackgroundView.setRayNeoWhiteTheme();

        // Recent shops get a gap in the highlight plus the recently-clicked label.
        if (item.isRecent()) {
            binding.recentClickedBackgroundView.setDrawGap(true);
            binding.tvRecentlyClicked.setVisibility(View.VISIBLE);
        } else {
            binding.recentClickedBackgroundView.setDrawGap(false);
            binding.tvRecentlyClicked.setVisibility(View.GONE);
        }
        binding.tvShopName.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color));
        binding.tvDistance.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color));
    }

    public RokidLuckinShop getCurrentData() {
        if (mTracker == null) return null;
        int pos = mTracker.checkedSelectPos();
        // With three shops, a tracker position of -1 or 3 yields null, while 1 yields the second
        // shop.
        if (pos < 0 || pos >= dataList.size()) return null;
        return dataList.get(pos);
    }

    public void setTracker(RecyclerViewFocusTracker tracker) {
        mTracker = tracker;
    }

}
