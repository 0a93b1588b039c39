/*
 * Declares the folder (song list) calls: listing collected, personal, square, AI and category
 * folders, reading a folder's songs, and creating, editing, deleting, collecting and filling
 * folders. Every method returns Unit, so its outcome reaches the caller only through the
 * OpenApiResponse handed to its callback; leaving a nullable callback out still makes the call but
 * discards that response. Several operations come in pairs, one for a single folder and one for a
 * list, and folder songs can be read either by start index and count or by a passBack cursor
 * string.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * The calls of the Folder API that OpenApi offers; every callback defaults to null.
 */
interface IFolderAPI {

    fun fetchCollectedFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)? = null)

    fun fetchAllTypeAiSongList(page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)? = null)

    /**
     * isAdd chooses between adding to and removing from the liked list; all three song lists are
     * non-null here, whereas deleteSongFromFolder and addSongToFolder accept each of them as null.
     */
    fun operSongOfMyLikeSongList(isAdd: Boolean, songIds: List<Long>, songMids: List<String>, songTypes: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun deleteSongFromFolder(folderId: String, songIds: List<Long>?, songMids: List<String>?, songTypes: List<String>?, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun deleteFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * order is passed as a free string and sortType may be null, so a caller can leave the sort
     * unset.
     */
    fun fetchGetSongListSquare(page: Int, pageSize: Int, order: String, sortType: Int?, function: ((OpenApiResponse<List<Folder>>) -> Unit)? = null)

    fun collectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * Pages by start index and count; fetchSongOfFolderPage reads the same folder by a passBack
     * cursor instead.
     */
    fun fetchSongOfFolder(folderId: String, start: Int, num: Int, sortType: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    fun fetchPersonalFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)? = null)

    fun fetchFolderDetail(folderId: String, function: ((OpenApiResponse<Folder>) -> Unit)? = null)

    fun fetchSongOfAutoShow(function: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * The response data is a String, as it is for editFolder and createFolderByName, rather than a
     * Folder object.
     */
    fun createFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)? = null)

    /**
     * passBack is a cursor string, matching the passBack that OpenApiResponse carries for paged
     * lists.
     */
    fun fetchSongOfDefaultFolder(passBack: String, num: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * List form of unCollectFolder; deleteFolders and deleteFolder split the same way.
     */
    fun unCollectFolders(folderIds: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun fetchCategoryOfFolder(function: ((OpenApiResponse<List<Category>>) -> Unit)? = null)

    fun getEditFolderTags(function: ((OpenApiResponse<List<FolderTagCategory>>) -> Unit)? = null)

    fun fetchHotCategoryOfFolder(function: ((OpenApiResponse<List<Category>>) -> Unit)? = null)

    fun fetchFolderListByCategory(categoryIdList: List<Int>, page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)? = null)

    /**
     * Unlike the other calls in this interface, this callback is non-null with no default, so
     * every caller must supply one.
     */
    fun fetchCategoryOfSongListScene(callback: (OpenApiResponse<List<Category>>) -> Unit)

    fun fetchGetAiSongList(function: ((OpenApiResponse<List<Folder>>) -> Unit)? = null)

    fun deleteFolders(folderId: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun unCollectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun addSongToFolder(folderId: String, songIds: List<Long>?, songMids: List<String>?, songTypes: List<String>?, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun fetchSongOfFolderPage(folderId: String, passBack: String, num: Int, sortType: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    fun editFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)? = null)

    fun createFolderByName(folderName: String, function: ((OpenApiResponse<String>) -> Unit)? = null)

    /**
     * Takes whole SongInfo objects, where addSongToFolder takes separate id, mid and type lists.
     */
    fun addSongsToFolder(folderId: String, songList: List<SongInfo>, function: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * Like fetchSongOfFolder but with no sortType parameter.
     */
    fun fetchFolderSongs(folderId: String, start: Int, num: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)
}
