/*
 * Sends a notification message on to the glasses only when the device mirror state shows them
 * being worn and not low on battery. Both checks parse JSON strings returned by
 * RuntimeAPI.getDeviceMirror. A message that passes is serialized with fastjson into a NOTIFY
 * command in the notification namespace and sent through the GMAClient singleton. The device's
 * reply is only logged.
 */
package com.alibaba.wow.notification

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.GMAMessageData
import com.alibaba.wow.commonservice.gma.ResponseDataCallback
import com.alibaba.wow.notification.base.IMessageProcessor
import com.alibaba.wow.notification.model.NotificationMessageModel

/**
 * GMA消息处理器
 * 检查眼镜是否已佩戴且电量不低，满足时将通知消息发送给眼镜
 */
class GlassMessageProcessor : IMessageProcessor {
    private val TAG: String = "GmaMessageProcessor"

    private val wearKey = "wear"
    private val batteryKey = "battery"

    override fun processMessage(message: NotificationMessageModel) {
        // Missing wear data counts as not worn and blocks the send, while missing battery data
        // counts as not low and lets the send go ahead.
        if (!isWearing() || isBatteryLow()) {
            return
        }
        sendMessageToGlass(message)
    }

    fun isBatteryLow(): Boolean {
        val battery = RuntimeAPI.getDeviceMirror(batteryKey)
        LogUtils.d(TAG, "checkBattery: battery: $battery")
        if (battery.isNullOrEmpty()) {
            return false
        }
        val jsonObject = JSON.parseObject(battery)
        // getIntValue returns 0 when the field is absent, so battery JSON without
        // batteryCapacityLevel is treated as low. For example, 5 counts as low and 6 does not.
        val percentage = jsonObject.getIntValue("batteryCapacityLevel")
        var lowBattery = percentage <= 5
        LogUtils.d(TAG, "checkBattery: lowBattery: $lowBattery")
        return lowBattery
    }

    fun isWearing(): Boolean {
        val wear = RuntimeAPI.getDeviceMirror(wearKey)
        LogUtils.d(TAG, "wear: $wear")
        var appSetSync = RuntimeAPI.getDeviceMirror("phoneSetSync")
        LogUtils.d(TAG, "appSetSync: = $appSetSync")
        if (wear.isNullOrEmpty()) {
            return false
        }
        val jsonObject = JSON.parseObject(wear)
        // getBoolean returns null when status is absent, and that null is treated here as not
        // worn.
        return jsonObject.getBoolean("status") ?: false
    }

    private fun sendMessageToGlass(message: NotificationMessageModel) {
        LogUtils.d(TAG, "sendMessageToGlass...")
        // The whole message model is serialized to a JSON string, which becomes the command's
        // payload.
        var cloudData = JSON.toJSONString(message)
        val data = GMAMessageData(
            GMAMessageData.GMAPDURequestType.NOTIFY,
            GMAMessageData.GMAPDUNameSpace.NOTIFACTION_NAMESPACE,
            1,
            cloudData
        )
        GMAClient.getInstance().sendCommand(
            data,
            object : ResponseDataCallback {
                override fun onDeviceResponse(
                    responseDataType: GMAMessageData.GMACommandDataType?,
                    reponseData: ByteArray?
                ) {
                    LogUtils.d(
                        TAG,
                        "onDeviceResponse() called with: responseDataType = $responseDataType, reponseData = $reponseData"
                    )
                }

                override fun onFailure(errorCode: Int, desc: String?) {
                    // Failures are not reported.
                }

            }
        )
    }
}
