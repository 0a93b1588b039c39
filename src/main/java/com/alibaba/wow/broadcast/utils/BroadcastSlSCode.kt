/*
 * Pairs each numeric status code with a message; the monitor sends SUCCESS for successful reports
 * and uses FAILE as the default for failed stages.
 */
package com.alibaba.wow.broadcast.utils

enum class BroadcastSlSCode(val code: Int, val message: String) {
    SUCCESS(0, "成功"),
    TIMEOUT(1, "超时"),
    FAILE(2, "失败"),
    INITERROR(1001, "抖音SDK初始化失败"),
    AUTHERROR(1002, "抖音授权失败"),
    STOCKETAILED(2001, "stockService连接失败"),
}
