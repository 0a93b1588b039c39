/*
 * Decides whether audio may start on the connected glasses and reacts to wear-state changes.
 * checkPermission runs three gates in order: the runtime connection state, the wear mirror parsed
 * as JSON, then the runtime's Audio start task. The first gate that fails returns false with its
 * user-facing message. As an IStatusChange listener, it also parses wear updates and acts on the
 * current PlayController channel when the glasses come off.
 */
package com.alibaba.wow.audioplay.controller

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IStatusChange
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.taobao.tao.log.TLog
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class AudioPlayPermissionImpl : AudioPlayPermission, IStatusChange {

    companion object {
        const val TAG = "Permission"
    }

    private val bluetoothConnected = AtomicBoolean(false)

    /**
     * 是否连接眼镜
     *
     * @return true 连接成功
     */
    private fun isGlassesConnected(): Boolean {
        val isConnected =
            RuntimeAPI.getDeviceInfo().state == DeviceInfo.CONNECT_STATE.CONNECTED.value
        TLog.logi("AudioPlay", TAG, "gma is connect : $isConnected")
        return isConnected
    }

    override fun checkPermission(): Pair<Boolean, String> {
        // Example: glasses connected, a wear mirror with status true and a null start task yields
        // false with the unable_play_music text; passing all gates yields true with an empty
        // message.
        if (!isGlassesConnected()) {
            return Pair(false, StringResUtils.getString(R.string.connect_glasses_continue_use))
        }
        if (!isGlassesWorn()) {
            return Pair(false, StringResUtils.getString(R.string.glasses_not_worn))
        }
        val audioStartTask = checkAudioStartTask()
        if (!audioStartTask.first) {
            return audioStartTask
        }
        return Pair(true, "")
    }

    override fun onBluetoothStatus(status: Int) {
        TLog.logi("AudioPlay", TAG, "onBluetoothChanged: $status")
        // Only status 1 counts as connected; any other value clears the flag.
        bluetoothConnected.set(status == 1)
    }

    /**
     * 是否佩戴眼镜
     *
     * @return true 已经佩戴眼镜
     */
    private fun isGlassesWorn(): Boolean {
        val result = parseWearStatus(RuntimeAPI.getDeviceMirror("wear"))
        // A mirror value that fails to parse counts as not worn, so playback is blocked.
        return result.getOrNull() ?: false
    }

    /**
     * 佩戴状态解析
     *
     * @param value mirror通道内容
     * @return 是否佩戴眼镜
     */
    private fun parseWearStatus(value: String?): Result<Boolean> {
        TLog.logi("AudioPlay", TAG, "parseWear: $value")
        return try {
            val jsonObject = JSONObject(value)
            Result.success(jsonObject.getBoolean("status"))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 佩戴状态变化
     *
     * @param key 监控的key
     * @param value 状态回调对应的值
     */
    override fun onStatusInfoChange(key: String?, value: String?) {
        when (key) {
            "wear" -> {
                val result = parseWearStatus(value)
                // Values that fail to parse are ignored, so only an explicit false status triggers
                // the call on the current channel.
                if (result.isSuccess) {
                    if (result.getOrThrow()) {
                        // 佩戴,不处理
                    } else {
                        // 没有佩戴,暂停声音
                        TLog.logi("AudioPlay", TAG, "onStatusInfoChange: pause")
                        PlayController.getInstance().currentChannel?.skipToPrevious()?.subscribe()
                    }
                }
            }
        }
    }

    private fun checkAudioStartTask(): Pair<Boolean, String> {
        val audioStatus = RuntimeAPI.catStartTask("Audio")
        TLog.logi(
            "AudioPlay",
            TAG,
            "audio can running: ${audioStatus?.isCanStart() ?: "unknown"}"
        )
        // A null task gives false, and a null task or a null description falls back to the
        // unable_play_music text.
        val result = audioStatus?.isCanStart() ?: false
        val message = audioStatus?.recommandDesc ?: StringResUtils.getString(R.string.unable_play_music)
        return Pair(result, message)
    }
}
