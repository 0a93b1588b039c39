/*
 * Holds the most recent IPC command and MTop call in a string-keyed map so their trace ids can be
 * looked up later. Getters cast with as?, so they return null when nothing was set under that key
 * or the value has another type.
 */
package com.alibaba.wow.audioplay.apm

import androidx.collection.ArrayMap
import com.alibaba.wow.audioplay.data.IPCData
import com.alibaba.wow.audioplay.data.IpcCommand

open class ApmParams(
    private val params: ArrayMap<String, Any> = ArrayMap(),
) {
    val lastIpc: Pair<IpcCommand, IPCData>?
        get() = params["lastIPC"] as? Pair<IpcCommand, IPCData>

    val lastIpcCommand: IpcCommand?
        get() = lastIpc?.first

    val lastIpcData: IPCData?
        get() = lastIpc?.second

    val lastMtop: Pair<String, String>?
        get() = params["lastMtop"] as? Pair<String, String>

    val lastMtopValue: String?
        get() = lastMtop?.second

    /**
     * Taken from the data half of the last IPC pair. It is null if no IPC was recorded.
     */
    val lastTraceId: String?
        get() = lastIpcData?.traceId

    fun setLastMtop(pair: Pair<String, String>) {
        params["lastMtop"] = pair
    }

    fun setLastIpc(pair: Pair<IpcCommand, IPCData>) {
        params["lastIPC"] = pair
    }
}
