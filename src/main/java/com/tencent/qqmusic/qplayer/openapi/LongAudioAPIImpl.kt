/*
 * Connects each ILongAudioAPI method to a top-level function of the same name in this package.
 * Each function is paired with its own error handler, built from the callback. The top-level
 * functions must be written with their full package name: an unqualified call inside the class
 * would resolve to the member of the same name and call itself. Two methods pass no error handler
 * at all, because their functions start their own scope.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.ILongAudioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 长音频相关接口：每个请求在 NetworkClient.launchOnBg 中执行，异常交给对应的错误处理转成失败响应
 */
internal class LongAudioAPIImpl : ILongAudioAPI {

    /**
     * The helper object is both created and invoked inside the block, so creating it also happens
     * within launchOnBg.
     */
    override fun fetchCategoryOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        NetworkClient.launchOnBg(
            { LongAudioAPIImplFetchCategoryOfLongAudio(callback)() },
            LongAudioAPIImplFetchCategoryOfLongAudioError(callback)
        )
    }

    override fun fetchCategoryOfRankLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        NetworkClient.launchOnBg(
            { LongAudioAPIImplFetchCategoryOfRankLongAudio(callback)() },
            LongAudioAPIImplFetchCategoryOfRankLongAudioError(callback)
        )
    }

    /**
     * This argument is evaluated right here on the caller's thread. Whatever the top-level
     * function does runs immediately, and only the value it returns is run by launchOnBg.
     */
    override fun fetchCategoryOfRecommendLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        NetworkClient.launchOnBg(
            com.tencent.qqmusic.qplayer.openapi.fetchCategoryOfRecommendLongAudio(callback),
            FetchCategoryOfRecommendLongAudioOnError(callback)
        )
    }

    override fun fetchCategoryFilterOfLongAudio(
        categoryIdList: List<Int>,
        callback: (OpenApiResponse<List<Category>>) -> Unit
    ) {
        // The failure handler is a lambda that forwards the callback and the throwable to a
        // top-level function, not a handler object.
        NetworkClient.launchOnBg(
            { com.tencent.qqmusic.qplayer.openapi.fetchCategoryFilterOfLongAudio(categoryIdList, callback) },
            { fetchCategoryFilterOfLongAudioFailure(callback, it) }
        )
    }

    override fun fetchAlbumListOfLongAudioByCategory(
        count: Int,
        categoryIdList: List<Int>,
        filterIdList: List<Int>,
        sortType: Int,
        page: Int,
        callback: (OpenApiResponse<List<Album>>) -> Unit
    ) {
        // The error handler object is created when this method is called, before the request block
        // runs.
        NetworkClient.launchOnBg(
            {
                com.tencent.qqmusic.qplayer.openapi.fetchAlbumListOfLongAudioByCategory(
                    count, categoryIdList, filterIdList, sortType, page, callback
                )
            },
            FetchAlbumListOfLongAudioByCategoryErrorHandler(callback)
        )
    }

    override fun fetchAlbumListOfRankLongAudioByCategory(
        categoryIdList: List<Int>,
        callback: (OpenApiResponse<List<Album>>) -> Unit
    ) {
        NetworkClient.launchOnBg(
            { com.tencent.qqmusic.qplayer.openapi.fetchAlbumListOfRankLongAudioByCategory(categoryIdList, callback) },
            FetchAlbumListOfRankLongAudioByCategoryErrorHandler(callback)
        )
    }

    override fun fetchAlbumListOfRecommendLongAudioByCategory(
        categoryIdList: List<Int>,
        callback: (OpenApiResponse<List<Album>>) -> Unit
    ) {
        // Failures go through a forwarding lambda here as well, as in
        // fetchCategoryFilterOfLongAudio.
        NetworkClient.launchOnBg(
            { com.tencent.qqmusic.qplayer.openapi.fetchAlbumListOfRecommendLongAudioByCategory(categoryIdList, callback) },
            { fetchAlbumListOfRecommendLongAudioByCategoryFailure(callback, it) }
        )
    }

    override fun fetchCategoryPageOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        // Starts its own background scope and reports its failures itself.
        com.tencent.qqmusic.qplayer.openapi.fetchCategoryPageOfLongAudio(callback)
    }

    override fun fetchCategoryPageDetailOfLongAudio(
        categoryId: Int,
        subCategoryId: Int,
        page: Int,
        callback: (OpenApiResponse<Area>) -> Unit
    ) {
        // As in fetchCategoryOfRecommendLongAudio, the first argument is called right away on the
        // caller's thread, and launchOnBg receives its result.
        NetworkClient.launchOnBg(
            com.tencent.qqmusic.qplayer.openapi.fetchCategoryPageDetailOfLongAudio(categoryId, subCategoryId, page, callback),
            FetchCategoryPageDetailOfLongAudioOnError(callback)
        )
    }

    override fun fetchCategoryPageModuleContentLongAudio(
        shelfId: Int,
        page: Int,
        callback: (OpenApiResponse<AreaShelf>) -> Unit
    ) {
        // Starts its own background scope and reports its failures itself.
        com.tencent.qqmusic.qplayer.openapi.fetchCategoryPageModuleContentLongAudio(shelfId, page, callback)
    }

    /**
     * The handler comes from fetchLikeListLongAudioErrorHandler with the callback, and it is
     * obtained now, ahead of the request.
     */
    override fun fetchLikeListLongAudio(callback: (OpenApiResponse<List<Album>>) -> Unit) {
        NetworkClient.launchOnBg(
            { com.tencent.qqmusic.qplayer.openapi.fetchLikeListLongAudio(callback) },
            fetchLikeListLongAudioErrorHandler(callback)
        )
    }

    override fun fetchCollectedLongAudioSongList(
        page: Int,
        type: Int,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        // page and type go unchanged to the top-level function. Its handler is obtained in the
        // same way as in fetchLikeListLongAudio.
        NetworkClient.launchOnBg(
            { com.tencent.qqmusic.qplayer.openapi.fetchCollectedLongAudioSongList(page, type, callback) },
            fetchCollectedLongAudioSongListErrorHandler(callback)
        )
    }
}
