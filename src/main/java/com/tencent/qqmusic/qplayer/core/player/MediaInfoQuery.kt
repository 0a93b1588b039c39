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
                        val obj2 = declaredField[obj] as String
                        if (!TextUtils.isEmpty(obj2)) {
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
        val arrayList = ArrayList<ArrayList<T>>()
        if (list == null || list.size == 0) {
            return arrayList
        }
        if (list.size <= 50) {
            arrayList.add(list)
            return arrayList
        }
        var i = list.size
        var i2 = 0
        while (i > 0) {
            if (i >= 50) {
                arrayList.add(ArrayList(list.subList(i2, i2 + 50)))
                i -= 50
                i2 += 50
            } else {
                arrayList.add(ArrayList(list.subList(i2, i + i2)))
                i = 0
            }
        }
        return arrayList
    }
}
