/*
 * Fans OrangeConfig namespace updates out to listeners registered for single keys. keysByNamespace
 * records the watched keys for each namespace, listenersByKey holds listeners under a
 * "namespace.key" string, and sdkListenersByNamespace holds the one SDK listener per namespace.
 * The first registration in a namespace creates that SDK listener, and removing the namespace's
 * last watched key unregisters it. Both public methods are synchronized so the three maps change
 * together, while dispatch reads the concurrent collections without the lock.
 */
package com.alibaba.wow.statistics.orange

import com.alibaba.wow.statistics.tool.StatisticsLog
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal class SingleStandardListenerCache {

    private val TAG = "SingleStandardListenerCache"

    /**
     * A namespace present here means its SDK listener is already registered, and register uses
     * this to choose its branch.
     */
    private val keysByNamespace = ConcurrentHashMap<String, CopyOnWriteArraySet<String>>()
    private val listenersByKey = ConcurrentHashMap<String, CopyOnWriteArraySet<OrangeCenter.Standard.ConfigChangeListener>>()
    private val sdkListenersByNamespace = ConcurrentHashMap<String, OConfigListener>()

    @Synchronized
    fun register(namespace: String, key: String, listener: OrangeCenter.Standard.ConfigChangeListener) {
        // The namespace is already hooked into the SDK, so only the key and the listener need
        // recording.
        if (keysByNamespace.containsKey(namespace)) {
            keysByNamespace[namespace]?.add(key)
            val nameSpaceKey = "$namespace.$key"

            var set = listenersByKey[nameSpaceKey]
            if (set == null) {
                set = CopyOnWriteArraySet()
                // putIfAbsent keeps any set already stored, so earlier listeners for this key are
                // not dropped.
                val prevSet = listenersByKey.putIfAbsent(nameSpaceKey, set)
                if (prevSet != null) {
                    set = prevSet
                }
            }
            // Set semantics: adding the same listener twice for one key still gives a single
            // callback per update.
            set.add(listener)
        } else {
            val keysSet = CopyOnWriteArraySet<String>()
            keysSet.add(key)
            keysByNamespace[namespace] = keysSet

            val nameSpaceKey = "$namespace.$key"
            val listenerSet = CopyOnWriteArraySet<OrangeCenter.Standard.ConfigChangeListener>()
            listenerSet.add(listener)
            listenersByKey[nameSpaceKey] = listenerSet

            //注册橙子监听器
            val sdkListener = object : OConfigListener {
                override fun onConfigUpdate(configNamespace: String?, configs: MutableMap<String, String>?) {
                    //分发逻辑
                    val configValues = OrangeCenter.Standard.getConfigs(namespace)
                    // The copy-on-write sets let register and unregister run during this loop
                    // without a ConcurrentModificationException.
                    keysByNamespace[namespace]?.forEach { key ->
                        //监听这个 namespace&key 的监听器集合
                        listenersByKey["$namespace.$key"]?.forEach { listener ->
                            //监听的值
                            val configValue = configValues[key]
                            // A watched key missing from the namespace configuration is skipped,
                            // so a listener is never called with null.
                            if (configValue != null) {
                                // A throwing listener is logged and does not stop delivery to the
                                // rest.
                                try {
                                    listener.onConfigChanged(configValue)
                                } catch (ex: Throwable) {
                                    StatisticsLog.logError(TAG, "standard config change error: ${ex.message}")
                                }
                            }
                        }
                    }
                    StatisticsLog.logInfo(TAG, "standard config change: $namespace")
                }

            }
            sdkListenersByNamespace[namespace] = sdkListener
            OrangeConfig.getInstance().registerListener(arrayOf(namespace), sdkListener, true)
        }
    }

    @Synchronized
    fun unregister(namespace: String, key: String, listener: OrangeCenter.Standard.ConfigChangeListener) {
        // A key stays dispatched while other listeners still watch it.
        listenersByKey["$namespace.$key"]?.remove(listener)

        // the key stays dispatched while other listeners still watch it
        if (listenersByKey["$namespace.$key"].isNullOrEmpty()) {
            listenersByKey.remove("$namespace.$key")
            keysByNamespace[namespace]?.remove(key)
        }

        // With no keys left, the next register for this namespace takes the first-registration
        // branch and registers a new SDK listener.
        if (keysByNamespace[namespace].isNullOrEmpty()) {
            keysByNamespace.remove(namespace)
            // The removed map entry is the same instance given to registerListener, which the SDK
            // needs in order to unregister it.
            sdkListenersByNamespace.remove(namespace)?.let {
                OrangeConfig.getInstance().unregisterListener(arrayOf(namespace), it)
            }
        }

    }
}
