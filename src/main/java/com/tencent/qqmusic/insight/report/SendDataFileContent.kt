/*
 * Reads the handler's data file in batches sized by the config and sends each batch into the
 * producer channel, all while holding the file mutex.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.FileInputStream
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

private suspend fun ProducerScope<List<String>>.sendDataFileContent(
    impl: AbsDataUploadHandler
) {
    // The lock stays held across every send, so a slow consumer also delays anything else waiting
    // on fileMutex.
    impl.fileMutex.withLock {
        try {
            val dataFile = impl.dataFile
            MLog.info("DataUploadHandler", "dataFileContent dataFile length: ${dataFile?.length()}")
            // A null or absent dataFile makes FileInputStream throw, which the catch below
            // absorbs, so nothing is sent.
            FileInputStream(dataFile).bufferedReader().use { reader ->
                AbsDataUploadHandler.UploadDataIterator(reader, impl.config.batchSize()).forEach { data ->
                    send(data)
                }
            }
        } catch (e: Exception) {
            // Failures are only printed, and the producer returns normally.
            e.printStackTrace()
        }
    }
}
