/*
 * Moves the data file's contents into the temporary file under both handler locks, then streams
 * the temporary file to the channel in batches sized by the config and deletes it. The upload lock
 * spans the whole run.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.File
import kotlin.io.use
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

/**
 * 将主文件的全部内容转移到临时文件上传，并尝试删除临时文件，当出现异常时，不确保是否会删除临时文件，不对文件做任何回收，下次重新处理
 */
internal suspend fun ProducerScope<List<String>>.uploadContentFromFile(handler: AbsDataUploadHandler) {
    handler.uploadMutex.withLock {
        var tmpForUpload: File? = null
        handler.tmpMutex.withLock {
            val tmpFile = handler.tmpFile
            val dataFile = handler.dataFile
            // Without a data file, this non-local return exits the function and releases both
            // locks.
            if (!dataFile.exists()) return@uploadContentFromFile
            AbsDataUploadHandler.SafeInvoke.runSafely(
                {
                    tmpForUpload = tmpFile
                },
                { //复制数据文件内容到临时文件
                    dataFile.copyTo(tmpFile, true)
                    dataFile.delete()
                    tmpForUpload = tmpFile
                }
            )
        }
        // The temp lock is already released here, so a suspended send does not hold it.
        try {
            tmpForUpload?.bufferedReader()?.use { reader ->
                val iterator = AbsDataUploadHandler.UploadDataIterator(reader, handler.config.uploadBatchSize())
                while (iterator.hasNext()) {
                    send(iterator.next())
                }
            }
            tmpForUpload?.delete()
        } catch (e: Exception) {
            MLog.errorThrowable("DataUploadHandler", "[uploadContentFromFile] exception.", e)
        }
    }
}
