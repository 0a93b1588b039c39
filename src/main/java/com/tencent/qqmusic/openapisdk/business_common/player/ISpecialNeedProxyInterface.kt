/*
 * Declares the player-side hooks a proxy provides: quality lookup, play URL resolution,
 * preloading, notification building, intent handling and many read-only feature flags. Each flag
 * is a val. Because an interface val is read through a getter, an implementation may return a
 * different value on each read, so read a flag where it is used.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import android.app.Notification
import android.content.Intent

import com.tencent.qqmusic.openapisdk.business_common.model.PlayInfoProxy
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 主进程使用
 * 目前主进程代理定义的接口
 */
interface ISpecialNeedProxyInterface {
    val playQuality: Int
    fun getQualityLevel(songQuality: Int): Int
    /**
     * Returns either null or a pair of a String and an Int, so callers must handle null before
     * destructuring.
     */
    fun getPlayUrlInfo(song: SongInfo?): Pair<String, Int>?
    fun updatePlayInfo(info: PlayInfoProxy)
    fun preloadSong(nextSong: SongInfo?)
    fun buildNotification(song: SongInfo?): Notification?
    val isRadioMode: Boolean
    fun setPlayMode(playMode: Int)
    val isPreloadEnabled: Boolean
    val isMonitorEnabled: Boolean
    fun setRecommendTag(tag: String?, updateRecommendType: Boolean)
    val isQQDefaultEnabled: Boolean
    val isGalaxyEnabled: Boolean
    val isAc4Enabled: Boolean
    val isDolbyEnabled: Boolean
    val isCurrentPlayable: Boolean
    val isNetworkAvailable: Boolean
    val isOfflinePlay: Boolean
    val isStuckTraceEnabled: Boolean
    val isDebugLogEnabled: Boolean
    val isRestoreLastPlay: Boolean
    fun isHeadsetConnected(): Boolean
    fun isFavSong(song: SongInfo?): Boolean
    fun isDolbySong(song: SongInfo?): Boolean
    fun isQualitySupported(song: SongInfo?, qualityFileType: Int): Boolean
    fun isVipSong(song: SongInfo?): Boolean
    fun isLocalSong(song: SongInfo?): Boolean
    fun isPlayableSong(song: SongInfo?): Boolean
    fun handleIntent(intent: Intent?, checkCurrentPlaySong: Boolean, sendNotification: Boolean, retry: Boolean): Boolean
    fun checkQualityAvailability(song: SongInfo?, qct: IntArray?): BooleanArray
}
