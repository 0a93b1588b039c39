/*
 * Shows a list of RokidLuckinShop entries, each with a name and a distance, and styles the
 * selected row differently from the others. The selection comes from a RecyclerViewFocusTracker
 * when one is set, and otherwise from the base adapter's focusedPosition. getCurrentData resolves
 * the selected shop only through the tracker.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeShopItemBinding;
import com.alipay.glass.log.Log;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.List;

public class RokidLuckinCoffeeShopAdapter extends BaseRecyclerViewAdapter<RokidLuckinShop, ViewRokidLuckinCoffeeShopItemBinding> {

    /**
     * Optional; while it is null, onBind uses focusedPosition and getCurrentData returns null.
     */
    private RecyclerViewFocusTracker mTracker;

    public RokidLuckinCoffeeShopAdapter(Context context) {
        super(context);
    }

    public RokidLuckinCoffeeShopAdapter(Context context, List<RokidLuckinShop> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewRokidLuckinCoffeeShopItemBinding createViewBinding(LayoutInflater layoutInflater, ViewGroup parent) {
        return ViewRokidLuckinCoffeeShopItemBinding.inflate(layoutInflater, parent, false);
    }

    @Override
    protected void onBind(ViewRokidLuckinCoffeeShopItemBinding binding, RokidLuckinShop item, int position) {
        // 绑定数据
        binding.tvShopName.setText(item.getName());
        binding.tvDistance.setText(item.getDistance());

        boolean selected = false;
        // The tracker takes precedence: a row is styled as selected whenever checkPosSelected
        // reports true for it, whatever focusedPosition holds.
        if (mTracker != null) {
            selected = mTracker.checkPosSelected(position);
            Log.d("TopUpSelectAdapter", "Pos: " + position + " isSelected: " + mTracker.checkPosSelected(position));
        } else {
            selected = position == focusedPosition;
        }

        // 根据选中状态设置样式
        if (selected) {
            // 选中状态样式
            applySelectedStyle(binding, item);
        } else {
            // 未选中状态样式
            applyDefaultStyle(binding, item);
        }
    }

    /**
     * 应用默认样式（未选中状态）
     *
     * @param binding ViewBinding 实例
     * @param item    数据项
     */
    private void applyDefaultStyle(ViewRokidLuckinCoffeeShopItemBinding binding, RokidLuckinShop item) {
        // Resets the background, hides both recent views and dims the text, so a recycled row that
        // was last styled as selected looks unselected again.
        binding.clContentView.setBackgroundResource(R.drawable.rokid_luckin_coffee_type_unselect_bg);
        binding.recentClickedBackgroundView.setVisibility(View.GONE);
        binding.tvRecentlyClicked.setVisibility(View.GONE);
        binding.tvShopName.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color_50));
        binding.tvDistance.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color_50));
    }

    /**
     * 应用选中样式
     *
     * @param binding ViewBinding 实例
     * @param item    数据项
     */
    private void applySelectedStyle(ViewRokidLuckinCoffeeShopItemBinding binding, RokidLuckinShop item) {
        // Resource id 0 removes the container background, so only the recent-clicked background
        // view is drawn behind the selected row.
        binding.clContentView.setBackgroundResource(0);
        binding.recentClickedBackgroundView.setVisibility(View.VISIBLE);

        // 根据 isRecent 字段显示/隐藏"最近"标签
        if (item.isRecent()) {
            // The gap and the recent label are always set together, so both follow
            // item.isRecent().
            binding.recentClickedBackgroundView.setDrawGap(true);
            binding.tvRecentlyClicked.setVisibility(View.VISIBLE);
        } else {
            binding.recentClickedBackgroundView.setDrawGap(false);
            binding.tvRecentlyClicked.setVisibility(View.GONE);
        }

        binding.tvShopName.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color));
        binding.tvDistance.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color));
    }


    public RokidLuckinShop getCurrentData() {
        if (mTracker == null) {
            return null;
        }
        // Out-of-range positions give null. For example, with 3 shops a selected position of 3 or
        // of -1 returns null.
        int selectPos = mTracker.checkedSelectPos();
        if (selectPos >= 0 && selectPos < dataList.size()) {
            return dataList.get(selectPos);
        } else {
            return null;
        }
    }

    /**
     * 设置Tracker
     *
     * @param tracker RecyclerViewFocusTracker实例
     */
    public void setTracker(RecyclerViewFocusTracker tracker) {
        // No refresh follows, so rows that are already bound keep their style until they are bound
        // again.
        mTracker = tracker;
    }
}
