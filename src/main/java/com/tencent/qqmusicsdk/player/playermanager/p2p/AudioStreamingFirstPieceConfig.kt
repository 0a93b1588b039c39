/*
 * Holds first-piece and preload durations, in seconds, for online and local playback. The values
 * are parsed with Gson from a remote config string and kept in a lazily built companion value.
 * When parsing throws or yields null, an instance with the declared defaults is used instead.
 * Readers go through currentConfig, which always returns that single cached instance.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

/**
 * 首片时长相关的配置
 * 结构：
 * {
        "onlineFirstPieceSeconds": {
            "TYPE_WIFI": 5,
            "TYPE_OPERATORS_5G": 6,
            "TYPE_OPERATORS_4G": 6,
            "TYPE_OPERATORS_3G": 6,
            "else": 6
        },
        "localFirstPieceSeconds": 60,
        "preloadSecondsWifi": 30,
        "preloadSecondsNonWifi": 30
 * }
 */
data class AudioStreamingFirstPieceConfig(
    /**
     * 在线音乐，拉取首片的时长，秒数，不同网络下采用不同的标准
     */
    @SerializedName("onlineFirstPieceSeconds")
    val onlineFirstPieceSeconds: OnlineFirstPieceSeconds? = OnlineFirstPieceSeconds(),
    /**
     * 本地音乐，拉取首片的时长，秒数
     */
    @SerializedName("localFirstPieceSeconds")
    val localFirstPieceSeconds: Int = 30,
    /**
     * 预加载时，wifi 环境下预加载时长要求
     */
    @SerializedName("preloadSecondsWifi")
    val preloadSecondsWifi: Int = 30,
    /**
     * 预加载时，非 wifi 环境下预加载时长要求
     */
    @SerializedName("preloadSecondsNonWifi")
    val preloadSecondsNonWifi: Int = 30
) {

    /**
     * 不同网络情况，所需要的首片时长要求（秒数）
     */
    data class OnlineFirstPieceSeconds(
        @SerializedName("TYPE_WIFI")
        val secondsWiFi: Int = 5,
        @SerializedName("TYPE_OPERATORS_5G")
        val seconds5G: Int = 6,
        @SerializedName("TYPE_OPERATORS_4G")
        val seconds4G: Int = 6,
        @SerializedName("TYPE_OPERATORS_3G")
        val seconds3G: Int = 6,
        @SerializedName("else")
        val secondsElseNetworkType: Int = 6,
    )

    companion object {

        private const val firstPieceLengthKey = "KEY_MUSIC_AUDIO_FIRSTPIECELENGTH"

        /**
         * Lazy, so the remote config is read on first access only; later remote changes are not
         * seen by this process.
         */
        private val currentConf by lazy {
            val conf = QQMusicConfigNew.getRemoteConfigGetter().invoke(
                firstPieceLengthKey, false, null, null
            ) as String
            try {
                GsonUtils.fromJson(conf, AudioStreamingFirstPieceConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: AudioStreamingFirstPieceConfig() // 默认配置
        }
        val currentConfig
            get() = currentConf
    }
}
