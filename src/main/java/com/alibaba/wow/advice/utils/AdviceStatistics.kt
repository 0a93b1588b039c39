/*
 * Counts invocations and blocks for each RequestType and holds a boolean switch, all in one MMKV
 * instance opened with the ID advice_statistics.
 */
package com.alibaba.wow.advice.utils

import com.alibaba.wow.advice.data.RequestType
import com.tencent.mmkv.MMKV

object AdviceStatistics {

    private val store: MMKV = MMKV.mmkvWithID("advice_statistics")

    fun incrementInvokeCount(request: RequestType): Int {
        val count = store.t(request.name, 0) + 1
        store.O(request.name, count)
        return count
    }

    /**
     * Block counts are keyed by the type name plus _block, so they stay apart from invoke counts,
     * which use the plain name.
     */
    fun incrementBlockCount(request: RequestType): Int {
        val count = store.t("${request.name}_block", 0) + 1
        store.O("${request.name}_block", count)
        return count
    }

    fun isAdviceEnabled() = store.l("advice_switch", false)

    fun setAdviceEnabled(status: Boolean) {
        store.Y("advice_switch", status)
    }

}
