/*
 * Declares what the player process asks of the main process: account and login data, network
 * state, song cache and download paths, favourites, queueing, reporting and a binder.
 * DefaultMainProcessInterfaceImpl answers every member with placeholders, so an implementer can
 * extend it and override only the parts it needs. The read-only properties near the end can be
 * served by the getters above; the default does this for loginState, openUdid2, uuid and wxOpenId.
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

interface IMainProcessInterface {
    fun notifyPlayStateChanged(playState: Int, songId: Int)

    /**
     * Returns an Int. The default returns 0, and its playSongIdList discards the value.
     */
    fun addSongsToQueue(idList: MutableList<String>, actionType: Int) : Int

    fun onLoginStateChanged(loginState: Boolean, uin: String?)

    fun getQQVersion(): String?

    fun setMobileNetworkAllowed(isAllow: Boolean)

    fun setPlayMode(mode: Int)

    fun getAlbumCover(song: SongInfomation?, index: Int) : Bitmap?

    fun getSongStatus(songInfo: SongInfomation?) : SongStatus?

    fun isRoaming(): Boolean

    fun getWeakQQ(): String?

    fun canPlayOffline(songInfo: SongInfomation?, message: String?, extra: String?): Boolean

    fun getLanguage(): String?

    fun isSongDownloaded(songInfo: SongInfomation?): Boolean

    /**
     * Implementations may throw NoImplFoundException instead of answering for an extraType; the
     * default returns null instead.
     */
    @Throws(NoImplFoundException::class)
    fun queryPlayerExtra(extraType: Int): Pair<Int, Bundle?>?

    fun getOpenId(): String?

    fun handleIntent(intent: Intent?)

    fun getBinder(): IBinder?

    fun getCacheSize(): Long

    fun getNetworkType(): Int

    fun isPaused(): Boolean

    fun getAuthToken(): String?

    fun isVip(): Boolean

    fun isOnline(): Boolean

    fun deleteNotification()

    fun getSongId(): String?

    fun getUserName(): String?

    fun getNickName(): String?

    fun getCurrentQuality(): Int

    fun getDeviceId(): String?

    fun isCacheEnabled(): Boolean

    fun getNetworkName(): String?

    fun checkFavorites(songIds: MutableList<String>?): BooleanArray?

    fun getEncryptedUrl(songPlayUrl: String?): String?

    fun clearCache()

    fun getLoginType(): Int

    /**
     * SessionInfo may be null, which the default always returns.
     */
    fun getSession(): SessionInfo?

    fun getSongCachePath(
        song: SongInfomation?,
        message: String?,
        songPlayCachePath: String
    ): String?

    fun getSongUrlFromCache(message: String?): String?

    fun saveDownloadFileEkey(songInfo: SongInfomation?, filePath: String?, ekey: String?): Boolean

    fun isFavorite(songInfo: SongInfomation?): Boolean

    fun setFavorite(favorite: Boolean)

    fun isQQMusicBackGround(): Boolean

    val loginState: Int

    val nullQQ: String?

    val openUdid2: String?

    val strongQQ: String?

    val uuid: String?

    val wxOpenId: String?

    val wxRefreshToken: String?

    fun report(now: Boolean, reportJson: String?)

    /**
     * The list may hold nulls; the default drops them and passes index on as the queue action
     * type.
     */
    fun playSongIdList(songIdList: List<String?>, index: Int)

    fun registerPlayerCallback()
}
