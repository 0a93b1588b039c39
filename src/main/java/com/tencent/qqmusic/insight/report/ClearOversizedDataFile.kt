/*
 * Cleanup task that deletes the data file once its length exceeds the handler's configured maximum
 * size, dropping the records it held.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.File

internal class ClearOversizedDataFile(
    private val file: File,
    private val impl: AbsDataUploadHandler
) : () -> Unit {
    override fun invoke() {
        // A missing file is skipped, and a file exactly at the limit is kept because the check is
        // strictly greater.
        if (file.exists() && file.length() > impl.config.maxFileSize()) {
            MLog.debug(
                "DataUploadHandler",
                "[clearFile] The data file is too large, delete this file, and discard relevant information"
            )
            file.delete()
        }
    }
}
