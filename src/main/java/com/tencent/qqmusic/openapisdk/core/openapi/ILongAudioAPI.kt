/*
 * Declares the long audio calls: category trees, filters, ranked and recommended categories, album
 * lists per category, category pages and their shelves, liked albums and collected long audio
 * songs. Unlike most sibling interfaces, every callback here is non-null with no default, so each
 * caller must pass one to receive the OpenApiResponse.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The long audio (audio books, radio shows) calls of OpenApi.
 */
interface ILongAudioAPI {

    fun fetchCategoryOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit)

    fun fetchCategoryOfRankLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit)

    fun fetchCategoryOfRecommendLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit)

    fun fetchCategoryFilterOfLongAudio(categoryIdList: List<Int>, callback: (OpenApiResponse<List<Category>>) -> Unit)

    /**
     * count and page set the size and index of the page; filterIdList narrows the categories in
     * categoryIdList, and sortType is a plain Int code.
     */
    fun fetchAlbumListOfLongAudioByCategory(
        count: Int,
        categoryIdList: List<Int>,
        filterIdList: List<Int>,
        sortType: Int,
        page: Int,
        callback: (OpenApiResponse<List<Album>>) -> Unit
    )

    fun fetchAlbumListOfRankLongAudioByCategory(categoryIdList: List<Int>, callback: (OpenApiResponse<List<Album>>) -> Unit)

    fun fetchAlbumListOfRecommendLongAudioByCategory(categoryIdList: List<Int>, callback: (OpenApiResponse<List<Album>>) -> Unit)

    fun fetchCategoryPageOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit)

    /**
     * Returns an Area for one category and subcategory page.
     */
    fun fetchCategoryPageDetailOfLongAudio(
        categoryId: Int,
        subCategoryId: Int,
        page: Int,
        callback: (OpenApiResponse<Area>) -> Unit
    )

    /**
     * Pages one shelf's content by shelfId and page, returning an AreaShelf.
     */
    fun fetchCategoryPageModuleContentLongAudio(shelfId: Int, page: Int, callback: (OpenApiResponse<AreaShelf>) -> Unit)

    fun fetchLikeListLongAudio(callback: (OpenApiResponse<List<Album>>) -> Unit)

    /**
     * type is a plain Int code passed through to the request.
     */
    fun fetchCollectedLongAudioSongList(page: Int, type: Int, callback: (OpenApiResponse<List<SongInfo>>) -> Unit)
}
