package com.tencent.qqmusic.qplayer.core.player

import android.text.TextUtils
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.baselib.annotation.Encrypted
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

@Generated
object MediaInfoQuery {

    private val TAG = "MediaInfoQuery"

    private fun decryptEncryptedFields(list: ArrayList<*>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        try {
            val declaredFields = list[0]!!.javaClass.declaredFields
            for (declaredField in declaredFields) {
                if (declaredField.isAnnotationPresent(Encrypted::class.java)) {
                    declaredField.isAccessible = true
                    for (obj in list) {
                        val fieldValue = declaredField[obj] as String
                        if (!TextUtils.isEmpty(fieldValue)) {
                            declaredField[obj] = null
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MediaInfoQuery", "decryptUrl")
            QLog.logWarn(TAG, "", e)
        }
    }

    // Splits the list into batches of at most 50 items.
    private fun <T> splitIntoBatches(list: ArrayList<T>?): ArrayList<ArrayList<T>> {
        val batches = ArrayList<ArrayList<T>>()
        if (list == null || list.size == 0) {
            return batches
        }
        if (list.size <= 50) {
            batches.add(list)
            return batches
        }
        var remaining = list.size
        var offset = 0
        while (remaining > 0) {
            if (remaining >= 50) {
                batches.add(ArrayList(list.subList(offset, offset + 50)))
                remaining -= 50
                offset += 50
            } else {
                batches.add(ArrayList(list.subList(offset, remaining + offset)))
                remaining = 0
            }
        }
        return batches
    }
}
