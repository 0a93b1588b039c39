/*
 * Renders a list of TopUpPrice amounts as tiles, each showing the price in a bold face with a 元
 * symbol, and styles each tile as checked or unchecked. Which tile is checked comes from a
 * RecyclerViewFocusTracker set through setTracker. Until one is set, onBind falls back to the
 * inherited focusedPosition and getCurrentData returns null. Only the constructor that takes a
 * list loads the bold typeface.
 */
package com.alipay.glass.ui.impl.rokid.topup;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewTopupSelectItemBinding;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.impl.rokid.luckin.BaseRecyclerViewAdapter;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpPrice;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.List;

public class TopUpSelectAdapter extends BaseRecyclerViewAdapter<TopUpPrice, ViewTopupSelectItemBinding> {

    /**
     * Null until setTracker is called; once set, it decides both the checked style in onBind and
     * the item returned by getCurrentData.
     */
    private RecyclerViewFocusTracker mTracker;

    public TopUpSelectAdapter(Context context) {
        super(context);
    }

    private Typeface typeface_Bd;

    public TopUpSelectAdapter(Context context, List<TopUpPrice> dataList) {
        super(context, dataList);
        // Loaded from the app assets once here and reused for every row bound afterwards.
        typeface_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/AlibabaSans102Ver2-Bd.ttf");
    }

    @Override
    protected ViewTopupSelectItemBinding createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        return ViewTopupSelectItemBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void onBind(ViewTopupSelectItemBinding binding, TopUpPrice topUpPrice, int position) {
        binding.tvPrice.setTypeface(typeface_Bd);
        binding.tvPrice.setText(topUpPrice.getPrice());
        binding.tvSymbol.setText("元");

        final boolean isSelected;
        // When present, the tracker overrides focusedPosition; setting it does not rebind rows
        // already on screen.
        if(mTracker != null){
            isSelected = mTracker.checkPosSelected(position);
            Log.d("TopUpSelectAdapter", "Pos: " + position + " isSelected: " + mTracker.checkPosSelected(position));
        }else{
            isSelected = position == focusedPosition;
        }

        if (isSelected) {
            binding.clRoot.setBackgroundResource(R.drawable.top_up_select_check_bg);
            binding.tvPrice.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color));
            binding.tvSymbol.setTextColor(context.getResources().getColor(R.color.rokid_common_text_color));
        } else {
            binding.clRoot.setBackgroundResource(R.drawable.top_up_select_un_bg);
            binding.tvPrice.setTextColor(context.getResources().getColor(R.color.top_up_50_color));
            binding.tvSymbol.setTextColor(context.getResources().getColor(R.color.top_up_50_color));
        }
    }

    public TopUpPrice getCurrentData(){
        if(mTracker == null){
            return null;
        }

        int checkedSelectPos = mTracker.checkedSelectPos();
        // Rejects a tracker position outside the list, for example -1, or 3 for a three-item list,
        // instead of letting get throw.
        if(checkedSelectPos < 0 || checkedSelectPos >= dataList.size()){
            return null;
        }

        return dataList.get(checkedSelectPos);
    }

    public void setTracker(RecyclerViewFocusTracker mTracker) {
        this.mTracker = mTracker;
    }
}
