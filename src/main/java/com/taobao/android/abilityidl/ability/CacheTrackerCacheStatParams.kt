/*
 * Builds the report's statistic item from the caller's map; construction throws a RuntimeException
 * when key resolves to null.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * CacheTracker.report 入参：统计项
 */
class CacheTrackerCacheStatParams() {
    @JvmField
    var key: String = ""

    constructor(data: Map<String, Any?>?) : this() {
        key = MegaUtils.getString(data, "key", null) ?: throw RuntimeException("key 参数必传！")
    }
}
