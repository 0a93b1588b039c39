package com.alibaba.wow.album.process.algo

/**
 * 处理失败异常
 */
data class ProcessFailureException(
    val token: String,
    val errorCode: Int,
    val errorMsg: String,
): Exception(errorMsg)
