package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.EffectAndMirInfo
import com.tencent.qqmusic.openapisdk.model.Lyric
import com.tencent.qqmusic.openapisdk.model.LyricImage

/**
 * The calls of the Lyric API that OpenApi offers; every callback defaults to null.
 */
interface ILyricAPI {

    fun fetchLyric(songId: Long?, mid: String?, callback: ((OpenApiResponse<String>) -> Unit)? = null)

    fun fetchLyricWithType(songId: Long?, mid: String?, lyricType: Int, callback: ((OpenApiResponse<Pair<String, Long>>) -> Unit)? = null)

    fun fetchAllLyric(songId: Long?, mid: String?, callback: ((OpenApiResponse<Lyric>) -> Unit)? = null)

    fun fetchAllLyricMap(songId: String?, songMid: String?, callback: ((OpenApiResponse<Map<Int, String>>) -> Unit)? = null)

    fun fetchLyricImages(songId: Long, resolutionType: String?, callback: ((OpenApiResponse<Map<String, List<LyricImage>>>) -> Unit)? = null)

    fun fetchLyricEffectAndMirInfo(type: String, songId: Long, songMid: String, scene: String, templateId: Long, cacheUniqId: String, callback: ((OpenApiResponse<EffectAndMirInfo>) -> Unit)? = null)

    fun getLyricUniqId(songId: Long): String

    fun getCachedLyric(songId: String?, songMid: String?): String

    fun getCacheSize(): Long

    fun removeLyric(songId: String?, songMid: String?)

    fun clearCache()

    companion object {
        /** Lyric kinds: plain LRC, QRC (word timed), translation, romanisation; the map of all also holds the start time. */
        const val typeLrc = 0
        const val typeQrc = 1
        const val typeTrans = 2
        const val typeRoma = 3
        const val typeStartTime = 4
    }
}
