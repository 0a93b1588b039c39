/*
 * Declares calls that report, fetch and delete recent plays of songs, albums, folders and long
 * audio, plus the listening list from other platforms.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.OtherPlatListeningList
import com.tencent.qqmusic.openapisdk.model.PlatFrom
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The calls of the RecentPlay API that OpenApi offers; every callback defaults to null.
 */
interface IRecentPlayAPI {

    fun fetchRecentPlayLongAudio(function: ((OpenApiResponse<List<Album>>) -> Unit)? = null)

    fun fetchOtherPlatListeningList(function: ((OpenApiResponse<OtherPlatListeningList>) -> Unit)? = null)

    /**
     * type is an Int code and ids are strings, so one call can delete entries of one type.
     */
    fun deleteRecentPlay(type: Int, ids: List<String>, callback: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun fetchRecentPlayAlbum(albumId: Long, function: ((OpenApiResponse<List<Album>>) -> Unit)? = null)

    fun fetchRecentPlaySong(id: Long, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * Reports long audio by resource id and album id, both as strings.
     */
    fun reportRecentPlayLongAudio(resId: String, albumId: String, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * Overload that takes a Long songId; the overload below takes a String resId with the same
     * type code.
     */
    fun reportRecentPlay(songId: Long, type: Int, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * folderId is a Long here, while IFolderAPI passes folder ids as String.
     */
    fun fetchRecentPlayFolder(folderId: Long, function: ((OpenApiResponse<List<Folder>>) -> Unit)? = null)

    fun reportRecentPlay(resId: String, type: Int, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)
}
