package com.tencent.qqmusic.openapisdk.core.player

import androidx.annotation.Keep
import com.tencent.qqmusic.openapisdk.androidtest.Generated

@[Keep Deprecated(
    message = "unused"
) Generated]
object ErrorCode {

    /**
     * 代表成功
     */
    const val ERROR_OK = 0

    /**
     * 播放相同的歌曲，视为成功
     */
    const val ERROR_PLAY_SAME_SONG = 110

    /**
     * 错误码是否可接受（成功或播放相同的歌曲）
     */
    @Generated
    fun acceptable(code:Int)= code == ERROR_OK || code == ERROR_PLAY_SAME_SONG

    const val ERROR_NEED_USER_AUTHENTICATION = 1

    /**
     * 未知错误
     */
    const val ERROR_PLAY_UNKNOWN = 100//未知错误

    /**
     * 当没有歌曲要播放时的错误
     */
    const val ERROR_PLAY_NO_MEDIA = 101//当没有歌曲要播放时的错误

    /**
     * 当遇到播放器错误时的错误
     */
    const val ERROR_PLAY_PLAYER_ERROR = 102//当遇到播放器错误时

    /**
     * 无操作权限
     */
    const val ERROR_PLAY_NO_PERMISSION = 103//无操作权限

    /**
     * 海外禁播
     */
    const val ERROR_PLAY_OVER_SEA_FORBIDDEN =104//海外禁播

    /**
     * 无存储卡
     */
    const val ERROR_PLAY_NO_STORAGE = 105//无存储卡

    /**
     * 无网络
     */
    const val ERROR_PLAY_NO_NETWORK = 106//无网络

    /**
     * 使用流量播放警告
     */
    const val ERROR_PLAY_ROAMING_DATA = 107//使用流量播放警告

    /**
     * 播放列表过长
     */
    const val ERROR_PLAY_LIST_TOO_LONG = 108//播放列表过长

    /**
     * 播放过于频繁
     */
    const val ERROR_PLAY_TOO_OFTEN = 109 //播放过于频繁

    /**
     * 尝试播放歌曲 id 和初始化时设置的歌曲id不匹配
     */
    const val ERROR_PLAY_TRY_PLAY = 1030//尝试播放歌曲 id 和初始化时设置的歌曲id不匹配

    /**
     * VIP 会员跳转 H5 链接失败
     */
    const val ERROR_PLAY_VIP_NO_PERMISSION = 1031//VIP 会员跳转 H5 链接失败

    /**
     * 当前歌曲是付费歌曲需要后续发送 txt 指令
     */
    const val ERROR_PLAY_PAY_SONG_NO_PERMISSION = 1032//当前歌曲是付费歌曲需要后续发送 txt 指令

    /**
     * 当前歌曲是数字专辑需要后续跳转其他 Activity
     */
    const val ERROR_PLAY_RIGHT_NO_PERMISSION = 1033//当前歌曲是数字专辑需要后续跳转其他 Activity

    /**
     * 海外禁播弱提示
     */
    const val ERROR_PLAY_OVER_SEA_FORBIDDEN_WEAK = 1034//海外禁播弱提示

    /**
     * VIP 会员跳转 H5 链接失败弱提示
     */
    const val ERROR_PLAY_VIP_NO_PERMISSION_WEAK = 1035//VIP 会员跳转 H5 链接失败弱提示

    /**
     * 当前歌曲是付费歌曲需要后续发送 txt 指令
     */
    const val ERROR_PLAY_PAY_SONG_NO_PERMISSION_WEAK = 1036//当前歌曲是付费歌曲需要后续发送 txt 指令

    /**
     * 当前歌曲是数字专辑需要后续跳转其他 Activity
     */
    const val ERROR_PLAY_RIGHT_NO_PERMISSION_WEAK = 1037//当前歌曲是数字专辑需要后续跳转其他 Activity
    const val ERROR_NEED_USER_AUTHENTICATION_WEAK = 1038

    const val ERROR_OPENAPI = 1039




    /**
     * 获取错误码对应的message
     */
    @Generated
    fun errorMessage(code: Int): String {
        val msg = when (code) {
            ERROR_OK -> "ok"
            ERROR_NEED_USER_AUTHENTICATION -> "need user authentication"
            ERROR_PLAY_UNKNOWN -> "unknown"
            ERROR_PLAY_NO_MEDIA -> "no media"
            ERROR_PLAY_PLAYER_ERROR -> "player error"
            ERROR_PLAY_NO_PERMISSION -> "no permission"
            ERROR_PLAY_OVER_SEA_FORBIDDEN -> "oversea forbidden"
            ERROR_PLAY_NO_STORAGE -> "no storage"
            ERROR_PLAY_NO_NETWORK -> "no network"
            ERROR_PLAY_LIST_TOO_LONG -> "list too long"
            ERROR_PLAY_TOO_OFTEN -> "play too often"
            ERROR_PLAY_SAME_SONG -> "play same song"
            ERROR_PLAY_VIP_NO_PERMISSION -> "vip no permission"
            ERROR_PLAY_PAY_SONG_NO_PERMISSION -> "pay song no permission"
            ERROR_PLAY_RIGHT_NO_PERMISSION -> "right no permission"
            ERROR_PLAY_OVER_SEA_FORBIDDEN_WEAK -> "oversea forbidden weak"
            ERROR_PLAY_VIP_NO_PERMISSION_WEAK -> "vip no permission weak"
            ERROR_PLAY_PAY_SONG_NO_PERMISSION_WEAK -> "pay song no permission weak"
            ERROR_PLAY_RIGHT_NO_PERMISSION_WEAK -> "right no permission weak"
            ERROR_NEED_USER_AUTHENTICATION_WEAK -> "user authentication weak"
            else -> "illegal error"
        }
        return msg
    }




}
