package com.alibaba.wow.record.domain.service

import java.io.File

/**
 * Failures come back as Result.failure, not exceptions; check before using the file.
 */
interface IRecordFileService {
    /**
     * 获取任务文件
     * @param taskLinkId 任务id
     * @return Result<File>
     */
    fun getRecordFile(taskLinkId: String): Result<File>
}
