/*
 * Handles the glasses settings tile, which stays clickable even without a device connection.
 * isConnected is fixed to true, and both dimming and routing depend on whether the home tab
 * reports a pending jurisdiction check rather than on the connection.
 */
package com.alibaba.wow.wowmaintab.business.function.component

import android.content.Context
import com.alibaba.ailabs.gma.utils.JurisdictionUtil
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.business.function.common.BaseSettingFunction
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.databinding.LayoutItemDeviceFunctionBinding
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment

object GlassesSetting : BaseSettingFunction(){
    override var isConnected: Boolean = true
    override val functionKey: String
        get() = "glassSetting"

    /**
     * Ignores available and never assigns isConnected, so handleClick always reaches onRoute.
     */
    override fun updateAvailability(context: Context, available: Boolean,view: LayoutItemDeviceFunctionBinding) {
        if (HomeMainTabFragment.needJurisdictionCheck()) {
            view.root.alpha = 0.4f
        } else {
            view.root.alpha = 1.0f
        }
    }

    override fun onRoute(context: Context, model: Entrance, view: LayoutItemDeviceFunctionBinding) {
        if (HomeMainTabFragment.needJurisdictionCheck()) {
            // While a check is pending, the click starts the app jurisdiction query instead of
            // navigating.
            JurisdictionUtil.getInstance().queryAppJurisdiction(context)
        } else {
            model.targetUrl?.let {
                ORouter.with(context).navigate(it)
            }
        }
    }


}
