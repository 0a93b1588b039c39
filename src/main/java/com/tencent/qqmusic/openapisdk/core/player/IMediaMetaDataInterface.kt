/*
 * Supplies song metadata and bitmaps; every method has a default, so implementers override only
 * what they need.
 */
package com.tencent.qqmusic.openapisdk.core.player

import android.graphics.Bitmap
import com.tencent.qqmusic.openapisdk.model.SongInfo

interface IMediaMetaDataInterface {
    /**
     * The default body never invokes callback.
     */
    fun requestMetaData(
        songInfo: SongInfo,
        callback: (meta: Map<String, String>) -> Unit
    ) {
    }

    fun isSupported(): Boolean = true

    fun getMetaData(songInfo: SongInfo): Map<String, String> = emptyMap()
    fun getBitmaps(songInfo: SongInfo): Map<String, Bitmap> = emptyMap()
}
