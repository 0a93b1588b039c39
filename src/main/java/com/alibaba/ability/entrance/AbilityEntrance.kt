/*
 * Single entry point that wires the ability framework together, and only the first call to init
 * does any work. It injects the trace, switch, logging, monitor, device, class-finder and app-info
 * implementations into InterfaceInjection, and registers the Orange config listener. It then
 * registers a hub bound to the static ability map, a hub wrapper and a middleware hub.
 */
package com.alibaba.ability.entrance

import com.alibaba.ability.InterfaceInjection
import com.alibaba.ability.abilityMap.AbilityStaticMap
import com.alibaba.ability.hub.AbilityHubStorage
import com.alibaba.ability.inject.TBAppInfoImpl
import com.alibaba.ability.inject.TBClassFinderImpl
import com.alibaba.ability.inject.TBDAGTraceImpl
import com.alibaba.ability.inject.TBDeviceInfoImpl
import com.alibaba.ability.inject.TBLoggingImpl
import com.alibaba.ability.inject.TBMonitorImpl
import com.alibaba.ability.inject.TBSwitcherImpl
import com.alibaba.ability.middleware.AbilityMiddlewareHub
import com.alibaba.ability.middleware.MiddlewareHubStorage
import com.alibaba.ability.utils.AbilityOrangeConfig
import com.alibaba.ability.utils.MegaTrace
import com.taobao.android.abilityidl.hub.AbilityHub
import com.taobao.android.rocket.RocketAbilityHubWrapper

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 总入口;
 * 收敛入口操作，单入口便于管理;
 */
object AbilityEntrance {
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * 初始化Mega最小单元
     */
    @JvmStatic
    public fun init() {
        // compareAndSet lets only one of any concurrent callers run the setup. The flag is set
        // before setup runs, so a failure partway through is not retried.
        if (initialized.compareAndSet(false, true)) {
            InterfaceInjection.setDagTrace(TBDAGTraceImpl)
            MegaTrace.beginSection("Mega init")
            MegaTrace.beginSection("Mega IoC")
            InterfaceInjection.setSwitcher(TBSwitcherImpl)
            InterfaceInjection.setLogging(TBLoggingImpl)
            InterfaceInjection.setMonitor(TBMonitorImpl)
            InterfaceInjection.setDeviceInfo(TBDeviceInfoImpl)
            InterfaceInjection.setClassFinder(TBClassFinderImpl)
            InterfaceInjection.setAppInfo(TBAppInfoImpl)
            MegaTrace.endSection()

            // 初始化Orange管道监听
            AbilityOrangeConfig.initialOrangeRegister()
            val abilityHub = AbilityHub()
            abilityHub.bind(AbilityStaticMap::class.java)
            AbilityHubStorage.registerHub(abilityHub)
            AbilityHubStorage.registerHubWrapper(RocketAbilityHubWrapper())
            MiddlewareHubStorage.registerMiddlewareHub(AbilityMiddlewareHub())
            // Closes the outer "Mega init" section, since each beginSection above is paired with
            // one endSection.
            MegaTrace.endSection()
        }
    }
}
