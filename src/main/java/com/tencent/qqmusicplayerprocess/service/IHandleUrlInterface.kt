package com.tencent.qqmusicplayerprocess.service

import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * @description 主进程处理url的接口
 */
interface IHandleUrlInterface {
    /**
     * 使用标准音质
     */
    fun onLowdownQuality(bitRate: Int, songInfo: SongInfomation?): String?

    /**
     * 更换cdn
     */
    fun onChangeHost(type: Int, result: Int, songInfo: SongInfomation?, ip: String?): String?

    fun canPlay2(songInfo: SongInfomation?): Boolean
    /**
     * @param songInfo 歌曲信息
     * @param url 源url
     * @param needLowdown 是否降级
     * @param needRetry 是否第二次降级
     */
    fun onHandleUrl(songInfo: SongInfomation?, url: String?, needLowdown: Boolean, needRetry: Boolean): String?

    fun needEncrypt(songInfo: SongInfomation?): Boolean

    /**
     * Takes the whole list in a single call; the default implementation only logs.
     */
    fun prefetchVkeyUrl(songList: List<SongInfomation>)

    /**
     * Keyed by song id rather than by SongInfomation.
     */
    fun invalidateUrlCache(songId: Long)

    /**
     * retryCount is passed by the caller on each attempt; the meaning of the Int result is left to
     * implementations, and the default returns 0.
     */
    fun changeCdn(ip: String?,retryCount:Int) : Int

    /**
     * 是否可以下载歌曲
     */
    fun canDownload(song: SongInfomation?): Boolean

    /**
     * 获取指定歌曲的比特率。
     */
    fun onHandleSongBitRate(song: SongInfomation?): Int

    /**
     * 获取指定歌曲和比特率的文件大小。
     * @param bitRate 比特率。通过 [onHandleSongBitRate] 返回得到的比特率。
     */
    fun onHandleSongBitRateSize(song: SongInfomation?, bitRate: Int): Long
}
