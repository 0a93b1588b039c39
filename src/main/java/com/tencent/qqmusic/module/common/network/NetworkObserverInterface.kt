package com.tencent.qqmusic.module.common.network

/**
 * A source of network changes (system callback or broadcast) that [NetworkObserver] starts and stops.
 */
interface NetworkObserverInterface {
    fun getCurrentNetwork(): NetworkUtil.NetworkBean

    fun register()

    fun unregister()
}
