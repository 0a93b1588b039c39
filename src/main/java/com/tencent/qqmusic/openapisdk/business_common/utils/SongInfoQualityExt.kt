@file:JvmName("SongInfoExtKt")
@file:JvmMultifileClass

package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The song carries [quality] (with its link when [checkUrl]) and its switches allow it.
 */
fun SongInfo.hasQuality(quality: Int, checkUrl: Boolean = false): Boolean =
    com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager.hasPlayableLink(this, quality, checkUrl)

/** The song has [quality] and the user's rights allow playing it. */
fun SongInfo.canPlayQuality(quality: Int): Boolean =
    hasQuality(quality) && com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager.canPlayQuality(quality) == 0

/** The song has a fetched link for [quality]. */
fun SongInfo.hasQualityLink(quality: Int): Boolean = hasQuality(quality, true)

/** The song may be downloaded in [quality]: it has it and its switches allow it. */
fun SongInfo.canDownloadQuality(quality: Int): Boolean =
    getSongQuality(quality) != null && com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager.isQualityEnabled(this, quality)

/** Special versions keep their own quality; others may fall back to a lower one. */
fun SongInfo.canStepDownQuality(): Boolean = !isSpecialSong()

fun SongInfo.isSpecialSong(): Boolean =
    com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager.isSpecialVersion(this)

/** WANOS (quality 17) song. */
fun SongInfo.isWanos(): Boolean =
    com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager.hasQuality(this, 17)

/** Only the quality-17 source, none of the basic qualities. */
val SongInfo.isDolbyOnly: Boolean
    get() = isWanos() && !hasQualityLQ() && !hasQualityStandard() && !hasQualityHQ() && !hasQualitySQ()

fun SongInfo.hasMasterSRQuality(): Boolean = hasQuality(19)

fun SongInfo.supportMasterSR(): Boolean = isHdSong() && hasMasterSRQuality()

/** The songs as the server has them now, fetched by id (blocking; empty on failure). */
fun batchGetSongInfoListWithId(ids: List<Long>): List<SongInfo> {
    if (ids.isEmpty()) return emptyList()
    val api = com.tencent.qqmusic.openapisdk.business_common.Global.getOpenApiModule()
    return api.execute<List<SongInfo>> { _, callback -> api.fetchSongInfoBatch(ids, null, callback) }.data.orEmpty()
}

fun batchGetSongInfoList(list: List<SongInfo>): List<SongInfo> = batchGetSongInfoListWithId(list.map { songKey(it) })
