/*
 * Fans each lifecycle call out to a fixed list of interactive businesses, in list order. The
 * caller drives start, cache restore and listener registration for all of them through this one
 * object, and each business acts only on the steps that match its type.
 */
package com.alibaba.wow.wowmaintab.business.interactive

import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveBusiness
import com.alibaba.wow.wowmaintab.business.interactive.domain.AudioRecord
import com.alibaba.wow.wowmaintab.business.interactive.domain.DocScan
import com.alibaba.wow.wowmaintab.business.interactive.domain.FlashMemo
import com.alibaba.wow.wowmaintab.business.interactive.domain.ProductQuery
import com.alibaba.wow.wowmaintab.business.interactive.domain.Teleprompter
import com.alibaba.wow.wowmaintab.business.interactive.domain.Translate

object InteractiveManager {
    // 新增交互任务需修改：添加xxx类，并在此列表加入`xxx`
    private val businessList by lazy { listOf(Teleprompter(), AudioRecord(), Translate(), DocScan, FlashMemo, ProductQuery) }

    fun start() {
        businessList.forEach {
            it.start()
        }
    }

    fun restoreFromCache(uuid: String) {
        businessList.forEach {
            it.restoreFromCache(uuid)
        }
    }

    fun registerListeners() {
        businessList.forEach { business ->
            business.registerListeners()
        }
    }

    fun unregisterListeners() {
        businessList.forEach { business ->
            business.unregisterListeners()
        }
    }
}
