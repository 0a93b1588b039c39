/*
 * Binds a subclass to one named remote config and routes its value into onConfigChanged.
 * startObserving pushes the value from getConfigWithDefault and then subscribes. stopObserving
 * unsubscribes.
 */
package com.alibaba.wow.wowmaintab.config

import com.alibaba.wow.statistics.orange.OrangeCenter

abstract class AbstractCustomConfig {

    abstract val configName: String

    abstract fun onConfigChanged(configs: String)

    fun startObserving() {
        // Apply the current configuration before listening for changes
        onConfigChanged(OrangeCenter.Custom.getConfigWithDefault(configName))
        OrangeCenter.Custom.addListener(configName, listener)
    }

    fun stopObserving() {
        OrangeCenter.Custom.removeListener(configName, listener)
    }

    /**
     * Lazy and cached, so removeListener receives the same instance that addListener registered.
     */
    private val listener by lazy {
        object : OrangeCenter.Custom.ConfigChangeListener {
            override fun onConfigChanged(configs: String) {
                this@AbstractCustomConfig.onConfigChanged(configs)
            }
        }
    }
}
