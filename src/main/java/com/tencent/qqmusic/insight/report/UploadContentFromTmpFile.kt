/*
 * Streams an existing temporary file to the channel in batches sized by the config, under the
 * upload lock, and deletes it once every batch is sent.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlin.io.use
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

internal suspend fun ProducerScope<List<String>>.uploadContentFromTmpFile(handler: AbsDataUploadHandler){
    handler.uploadMutex.withLock {
        val tmpFile = handler.tmpFile
        // A missing temp file returns from the whole function, and withLock still releases the
        // lock.
        if (!tmpFile.exists()) return
        try {
            tmpFile.bufferedReader().use { reader ->
                val iterator = AbsDataUploadHandler.UploadDataIterator(reader, handler.config.uploadBatchSize())
                while (iterator.hasNext()) {
                    send(iterator.next())
                }
            }
            tmpFile.delete()
        } catch (e: Exception) {
            MLog.errorThrowable("DataUploadHandler", "[uploadContentFromFile] exception.", e)
        }
    }
}
