package com.lordaren.cyclone.builder

import com.tencent.qqmusic.module.common.event.CallbackProxy
import com.tencent.qqmusic.module.common.functions.Action1
import com.lordaren.cyclone.builder.monitor.DeliverRespMonitor
import com.lordaren.cyclone.builder.monitor.ExceptionMonitor
import com.lordaren.cyclone.builder.monitor.ExecutorMonitor
import com.lordaren.cyclone.builder.monitor.MiuiMonitor
import com.lordaren.cyclone.builder.monitor.TrafficMonitor
import com.lordaren.cyclone.builder.monitor.WnsMonitor

/**
 * The listeners Cyclone tells about what happens: each group holds the registered monitors and
 * dispatches an event to all of them.
 */
class CycloneMonitor {

    class Group<T> : CallbackProxy<T>() {
        fun register(monitor: T) = addCallback(monitor)

        fun unregister(monitor: T) = removeCallback(monitor)

        fun apply(action: Action1<T>) = dispatch(action)
    }

    @JvmField
    val exceptionMonitors = Group<ExceptionMonitor>()

    @JvmField
    val executorMonitor = Group<ExecutorMonitor>()

    @JvmField
    val trafficMonitor = Group<TrafficMonitor>()

    @JvmField
    val deliverRespMonitors = Group<DeliverRespMonitor>()

    @JvmField
    val wns = Group<WnsMonitor>()

    @JvmField
    val miui = Group<MiuiMonitor>()

    /** The traffic monitors, under the name registration uses. */
    @JvmField
    val traffic = trafficMonitor
}
