/*
 * Broadcasts app-wide events to every active collector of one shared hot flow, fed by post from
 * plain code or emit from coroutines.
 */
package com.alibaba.wow.wowmaintab.business.event

import com.alibaba.wow.wowmaintab.business.event.Contract.AppEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AppEventCenter {

    /**
     * With no replay, late collectors miss earlier events; once 64 slots fill, the oldest is
     * dropped, so tryEmit never fails.
     */
    private val mutableEvents = MutableSharedFlow<AppEvent>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events = mutableEvents.asSharedFlow()

    fun post(event: AppEvent) {
        mutableEvents.tryEmit(event)
    }

    suspend fun emit(event: AppEvent) {
        mutableEvents.emit(event)
    }
}
