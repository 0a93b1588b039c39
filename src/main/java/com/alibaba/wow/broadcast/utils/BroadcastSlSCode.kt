package com.alibaba.wow.broadcast.utils

/**
 * code and message are sent as errorCode and errorMsg; reportSuccess always sends SUCCESS, code 0.
 */
enum class BroadcastSlSCode(val code: Int, val message: String) {
    SUCCESS(0, "成功"),
    TIMEOUT(1, "超时"),
    FAILE(2, "失败"),
    STOCKETAILED(2001, "stockService连接失败"),
}
