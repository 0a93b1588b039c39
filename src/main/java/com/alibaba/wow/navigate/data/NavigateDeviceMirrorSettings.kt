/*
 * Keeps the navigation config in step across a key in the runtime's status manager, a
 * SharedPreferences copy and AgentContext. init works on a new thread: it applies the locally
 * cached JSON first, then reads the current status value, then subscribes so each later change
 * under KEY is read again. A remote read syncs AgentContext, notifies AgentManager, caches the raw
 * string locally and then calls the registered listeners, in that order. Writes go the other way:
 * a block edits AgentContext.config and the whole object is sent to the status manager as JSON.
 * The object also stores the last trip mode and forwards other status-manager calls.
 */
package com.alibaba.wow.navigate.data

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.agentRuntime.status.IStatusChange
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils
import com.alibaba.wow.navigate.agent.AgentContext
import com.alibaba.wow.navigate.agent.AgentManager

object NavigateDeviceMirrorSettings {
    const val TAG = "NavigateDeviceMirrorSettings"
    const val KEY = "navigatorConfig"
    const val KEY_TRIP_MODE = "tripMode"

    /**
     * The local path only syncs AgentContext; it does not notify AgentManager or the listeners,
     * and it does not write anything back.
     */
    private fun updateFromLocalNavigateDeviceMirrorConfig() {
        try {
            val configStr = SharedPreferencesUtils.getString(KEY, null)
            LogUtils.d(TAG, "updateFromLocalNavigateDeviceMirrorConfig configStr: $configStr")
            val config = JSON.parseObject(configStr, NavigateDeviceMirrorConfig::class.java)
            LogUtils.d(TAG, "updateFromLocalNavigateDeviceMirrorConfig config: $config")
            // If parsing yields null, nothing is synced, and any exception is only printed, so the
            // remote read in init still runs.
            config?.let {
                AgentContext.syncConfig(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateFromRemoteNavigateDeviceMirrorConfig() {
        try {
            val configStr = getDeviceMirror(KEY)
            LogUtils.d(TAG, "updateFromRemoteNavigateDeviceMirrorConfig configStr: $configStr")
            val config = JSON.parseObject(configStr, NavigateDeviceMirrorConfig::class.java)
            LogUtils.d(TAG, "updateFromRemoteNavigateDeviceMirrorConfig config: $config")
            // The order matters here: listeners see AgentContext already updated, and the exact
            // string that was read is cached, so the next init's local step starts from it.
            config?.let {
                AgentContext.syncConfig(it)
                AgentManager.instance.onAgentContextChange()
                updateToLocalNavigateDeviceMirrorConfig(configStr)
                // Listeners run on whichever thread triggered the read, either init's thread or
                // the thread the status manager calls back on.
                mConfigChangedListeners.forEach { listener ->
                    listener(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Loads the cached config, then the device's current one, and follows later changes of it.
    fun init() {
        // Running the local step first means a cached config applies even when the remote read
        // fails. That failure is caught, so the subscription is still registered.
        Thread {
            updateFromLocalNavigateDeviceMirrorConfig()
            updateFromRemoteNavigateDeviceMirrorConfig()
            registerStatusChange(KEY, object : IStatusChange {
                override fun onStatusChange(key: String?) {
                    // The callback compares the key itself and ignores notifications for any other
                    // key.
                    if (key == KEY) {
                        updateFromRemoteNavigateDeviceMirrorConfig()
                    }
                }
            })
        }.start()
    }

    fun updateToLocalNavigateDeviceMirrorConfig(value: String) {
        LogUtils.d(TAG, "updateToLocalNavigateDeviceMirrorConfig configStr: $value")
        SharedPreferencesUtils.putString(KEY, value)
    }

    fun updateToRemoteNavigateDeviceMirrorConfig(changeConfigBlock: (config: NavigateDeviceMirrorConfig) -> Unit) {
        // apply runs the block on the object that AgentContext.config returns, so local state
        // changes before the status write, and that same edited object is what gets serialised.
        val config = AgentContext.config.apply (changeConfigBlock)
        val configStr = JSON.toJSONString(config)
        setDeviceMirror(KEY, configStr)
    }

    private val mConfigChangedListeners = ArrayList<(NavigateDeviceMirrorConfig) -> Unit>()

    fun registerSettingChangedListener(listener: (NavigateDeviceMirrorConfig) -> Unit) {
        // Lambdas compare by identity, so the same instance is never added twice, and
        // unregistering needs the instance that was registered.
        if (!mConfigChangedListeners.contains(listener)) {
            mConfigChangedListeners.add(listener)
        }
    }

    fun unregisterSettingChangedListener(listener: (NavigateDeviceMirrorConfig) -> Unit) {
        mConfigChangedListeners.remove(listener)
    }

    fun getDeviceMirror(key: String?): String {
        val data: String = RuntimeContext.getInstance().getStatusManager().getStatus(key)
        return data
    }

    fun getDeviceMirrorList(key: ArrayList<String>?): HashMap<String, String> {
        val data: HashMap<String, String> = RuntimeContext.getInstance().getStatusManager().getStatusByList(key)
        return data
    }

    fun getLastTripMode(): Int? {
        val tripMode = SharedPreferencesUtils.getInt(KEY_TRIP_MODE, -1)
        LogUtils.d(TAG, "getLastTripMode tripMode: $tripMode")
        // -1 marks "never saved". For example, no stored value gives -1 and so null, while a
        // stored 2 returns 2.
        return tripMode.takeUnless { it == -1 }
    }

    fun saveLastTripMode(tripMode: Int) {
        LogUtils.d(TAG, "saveLastTripMode tripMode: $tripMode")
        // Values outside 1..3, such as 0 or 4, are logged but not stored, and the previously saved
        // trip mode stays.
        if (tripMode in 1..3) {
            SharedPreferencesUtils.putInt(KEY_TRIP_MODE, tripMode)
        }
    }

    fun registerDeviceObserve(change: IDeviceChange?) {
        RuntimeContext.getInstance().getStatusManager().registerDeviceObserve(change)
    }

    fun unRegisterDeviceObserve(change: IDeviceChange?) {
        RuntimeContext.getInstance().getStatusManager().unRegisterDeviceObserve(change)
    }

    fun setDeviceMirror(key: String, value: String) {
        // The result callback only logs the returned code and content, so a failed write is not
        // reported to callers.
        RuntimeContext.getInstance().getStatusManager().setStatus(key, value, { code, content ->
            LogUtils.d(TAG, "setDeviceMirror code: $code content: $content")
        }, true)
    }

    fun registerStatusChange(key: String?, change: IStatusChange?) {
        RuntimeContext.getInstance().getStatusManager().addChangeListener(key, change)
    }

    fun unregisterStatusChange(key: String?, change: IStatusChange?) {
        RuntimeContext.getInstance().getStatusManager().removeChangeListener(key, change)
    }

    fun getDeviceInfo(): DeviceInfo {
        return RuntimeContext.getInstance().getStatusManager().getDeviceInfo()
    }
}
