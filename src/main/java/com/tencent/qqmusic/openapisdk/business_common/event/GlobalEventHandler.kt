/*
 * Serial event bus. pushEvent launches on a dispatcher that runs one task at a time and emits into
 * a shared flow. A single collector, started in init, hands each event to handlers: public events
 * go to public handlers first and then to inner ones, while other events reach inner handlers
 * only. Any exception from a handler is logged and skips the remaining handlers for that event,
 * but collection goes on.
 */
package com.tencent.qqmusic.openapisdk.business_common.event

import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * 当前类注释: 全局事件处理类<p/>
 */
object GlobalEventHandler {
    private const val TAG = "GlobalEventHandler"

    private val innerHandlers = CopyOnWriteArrayList<BusinessEventHandler>()
    private val publicHandlers = CopyOnWriteArrayList<BusinessEventHandler>()
    /**
     * With no replay or buffer, emit waits until the collector takes the event, and an event
     * emitted while no collector is subscribed is dropped.
     */
    private val eventFlow = MutableSharedFlow<BaseBusinessEvent>()
    // 专用串行调度器（线程安全且顺序执行）
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    init {
        AppScope.launch(dispatcher) {
            eventFlow.collect { event ->
                try {
                    // The copy-on-write iterator is a snapshot taken here, so an inner handler
                    // added while public handlers run is not called for this event.
                    val iterator = innerHandlers.iterator()
                    if (event.isPublic) {
                        MLog.debug(TAG, "pushEvent public: $event")
                        for (handler in publicHandlers) {
                            handler.handle(event)
                        }
                    } else {
                        MLog.debug(TAG, "pushEvent inner: $event")
                    }

                    while (iterator.hasNext()) {
                        iterator.next().handle(event)
                    }
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusic/openapisdk/business_common/event/GlobalEventHandler\$1\$1",
                        "emit"
                    )
                    MLog.error(TAG, "[handleEvent] " + Log.getStackTraceString(e))
                }
            }
        }
    }

    /**
     * addIfAbsent ignores a duplicate within one list, but the same handler added once with each
     * flag sits in both lists and is called twice for a public event.
     */
    fun addHandler(isPublic: Boolean = false, handler: BusinessEventHandler) {
        if (isPublic) {
            publicHandlers.addIfAbsent(handler)
        } else {
            innerHandlers.addIfAbsent(handler)
        }
    }

    /**
     * Removes the handler from both lists, whatever flag it was added with.
     */
    fun removeHandler(handler: BusinessEventHandler) {
        innerHandlers.remove(handler)
        publicHandlers.remove(handler)
    }

    /**
     * Returns at once without waiting for handlers; delivery happens later on the serial
     * dispatcher.
     */
    fun pushEvent(event: BaseBusinessEvent) {
        AppScope.launch(dispatcher) {
            eventFlow.emit(event)
        }
    }
}
