/*
 * Base behaviour for a home-page device function tile. bind fills the title and icon from the
 * entrance detail for its current status, and updateAvailability dims the tile and records the
 * connection. handleClick then either routes or warns. The isConnected flag links the last two, so
 * a click acts on whatever updateAvailability last set, or else on the connection state read when
 * the instance was created.
 */
package com.alibaba.wow.wowmaintab.business.function.common

import android.content.Context
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.databinding.LayoutItemDeviceFunctionBinding
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.bumptech.glide.Glide

abstract class BaseSettingFunction {
    /**
     * Read once at construction, which for object subclasses is first access, so the value stays
     * as read until updateAvailability assigns it.
     */
    protected open var isConnected: Boolean = DeviceConnector.isDeviceConnected()
    abstract val functionKey: String
    open fun bind(context: Context, model: Entrance, view: LayoutItemDeviceFunctionBinding){
        val currStatus = model.status
        if (currStatus != null){
            model.entranceDetailMap?.get(currStatus)?.let {
                view.tvDeviceFunction.text = it.title
                // A missing image list or URL falls back to an empty string rather than skipping
                // the load.
                Glide.with(view.root)
                    .load(it.image?.firstOrNull()?.url ?: "")
                    .into(view.ivDeviceFunction)
            }
        }
    }
    open fun updateAvailability(context: Context, available: Boolean, view: LayoutItemDeviceFunctionBinding){
        this.isConnected = available
        if (available) {
            view.root.alpha = 1.0f
        } else {
            view.root.alpha = 0.4f
        }
    }
    fun handleClick(context: Context,model: Entrance, view: LayoutItemDeviceFunctionBinding){
        if (isConnected) {
            onRoute(context, model, view)
        } else {
            // The generic disconnection warning shows only when showStatusToast returns false.
            if (!HomeBizTools.showStatusToast(context)){
                ToastUtils.showWarning(HomeUITools.getStringById(R.string.disconnection_tips))
            }
        }
    }
    open fun onRoute(context: Context, model: Entrance, view: LayoutItemDeviceFunctionBinding){
        // With no target URL the click does nothing.
        model.targetUrl?.let {
            ORouter.with(context).navigate(it)
        }
    }
}
