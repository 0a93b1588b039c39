/*
 * Holds helpers for share payloads: JPEG encoding of bitmaps and names made unique by a
 * millisecond timestamp.
 */
package com.alibaba.wow.share.wechat.strategy

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

internal object Utils {

    // Compresses the bitmap to JPEG bytes (empty on failure) and always recycles it.
    fun compressToJpeg(bmp: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        return try {
            // Quality 100 is the highest JPEG setting. Callers must not use the bitmap after this
            // call.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.toByteArray()
        } catch (e: Exception) {
            ByteArray(0)
        } finally {
            baos.close()
            if (!bmp.isRecycled) {
                bmp.recycle()
            }
        }
    }

    /**
     * A null type gives only the millisecond digits. For example, type img at millis 12345 gives
     * img12345.
     */
    fun createTimestampName(type: String?): String {
        return (type ?: "") + System.currentTimeMillis()
    }
}
