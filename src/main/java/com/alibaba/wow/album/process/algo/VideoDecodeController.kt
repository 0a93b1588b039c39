/*
 * Pauses decoding while the app is in the background with no Bluetooth connection, and resumes it
 * otherwise, through caller-supplied callbacks. start stores the callbacks, reads the current
 * foreground and device state, applies the rule once, then registers a foreground/background
 * listener and a device observer. Their events go through setForeground and setConnected. Those
 * setters and start/stop all run under one lock, so state updates and callback calls are
 * serialized. stop unregisters both listeners, calls resume a final time and drops the callbacks.
 */
package com.alibaba.wow.album.process.algo

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 视频解码控制器：管理解码的暂停和恢复
 *
 * 解码暂停条件：(后台 && BT OFF)
 * 恢复条件：(前台) || (后台 && BT ON)
 *
 * 使用方式：
 * 1. 调用 start() 启动控制，传入暂停和恢复回调
 * 2. Controller 根据前台/后台状态和蓝牙连接状态自动调用回调
 * 3. 调用 stop() 停止监控并恢复解码
 */
class VideoDecodeController {

    @Volatile
    private var started = false

    @Volatile
    private var btConnected = false

    /**
     * Records the last decision. It is written under the lock but read by isPaused without it,
     * hence volatile.
     */
    @Volatile
    private var paused = false

    private var pauseAction: (() -> Unit)? = null
    private var resumeAction: (() -> Unit)? = null

    private var foregroundListener: WowApp.ForeBackgroundListener? = null
    private var deviceObserver: IDeviceChange? = null

    /**
     * Assumes foreground until start reads the real value.
     */
    @Volatile
    private var foreground: Boolean = true

    private val lock = Any()

    /**
     * 更新 BT 连接状态
     */
    private fun setConnected(connected: Boolean) {
        synchronized(lock) {
            if (!started) return
            // Repeated events with an unchanged state are ignored, so callbacks fire only on real
            // changes, and only between start and stop.
            if (btConnected == connected) return
            btConnected = connected
            LogUtils.d("ALBUM_PROCESS", "VideoDecodeController: bt changed to $connected, fg=$foreground")
            updateDecodeState()
        }
    }

    /**
     * 更新前台/后台状态
     */
    private fun setForeground(foreground: Boolean) {
        synchronized(lock) {
            if (!started) return
            if (this.foreground == foreground) return
            this.foreground = foreground
            LogUtils.d("ALBUM_PROCESS", "VideoDecodeController: fg changed to $foreground, bt=$btConnected")
            updateDecodeState()
        }
    }

    /**
     * 处理设备状态变化
     */
    private fun handleDeviceInfo(info: DeviceInfo) {
        setConnected(info.state == DeviceInfo.CONNECT_STATE.CONNECTED.value)
    }

    /**
     * 根据当前状态更新解码暂停/恢复
     *
     * 解码暂停条件：(后台 && BT OFF)
     * 解码恢复条件：(前台) || (后台 && BT ON)
     */
    private fun updateDecodeState() {
        // Runs with the lock held, so the callbacks execute inside it, and a slow callback delays
        // other state updates. Only background with Bluetooth off pauses. Every other combination
        // resumes, even when nothing was paused, as at a foreground start.
        if (!foreground && !btConnected) {
            // 后台且 BT OFF：暂停解码
            LogUtils.d("ALBUM_PROCESS", "VideoDecodeController: pauseDecode (bg + bt off)")
            pauseAction?.invoke()
            paused = true
        } else {
            // 前台，或后台且 BT ON：恢复解码
            LogUtils.d("ALBUM_PROCESS", "VideoDecodeController: resumeDecode (fg=$foreground, bt=$btConnected)")
            resumeAction?.invoke()
            paused = false
        }
    }

    /**
     * 获取当前解码是否已暂停
     */
    fun isPaused(): Boolean = paused

    /**
     * 启动控制器，注册监听，传入暂停和恢复回调
     */
    fun start(pauseAction: () -> Unit, resumeAction: () -> Unit) {
        synchronized(lock) {
            if (started) {
                LogUtils.w("ALBUM_PROCESS", "VideoDecodeController already started, ignoring")
                return
            }
            started = true
            this.pauseAction = pauseAction
            this.resumeAction = resumeAction

            // 初始化前台状态
            foreground = WowApp.isForeground()

            // 初始化 BT 状态
            val currentInfo = try {
                RuntimeAPI.getDeviceInfo()
            } catch (e: Exception) {
                LogUtils.w("ALBUM_PROCESS", "VideoDecodeController: Failed to get device info: ${e.message}")
                null
            }
            // If the device query failed, currentInfo is null and Bluetooth counts as
            // disconnected, so a start in the background pauses immediately.
            btConnected = currentInfo?.state == DeviceInfo.CONNECT_STATE.CONNECTED.value

            LogUtils.d("ALBUM_PROCESS", "VideoDecodeController started: fg=$foreground, bt=$btConnected")

            // 根据初始状态决定是否暂停
            updateDecodeState()

            // 监听前台/后台切换
            foregroundListener = object : WowApp.ForeBackgroundListener() {
                override fun onBackground() {
                    super.onBackground()
                    setForeground(false)
                }

                override fun onForeground() {
                    super.onForeground()
                    setForeground(true)
                }
            }
            // Registration happens after the initial evaluation and while the lock is held. Events
            // arriving on other threads wait in the setters until start returns.
            WowApp.addForeBackgroundListener(foregroundListener!!)

            // 监听 BT 变化
            deviceObserver = IDeviceChange { info ->
                handleDeviceInfo(info)
            }
            RuntimeAPI.registerDeviceObserve(deviceObserver!!)
        }
    }

    /**
     * 停止控制器，清理监听，恢复解码
     */
    fun stop() {
        synchronized(lock) {
            if (!started) {
                LogUtils.w("ALBUM_PROCESS", "VideoDecodeController not started, ignoring")
                return
            }
            // Cleared first, so observer events still arriving are rejected by the started check.
            started = false

            // 清理前台监听
            foregroundListener?.let { WowApp.removeForeBackgroundListener(it) }
            foregroundListener = null

            // 清理 BT 监听
            deviceObserver?.let { RuntimeAPI.unRegisterDeviceObserve(it) }
            deviceObserver = null

            // 停止时恢复解码
            resumeAction?.invoke()
            LogUtils.d("ALBUM_PROCESS", "VideoDecodeController stopped")
            // The callbacks are dropped only after the final resume; a later start must supply new
            // ones.
            pauseAction = null
            resumeAction = null
        }
    }
}
