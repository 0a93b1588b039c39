/*
 * Splits the log file at srcPath into pieces under destPath by calling LogsFileUtil.splitFile with
 * the fixed argument 5, and reports the result through the given SplitFileResult.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.log.utils.LogsFileUtil
import kotlin.jvm.JvmStatic

object UploadFileDivider {
    private const val TAG = "UploadFileDivider"
    val tag : String
        get() = TAG

    @JvmStatic
    fun divideFile(srcPath : String, destPath : String, divideResult : LogsFileUtil.SplitFileResult) {
        QLog.logDebug(TAG, "[splitFile]begin")
        LogsFileUtil.splitFile(srcPath, 5, destPath, divideResult)
    }
}
