package com.tencent.qqmusic.qplayer.log.utils

import android.content.Context
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.baselib.util.deleteChildRecursively
import java.io.File

object ClearLogUtils {

    private const val TAG = "ClearLogUtils"

    private val expireMillis: Long = 3.daysToMillis().toLong()

    @Generated
    fun clearUploadCache(context: Context) {
        val uploadDir = File(context.cacheDir, "log_upload")
        uploadDir.deleteChildRecursively()
    }
}
