package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.SongFavNum
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong

interface ISongAPI {

    /**
     * 重置
     * 注意: 该接口不对外使用
     */
    fun reset()

    /**
     * 获取场景歌曲 - op系统
     *
     * songListId    场景对应的key     必填
     * sceneType        场景ID     必填
     */
    fun fetchSongOfSongListScene(songListId: Int, sceneType: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * 获取歌曲详情列表
     *
     * songIds     歌曲id列表 [songIds]和[songMids]需要二选一，并且只能有一个传非空list
     * songMids    歌曲mid列表 [songIds]和[songMids]需要二选一，并且只能有一个传非空list
     */
    fun fetchSongInfoBatch(songIds: List<Long>? = null, songMids: List<String>? = null, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * 云盘本地歌曲上传
     * 注意: 该接口不对外使用
     */
    fun uploadSongList(songs: List<SongInfo>, callback: (OpenApiResponse<List<SongInfo>>) -> Unit)

    /**
     * 获取专辑对应的歌曲列表
     *
     * albumMid    专辑Mid     [albumId]和[albumMid]需要二选一，并且只能有一个传非空String
     * albumId    专辑Id    [albumId]和[albumMid]需要二选一，并且只能有一个传非空String
     * begin    开始位置
     * num    分页大小
     */

    @Throws(NoImplFoundException::class)
    fun fetchSongOfAlbum(
        albumId: String? = null,
        albumMid: String? = null,
        begin: Int = 0,
        num: Int = 20,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null
    )

    /**
     * 获取歌曲的收藏数量列表
     *
     * 注意: 该接口暂不对外使用
     *
     * songIds 查询的歌曲id
     */
    fun fetchSongFavNum(songIds: List<Long>, callback: (OpenApiResponse<List<SongFavNum>>) -> Unit)

    /**
     * 拉取新歌推荐列表
     * 注意: 该接口暂不对外使用
     */
    fun fetchNewSongRecommend(count: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * 获取其他版本的歌曲信息
     *
     * songId    歌曲id     [songId]和[songMid]需要二选一，并且只能有一个传非空Long
     * songMid    歌曲mid     [songId]和[songMid]需要二选一，并且只能有一个传非空String
     */
    fun fetchOtherVersionSongs(songId: Long? = null, songMid: String? = null, callback: ((OpenApiResponse<List<OtherVerSong>>) -> Unit)? = null)
}
