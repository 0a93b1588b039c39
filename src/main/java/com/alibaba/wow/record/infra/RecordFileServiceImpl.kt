/*
 * Creates the empty PCM file that a recording task writes into, under the current user's record
 * directory, and returns either the file or a failure message inside a Result.
 */
package com.alibaba.wow.record.infra

import com.alibaba.wow.baseutil.document.FileUtils
import com.alibaba.wow.record.Suffix
import com.alibaba.wow.record.domain.model.RecordResult
import com.alibaba.wow.record.domain.service.IRecordFileService
import java.io.File

/**
 * 录音文件服务实现类
 */
class RecordFileServiceImpl : IRecordFileService {
    /**
     * 获取录音文件
     * @param taskLinkId 任务链ID，用于创建录音文件
     * @return 成功则返回录音文件，失败则返回错误信息
     */
    override fun getRecordFile(taskLinkId: String): Result<File> {
        // 构建录音文件路径
        val uid = RecordUtils.currentUid
        // Without a uid there is no per-user directory, so the call fails before touching the file
        // system.
        if (uid.isNullOrEmpty()) {
            return RecordResult.failure("uid为空, 未登录")
        }
        val recordDir = RecordUtils.getAiRecordUidDir(uid) ?: return RecordResult.failure("获取录音文件目录失败")
        // mkdirs is tried only when the directory is missing, and a false result from it means the
        // directory could not be made.
        if (!recordDir.exists() && !recordDir.mkdirs()) {
            return RecordResult.failure("创建录音文件目录失败")
        }
        val file = RecordUtils.createFile(taskLinkId, Suffix.PCM, recordDir)
        // A false return from FileUtils.createFile and a thrown exception both become failure
        // results, the second one including the exception message.
        try {
            // 创建录音文件
            val succFlag = FileUtils.createFile(file.absolutePath)
            if (!succFlag) {
                return RecordResult.failure("创建录音文件失败")
            }
                return RecordResult.success(file)
        } catch (e: Exception) {
            return RecordResult.failure("创建录音文件失败: ${e.message}")
        }
    }
}
