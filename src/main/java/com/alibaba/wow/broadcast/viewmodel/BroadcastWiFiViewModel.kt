/*
 * Drives a WiFi Direct link to the glasses through GMAClient and publishes its progress as
 * WiFiConnectionState, both through LiveData and the plain wifiStatus field. connectWifiP2P checks
 * the device environment, tears down any earlier session by its trace id, and then hands GMAClient
 * a callback. When a peer arrives, that callback writes the peer's IP and port into Config, marks
 * the link Connected and starts collecting the glasses' broadcast state from BroadcastRepository.
 * A separate RuntimeAPI device listener, added by registerDeviceObserve, drives
 * deviceConnectedState. onCleared disconnects, stops listening, resets the published values and
 * removes the device listener.
 */
package com.alibaba.wow.broadcast.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.genie.viewcast.Config
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.broadcast.repository.BroadcastRepository
import com.alibaba.wow.broadcast.repository.DeviceCheckResult
import com.alibaba.wow.broadcast.repository.DeviceRepository
import com.alibaba.wow.broadcast.utils.BroadcastSlSCode
import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor
import com.alibaba.wow.broadcast.utils.StringUtils
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.WifiCallback
import com.alibaba.wow.commonservice.gma.WifiGroup
import com.alibaba.wow.commonservice.gma.WifiPeer
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * WiFi连接状态sealed class
 */
sealed class WiFiConnectionState {
    /**
     * Connected and ConnectFailed carry the trace id of the attempt that produced them, so
     * observers can tell which connectWifiP2P call a result belongs to.
     */
    object Disconnected : WiFiConnectionState()
    object Connecting : WiFiConnectionState()
    data class Connected(val serverIp: String, val serverPort: Int, val traceId: String) :
        WiFiConnectionState()
    data class ConnectFailed(val error: String, val traceId: String) : WiFiConnectionState()
}

/**
 * 发布者WiFi共享基类 - 管理WiFi连接状态和相关操作
 */
abstract class BroadcastWiFiViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "PublisherSharedViewModel"

        /**
         * Kept static and given the view model explicitly, so the listener field only forwards to
         * it. The flag becomes true only when both ar1State and state equal CONNECTED, and false
         * when ar1State is DISCONNECTED. Any other pair only logs and leaves the flag as it was;
         * for example, AR1 CONNECTED with gma DISCONNECTED keeps the previous value.
         */
        private fun handleDeviceState(viewModel: BroadcastWiFiViewModel, info: DeviceInfo) {
            // GMA连接状态监听
            LogUtils.i(
                TAG,
                "设备状态变化: ar1State=${info.ar1State}, gmaState=${info.state}"
            )
            if (info.ar1State == DeviceInfo.CONNECT_STATE.CONNECTED.value
                && info.state == DeviceInfo.CONNECT_STATE.CONNECTED.value
            ) {
                // 正常连接
                LogUtils.i(TAG, "ar1和gma已连接")
                viewModel.deviceConnectedState.value = true
            } else if (info.ar1State == DeviceInfo.CONNECT_STATE.DISCONNECTED.value) {
                // AR1断开
                viewModel.deviceConnectedState.value = false
                LogUtils.i(TAG, "AR1 断开")
            } else {
                LogUtils.i(TAG, "gma断开")
            }
        }

    }

    private var contextRef: WeakReference<Context>? = null

    // 仓库
    private val broadcastRepository = BroadcastRepository()
    /**
     * Internal so that subclasses in the module can run their own device checks through the same
     * repository instance.
     */
    internal val deviceRepository = DeviceRepository()

    // WiFi连接状态
    private var wifiCallback: WifiCallback? = null

    /**
     * WiFi追踪ID
     */
    var wifiTraceId: String? = null
    /**
     * Written with setValue, so each writer must run on the main thread, as LiveData requires.
     */
    internal val _wifiConnectionStateLiveData = MutableLiveData<WiFiConnectionState>()

    /**
     * 获取WiFi连接状态LiveData
     */
    val wifiConnectionStateLiveData: LiveData<WiFiConnectionState> = _wifiConnectionStateLiveData

    // 设备连接状态
    private val deviceConnectedState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val deviceConnectedStatus = deviceConnectedState.asStateFlow()

    // 眼镜端广播状态
    private var glassStateJob: Job? = null
    /**
     * "unReady" is the idle value; stopGlassBroadcastStateObserving and onCleared both reset to
     * it.
     */
    internal val _glassBroadcastState = MutableStateFlow("unReady")

    /**
     * 获取眼镜端直播状态流
     */
    var broadcastState: StateFlow<String> = _glassBroadcastState.asStateFlow()

    /**
     * WiFi状态
     */
    var wifiStatus: WiFiConnectionState = WiFiConnectionState.Disconnected

    /**
     * 抖音退出标志
     */
    var isDouYinQuit = false

    /**
     * 取消监听眼镜端直播状态
     */
    fun stopGlassBroadcastStateObserving() {
        // Stops the repository source first, then the collector, then publishes "unReady" so
        // observers do not keep a stale live state.
        broadcastRepository.stopListening()
        glassStateJob?.cancel()
        _glassBroadcastState.value = "unReady"
    }

    /**
     * 开始监听眼镜端直播状态
     */
    private fun startGlassBroadcastStateObserving() {
        // Cancelling any earlier collector keeps repeated onPeerChanged calls from stacking
        // several collectors on the same flow.
        glassStateJob?.cancel()

        // The command receiver is registered before collection starts, so stateFlow has a source
        // feeding it.
        broadcastRepository.registerCommandReceiver()

        glassStateJob = viewModelScope.launch {
            LogUtils.d(TAG, "开始监听glass眼镜端直播状态")
            try {
                // 监听状态变化
                broadcastRepository.stateFlow.collect { state ->
                    state?.let {
                        LogUtils.d(TAG, "glass直播状态变化: ${it.state}")
                        _glassBroadcastState.value = it.state
                    }
                }
            } catch (e: CancellationException) {
                LogUtils.d(TAG, "监听glass直播状态协程被取消")
                // 协程被取消是正常情况，不需要做额外处理
            } catch (e: Exception) {
                LogUtils.e(TAG, "监听glass直播状态异常: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * 连接WiFi Direct
     * @param frequency 默认2400
     */
    suspend fun connectWifiP2P(frequency: Int = 2400): Boolean {
        // 1. 设备环境检测
        val result = deviceRepository.checkDeviceEnv()
        // On failure nothing is changed: there is no new trace id, no state update and no
        // GMAClient call.
        if (result is DeviceCheckResult.Failed) {
            LogUtils.w(
                TAG,
                "设备环境检查失败: ${result.reason}"
            )
            return false
        }
        // 2. 处理之前的会话
        if (wifiCallback != null) {
            // A stored callback means an earlier attempt was started, so that session is
            // disconnected with its old trace id before a new one replaces it.
            try {
                if (!wifiTraceId.isNullOrEmpty()) {
                    GMAClient.getInstance().wifiDisconnect(2, wifiTraceId)
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "wifiDisconnect error: ${e.message}")
            }
        }
        // 3. 初始化连接状态
        wifiTraceId = StringUtils.generateRandomString()
        LogUtils.d(
            TAG,
            "开始连接WiFi P2P: traceId = ${wifiTraceId}, frequency = $frequency"
        )

        // 监控逻辑
        BroadcastSlSMonitor.countPhase("setupNetwork")

        // The new trace id is generated just before this. The callbacks read wifiTraceId when they
        // fire, not when they are created.
        _wifiConnectionStateLiveData.value = WiFiConnectionState.Connecting
        wifiStatus = WiFiConnectionState.Connecting
        LogUtils.d(
            TAG,
            "发送 WiFi Connecting 状态"
        )
        // Kept in a field, and its presence is what the next connectWifiP2P call checks before
        // tearing down an old session.
        wifiCallback = object : WifiCallback {
            override fun onException(stage: Int, reason: Int, message: String?) {
                LogUtils.d(
                    TAG,
                    "onException() called with: stage = $stage, reason = $reason, message = $message"
                )
                // For these two reason values, the hotspot check and toast run asynchronously. The
                // ConnectFailed state below is published either way.
                if (reason == 2 || reason == 12) {
                    viewModelScope.launch {
                        val isWifiApEnabled = deviceRepository.isSystemWifiApEnabled()
                        LogUtils.d(
                            TAG,
                            "isWifiApEnabled: $isWifiApEnabled"
                        )
                        if (isWifiApEnabled) {
                            ToastUtils.showToast(
                                WowApp.getApplication().resources.getString(R.string.broadcast_close_wifi_hotspot_tip)
                            )
                        }
                    }
                }
                val errorMsg = "stage = $stage, reason = $reason, message = $message"
                val disconnectedState =
                    WiFiConnectionState.ConnectFailed(errorMsg, wifiTraceId!!)
                _wifiConnectionStateLiveData.value = disconnectedState
                wifiStatus = disconnectedState

                // 监控逻辑
                BroadcastSlSMonitor.reportNetworkError(
                    BroadcastSlSCode.FAILE.code,
                    BroadcastSlSCode.FAILE.message,
                    mutableMapOf<String, Any>(
                        "message" to (message ?: ""),
                        "traceId" to (wifiTraceId ?: "")
                    )
                )
            }

            override fun onGroupChanged(wifiGroup: WifiGroup?) {
                LogUtils.d(
                    TAG,
                    "onGroupChanged() called with: wifiGroup = $wifiGroup"
                )
            }

            override fun onPeerChanged(wifiPeer: WifiPeer?) {
                LogUtils.d(
                    TAG,
                    "onPeerChanged() called with: wifiPeer = $wifiPeer"
                )
                // A null peer is ignored. Any non-null peer counts as success.
                wifiPeer?.let {
                    try {
                        val ip = it.IP
                        val port = it.port
                        // Config is set before Connected is published, so anything that reacts to
                        // Connected finds the destination address already in place.
                        Config.dstIp = ip
                        Config.dstVideoPort = port

                        LogUtils.d(
                            TAG,
                            "WiFi连接成功: ip: $ip, port: $port"
                        )
                        val connectedState =
                            WiFiConnectionState.Connected(
                                ip,
                                port,
                                wifiTraceId!!
                            )
                        _wifiConnectionStateLiveData.value = connectedState
                        wifiStatus = connectedState

                        // 开始监听眼镜端直播状态
                        startGlassBroadcastStateObserving()

                        // 监控逻辑
                        BroadcastSlSMonitor.reportNetworkSuccess()
                        BroadcastSlSMonitor.countPhase("connectGlasses")
                    } catch (e: Exception) {
                        // Any exception while reading the peer, writing Config or starting
                        // observation becomes ConnectFailed, with the exception message or an
                        // empty string.
                        LogUtils.d(
                            TAG,
                            "onPeerChanged  e: ${e.message}"
                        )
                        val errorMsg = e.message ?: ""
                        val disconnectedState =
                            WiFiConnectionState.ConnectFailed(
                                errorMsg,
                                wifiTraceId!!
                            )
                        _wifiConnectionStateLiveData.value = disconnectedState
                        wifiStatus = disconnectedState

                        // 监控逻辑
                        BroadcastSlSMonitor.reportNetworkError(
                            BroadcastSlSCode.FAILE.code,
                            BroadcastSlSCode.FAILE.message,
                            mutableMapOf<String, Any>(
                                "message" to (e.message ?: ""),
                                "traceId" to (wifiTraceId ?: "")
                            )
                        )
                    }
                }
            }
        }
        // Connecting is published before this call. Returning true means only that the request was
        // issued; the result arrives through the callback.
        GMAClient.getInstance().wifiConnect(2, frequency, wifiTraceId, wifiCallback)
        return true
    }

    /**
     * 断开WiFi P2P连接
     */
    fun disconnectWiFiP2P() {
        LogUtils.d(
            TAG,
            "disconnectWiFiP2P: traceId = $wifiTraceId"
        )
        // With no trace id, nothing is sent. This call changes neither the published state nor the
        // stored callback.
        wifiTraceId?.let {
            try {
                GMAClient.getInstance().wifiDisconnect(2, it)
            } catch (e: Exception) {
                LogUtils.e(TAG, "wifiDisconnect error: ${e.message}")
            }
        }
    }

    /**
     * 获取眼镜端直播状态
     */
    val glassBroadcastState: StateFlow<String>
        get() = _glassBroadcastState.asStateFlow()

    /**
     * 获取检查电池电量方法
     */
    val checkBattery: suspend () -> DeviceCheckResult
        get() = deviceRepository::checkBattery

    /**
     * 获取检查设备状态方法
     */
    val checkDeviceStatus: suspend () -> DeviceCheckResult
        get() = deviceRepository::checkDeviceStatus

    /**
     * 获取检查眼镜佩戴方法
     */
    val checkGlassesWear: suspend () -> DeviceCheckResult
        get() = deviceRepository::checkGlassesWear

    /**
     * ViewModel清理
     */
    override fun onCleared() {
        // Disconnects first while the trace id is still set; wifiTraceId is cleared only at the
        // end.
        super.onCleared()
        LogUtils.d(
            TAG,
            "清理 SharedViewModel 资源"
        )
        // 断开WiFi连接
        disconnectWiFiP2P()
        
        // 使用仓库的资源清理方法
        broadcastRepository.stopListening()

        // 重置状态
        _wifiConnectionStateLiveData.value = WiFiConnectionState.Disconnected
        _glassBroadcastState.value = "unReady"
        unregisterDeviceObserve()
        // 清理 协程
        glassStateJob?.cancel()
        glassStateJob = null
        contextRef = null
        wifiTraceId = null
    }

    /**
     * One listener instance is held in a field so that register and unregister pass the same
     * reference to RuntimeAPI.
     */
    private val deviceChangeListener = IDeviceChange { info ->
        handleDeviceState(this, info)
    }

    private fun unregisterDeviceObserve() {
        LogUtils.d(
            TAG,
            "取消设备状态监听"
        )
        RuntimeAPI.unRegisterDeviceObserve(deviceChangeListener)
    }

    /**
     * 注册设备状态监听
     */
    fun registerDeviceObserve() {
        LogUtils.d(
            TAG,
            "注册设备状态监听"
        )
        RuntimeAPI.registerDeviceObserve(deviceChangeListener)
    }

    /**
     * 请求位置权限
     */
    fun requestLocationPermission(
        context: Context,
        permissions: List<String>?
    ) {
        // A null list is passed on as null; otherwise a mutable copy of the list is handed to the
        // repository.
        deviceRepository.requestLocationPermission(context, permissions?.toMutableList())
    }
    
}
