package com.alibaba.wow.album.process.algo

import com.sytara.algoprocessor.core.data.OutputFileInfo

/**
 * 处理结果
 */
data class ProcessResult(
    val token: String,
    val outputFile: OutputFileInfo?,
    val resultCode: Int,
    val message: String?,
    val costTimeMs: Long? = 0,
    val sceneCosts: Map<String, Float>? = null
)
