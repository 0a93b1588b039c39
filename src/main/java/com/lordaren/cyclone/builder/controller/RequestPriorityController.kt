/*
 * Defines how request priority is judged from RequestArgs, with a no-op callback for queued
 * requests.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.RequestArgs

interface RequestPriorityController {

    /**
     * 是否高优先级网络请求，返回true则表示首先处理该请求
     */
    fun isHighPriority(reqArgs: RequestArgs): Boolean {
        // Only a priority of exactly 4 counts as high.
        return reqArgs.priority == 4
    }

    /**
     * 请求进入队列
     */
    fun onRequestQueued(reqArgs: RequestArgs) {}
}
