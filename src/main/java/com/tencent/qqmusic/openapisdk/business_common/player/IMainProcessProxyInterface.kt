/*
 * Declares the session, account and playback queries that a main-process proxy answers, from login
 * and VIP state to play URLs and permission checks.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import com.tencent.qqmusic.openapisdk.model.SessionProxyInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 目前主进程代理定义的接口
 */
interface IMainProcessProxyInterface {
    val weakQQ: String?
    fun getPlayerStatus(): Int
    fun getSessionInfo(): SessionProxyInfo
    fun getUserId(): String?
    fun getOpenToken(): String?
    fun getCookie(key: String?): String?
    fun getOpenId(): String
    fun getAuthToken(): String?
    fun getAppId(): String?
    fun isSessionValid(): Boolean
    fun getLoginType(): Int
    fun isVip(): Boolean
    fun isLogin(): Boolean
    fun buildPlayUrl(song: SongInfo?, uin: String?, tmpOpenId: String, usecase: String): String?
    fun checkPlayPermission(songIds: List<String>, source: Int): Int
    fun checkSongsAvailable(songIds: List<String>): BooleanArray
    fun getTimestamp(): Long
    fun getDeviceId(): String?
}
