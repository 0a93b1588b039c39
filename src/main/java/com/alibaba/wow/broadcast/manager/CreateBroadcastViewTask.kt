/*
 * Delegates to BroadcastManager.createBroadcastView and returns its result unchanged, which may be
 * null.
 */
package com.alibaba.wow.broadcast.manager

import com.bytedance.android.openlive.broadcast.api.ILiveOuterBroadcastView

/**
 * 创建直播视图任务
 */
internal class CreateBroadcastViewTask(private val manager: BroadcastManager) {
    fun run(): ILiveOuterBroadcastView? {
        return BroadcastManager.createBroadcastView(manager)
    }
}
