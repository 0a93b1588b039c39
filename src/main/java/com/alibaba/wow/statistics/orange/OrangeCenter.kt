/*
 * Wraps the OrangeConfig singleton so callers can read configuration by namespace and key, and can
 * subscribe to changes without using the SDK's listener API directly. Standard covers key-value
 * configuration and Custom covers a namespace's custom configuration string. Reads never return
 * null: an SDK null becomes an empty map or the caller's default. Each add or remove call is
 * handed to a cache object held in a companion, so every registration of one kind goes through the
 * same shared instance.
 */
package com.alibaba.wow.statistics.orange

import com.taobao.orange.OrangeConfig
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object OrangeCenter {

    private const val TAG = "OrangeCenter"

    //配置名空间
    const val urlKey = "wow_url"
    const val switchKey = "wow_switch"
    const val constsKey = "wow_consts"

    class Standard {
        companion object {
            /**
             * Single-key and whole-namespace listeners are tracked by separate caches, so removing
             * one kind never affects the other.
             */
            private val singleListenerCache = SingleStandardListenerCache()
            private val allListenerCache = AllStandardListenerCache()

            /**
             * 返回全量key的调用
             * @param namespace
             * @return
             */
            @JvmStatic
            fun getConfigs(namespace: String): Map<String, String> {
                // The empty-map fallback lets callers, including the update dispatch in
                // SingleStandardListenerCache, look up keys without a null check.
                return OrangeConfig.getInstance().getConfigs(namespace) ?: emptyMap()
            }

            /**
             * 同步获取
             * @param namespace
             * @param key
             * @param defaultVal
             * @return
             */
            @JvmStatic
            @JvmOverloads
            fun getConfigWithDefault(namespace: String, key: String, defaultVal: String = ""): String {
                // JvmOverloads gives Java callers a two-argument overload that uses the declared
                // default; an SDK null also falls back to defaultVal.
                return OrangeConfig.getInstance().getConfig(namespace, key, defaultVal) ?: defaultVal
            }

            /**
             * 添加单个key监听器
             * @param namespace
             * @param key
             * @param listener
             */
            @JvmStatic
            fun addListener(namespace: String, key: String, listener: ConfigChangeListener) {
                // The same listener can be registered under several keys and gets a separate
                // callback for each one.
                singleListenerCache.register(namespace, key, listener)
            }

            @JvmStatic
            fun removeListener(namespace: String, key: String, listener: ConfigChangeListener) {
                // Removing a listener that was never added throws nothing and leaves other
                // registrations as they are.
                singleListenerCache.unregister(namespace, key, listener)
            }

            /**
             * 添加name space下所有key相关的监听器
             * @param namespace
             * @param listener
             */
            @JvmStatic
            fun addAllListener(namespace: String, listener: AllConfigChangeListener) {
                allListenerCache.register(namespace, listener)
            }

            @JvmStatic
            fun removeAllListener(namespace: String, listener: AllConfigChangeListener) {
                allListenerCache.unregister(namespace, listener)
            }
        }

        /**
         * 监听单个key变化的监听器
         */
        interface ConfigChangeListener {
            /**
             * Called with the key's current value only, not the whole namespace.
             */
            fun onConfigChanged(value: String)
        }

        /**
         * 监听name space下key变化的监听器
         */
        interface AllConfigChangeListener {
            fun onConfigChanged(configs: Map<String, String>)
        }

    }

    class Custom {
        companion object {
            private val listenerCache = CustomListenerCache()

            /**
             * 获取自定义配置
             * @param namespace
             * @param defaultVal
             * @return
             */
            @JvmStatic
            @JvmOverloads
            fun getConfigWithDefault(namespace: String, defaultVal: String = ""): String {
                // The whole custom configuration of the namespace comes back as one string, not as
                // a map.
                return OrangeConfig.getInstance().getCustomConfig(namespace, defaultVal) ?: defaultVal
            }

            /**
             * 添加监听器
             * @param namespace
             * @param listener
             */
            @JvmStatic
            fun addListener(namespace: String, listener: ConfigChangeListener) {
                // Delegates to CustomListenerCache, keyed by namespace only, because custom
                // configuration has no keys.
                listenerCache.register(namespace, listener)
            }

            @JvmStatic
            fun removeListener(namespace: String, listener: ConfigChangeListener) {
                listenerCache.unregister(namespace, listener)
            }
        }

        /**
         * 自定义配置变化监听器
         */
        interface ConfigChangeListener {
            fun onConfigChanged(configs: String)
        }

    }


}
