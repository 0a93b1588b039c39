/*
 * Gson-mapped P2P control policy. It holds flags for cache use, offline download and preloading,
 * and preload time lists split by network type. It also covers offline speed tuning, buffer wait
 * times, ban lists by name and bitrate, a storage cap and a nested TP2PConfig. Gson fills the
 * object after the no-argument constructor runs, so every field keeps its initializer value when
 * the JSON omits that key.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

/**
 * p2p 调控策略
 */
class P2PApplicationConfigJson {

    @SerializedName("canDownloadUseP2PCache")
    var canDownloadUseP2PCache: Boolean = false

    @SerializedName("p2pLittleFileDurationThrMs")
    var p2pLittleFileDurationThrMs: Long = 0

    @SerializedName("enableP2POfflineSongDownload")
    var enableP2POfflineSongDownload: Boolean = false

    @SerializedName("percent")
    var percent: Int = 0

    @SerializedName("tailNumbers")
    var tailNumbers: ArrayList<Long> = arrayListOf()

    @SerializedName("preloadNext2Song")
    var preloadNext2Song: Boolean = false

    @SerializedName("preloadNextNextSong")
    var preloadNextNextSong: Boolean = false

    @SerializedName("pushNetworkEventToTP")
    var pushNetworkEventToTP: Boolean = false

    /**
     * These are read from separate Wi-Fi and not-Wi-Fi keys. Both lists start empty, so a missing
     * key yields no settings rather than null.
     */
    @SerializedName("preloadTimeSettingsWifi")
    var preloadTimeSettingsWifi: ArrayList<PreloadTimeSetting> = arrayListOf()

    @SerializedName("preloadTimeSettingsNotWifi")
    var preloadTimeSettingsNotWifi: ArrayList<PreloadTimeSetting> = arrayListOf()

    @SerializedName("offlineDownloadLimitSpeedBase")
    var offlineDownloadLimitSpeedBase: Int = 0

    @SerializedName("offlineDownloadSpeedAdjustInterval")
    var offlineDownloadSpeedAdjustInterval: Int = 0

    @SerializedName("p2pPlayErrorThr")
    var p2pPlayErrorThr: Int = -1  // p2p错误策略阈值

    @SerializedName("logLevel")
    var logLevel: Int = 6  // 日志等级

    @SerializedName("compP2PCacheStartPlaySecond")
    var compP2PCacheStartPlaySecond: Int = 5  // TP2P Cache等待秒数达值

    @SerializedName("secondBufferWaitSecond")
    var secondBufferWaitSecond: Int = 5 // 第二次Buffer等待秒数

    @SerializedName("maxSecondBufferTime")
    var maxSecondBufferTime: Int = -1

    @SerializedName("tp2pConfig")
    var tp2pConfig: TP2PConfig = TP2PConfig()

    @SerializedName("p2pBanList")
    var p2pBanList: ArrayList<String> = arrayListOf()

    @SerializedName("bitrateP2PBanList")
    var bitrateP2PBanList: ArrayList<Int> = arrayListOf()

    @SerializedName("maxStorageSizeMB")
    var maxStorageSizeMB: Int = 1024

    /**
     * The property name differs from its JSON key firstBufferWaitThreshold. If either is renamed
     * without the other, the value silently stays at 20000.
     */
    @SerializedName("firstBufferWaitThreshold")
    var firstPieceWaitThreshold: Int = 20000
}
