/*
 * Gives every IHandleUrlInterface method a default that logs the call at info level and returns a
 * neutral result. URL and host methods return null, the play, encrypt and download checks return
 * false, and the CDN and bitrate queries return zero. prefetchVkeyUrl and invalidateUrlCache only
 * log. The class is open, so a subclass overrides just the calls it needs and inherits these
 * defaults for the rest.
 */
package com.tencent.qqmusicplayerprocess.service

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * @description [IHandleUrlInterface]的默认实现类，需要时继承本类并实现具体接口
 */
open class DefaultHandleUrlInterfaceImpl : IHandleUrlInterface {

    companion object {
        private const val TAG = "DefaultHandleUrlInterfaceImpl"
    }

    /**
     * Returns null for every bitrate and song, so no replacement URL is produced.
     */
    override fun onLowdownQuality(bitRate: Int, songInfo: SongInfomation?): String? {
        MLog.i(TAG, "onLowdownQuality return null")
        return null
    }

    override fun onChangeHost(type: Int, result: Int, songInfo: SongInfomation?, ip: String?): String? {
        MLog.i(TAG, "onChangeHost return null")
        return null
    }

    override fun canPlay2(songInfo: SongInfomation?): Boolean {
        MLog.i(TAG, "canPlay return false")
        return false
    }

    override fun onHandleUrl(songInfo: SongInfomation?, url: String?, needLowdown: Boolean, needRetry: Boolean): String? {
        MLog.i(TAG, "onHandleUrl return null")
        return null
    }

    override fun needEncrypt(songInfo: SongInfomation?): Boolean {
        MLog.i(TAG, "needEncrypt return false")
        return false
    }

    override fun prefetchVkeyUrl(songList: List<SongInfomation>) {
        MLog.i(TAG, "changeCdn prefetchVkeyUrl")
    }

    override fun invalidateUrlCache(songId: Long) {
        MLog.i(TAG, "changeCdn invalidateUrlCache")
    }

    /**
     * Returns 0 whatever the ip or retry count.
     */
    override fun changeCdn(ip: String?, retryCount: Int): Int {
        MLog.i(TAG, "changeCdn return 0")
        return 0
    }

    override fun canDownload(songInfo: SongInfomation?): Boolean {
        MLog.i(TAG, "canDownload return false")
        return false
    }

    override fun onHandleSongBitRate(songInfo: SongInfomation?): Int {
        MLog.i(TAG, "onHandleSongBitRate return 0")
        return 0
    }

    /**
     * Size stays 0 for every bitrate, in line with the 0 that onHandleSongBitRate reports.
     */
    override fun onHandleSongBitRateSize(songInfo: SongInfomation?, bitrate: Int): Long {
        MLog.i(TAG, "onHandleSongBitRateSize return 0")
        return 0
    }
}
