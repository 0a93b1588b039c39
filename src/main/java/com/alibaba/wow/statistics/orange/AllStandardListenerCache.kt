/*
 * Fans Orange config updates for a namespace out to AllConfigChangeListener instances. register
 * keeps a listener set for each namespace and, the first time a namespace is seen, hooks one
 * OConfigListener into OrangeConfig. On each update, that hook reads the current set from
 * listenersByNamespace, so it sees later additions and removals. register and unregister are
 * synchronized, while the hook reads the concurrent map and copy-on-write sets without the lock.
 */
package com.alibaba.wow.statistics.orange

import com.alibaba.wow.statistics.tool.StatisticsLog
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal class AllStandardListenerCache {
    private val TAG = "AllStandardListenerCache"
    private val listenersByNamespace =
        ConcurrentHashMap<String, CopyOnWriteArraySet<OrangeCenter.Standard.AllConfigChangeListener>>()
    /**
     * unregister never clears this set, so each namespace is registered with OrangeConfig at most
     * once per cache instance.
     */
    private val orangeRegisteredNamespaces = mutableSetOf<String>()

    @Synchronized
    fun register(namespace: String, listener: OrangeCenter.Standard.AllConfigChangeListener) {
        var listeners: CopyOnWriteArraySet<OrangeCenter.Standard.AllConfigChangeListener>? = null
        if (listenersByNamespace.containsKey(namespace)) {
            listeners = listenersByNamespace[namespace]
            listeners?.add(listener)
        } else {
            listeners = listenersByNamespace.getOrPut(namespace) { CopyOnWriteArraySet() }
            listeners.add(listener)
            if (!orangeRegisteredNamespaces.add(namespace)) return
            OrangeConfig.getInstance().registerListener(arrayOf(namespace), object : OConfigListener {
                override fun onConfigUpdate(updatedNamespace: String?, args: MutableMap<String, String>?) {
                    // The configs are fetched once per update and shared by all listeners. The
                    // hook uses the captured namespace rather than updatedNamespace.
                    val configs = OrangeCenter.Standard.getConfigs(namespace)
                    listenersByNamespace[namespace]?.forEach {
                        try {
                            it.onConfigChanged(configs)
                        } catch (e: Throwable) {
                            StatisticsLog.logError(TAG, "standard config change error: ${e.message}")
                        }
                    }
                    StatisticsLog.logInfo(TAG, "standard config change: $namespace")
                }
            }, true)
        }
    }

    @Synchronized
    fun unregister(namespace: String, listener: OrangeCenter.Standard.AllConfigChangeListener) {
        listenersByNamespace[namespace]?.remove(listener)
        val allStandardConfigListeners = listenersByNamespace[namespace]
        // Dropping the empty set leaves the Orange hook in place. Later updates find no entry and
        // notify nobody, and a later register adds a fresh set that the hook picks up.
        if (allStandardConfigListeners != null && allStandardConfigListeners.isEmpty()) {
            listenersByNamespace.remove(namespace)
        }
    }
}
