/*
 * Converts a song between the SDK's SongInfo and the stored SongEntity row, field by field, in
 * both directions. toSongEntity copies every value as it is and narrows the Long ids and sizes to
 * Int. toSongInfo widens them back and fills 0 or "" wherever a nullable column is null and the
 * SongInfo field needs a value. It refuses rows that have neither an id nor a mid. The quality
 * list is mapped entry by entry with the same five fields each way, and a null list stays null.
 */
package com.tencent.qqmusiccommon.room.entity

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongQuality

/**
 * The stored form of a song: the values SongInfo and SongEntity share.
 */
fun SongInfo.toSongEntity(): SongEntity {
    // Inside apply, this is the new SongEntity, so the alias is needed to reach the source;
    // without it, songId = songId would assign the entity's own value to itself.
    val info = this
    return SongEntity().apply {
        songId = info.songId
        songMid = info.songMid
        songName = info.songName
        songType = info.songType
        songVersion = info.songVersion
        // toInt keeps only the low 32 bits of the Long; toSongInfo widens the value back with
        // toLong.
        albumId = info.albumId.toInt()
        albumMid = info.albumMid
        albumName = info.albumName
        albumPic = info.albumPic
        albumPic150x150 = info.albumPic150x150
        albumPic300x300 = info.albumPic300x300
        albumPic500x500 = info.albumPic500x500
        singerId = info.singerId
        singerMid = info.singerMid
        singerName = info.singerName
        // The fields have different names on the two sides: the duration in seconds is stored as
        // songPlayTime.
        songPlayTime = info.durationInSec
        hot = info.hot
        vip = info.vip
        tryBegin = info.tryBegin
        tryEnd = info.tryEnd
        songH5Url = info.songH5Url
        songPlayUrl = info.songPlayUrl
        songPlayUrlStandard = info.songPlayUrlStandard
        songPlayUrlHq = info.songPlayUrlHq
        songPlayUrlSq = info.songPlayUrlSq
        songPlayUrlHiRes = info.songPlayUrlHiRes
        songPlayUrlDolby = info.songPlayUrlDolby
        songPlayUrlGalaxy = info.songPlayUrlGalaxy
        songPlayUrlAccom = info.songPlayUrlAccom
        // sizeLQ is stored in the unsuffixed songSize, and sizeVocalAccompany in songSizeAccom;
        // each size is narrowed to Int.
        songSize = info.sizeLQ.toInt()
        songSizeStandard = info.sizeStandard.toInt()
        songSizeHq = info.sizeHQ.toInt()
        songSizeSq = info.sizeSQ.toInt()
        songSizeHiRes = info.sizeHiRes.toInt()
        songSizeDolby = info.sizeDolby.toInt()
        songSizeGalaxy = info.sizeGalaxy.toInt()
        songSizeAccom = info.sizeVocalAccompany.toInt()
        unplayableCode = info.unplayableCode
        unplayableMsg = info.unplayableMsg
        filePath = info.filePath
        downloadQuality = info.downloadQuality
        downloadBitRate = info.downloadBitRate
        qualityList = info.qualityList?.map {
            // Arguments are positional (qualityType, eKey, url, size, streamType), so
            // SongQualityEntity and SongQuality must keep this order for the round trip to hold.
            SongQualityEntity(it.qualityType, it.eKey, it.url, it.size, it.streamType)
        }
    }
}

/**
 * The song a stored row holds; null for a row without a song id or mid.
 */
fun SongEntity.toSongInfo(): SongInfo? {
    // Same alias reason as in toSongEntity: inside apply, this is the new SongInfo.
    val entity = this
    // Only a row with songId 0 and a null or empty mid is rejected; songId 0 with a mid, or a
    // nonzero songId with no mid, still converts.
    if (entity.songId == 0L && entity.songMid.isNullOrEmpty()) {
        return null
    }
    return SongInfo().apply {
        songId = entity.songId
        // Columns that are nullable in the row but needed in SongInfo fall back to "" or 0;
        // optional fields such as albumMid are copied with their nulls.
        songMid = entity.songMid ?: ""
        songName = entity.songName ?: ""
        songType = entity.songType ?: 0
        songVersion = entity.songVersion ?: 0
        albumId = (entity.albumId ?: 0).toLong()
        albumMid = entity.albumMid
        albumName = entity.albumName
        albumPic = entity.albumPic
        albumPic150x150 = entity.albumPic150x150
        albumPic300x300 = entity.albumPic300x300
        albumPic500x500 = entity.albumPic500x500
        singerId = entity.singerId ?: 0
        singerMid = entity.singerMid
        singerName = entity.singerName
        durationInSec = entity.songPlayTime ?: 0
        hot = entity.hot ?: 0
        vip = entity.vip ?: 0
        tryBegin = entity.tryBegin
        tryEnd = entity.tryEnd
        songH5Url = entity.songH5Url
        songPlayUrl = entity.songPlayUrl
        songPlayUrlStandard = entity.songPlayUrlStandard
        songPlayUrlHq = entity.songPlayUrlHq
        songPlayUrlSq = entity.songPlayUrlSq
        songPlayUrlHiRes = entity.songPlayUrlHiRes
        songPlayUrlDolby = entity.songPlayUrlDolby
        songPlayUrlGalaxy = entity.songPlayUrlGalaxy
        songPlayUrlAccom = entity.songPlayUrlAccom
        // A missing size becomes 0L, so an absent column and a zero size look the same afterwards.
        sizeLQ = (entity.songSize ?: 0).toLong()
        sizeStandard = (entity.songSizeStandard ?: 0).toLong()
        sizeHQ = (entity.songSizeHq ?: 0).toLong()
        sizeSQ = (entity.songSizeSq ?: 0).toLong()
        sizeHiRes = (entity.songSizeHiRes ?: 0).toLong()
        sizeDolby = (entity.songSizeDolby ?: 0).toLong()
        sizeGalaxy = (entity.songSizeGalaxy ?: 0).toLong()
        sizeVocalAccompany = (entity.songSizeAccom ?: 0).toLong()
        unplayableCode = entity.unplayableCode ?: 0
        unplayableMsg = entity.unplayableMsg
        filePath = entity.filePath
        downloadQuality = entity.downloadQuality ?: 0
        downloadBitRate = entity.downloadBitRate ?: 0
        qualityList = entity.qualityList?.map {
            SongQuality(it.qualityType, it.eKey, it.url, it.size, it.streamType)
        }
    }
}
