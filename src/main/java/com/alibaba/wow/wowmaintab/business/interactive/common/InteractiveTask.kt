/*
 * Holds the status strings, the dispatch types and the status model that task-status JSON is
 * parsed into.
 */
package com.alibaba.wow.wowmaintab.business.interactive.common

import androidx.annotation.Keep

class InteractiveTask {

    companion object {
        const val RUNNING = "Running"
        const val EXITED = "Exited"
    }

    enum class Type {
        // App查询任务状态
        AGENTIC,
        // Gateway主动推送给App的交互类命令
        SERVER_PUSH,
        // App本地执行
        CLIENT_NATIVE,
    }

    @Keep
    data class Status(var status: String? = null, var context: String? = null)
}
