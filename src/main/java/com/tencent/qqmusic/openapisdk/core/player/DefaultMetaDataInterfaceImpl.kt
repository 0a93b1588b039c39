package com.tencent.qqmusic.openapisdk.core.player

import android.media.MediaMetadata
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The media-session metadata the SDK shows when the app gives none: the song's title, singer,
 * album, album art url and length.
 */
class DefaultMetaDataInterfaceImpl : IMediaMetaDataInterface {

    override fun requestMetaData(songInfo: SongInfo, callback: (meta: Map<String, String>) -> Unit) {
        callback(getMetaData(songInfo))
    }

    override fun getMetaData(songInfo: SongInfo): Map<String, String> {
        val meta = LinkedHashMap<String, String>()
        meta[MediaMetadata.METADATA_KEY_TITLE] = songInfo.songName
        songInfo.singerName?.let { meta[MediaMetadata.METADATA_KEY_ARTIST] = it }
        songInfo.albumName?.let { meta[MediaMetadata.METADATA_KEY_ALBUM] = it }
        (songInfo.albumPic500x500 ?: songInfo.albumPic)?.let { meta[MediaMetadata.METADATA_KEY_ALBUM_ART_URI] = it }
        meta[MediaMetadata.METADATA_KEY_DURATION] = songInfo.durationMs().toString()
        return meta
    }
}
