/*
 * Fallback handler for unsupported devices. Activation never launches anything. Instead it asks
 * the runtime to switch off the hfpVoiceLauncher device mirror and returns false. The outcome
 * comes back through a callback, and only a success code clears the stored VOICE_COMMAND
 * permission.
 */
package com.alibaba.wow.keepalive.voice

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.IStatusDataCallback
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.keepalive.component.KeepDevice
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.data.KeepAlivePermission
import com.alibaba.wow.keepalive.data.VoiceCmd

internal class VoiceActivateNotSupport() : VoiceActivate() {

    override fun activateVoiceRecognition(): Boolean {
        KeepLog.logWarn("WowVoice", "${KeepDevice.detectDeviceType().name} not support VOICE_COMMAND")
        closeHfpVoiceLauncher()
        return false
    }

    private fun closeHfpVoiceLauncher() {
        val listener = IStatusDataCallback { code, result ->
            onCloseResult(code, result)
        }

        // The outcome is delivered to onCloseResult through the callback rather than returned
        // here.
        RuntimeAPI.setDeviceMirror("hfpVoiceLauncher", makeDeviceValue(), listener, true)
    }

    private fun onCloseResult(code: Int, result: String) {
        // Code 0 means success and records the permission as off. Code 1 is only logged, and any
        // other code is ignored.
        when (code) {
            0 -> {
                KeepLog.logDebug(TAG, "closeHfpVoiceLauncher 关闭成功: $result")
                KeepStorage.setPermission(KeepAlivePermission.VOICE_COMMAND, false)
            }
            1 -> KeepLog.logDebug(TAG, "closeHfpVoiceLauncher 关闭失败: $result")
        }
    }


    private fun makeDeviceValue(): String {
        // The payload is a JSON object holding the close command code, a fixed mac value and the
        // utdId from WowApp.
        val valueMap = HashMap<String, Any>()
        valueMap["code"] = VoiceCmd.CLOSE.code
        valueMap["mac"] = "00:00:00:00:00:00"
        valueMap["utdId"] = WowApp.getUtdid()

        val jsonStr = JSON.toJSONString(valueMap)
        KeepLog.logDebug(TAG, "makeDeviceValue: 创建设备值JSON: $jsonStr")
        return jsonStr
    }

    override fun isDeviceSupport(): Boolean {
        return false
    }


    companion object {
        private const val TAG = "VoiceActivateNotSupport"
    }
}
