/*
 * Measures how long processing spends in three conditions: foreground, background with Bluetooth
 * connected, and background without it. It does this by summing wall-clock milliseconds per scene.
 * start zeroes the totals, derives the initial scene from the current app and device state, and
 * registers listeners. Each state event goes through setForeground or setConnected, which
 * recompute the scene and, when it differs, close the running interval through switchScene. stop
 * closes the last interval, unregisters the listeners and returns the totals in seconds under
 * fixed keys. All state changes happen under one lock.
 */
package com.alibaba.wow.album.process.algo

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 视频处理时间追踪器：按场景分别累加处理耗时
 *
 * 场景定义：
 * - FOREGROUND: 前台处理
 * - BACKGROUND_BT_ON: 后台且 BT 已连接
 * - BACKGROUND_BT_OFF: 后台且 BT 未连接
 *
 * 使用方式：
 * 1. 调用 start() 启动追踪
 * 2. 内部会自动监听前台/后台状态和 BT 连接状态
 * 3. 调用 stop() 停止追踪并返回各场景耗时（秒）
 * 4. 追踪结束后自动清理监听器
 */
class VideoProcessTimeTracker {

    /**
     * 处理场景枚举
     */
    enum class ProcessScene {
        FOREGROUND,
        BACKGROUND_BT_ON,
        BACKGROUND_BT_OFF
    }

    /**
     * Keys of the map returned by stop, one per scene.
     */
    companion object {
        /** 前台场景耗时 key */
        const val FG_COST_KEY = "fgCost"

        /** 后台+BT ON 场景耗时 key */
        const val BG_BT_ON_COST_KEY = "bgBtOnCost"

        /** 后台+BT OFF 场景耗时 key */
        const val BG_BT_OFF_COST_KEY = "bgBtOffCost"
    }

    @Volatile
    private var tracking = false

    @Volatile
    private var foreground = true

    @Volatile
    private var btConnected = false

    private var foregroundListener: WowApp.ForeBackgroundListener? = null
    private var deviceObserver: IDeviceChange? = null

    /**
     * The scene whose current interval began at startMs.
     */
    private var scene = ProcessScene.FOREGROUND
    private var startMs: Long = 0
    /**
     * Totals in milliseconds. They are zeroed by start and keep the last run's values after stop.
     */
    private val sceneCostMs = mutableMapOf<ProcessScene, Long>(
        ProcessScene.FOREGROUND to 0L,
        ProcessScene.BACKGROUND_BT_ON to 0L,
        ProcessScene.BACKGROUND_BT_OFF to 0L
    )

    private val lock = Any()

    /**
     * 根据前台状态和 BT 状态决定场景
     */
    private fun sceneFor(fg: Boolean, bt: Boolean): ProcessScene {
        // In the foreground the Bluetooth state is ignored. A Bluetooth change there yields the
        // same scene, so switchScene returns without splitting the interval.
        if (fg) return ProcessScene.FOREGROUND
        return if (bt) ProcessScene.BACKGROUND_BT_ON else ProcessScene.BACKGROUND_BT_OFF
    }

    /**
     * 累加当前场景的耗时
     */
    private fun accumulateCost() {
        val now = System.currentTimeMillis()
        val delta = now - startMs
        // Skips non-positive spans, such as when the wall clock moves backward, but still restarts
        // the interval from now. For example, startMs 1000 and now 4500 add 3500 ms to the current
        // scene.
        if (delta > 0) {
            sceneCostMs[scene] = (sceneCostMs[scene] ?: 0L) + delta
        }
        startMs = now
    }

    /**
     * 处理设备状态变化
     */
    private fun handleDeviceInfo(info: DeviceInfo) {
        val connected = info.state == DeviceInfo.CONNECT_STATE.CONNECTED.value
        setConnected(connected)
    }

    /**
     * 更新 BT 连接状态，可能触发场景切换
     */
    private fun setConnected(connected: Boolean) {
        synchronized(lock) {
            if (!tracking) return
            if (btConnected == connected) return
            btConnected = connected
            // Runs with the lock held. btConnected is updated even when the scene is unchanged, so
            // a later move to the background picks the right background scene.
            switchScene(sceneFor(foreground, btConnected))
        }
    }

    /**
     * 更新前台/后台状态，可能触发场景切换
     */
    private fun setForeground(fg: Boolean) {
        synchronized(lock) {
            if (!tracking) return
            if (foreground == fg) return
            foreground = fg
            switchScene(sceneFor(foreground, btConnected))
        }
    }

    /**
     * 切换场景
     */
    private fun switchScene(newScene: ProcessScene) {
        // The running interval is credited to the old scene before the field changes; in the other
        // order the time would be billed to the new scene.
        if (newScene == scene) return
        accumulateCost()
        LogUtils.d("ALBUM_PROCESS", "TimeTracker scene changed: $scene -> $newScene (fg=$foreground, bt=$btConnected)")
        scene = newScene
        startMs = System.currentTimeMillis()
    }

    /**
     * 启动追踪，初始化前台/BT 状态并注册监听
     */
    fun start() {
        synchronized(lock) {
            if (tracking) {
                LogUtils.w("ALBUM_PROCESS", "TimeTracker already started, ignoring")
                return
            }
            tracking = true
            sceneCostMs[ProcessScene.FOREGROUND] = 0L
            sceneCostMs[ProcessScene.BACKGROUND_BT_ON] = 0L
            sceneCostMs[ProcessScene.BACKGROUND_BT_OFF] = 0L

            // 初始化前台状态
            foreground = WowApp.isForeground()

            // 初始化 BT 状态
            val currentInfo = try {
                RuntimeAPI.getDeviceInfo()
            } catch (e: Exception) {
                LogUtils.w("ALBUM_PROCESS", "TimeTracker: Failed to get device info: ${e.message}")
                null
            }
            // A failed device query leaves currentInfo null, which counts as disconnected, so a
            // background start is tracked as BACKGROUND_BT_OFF.
            btConnected = currentInfo?.state == DeviceInfo.CONNECT_STATE.CONNECTED.value

            // 确定初始场景并开始计时
            scene = sceneFor(foreground, btConnected)
            startMs = System.currentTimeMillis()
            LogUtils.d("ALBUM_PROCESS", "TimeTracker started: scene=$scene, fg=$foreground, bt=$btConnected")

            // 注册前台/后台监听
            foregroundListener = object : WowApp.ForeBackgroundListener() {
                // Events from other threads block on the lock in setForeground until start has
                // finished.
                override fun onBackground() {
                    setForeground(false)
                }

                override fun onForeground() {
                    setForeground(true)
                }
            }
            WowApp.addForeBackgroundListener(foregroundListener!!)

            // 注册 BT 状态监听
            deviceObserver = IDeviceChange { info ->
                handleDeviceInfo(info)
            }
            RuntimeAPI.registerDeviceObserve(deviceObserver!!)
        }
    }

    /**
     * 停止追踪，清理资源并返回各场景耗时（秒）
     *
     * @return 包含以下 key 的 Map：
     * - [FG_COST_KEY]: 前台耗时（秒）
     * - [BG_BT_ON_COST_KEY]: 后台+BT ON 耗时（秒）
     * - [BG_BT_OFF_COST_KEY]: 后台+BT OFF 耗时（秒）
     */
    fun stop(): Map<String, Float> {
        synchronized(lock) {
            if (!tracking) {
                LogUtils.w("ALBUM_PROCESS", "TimeTracker not started, returning empty")
                // Calling stop twice, or without start, yields an empty map rather than zero
                // values.
                return emptyMap()
            }
            tracking = false
            // Credits the final span to the current scene before the listeners are removed.
            // Because tracking is already false, any event that races in is ignored.
            accumulateCost()

            // 清理前台监听
            foregroundListener?.let { WowApp.removeForeBackgroundListener(it) }
            foregroundListener = null

            // 清理 BT 监听
            deviceObserver?.let { RuntimeAPI.unRegisterDeviceObserve(it) }
            deviceObserver = null

            // 转换为秒
            val fgCost = (sceneCostMs[ProcessScene.FOREGROUND] ?: 0L) / 1000f
            val bgBtOnCost = (sceneCostMs[ProcessScene.BACKGROUND_BT_ON] ?: 0L) / 1000f
            val bgBtOffCost = (sceneCostMs[ProcessScene.BACKGROUND_BT_OFF] ?: 0L) / 1000f

            LogUtils.d("ALBUM_PROCESS", "TimeTracker stopped: fgCost=${fgCost}s, bgBtOnCost=${bgBtOnCost}s, bgBtOffCost=${bgBtOffCost}s")

            return mapOf(
                FG_COST_KEY to fgCost,
                BG_BT_ON_COST_KEY to bgBtOnCost,
                BG_BT_OFF_COST_KEY to bgBtOffCost
            )
        }
    }
}
