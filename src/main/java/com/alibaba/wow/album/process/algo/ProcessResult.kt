package com.alibaba.wow.album.process.algo

import com.sytara.algoprocessor.core.data.OutputFileInfo

/**
 * 处理结果
 */
data class ProcessResult(
    val token: String,
    val outputInfo: OutputFileInfo?,
    val code: Int,
    val info: String?,
    val costTime: Long? = 0,
    val sceneCosts: Map<String, Float>? = null
)
