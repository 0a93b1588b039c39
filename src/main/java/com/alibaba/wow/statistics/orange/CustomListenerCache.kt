/*
 * Fans Orange config updates for a namespace out to Custom.ConfigChangeListener instances. The
 * first register for a namespace adds its listener set and one OConfigListener. Each update then
 * reads the current set and passes every listener the map from getConfigWithDefault. Mutations are
 * synchronized, while the hook relies on the concurrent collections.
 */
package com.alibaba.wow.statistics.orange

import com.alibaba.wow.statistics.tool.StatisticsLog
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal class CustomListenerCache {
    private val TAG = "CustomListenerCache"
    private val listenersByNamespace =
        ConcurrentHashMap<String, CopyOnWriteArraySet<OrangeCenter.Custom.ConfigChangeListener>>()
    /**
     * Only accessed under the lock and never cleared, which keeps Orange registration to one per
     * namespace even after the listener set is removed and recreated.
     */
    private val orangeRegisteredNamespaces = HashSet<String>()

    @Synchronized
    fun register(namespace: String, listener: OrangeCenter.Custom.ConfigChangeListener) {
        var listeners: CopyOnWriteArraySet<OrangeCenter.Custom.ConfigChangeListener>? = null
        if (listenersByNamespace.containsKey(namespace)) {
            listeners = listenersByNamespace[namespace]
            listeners?.add(listener)
        } else {
            listeners = CopyOnWriteArraySet()
            listeners.add(listener)
            // The set is stored before the Orange hook is added, so an update delivered at once
            // still finds this listener.
            listenersByNamespace[namespace] = listeners
            if (!orangeRegisteredNamespaces.add(namespace)) return
            OrangeConfig.getInstance().registerListener(arrayOf(namespace), object : OConfigListener {
                override fun onConfigUpdate(updatedNamespace: String?, args: MutableMap<String, String>?) {
                    // The map is built once per update from the captured namespace, not from
                    // updatedNamespace or args.
                    val map = OrangeCenter.Custom.getConfigWithDefault(namespace)
                    listenersByNamespace[namespace]?.forEach {
                        try {
                            it.onConfigChanged(map)
                        } catch (e: Throwable) {
                            // Errors are caught per listener, so one failure does not stop
                            // delivery to the others.
                            StatisticsLog.logError(TAG, "custom config change error: ${e.message}")
                        }
                    }
                    StatisticsLog.logInfo(TAG, "custom config change: $namespace")
                }
            }, true)
        }
    }

    @Synchronized
    fun unregister(namespace: String, listener: OrangeCenter.Custom.ConfigChangeListener) {
        listenersByNamespace[namespace]?.remove(listener)
        val allConfigListeners = listenersByNamespace[namespace]
        // An emptied namespace loses its map entry, but its Orange hook stays, so updates for it
        // still log but notify no one.
        if (allConfigListeners != null && allConfigListeners.isEmpty()) {
            listenersByNamespace.remove(namespace)
        }
    }
}
