package com.tencent.qqmusic.openapisdk.model

import kotlin.ReplaceWith

/**
 * 搜索结果
 * @param keyword 搜索关键词
 * @param songList 歌曲
 * @param albumList 专辑
 * @param folderList 歌单
 * @param lyricInfoList 歌词
 * @param mvList 视频
 * @param zhiDaList 精选列表（置顶列表）
 * @param zhida 置顶项
 */
class SearchResult(val keyword: String) {
    /**
     * Every list stays null until assigned, so readers must null-check before use.
     */
    var songList: List<SongInfo>? = null
    var albumList: List<Album>? = null
    var folderList: List<Folder>? = null
    var lyricInfoList: List<LyricInfo>? = null
    var singerList: List<Singer>? = null
    var mvList: List<SearchMVInfo>? = null
    var zhiDaList: List<ZhiDa>? = null
    @Deprecated(message = "use zhiDaList instead", replaceWith = ReplaceWith("zhiDaList"))
    var zhida: ZhiDa? = null

    /**
     * singerList and the deprecated zhida are left out of this text.
     */
    override fun toString(): String {
        return "SearchResult(keyword='$keyword', songList=$songList, albumList=$albumList, folderList=$folderList," +
            " lyricInfoList=$lyricInfoList, mvList=$mvList" +
            " zhidaList=$zhiDaList" +
            ")"
    }
}
