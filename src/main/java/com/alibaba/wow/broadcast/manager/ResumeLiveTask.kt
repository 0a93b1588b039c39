/*
 * Resumes the live broadcast through BroadcastManager.resumeLiveSuspend, so it must be called from
 * a coroutine.
 */
package com.alibaba.wow.broadcast.manager

/**
 * 继续直播任务
 */
internal class ResumeLiveTask(private val manager: BroadcastManager) {
    suspend fun run() {
        BroadcastManager.resumeLiveSuspend(manager)
    }
}
