/*
 * Runs on the main thread and hands media data from ProcessStateService, converted with toMap, to
 * FlutterBoost.l().p under an event name. A full refresh sends every media, and a single update
 * sends one item.
 */
package com.alibaba.wow.album.oneservice

import com.alibaba.wow.album.process.ProcessStateService
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.idlefish.flutterboost.FlutterBoost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object FlutterBridge {

    /**
     * Main dispatcher keeps every block on the main thread, and SupervisorJob stops one failing
     * launch from cancelling the scope or later launches.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val processStateService: ProcessStateService by lazy {
        ProcessStateService.getInstance()
    }

    fun refreshAllGridItems() {
        scope.launch {
            LogUtils.d("ALBUM_PROCESS", "refreshAllGridItems")
            // The media list is read inside the coroutine, so it reflects the state when the block
            // runs, not when the method was called.
            val map = mapOf("fileInfoList" to processStateService.getAllMedias().map { it.toMap() })
            FlutterBoost.l().p("refreshAllGridItems", map)
        }
    }

    fun updateGridItem(mediaModel: MediaModel) {
        scope.launch {
            LogUtils.d("ALBUM_PROCESS", "updateGridItem($mediaModel)")
            FlutterBoost.l().p("updateGridItem", mediaModel.toMap())
        }
    }
}
