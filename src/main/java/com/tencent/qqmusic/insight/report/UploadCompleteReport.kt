/*
 * Logs the count held in a shared integer reference once a flow of string batches completes, and
 * emits nothing.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<String>>.reportUploadComplete(e: Throwable?, uploadSuccessTmp: Ref.IntRef) {
    val record = uploadSuccessTmp.element
    // Zero or negative counts log nothing.
    if (record > 0) {
        MLog.debug("DataUploadHandler", "[uploadContentFromTmpFile] complete $record.")
    }
}
