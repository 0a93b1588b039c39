/*
 * Maps integer strategy codes to registered strategy classes; each create call builds a fresh
 * instance by reflection, or returns null if the code has no registration.
 */
package com.taobao.themis.kernel.launcher.launcher_ng

import com.taobao.themis.kernel.launcher.launcher_ng.ILaunchErrorHandleStrategy.HandleStrategy
import java.util.concurrent.ConcurrentHashMap

object TMSLaunchErrorHandleStrategyFactory {

    /**
     * A concurrent map lets registration and lookup run on different threads; registering a code
     * again replaces the earlier class.
     */
    private val strategyClasses = ConcurrentHashMap<HandleStrategy, Class<out ILaunchErrorHandleStrategy>>()

    @JvmStatic
    fun create(strategy: Int): ILaunchErrorHandleStrategy? =
        strategyClasses[HandleStrategy(strategy)]?.newInstance()

    @JvmStatic
    fun register(strategy: Int, strategyClz: Class<out ILaunchErrorHandleStrategy>) {
        strategyClasses[HandleStrategy(strategy)] = strategyClz
    }
}
