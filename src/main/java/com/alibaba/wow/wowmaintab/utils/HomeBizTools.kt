/*
 * Holds two home tab helpers: one reports whether the device state blocks an action, showing a
 * toast or starting a permission query, and one maps a goods card to a card event.
 */
package com.alibaba.wow.wowmaintab.utils

import android.content.Context
import com.alibaba.ailabs.gma.utils.JurisdictionUtil
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.CommonCardBean
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment

object HomeBizTools {

    /**
     * States are checked in fixed priority: jurisdiction first (query, no toast), then OTA
     * updating, force update and no power, showing only the first match. Returns true when
     * something was shown or queried, and false for a null context or when no state applies.
     */
    fun showStatusToast(context: Context?): Boolean {
        if (context == null) return false
        val jurisdictionRequired = HomeMainTabFragment.isJurisdictionRequired()
        if (jurisdictionRequired) {
            JurisdictionUtil.getInstance().queryAppJurisdiction(context)
            return true
        }
        val otaUpdating = HomeMainTabFragment.isOtaUpdating()
        val message = if (otaUpdating) {
            context.getString(R.string.ota_ing_tips)
        } else {
            val forceUpdate = HomeMainTabFragment.isForceUpdate()
            if (forceUpdate) {
                context.getString(R.string.device_force_update_tips)
            } else {
                val deviceNoPower = HomeMainTabFragment.isDeviceNoPower()
                if (deviceNoPower) {
                    context.getString(R.string.device_no_power_tips)
                } else {
                    return false
                }
            }
        }
        ToastUtils.showToast(message)
        return true
    }

    /**
     * A missing businessID becomes -1 and a missing closable becomes false; the two null arguments
     * are left unset.
     */
    fun toCardEvent(goods: CommonCardBean): CardEventBean {
        return CardEventBean(
            goods.eventID,
            goods.timestamp,
            goods.eventType,
            goods.businessID ?: -1,
            goods.closable ?: false,
            goods.title,
            goods.titleMini,
            goods.extraInfo?.iconURL,
            null,
            null,
            goods.targetPageRouterID
        )
    }
}
