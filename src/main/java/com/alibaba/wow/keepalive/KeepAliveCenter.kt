/*
 * Tracks the app's keep-alive state and the source that launched the process. Calling start
 * reports the launch, registers a device-connection observer and a foreground/background listener,
 * then asks KeepAliveService to start keep-alive. Each of these triggers calls
 * refreshKeepAliveState, which recomputes the state from the foreground flag, the device
 * connection and the running agents, then emits the state's ordinal into a replaying shared flow
 * that listenState callers collect. The mark methods must run before start for their launch type
 * to be kept and reported. The fields are plain vars with no locking.
 */
package com.alibaba.wow.keepalive

import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.runtime.AgentManager
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.KeepAliveService
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.keepalive.component.KeepScope
import com.alibaba.wow.keepalive.component.KeepStatistics
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.component.KeepUt
import com.alibaba.wow.keepalive.data.KeepAliveLaunchType
import com.alibaba.wow.keepalive.data.KeepAliveState
import com.alibaba.wow.router.OService
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.ConcurrentHashMap

object KeepAliveCenter {

    private var state = KeepAliveState.UNKNOWN
    val keepAliveState get() = state

    // 进程响应应用启动的来源（系统拉起App时）
    private var launchType: KeepAliveLaunchType? = KeepAliveLaunchType.UNKNOWN
    fun getLaunchType() = launchType ?: KeepAliveLaunchType.UNKNOWN

    // 状态流
    private val scope = KeepScope
    /**
     * With replay = 1, a collector added later gets the latest ordinal at once; with DROP_OLDEST,
     * emit never suspends, and a slow collector skips older states.
     */
    private val stateChannel = MutableSharedFlow<Int>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // 上次连接状态
    private var lastConnectionState: Int? = null

    @JvmStatic
    fun start(foreground: Boolean) {
        // The launch is reported before any observer exists, so the first state refresh and the
        // launch log happen even if no device or lifecycle event ever arrives.
        KeepAliveCenter.reportAppLaunch(foreground)
        KeepAliveCenter.initObservers()
        OService.getService(KeepAliveService::class.java).startKeepAlive(WowApp.currentActivity)
    }

    private fun init() {
    }

    /**
     * 初始化观察者
     */
    private fun initObservers() {
        initConnectionStateObserver()
        initForeBackgroundStateObserver()
    }

    /**
     * 监听设备连接
     */
    private fun initConnectionStateObserver() {
        RuntimeAPI.registerDeviceObserve(object : IDeviceChange {
            override fun onDeviceChange(info: DeviceInfo?) {
                // A null device info is ignored completely, so neither the state refresh nor the
                // connection record happens.
                info ?: return

                // 1. 刷新状态
                refreshKeepAliveState()

                // 2. 处理设备链接状态变化
                reportConnectionChange(info)
            }
        })
    }

    /**
     * 监听前后台变化
     */
    private fun initForeBackgroundStateObserver() {
        WowApp.addForeBackgroundListener(object : WowApp.ForeBackgroundListener() {
            override fun onBackground() {
                // 1. 刷新状态
                refreshKeepAliveState()

                // 2. 记录后台
                KeepStatistics.recordForegroundState(false)
                // This background timestamp is also written at launch when the app starts in the
                // background.
                KeepStorage.setLatestBgTime(System.currentTimeMillis())
            }

            override fun onForeground() {
                // 1. 刷新状态
                refreshKeepAliveState()

                // 2. 记录前台
                KeepStatistics.recordForegroundState(true)
            }
        })
    }

    /**
     * 上报应用启动
     */
    private fun reportAppLaunch(foreground: Boolean) {
        refreshKeepAliveState()
        // A type set by markCdmServiceLaunch or markHfpActivityLaunch is kept; for example, after
        // markCdmServiceLaunch, start(true) still reports CDM_SERVICE rather than
        // GENERAL_FG_INVOKE.
        if (launchType != KeepAliveLaunchType.CDM_SERVICE
            && launchType != KeepAliveLaunchType.HFP_ACTIVITY
        ) {
            launchType = if (foreground) {
                KeepAliveLaunchType.GENERAL_FG_INVOKE
            } else {
                KeepAliveLaunchType.GENERAL_BG_INVOKE
            }
        }

        if (!foreground) {
            KeepStorage.setLatestBgTime(System.currentTimeMillis())
        }

        OService.getService(RemoteLogService::class.java).send(
            "appLaunch",
            "launchType",
            mapOf("type" to (launchType?.name ?: ""))
        )
    }

    /**
     * 更新保活状态
     */
    private fun refreshKeepAliveState() {
        // Branch order matters: foreground wins regardless of connection. For example, in the
        // background, connected, with no running apps, the state is BACKGROUND_IDLE.
        state = when {
            (WowApp.isForeground) -> KeepAliveState.FOREGROUND
            (isConnectingOrConnected()) && (hasRunningApps()) -> KeepAliveState.BACKGROUND_RUNNING
            (isConnectingOrConnected()) -> KeepAliveState.BACKGROUND_IDLE
            else -> KeepAliveState.BACKGROUND_DISCONNECTED
        }
        // The coroutine reads the state field when it runs, so after quick successive refreshes it
        // may emit the newer value.
        scope.launchInScope {
            // Listeners receive only the ordinal, so they depend on the declaration order of
            // KeepAliveState.
            stateChannel.emit(state.ordinal)
        }
    }

    private fun isConnectingOrConnected(): Boolean {
        val connectState = RuntimeAPI.getDeviceInfo().state
        return connectState == DeviceInfo.CONNECT_STATE.CONNECTING.value
                || connectState == DeviceInfo.CONNECT_STATE.CONNECTED.value
    }

    // 通过反射读取 AgentManager 中正在运行的应用，读取失败视为没有
    private fun hasRunningApps(): Boolean {
        // Any failure, such as a missing field, a wrong type or a null manager, returns false,
        // which turns BACKGROUND_RUNNING into BACKGROUND_IDLE.
        return try {
            val clazz = Class.forName(AgentManager::class.java.name)
            val field = clazz.getDeclaredField("mRunningApps")
            field.isAccessible = true
            val value = field.get(RuntimeContext.getInstance().agentManager)
            (value as ConcurrentHashMap<*, *>).isNotEmpty()
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 上报设备连接状态变化
     */
    private fun reportConnectionChange(
        info: DeviceInfo
    ) {
        // Only a change from the last recorded state is tracked; the first event is always
        // recorded and repeated states are skipped.
        if (lastConnectionState == null || lastConnectionState != info.state) {
            lastConnectionState = info.state
            KeepStatistics.recordGmaState(lastConnectionState ?: -999)
            KeepUt.trackBaseState(
                "Connect",
                when {
                    info.state == DeviceInfo.CONNECT_STATE.DISCONNECTED.value -> "设备断开连接"
                    info.state == DeviceInfo.CONNECT_STATE.CONNECTED.value -> "设备连接成功"
                    info.state == DeviceInfo.CONNECT_STATE.CONNECTING.value -> "设备连接中"
                    else -> "未知连接状态"
                },
                mutableMapOf(
                    "uuid" to (info.UUID ?: "")
                )
            )
        }
    }

    /**
     * 监听状态变化
     */
    fun listenState(callback: (Int) -> Unit) {
        scope.launchInScope {
            // Each call starts a separate collector, and a shared flow never completes, so it runs
            // until KeepScope stops it.
            stateChannel.collect { state ->
                callback.invoke(state)
            }
        }
    }

    /**
     * 进程被系统拉起的场景
     */
    fun markCdmServiceLaunch() {
        // This must happen before start, because reportAppLaunch reads launchType only once.
        launchType = KeepAliveLaunchType.CDM_SERVICE
    }

    /**
     * HFP Activity被系统拉起的场景
     */
    fun markHfpActivityLaunch() {
        launchType = KeepAliveLaunchType.HFP_ACTIVITY
    }
}
