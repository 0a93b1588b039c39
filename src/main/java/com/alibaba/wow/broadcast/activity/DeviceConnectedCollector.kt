/*
 * Watches the device connection flow. When the connection drops while a broadcast is active, it
 * asks the broadcast manager to close the live stream and shows a closing toast.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.broadcast.R

import kotlinx.coroutines.flow.FlowCollector

class DeviceConnectedCollector(
    private val activity: BroadcastMainActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(deviceConnectedStatus: Boolean) {
        LogUtils.i("PublisherBroadcastMainActivity", "设备连接状态：deviceConnectedStatus: $deviceConnectedStatus")
        // A true value, or a drop while no broadcast is active, is only logged.
        if (activity.isBroadcastActive() && !deviceConnectedStatus) {
            // 眼镜断开连接
            LogUtils.i("PublisherBroadcastMainActivity", "眼镜断联，开始关闭直播")
            activity.broadcastManager?.closeLive()
            ToastUtils.showToast(activity.resources.getString(R.string.broadcast_closing))
        }
    }
}
