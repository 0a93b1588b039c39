/*
 * Binds TopUpPrice amounts into tiles of the white item layout: each shows the price in a bold
 * face plus a 元 symbol, with a checked or unchecked background and text colour. Which tile is
 * checked comes from an optional RecyclerViewFocusTracker. Without it, onBind compares the
 * position to the inherited focusedPosition, and getCurrentData has nothing to report and returns
 * null. Only the list-taking constructor loads the bold typeface.
 */
package com.alipay.glass.ui.impl.rokid.topup;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.ViewTopupSelectItemWhiteBinding;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.impl.rokid.luckin.BaseRecyclerViewAdapter;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpPrice;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.List;

public class TopUpSelectAdapterWhite extends BaseRecyclerViewAdapter<TopUpPrice, ViewTopupSelectItemWhiteBinding> {

    /**
     * Stays null until setTracker; it then drives the checked styling and the lookup in
     * getCurrentData.
     */
    private RecyclerViewFocusTracker mTracker;

    public TopUpSelectAdapterWhite(Context context) {
        super(context);
    }

    private Typeface typeface_Bd;

    public TopUpSelectAdapterWhite(Context context, List<TopUpPrice> dataList) {
        super(context, dataList);
        // Created once per adapter so onBind does not read the font asset for every row.
        typeface_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/AlibabaSans102Ver2-Bd.ttf");
    }

    @Override
    protected ViewTopupSelectItemWhiteBinding createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        return ViewTopupSelectItemWhiteBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void onBind(ViewTopupSelectItemWhiteBinding binding, TopUpPrice topUpPrice, int position) {
        binding.tvPrice.setTypeface(typeface_Bd);
        binding.tvPrice.setText(topUpPrice.getPrice());
        binding.tvSymbol.setText("元");

        final boolean isSelected;
        if(mTracker != null){
            isSelected = mTracker.checkPosSelected(position);
            Log.d("TopUpSelectAdapterWhite", "Pos: " + position + " isSelected: " + mTracker.checkPosSelected(position));
        }else{
            isSelected = position == focusedPosition;
        }

        // Price and symbol always share one colour: the full common white text colour when
        // checked, and the 50 variant otherwise.
        if (isSelected) {
            binding.clRoot.setBackgroundResource(R.drawable.top_up_select_check_bg_white);
            binding.tvPrice.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color));
            binding.tvSymbol.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color));
        } else {
            binding.clRoot.setBackgroundResource(R.drawable.top_up_select_un_bg_white);
            binding.tvPrice.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color_50));
            binding.tvSymbol.setTextColor(context.getResources().getColor(R.color.rayneo_white_common_text_color_50));
        }
    }

    public TopUpPrice getCurrentData(){
        if(mTracker == null){
            return null;
        }

        int checkedSelectPos = mTracker.checkedSelectPos();
        // Guards the list index: a negative tracker position, or one at or past dataList.size()
        // such as 5 in a five-item list, yields null rather than an exception.
        if(checkedSelectPos < 0 || checkedSelectPos >= dataList.size()){
            return null;
        }

        return dataList.get(checkedSelectPos);
    }

    public void setTracker(RecyclerViewFocusTracker mTracker) {
        this.mTracker = mTracker;
    }
}
