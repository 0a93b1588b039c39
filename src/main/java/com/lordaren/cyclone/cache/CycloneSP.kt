/*
 * Holds the multi-process preference store named Cyclone, along with the key names kept in it.
 * These cover SP_KEY_WID_CACHE, the MDC report ACK success, fail and timeout counters, and the
 * FROZEN interval and failure settings.
 */
package com.lordaren.cyclone.cache

import android.content.Context
import com.tencent.qqmusic.module.common.sp.SimpleSp

object CycloneSP {

    private const val NAME = "Cyclone"
    /**
     * The getter runs on every access and calls SimpleSp.get each time rather than storing a
     * result; CycloneSPDelegate caches it lazily instead.
     */
    val prefs: SimpleSp
        get() = SimpleSp.get(NAME, Context.MODE_MULTI_PROCESS)

    /**
     * WidCache
     */
    const val SP_KEY_WID_CACHE = "SP_KEY_WID_CACHE"

    /**
     * MDC上报请求ACK成功个数
     */
    const val KEY_MDC_SUCCESS = "KEY_MDC_SUCCESS"

    /**
     * MDC上报请求ACK失败个数
     */
    const val KEY_MDC_FAIL = "KEY_MDC_FAIL"

    /**
     * MDC上报请求ACK超时个数
     */
    const val KEY_MDC_TIMEOUT = "KEY_MDC_TIMEOUT"

    /**
     * FROZEN 最大间隔时间
     */
    const val KEY_FROZEN_TIME_MAX = "KEY_FROZEN_TIME_MAX"

    /**
     * FROZEN 最小间隔时间
     */
    const val KEY_FROZEN_TIME_MIN = "KEY_FROZEN_TIME_MIN"

    /**
     * FROZEN 时间间隔步长
     */
    const val KEY_FROZEN_TIME_STEP = "KEY_FROZEN_TIME_STEP"

    /**
     * FROZEN 请求失败个数
     */
    const val KEY_FROZEN_FAIL_COUNT = "KEY_FROZEN_FAIL_COUNT"

    /**
     * FROZEN 被动触发
     */
    const val KEY_FROZEN_PASSIVE = "KEY_FROZEN_PASSIVE"

}
