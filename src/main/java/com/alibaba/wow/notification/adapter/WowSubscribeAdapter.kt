/*
 * Binds subscription entries to rows, each with a name and a checkbox, and reports toggles through
 * one listener. A toggle writes the new state straight into the bound item object before the
 * listener sees it.
 */
package com.alibaba.wow.notification.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.wow.baselibrary.adapter.BaseBindViewHolder
import com.alibaba.wow.baselibrary.adapter.BaseRecyclerViewAdapter
import com.alibaba.wow.notification.databinding.ItemWowAppSubscribeSwitchBinding
import com.alibaba.wow.notification.model.AppInfoConfigList.ThirdPartyApp

class WowSubscribeAdapter :
    BaseRecyclerViewAdapter<ThirdPartyApp.SubscribeVOS, ItemWowAppSubscribeSwitchBinding>() {

    private var switchListener: ((sub: ThirdPartyApp.SubscribeVOS) -> Unit)? = null

    fun getSwitchListener(): ((sub: ThirdPartyApp.SubscribeVOS) -> Unit)? {
        return switchListener
    }

    override fun createBindingView(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemWowAppSubscribeSwitchBinding {
        return ItemWowAppSubscribeSwitchBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BaseBindViewHolder<ItemWowAppSubscribeSwitchBinding>,
        item: ThirdPartyApp.SubscribeVOS?,
        position: Int
    ) {
        holder.binding.tvName.text = item?.name
        // Detaches the old listener first, because setting isChecked on a recycled row would
        // otherwise fire the previous item's callback with this item's value.
        holder.binding.cb.setOnCheckedChangeListener(null)
        holder.binding.cb.isChecked = item?.isEnable == true
        // The item is mutated in place, so the adapter's data reflects the toggle before
        // switchListener is called.
        holder.binding.cb.setOnCheckedChangeListener { buttonView, isChecked ->
            item?.isEnable = isChecked
            switchListener?.invoke(item!!)
        }
    }

    fun setSwitchListener(listener: ((ThirdPartyApp.SubscribeVOS) -> Unit)?) {
        switchListener = listener
    }
}
