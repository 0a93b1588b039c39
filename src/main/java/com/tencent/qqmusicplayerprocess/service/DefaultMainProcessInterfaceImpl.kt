/*
 * Supplies placeholder answers for every IMainProcessInterface member. String getters return an
 * empty string, object getters return null, status flags return false and counts return zero;
 * isOnline is the exception and reports true. Several properties read through methods: loginState
 * uses getLoginType, openUdid2 and uuid use getDeviceId, and wxOpenId uses getOpenId, so a
 * subclass that overrides those methods changes the properties as well. playSongIdList likewise
 * routes through addSongsToQueue.
 */
package com.tencent.qqmusicplayerprocess.service

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusicsdk.protocol.SessionInfo
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.protocol.SongStatus

/**
 * @description [IMainProcessInterface]的默认实现类，需要时继承本类并实现具体接口
 */
open class DefaultMainProcessInterfaceImpl : IMainProcessInterface {
    override fun getSongCachePath(
        songInfo: SongInfomation?,
        message: String?,
        songPlayCachePath: String
    ): String? {
        // An empty string, not null, comes back for every song and cache path.
        return ""
    }

    override fun getQQVersion(): String? {
        return ""
    }

    override fun getAlbumCover(songInfo: SongInfomation?, size: Int): Bitmap? {
        return null
    }

    override fun isRoaming(): Boolean {
        return false
    }

    override fun getWeakQQ(): String? {
        return ""
    }

    override fun canPlayOffline(
        songInfo: SongInfomation?,
        song: String?,
        extra: String?
    ): Boolean {
        return false
    }

    override fun handleIntent(intent: Intent?) {
    }

    override fun getLanguage(): String? {
        return ""
    }

    override fun getCurrentQuality(): Int {
        return 0
    }

    override fun deleteNotification() {
    }

    override fun getDeviceId(): String? {
        return ""
    }

    override fun getSongStatus(songInfo: SongInfomation?): SongStatus? {
        return null
    }

    override fun onLoginStateChanged(loginState: Boolean, uin: String?) {
    }

    override fun isSongDownloaded(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun addSongsToQueue(idList: MutableList<String>, actionType: Int): Int {
        return 0
    }

    override fun getBinder(): IBinder? {
        return null
    }

    override fun getEncryptedUrl(songPlayUrl: String?): String? {
        return ""
    }

    override fun getCacheSize(): Long {
        return 0
    }

    override fun checkFavorites(songIds: MutableList<String>?): BooleanArray? {
        // An empty array rather than null, so its length is 0 whatever songIds holds.
        return BooleanArray(0)
    }

    override fun getSongId(): String? {
        return ""
    }

    override fun getOpenId(): String? {
        return ""
    }

    override fun isCacheEnabled(): Boolean {
        return false
    }

    override fun isVip(): Boolean {
        return false
    }

    override fun isOnline(): Boolean {
        // The only status flag in this class that defaults to true.
        return true
    }

    override fun setMobileNetworkAllowed(isAllow: Boolean) {
    }

    override fun getAuthToken(): String? {
        return ""
    }

    override fun getLoginType(): Int {
        return 0
    }

    override fun clearCache() {

    }

    override fun notifyPlayStateChanged(playState: Int, songId: Int) {
    }

    override fun getNetworkName(): String? {
        return ""
    }

    override fun getNetworkType(): Int {
        return 0
    }

    override fun setPlayMode(mode: Int) {
    }

    override fun isPaused(): Boolean {
        return false
    }

    @Throws(NoImplFoundException::class)
    override fun queryPlayerExtra(extraType: Int): Pair<Int, Bundle?>? {
        // Returns null without throwing, even though the signature declares NoImplFoundException.
        return null
    }

    override fun getUserName(): String? {
        return ""
    }

    override fun getNickName(): String? {
        return ""
    }

    override fun getSession(): SessionInfo? {
        return null
    }

    override fun getSongUrlFromCache(message: String?): String? {
        return ""
    }

    override fun saveDownloadFileEkey(songInfo: SongInfomation?, filePath: String?, ekey: String?): Boolean {
        return false
    }

    override fun isFavorite(songInfo: SongInfomation?): Boolean {
        return false
    }

    /**
     * The rating is dropped: there is no favourites list to change by default.
     */
    override fun setFavorite(favorite: Boolean) {
    }

    override fun isQQMusicBackGround(): Boolean {
        return false
    }

    /**
     * Stays 0 unless a subclass overrides getLoginType.
     */
    override val loginState: Int
        get() = getLoginType()

    override val nullQQ: String?
        get() = ""

    /**
     * openUdid2 and uuid below both read getDeviceId, so they always match each other.
     */
    override val openUdid2: String?
        get() = getDeviceId()

    override val strongQQ: String?
        get() = ""

    override val uuid: String?
        get() = getDeviceId()

    /**
     * Follows getOpenId, so it is the empty string by default.
     */
    override val wxOpenId: String?
        get() = getOpenId()

    override val wxRefreshToken: String?
        get() = ""

    /**
     * The report is dropped; there is no main process to send it to.
     */
    override fun report(now: Boolean, reportJson: String?) {
    }

    /**
     * Queues the songs; the default has no player to start at index.
     */
    override fun playSongIdList(songIdList: List<String?>, index: Int) {
        // Nulls are dropped before queuing, and index is passed as addSongsToQueue's actionType.
        // For example, ["1", null, "2"] with index 3 becomes addSongsToQueue(["1", "2"], 3). Its
        // Int result is discarded.
        addSongsToQueue(songIdList.filterNotNull().toMutableList(), index)
    }

    /**
     * No main process to register a player callback; PlayerProcessHelper keeps its own.
     */
    override fun registerPlayerCallback() {
    }
}
