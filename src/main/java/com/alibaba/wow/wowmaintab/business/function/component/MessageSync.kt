/*
 * Handles the message-sync tile as an on/off toggle stored per device in
 * NotificationConfigDataManager. bind takes the title from the entrance detail but draws its own
 * on or off icon from the stored flag. onRoute sends the user to the notification page when
 * notification access is missing; otherwise it flips the flag, redraws the icon and shows a toast.
 * Both read the device id from DeviceConnector, so without an id the icon shows off and clicks
 * past the access check do nothing.
 */
package com.alibaba.wow.wowmaintab.business.function.component

import android.content.Context
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.notification.NotificationConfigDataManager
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.function.common.BaseSettingFunction
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.databinding.LayoutItemDeviceFunctionBinding
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.bumptech.glide.Glide

object MessageSync : BaseSettingFunction(){
    override val functionKey: String
        get() = "messageSync"

    private const val iconOnUrl = "https://gw.alicdn.com/imgextra/i1/O1CN01Ejjug31lSEy1BzYqe_!!6000000004817-49-tps-72-72.webp"
    private const val iconOffUrl = "https://gw.alicdn.com/imgextra/i3/O1CN01LR1LtJ28wgSFuW2Mo_!!6000000007997-49-tps-72-72.webp"

    override fun bind(context: Context, model: Entrance, view: LayoutItemDeviceFunctionBinding) {
        val currStatus = model.status
        if (currStatus != null){
            model.entranceDetailMap?.get(currStatus)?.let {
                view.tvDeviceFunction.text = it.title
            }
        }
        val deviceId = DeviceConnector.getDeviceUuid()
        // A null or empty id draws the off icon and returns, so the stored flag is never queried
        // without a device.
        if (deviceId.isNullOrEmpty()){
            updateIcon(view, false)
            return
        }
        val enabled = NotificationConfigDataManager.getInstance().isMessageSyncEnabled(deviceId)
        updateIcon(view, enabled)
    }
    override fun onRoute(context: Context, model: Entrance, view: LayoutItemDeviceFunctionBinding){
        val deviceUuid = DeviceConnector.getDeviceUuid()

        if (!NotificationConfigDataManager.getInstance().isNotificationServiceEnabled(context)) {
            // deviceUuid is passed even when null or empty, because this check runs before the id
            // check.
            ORouter.with(context)
                .withParams(mapOf("deviceUuid" to deviceUuid))
                .navigate("wowai://notification")
            return
        }

        if (deviceUuid.isNullOrEmpty()){
            return
        }
        // 更新新的状态
        val isCurrentlyEnabled = NotificationConfigDataManager.getInstance().isMessageSyncEnabled(deviceUuid)
        // Writes the inverted value first; the icon and toast below use the same inversion. For
        // example, a stored true becomes false, the off icon loads and the disable message shows.
        NotificationConfigDataManager.getInstance().setMessageSyncEnabled(!isCurrentlyEnabled, deviceUuid)

        // 更新UI显示
        updateIcon(view, !isCurrentlyEnabled)
        // 用户提示
        if (isCurrentlyEnabled) {
            ToastUtils.showToast(HomeUITools.getStringById(R.string.disable_notification_sync))
        } else {
            ToastUtils.showToast(HomeUITools.getStringById(R.string.enable_notification_sync))
        }
    }

    private fun updateIcon(view: LayoutItemDeviceFunctionBinding, enabled: Boolean){
        Glide.with(view.root)
            .load(if (enabled) iconOnUrl else iconOffUrl)
            .into(view.ivDeviceFunction)
    }

}
