/*
 * Binds a page module to a banner slider: the holder creates one BannerAdapter at construction and
 * attaches it to the SliderView found in its layout. On each onBindView it first runs the base
 * binding, then replaces the adapter's items with a fixed three-entry list, sets the worm
 * indicator and the zoom-out transition, and starts automatic cycling. The moduleBean argument
 * goes only to the base class, so the slides shown do not depend on it.
 */
package com.alibaba.wow.wowmaintab.xbone.view_holder.banner

import android.content.Context
import android.view.View
import com.alibaba.ailabs.tg.xbone.annotations.GlobalHolder
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.xbone.bean.PageBean
import com.alibaba.wow.wowmaintab.xbone.view_holder.base.BaseModuleViewHolder
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView

@GlobalHolder(itemType = [279209], layoutName = "layout_xbone_banner")
class HolderBanner(context: Context, itemView: View) : BaseModuleViewHolder(context, itemView) {

    companion object {
        private const val TAG = "HolderBanner"
    }

    val mBannerView: SliderView = itemView.findViewById(R.id.banner_view)

    var mBannerAdapter: BannerAdapter = BannerAdapter(context)

    init {
        // The adapter is attached once here; later binds only swap its items, never the adapter.
        mBannerView.setSliderAdapter(mBannerAdapter)

    }

    override fun onBindView(moduleBean: PageBean?, position: Int) {
        super.onBindView(moduleBean, position)

        // mock data
        val mockData: MutableList<BannerItem> = mutableListOf()

        mockData.add(BannerItem("https://t7.baidu.com/it/u=1785207335,3397162108&fm=193&f=GIF", "图一" ))
        mockData.add(BannerItem("https://t7.baidu.com/it/u=245883932,1750720125&fm=193&f=GIF", "图二" ) )
        mockData.add(BannerItem("https://t7.baidu.com/it/u=3659156856,3928250034&fm=193&f=GIF", "图三" ))

        // renewItems replaces the whole list on each bind, so rebinding resets the slides instead
        // of appending to them.
        mBannerAdapter.renewItems(mockData)

        mBannerView.setIndicatorAnimation(IndicatorAnimationType.WORM)
        mBannerView.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION)
        // Automatic cycling is started again on every bind.
        mBannerView.startAutoCycle()
    }
}
