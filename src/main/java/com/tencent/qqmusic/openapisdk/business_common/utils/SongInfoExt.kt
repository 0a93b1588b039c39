@file:JvmName("SongInfoExtKt")
@file:JvmMultifileClass

package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The id a song is requested by from the server (its song id; 0 or less means it cannot be requested).
 */
fun SongInfo.requestSongId(): Long = songId

/**
 * A copy of the song to keep in a cache, so later changes to the caller's object do not reach it.
 */
fun SongInfo.toCachedSongInfo(): SongInfo = copy()

/**
 * The bit rate (kbps) the server names for this quality in its stream type (e.g. "mp3_320"), 0 when it names none.
 */
fun com.tencent.qqmusic.openapisdk.model.SongQuality.toBitRate(): Int =
    streamType?.filter { it.isDigit() }?.toIntOrNull() ?: 0

/** A lossless source (SQ or Hi-Res) that super resolution can work from. */
fun SongInfo.isHdSong(): Boolean = hasQualitySQ() || hasQualityHiRes()

/** Makes [quality]'s link the song's play link; false when the song has no link for it. */
fun SongInfo.setSelected(quality: Int): Boolean {
    val url = when (quality) {
        4 -> standardUrl
        5 -> hqUrl
        6 -> sqUrl
        12 -> dolbyUrl
        13 -> hiResUrl
        15 -> galaxyUrl
        16 -> vocalAccompanyUrl
        else -> getSongQuality(quality)?.url
    }
    if (url.isNullOrEmpty()) return false
    songPlayUrl = url
    return true
}

/** The id that matches this song in a server answer. */
fun songKey(song: SongInfo): Long = song.requestSongId()

val SongInfo.songIdValue: Long
    get() = requestSongId()

/** Takes the server's play data (links, keys, sizes, rights) of [from] into [to]; local file data stays. */
fun mergeSongInfo(from: SongInfo, to: SongInfo) {
    to.songPlayUrl = from.songPlayUrl ?: to.songPlayUrl
    to.songPlayUrlStandard = from.songPlayUrlStandard
    to.songPlayUrlHq = from.songPlayUrlHq
    to.songPlayUrlSq = from.songPlayUrlSq
    to.songPlayUrlHiRes = from.songPlayUrlHiRes
    to.songPlayUrlDolby = from.songPlayUrlDolby
    to.songPlayUrlGalaxy = from.songPlayUrlGalaxy
    to.songPlayUrlAccom = from.songPlayUrlAccom
    to.try30sUrl = from.try30sUrl
    to.songEKeyLQ = from.songEKeyLQ
    to.songEKeyStandard = from.songEKeyStandard
    to.songEKeyHq = from.songEKeyHq
    to.songEKeySq = from.songEKeySq
    to.songEKeyHiRes = from.songEKeyHiRes
    to.songEKeyDolby = from.songEKeyDolby
    to.songEKeyGalaxy = from.songEKeyGalaxy
    to.songEKeyAccom = from.songEKeyAccom
    to.sizeLQ = from.sizeLQ
    to.sizeStandard = from.sizeStandard
    to.sizeHQ = from.sizeHQ
    to.sizeSQ = from.sizeSQ
    to.sizeHiRes = from.sizeHiRes
    to.sizeDolby = from.sizeDolby
    to.sizeGalaxy = from.sizeGalaxy
    to.sizeExcellent = from.sizeExcellent
    to.sizeVocalAccompany = from.sizeVocalAccompany
    to.qualityList = from.qualityList ?: to.qualityList
    to.action = from.action ?: to.action
    to.payInfo = from.payInfo ?: to.payInfo
    to.vip = from.vip
    to.tryBegin = from.tryBegin
    to.tryEnd = from.tryEnd
    to.unplayableCode = from.unplayableCode
    to.unplayableMsg = from.unplayableMsg
    to.vkeyLeftSec = from.vkeyLeftSec
    to.songMark = from.songMark ?: to.songMark
}

/** Updates each song of this list in place with the song of [newList] that has its id. */
fun List<SongInfo>.updateSongInfos(newList: List<SongInfo>) {
    val byId = newList.associateBy { songKey(it) }
    forEach { old -> byId[songKey(old)]?.takeIf { it !== old }?.let { mergeSongInfo(it, old) } }
}

/** Carries the local data (file, download state, marks) of [oldList] onto the fetched [newList]. */
fun syncSongInfo(oldList: List<SongInfo>, newList: List<SongInfo>) {
    val byId = oldList.associateBy { songKey(it) }
    newList.forEach { song ->
        val old = byId[songKey(song)] ?: return@forEach
        if (song.filePath.isNullOrEmpty()) {
            song.filePath = old.filePath
            song.fileName = old.fileName
            song.downloadQuality = old.downloadQuality
            song.downloadBitRate = old.downloadBitRate
        }
        if (song.songMark == null) song.songMark = old.songMark
        if (song.extraInfo == null) song.extraInfo = old.extraInfo
    }
}
