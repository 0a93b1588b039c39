/*
 * State strings: ready, paused, resumed and stopped come from state commands; stopped_close and
 * p2p_disconnected come from close commands.
 */
package com.alibaba.wow.broadcast.repository

object BroadcastState {
    const val UN_READY ="unReady"
    const val READY = "ready"
    const val PAUSED = "paused"
    const val RESUMED = "resumed"
    const val STOPPED = "stopped"
    const val STOPPED_CLOSE ="stopped_close"
    const val P2P_DISCONNECTED ="p2p_disconnected"

}
