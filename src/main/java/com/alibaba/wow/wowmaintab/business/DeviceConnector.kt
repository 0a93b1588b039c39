/*
 * Bridges runtime device events to app-side listeners, keyed by task name, status key, AGUI
 * namespace or GMA command byte. For each kind, one shared runtime observer is registered for a
 * key the first time a listener is added for it. That observer looks the key up in its
 * ConcurrentHashMap, forwards the payload string, and catches and logs listener failures. Each key
 * holds a single listener: adding again replaces it without registering again, and removing drops
 * the entry and unregisters the shared observer for that key. The object also keeps the current
 * device uuid and reads or writes device mirror values through the runtime.
 */
package com.alibaba.wow.wowmaintab.business

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IAGUICommandObserve
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IStatusChange
import com.alibaba.wow.agentRuntime.status.ITaskChange
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.utils.HomeLog
import java.util.concurrent.ConcurrentHashMap

object DeviceConnector {

    private const val TAG = "DeviceConnector"

    interface ChangeListener {

        /**
         * called when a subscribed device status, task or command changes
         * @see [com.alibaba.wow.agentRuntime.api.RuntimeAPI.registerGMACommandObserve]
         * @see [com.alibaba.wow.agentRuntime.api.RuntimeAPI.registerStatusChange]
         * @see [com.alibaba.wow.agentRuntime.api.RuntimeAPI.registerTaskChange]
         * @see [com.alibaba.wow.agentRuntime.api.RuntimeAPI.registerAGUICommandObserve]
         * @param value: status info or task info or command info, may be json or string
         * @param ext: extra data for some cases
         */
        fun onChange(value: String, ext: MutableMap<String, Any>? = null)
    }

    /**
     * Read once from DeviceService when this object is first used. It falls back to "" when the
     * service or its uuid is null, and afterwards changes only through setDeviceUuid.
     */
    private var deviceUuid: String = OService.getService(DeviceService::class.java)?.currentDeviceUuid ?: ""

    fun getDeviceUuid() = deviceUuid

    fun setDeviceUuid(uuid: String) {
        deviceUuid = uuid
    }

    fun getDeviceMirror(key: String): String {
        // A missing mirror value comes back as "", so callers never receive null.
        return RuntimeAPI.getDeviceMirror(key) ?: ""
    }

    /**
     * valueMap is serialized to a JSON string, e.g. mapOf("volume" to 5) becomes {"volume":5}. The
     * runtime's result code is only logged and never reaches the caller.
     */
    fun setDeviceMirror(key: String, valueMap: Map<String, Any>, isSettings: Boolean) {
        RuntimeAPI.setDeviceMirror(
            key,
            JSON.toJSONString(valueMap),
            {code, content -> logSetDeviceSettingCallback(key, code, content) },
            isSettings
        )
    }

    /**
     * One observer instance serves every task name and routes by taskName. Changes for a name with
     * no listener are dropped.
     */
    private val runtimeTaskChangeListener = object : ITaskChange {
        override fun onTaskInfoChange(taskName: String, taskInfo: String) {
            runCatching {
                taskListeners[taskName]?.onChange(taskInfo)
            }.onFailure {
                HomeLog.e(TAG, "taskInfo change error: ${it.message}")
            }
        }
    }

    /**
     * Read only inside observer callbacks, so declaring it after the observer does not matter at
     * initialization.
     */
    private val taskListeners = ConcurrentHashMap<String, ChangeListener>()

    fun addTaskListener(taskName: String, listener: ChangeListener) {
        // Registration happens only for a new key. Adding the same taskName twice keeps the first
        // registration and just swaps the listener.
        if (!taskListeners.containsKey(taskName)) {
            RuntimeAPI.registerTaskChange(taskName, runtimeTaskChangeListener)
        }
        taskListeners[taskName] = listener
    }

    fun removeTaskListener(taskName: String) {
        taskListeners.remove(taskName)
        // Unregistration is attempted even when no listener was stored for the key.
        RuntimeAPI.unregisterTaskChange(taskName, runtimeTaskChangeListener)
    }

    /**
     * Pulls the current task state and delivers it through the same listener as live changes,
     * which lets a newly added listener start from current state. Errors from the runtime or the
     * listener are logged, not thrown.
     */
    fun fetchRuntimeTaskStatus(taskName: String) {
        runCatching {
            val taskInfo = RuntimeAPI.getTaskStatus(taskName)
            taskListeners[taskName]?.onChange(taskInfo)
            HomeLog.i(TAG, "getRuntimeTaskStatus: $taskName, taskInfo: $taskInfo")
        }.onFailure {
            HomeLog.e(TAG, "getRuntimeTaskStatus error: ${it.message}")
        }
    }

    //监听当前设备属性变化
    private val runtimeStatusChangeListener = object : IStatusChange {
        // 设备上报属性监听
        override fun onStatusInfoChange(key: String, value: String) {
            runCatching {
                // Status keys without a listener are ignored; a throwing listener is logged so
                // later events still arrive.
                statusListeners[key]?.onChange(value)
            }.onFailure {
                HomeLog.e(TAG, "statusInfo change error: ${it.message}")
            }
        }
    }

    private val statusListeners = ConcurrentHashMap<String, ChangeListener>()

    fun addStatusListener(statusKey: String, listener: ChangeListener) {
        if (!statusListeners.containsKey(statusKey)) {
            RuntimeAPI.registerStatusChange(statusKey, runtimeStatusChangeListener)
        }
        statusListeners[statusKey] = listener
    }

    fun removeStatusListener(statusKey: String) {
        statusListeners.remove(statusKey)
        RuntimeAPI.unregisterStatusChange(statusKey, runtimeStatusChangeListener)
    }

    fun isDeviceConnected(): Boolean {
        // True only when a status exists and reports connected; a null status gives false.
        return OService.getService(DeviceService::class.java).currentDeviceStatus?.isConnected == true
    }

    private val runtimeAGUICommandListener = object : IAGUICommandObserve {
        override fun onAGUICommand(info: CommandInfo<String>?) {
            // Events without payload or namespace are dropped. The namespace is the lookup key, so
            // the commandKey given to addAguiCommandListener must equal it.
            if (info == null || info.data.isNullOrEmpty() || info.namespace.isNullOrEmpty()) {
                return
            }
            runCatching {
                gatewayCommandListeners[info.namespace]?.onChange(info.data)
            }.onFailure {
                HomeLog.e(TAG, "AGUICommand change error: ${it.message}")
            }
        }
    }

    private val gatewayCommandListeners = ConcurrentHashMap<String, ChangeListener>()

    fun addAguiCommandListener(commandKey: String, listener: ChangeListener) {
        if (!gatewayCommandListeners.containsKey(commandKey)) {
            RuntimeAPI.registerAGUICommandObserve(commandKey, runtimeAGUICommandListener)
        }
        gatewayCommandListeners[commandKey] = listener
    }

    fun removeAguiCommandListener(commandKey: String) {
        gatewayCommandListeners.remove(commandKey)
        RuntimeAPI.unregisterAGUICommandObserve(commandKey, runtimeAGUICommandListener)
    }

    // 监听挂载在 Runtime 上的 GMA 指令
    private val runtimeGMACommandListener = object : IGMACommandObserve {
        override fun onGMACommand(info: CommandInfo<Byte>?) {
            runCatching {
                // Dispatch is keyed by the command byte, and a null payload is forwarded as "".
                gmaListeners[info?.command]?.onChange(info?.data ?: "")
            }.onFailure {
                HomeLog.e(TAG, "GMACommand change error: ${it.message}")
            }
        }
    }

    private val gmaListeners = ConcurrentHashMap<Byte, ChangeListener>()

    fun addGmaCommandListener(command: Byte, listener: ChangeListener) {
        if (!gmaListeners.containsKey(command)) {
            RuntimeAPI.registerGMACommandObserve(command, runtimeGMACommandListener)
        }
        // Same single-listener-per-key rule as the other maps, keyed here by the raw command byte.
        gmaListeners[command] = listener
    }

    fun removeGmaCommandListener(command: Byte) {
        gmaListeners.remove(command)
        RuntimeAPI.unregisterGMACommandObserve(command, runtimeGMACommandListener)
    }

    /**
     * The callback result is written to the local log only.
     */
    private fun logSetDeviceSettingCallback(key: String, code: Int, content: String?) {
        HomeLog.i(TAG, "setDeviceSetting callback: $key, code: $code, content: $content")
    }

}
