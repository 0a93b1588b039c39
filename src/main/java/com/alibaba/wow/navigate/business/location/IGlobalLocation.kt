/*
 * Declares one-shot and per-business continuous location requests. When startLongLocation is
 * called without itv, it uses longInterval, which is 1000 by default.
 */
package com.alibaba.wow.navigate.business.location

interface IGlobalLocation {

    fun startOnceLocation(listener: GlobalLocationListener?): Boolean

    fun stopOnceLocation(listener: GlobalLocationListener?)

    fun startLongLocation(business: Int, listener: GlobalLocationListener?, itv: Long = longInterval): Boolean

    fun stopLongLocation(business: Int)

    fun containBusiness(business: Int): Boolean

    fun forceStopAllLongLocation()

    val longInterval: Long
        get() = 1000
}
