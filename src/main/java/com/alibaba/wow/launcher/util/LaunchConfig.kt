/*
 * Reads launcher string settings from two layers: a local MMKV store in the wow_launcher group,
 * then the remote OrangeCenter config with a fallback default. getConfig registers a listener at
 * most once, and that listener writes each changed remote entry into MMKV, so later reads come
 * from local storage. Both functions do nothing until AppLaunchManager reports it is initialized.
 */
package com.alibaba.wow.launcher.util

import com.alibaba.wow.launcher.launch.AppLaunchManager
import com.alibaba.wow.statistics.orange.OrangeCenter
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean

object LaunchConfig {
    private const val TAG = "LaunchConfig"

    const val CONFIG_GROUP = "wow_launcher"
    const val CALLER_WHITE_LIST_KEY = "caller_white_list"
    const val TASK_DELAY_LIST_KEY = "task_delay_list"
    const val TASK_SKIP_LIST_KEY = "task_skip_list"
    const val TASK_DELAY_SECONDS_KEY = "task_delay_in_seconds"

    private val storage: MMKV by lazy { MMKV.mmkvWithID(CONFIG_GROUP) }
    private val listenerRegistered = AtomicBoolean(false)

    @JvmStatic
    fun getConfig(key: String, defaultValue: String): String {
        // Before launch initialization, the caller's default is returned and no listener is
        // registered.
        if (!AppLaunchManager.isInitialized()) {
            return defaultValue
        }

        val fromMMKV: String? = storage.decodeString(key)
        // An empty stored value counts as missing and falls through to the remote lookup.
        if (fromMMKV?.isNotEmpty() == true) {
            return fromMMKV
        }

        // register listener if still not done.
        registerConfigListener()
        return OrangeCenter.Standard.getConfigWithDefault(CONFIG_GROUP, key, defaultValue)
    }

    @JvmStatic
    fun registerConfigListener() {
        if (!AppLaunchManager.isInitialized()) {
            return
        }

        // compareAndSet ensures the listener is added once, even when several threads call this at
        // the same time.
        if (listenerRegistered.compareAndSet(false, true)) {
            OrangeCenter.Standard.addAllListener(LaunchConfig.CONFIG_GROUP, object : OrangeCenter.Standard.AllConfigChangeListener {
                override fun onConfigChanged(configs: Map<String, String>) {
                    for (entry in configs.entries) {
                        // Keys not present in this change keep whatever value was stored before.
                        storage.encode(entry.key, entry.value)
                    }
                    LaunchLog.warn(TAG, "launch config change: $configs")
                }
            })
        }
    }
}
