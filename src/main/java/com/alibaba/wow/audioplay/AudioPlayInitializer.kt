/*
 * Sets up audio playback at startup and reacts to device connection changes. init returns early
 * unless ProcessUtils.d() is true. Otherwise it queues QMSDKInit on AudioThread, registers this
 * object as a device observer, and reports how long the synchronous part took. After the SDK setup
 * succeeds, PlayController is initialized two seconds later on MainTaskHandler. Each CONNECTED
 * event initializes it again, reports app info and syncs login info.
 */
package com.alibaba.wow.audioplay

import android.app.Application
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKInit
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKUtils
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.AudioThread
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.innovation.common.util.ProcessUtils

object AudioPlayInitializer : IDeviceChange {
    private const val LOG_TAG = "AudioPlay"
    private const val LOG_OP = "Init"

    @JvmStatic
    fun init(application: Application?) {
        if (!ProcessUtils.d()) {
            return
        }
        // The measured time covers only posting the task and registering the observer, because
        // initQMSDK runs later on AudioThread.
        val tInit = System.currentTimeMillis()
        AudioThread.post {
            initQMSDK(application)
        }
        RuntimeAPI.registerDeviceObserve(
            this
        )
        val time = System.currentTimeMillis() - tInit
        AudioSLSLogUtils.reportInitCostWhenIdle(time)
    }

    private fun initQMSDK(application: Application?) {
        do {
            // Any Throwable from SDK setup is logged and swallowed. Since the restore is posted
            // after QMSDKInit().init, a failed init also skips restorePlayback.
            try {
                // Falls back to WowApp's application when init was given null.
                val application = application ?: WowApp.getApplication()
                QMSDKInit().init(application)
                // 初始化播放器
                MainTaskHandler.postDelayed({ restorePlayback() }, 2000)
            } catch (e: Throwable) {
                TLog.loge(LOG_TAG, LOG_OP, "initQMSDK error", e)
            }
        } while (false)
    }

    private fun restorePlayback() {
        PlayController.getInstance().initialize()
    }

    override fun onDeviceChange(info: DeviceInfo?) {
        if (info != null) {
            TLog.logi(
                LOG_TAG,
                LOG_OP,
                "onDeviceChange: " + info.getNameByState(info.state) + " " + info.UUID
            )
        }
        val state = info?.state
        // A null info gives a null state, so neither branch runs, and the DISCONNECTED branch
        // takes no action.
        if (state == DeviceInfo.CONNECT_STATE.CONNECTED.value) {
            // initialize also runs after SDK setup, so it can be called more than once in a
            // session.
            PlayController.getInstance().initialize()
            // 设备上线连接，上报APP安装信息
            PlayController.getInstance().reportAppInfo()
                .onResult { result ->
                    TLog.logi(LOG_TAG, LOG_OP, "上报QQ音乐安装信息: $result")
                }
            // 同步QQ音乐登录信息
            QMSDKUtils.syncLoginInfo()
        } else if (state == DeviceInfo.CONNECT_STATE.DISCONNECTED.value) {
        }
    }
}
