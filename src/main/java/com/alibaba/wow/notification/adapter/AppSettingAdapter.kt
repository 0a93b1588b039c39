/*
 * Binds each AppSyncSetting into a row showing an app name, an icon, a sync switch and, when
 * enabled, a styled detail summary. Toggling the switch writes the new state straight into the
 * item's detail, rebinds that row and reports the new count of enabled items through
 * onDetailChangedListener. A row whose package equals the host app's own package also shows a
 * nested WowSubscribeAdapter list when the item carries subscription entries. createBindingView
 * must run before convert, because it fills the lateinit screenOnText and wowAppPackageName that
 * convert and buildDetailText read.
 */
package com.alibaba.wow.notification.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.wow.baselibrary.adapter.BaseBindViewHolder
import com.alibaba.wow.baselibrary.adapter.BaseRecyclerViewAdapter
import com.alibaba.wow.baseutil.utils.ListUtils
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.databinding.ItemAppNotificationSyncBinding
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.model.AppSyncSetting
import com.alibaba.wow.notification.model.WowAINotificationSetting
import com.alibaba.wow.notification.util.setDebouncedClickListener

class AppSettingAdapter : BaseRecyclerViewAdapter<AppSyncSetting, ItemAppNotificationSyncBinding>() {

    private val TAG = "AppSettingAdapter"
    lateinit var screenOnText: String
    lateinit var wowAppPackageName: String

    /**
     * Receives the app name, the item's detail and the bound position when the detail text is
     * tapped.
     */
    var onDetailClickListener: ((String?, AppSettingDetail, Int) -> Unit)? = null
    /**
     * Receives the enabled count across all items, then the detail that was toggled.
     */
    var onDetailChangedListener: ((Int, AppSettingDetail) -> Unit)? = null
    /**
     * Receives the owning setting and a flag that is true only when the tapped subscription's name
     * equals the fixed literal below.
     */
    var onSubscribeCheckedListener: ((WowAINotificationSetting, Boolean) -> Unit)? = null

    /**
     * Counts items whose detail.enabled is exactly true, so both false and null count as off. For
     * example, items with true, false and true give 2.
     */
    public fun countEnabledSettings() : Int{
        return this.getData().filter { it.detail.enabled == true }.toList().size
    }

    override fun createBindingView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemAppNotificationSyncBinding {
        // Reassigned on every new view holder from the parent's context, so both values come from
        // the context that is current at that time.
        screenOnText = parent.context.getString(R.string.screen_on)
        wowAppPackageName = parent.context.packageName
        return ItemAppNotificationSyncBinding.inflate(inflater, parent, false)
    }

    override fun convert(
        holder: BaseBindViewHolder<ItemAppNotificationSyncBinding>,
        data: AppSyncSetting?,
        position: Int
    ) {
        holder.binding.tvAppName.text = data?.appName
        holder.binding.ivAppIcon.setImageDrawable(data?.icon)

        // A null item or a null enabled value counts as disabled, which hides the settings group
        // and the nested list.
        val enabled = data?.detail?.enabled == true
        holder.binding.messageSyncSwitch.isChecked = enabled
        holder.binding.settingGroup.isVisible = enabled

        if (enabled) {
            holder.binding.tvDetailSetting.text = data?.detail?.let {
                buildDetailText(it)
            }
            if (wowAppPackageName == data?.packageName){
                val settingConfig = data?.wowAINotificationSetting
                val subscribeList = settingConfig?.subscribeVOS
                // The nested list shows only when the config exists and its subscription list is
                // non-empty. Every other branch hides it, so a recycled row never keeps a list
                // from a previous item.
                if (settingConfig != null && !ListUtils.isEmpty(subscribeList)){
                    holder.binding.rvSubscribe.isVisible = true
                    holder.binding.rvSubscribe.layoutManager = LinearLayoutManager(holder.binding.rvSubscribe.context)
                    // A new adapter and layout manager are created on each bind of such a row.
                    val subscribeAdapter = WowSubscribeAdapter()
                    subscribeAdapter.apply {
                        setSwitchListener {
                            onSubscribeCheckedListener?.invoke(settingConfig,"日程提醒" == it.name)
                        }
                    }
                    subscribeAdapter.setData(subscribeList)
                    holder.binding.rvSubscribe.adapter = subscribeAdapter
                }else{
                    holder.binding.rvSubscribe.isVisible = false
                }
            }else{
                holder.binding.rvSubscribe.isVisible = false
            }
        }else{
            holder.binding.rvSubscribe.isVisible = false

        }


        holder.binding.messageSyncSwitch.setDebouncedClickListener {
            // The switch has already flipped when the click fires, so isChecked holds the new
            // state that is copied into the model.
            data?.detail?.enabled = holder.binding.messageSyncSwitch.isChecked

            // Rebinding the row shows or hides the settings group and detail text to match the new
            // state.
            notifyItemChanged(position) //更新自己
            // The count is taken after the model update, so it includes this toggle.
            onDetailChangedListener?.invoke(countEnabledSettings(),data?.detail!!)
        }

        holder.binding.tvDetailSetting.setDebouncedClickListener {
            if (data != null && onDetailClickListener != null) {
                onDetailClickListener!!.invoke(data.appName, data.detail,position)
            }
        }
    }

    // Greys out the quoted screen-on text and display style name
    private fun buildDetailText(detailConfig: AppSettingDetail): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        if (detailConfig.autoSync) {
            // Wraps the text in curly quotes with a trailing space. The span covers only the inner
            // text, found through indexOf.
            builder.append(String.format("“%s” ", screenOnText))
            val displayOnStart = builder.indexOf(screenOnText)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#801F1F1F")), displayOnStart,
                displayOnStart + screenOnText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // With both parts present, each part appears quoted in turn. With neither part present,
        // the builder stays empty.
        if (detailConfig.displayStyle != null) {
            builder.append(" “${detailConfig.displayStyle.displayName}”")
            // The span starts at the first place the style name occurs anywhere in the builder.
            val styleStart = builder.indexOf(detailConfig.displayStyle.displayName)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#801F1F1F")),
                styleStart, styleStart + detailConfig.displayStyle.displayName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

}
