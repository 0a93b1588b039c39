/*
 * Copies a PlayerConfig into process-wide settings and the storage provider, once per process;
 * later calls return at once, so only the first config takes effect.
 */
package com.tencent.config

import com.tencent.qqmusic.common.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider

object PlayerInit {

    private const val TAG = "PlayerInit"

    private var initialized = false

    fun init(config: PlayerConfig) {
        if (initialized) {
            return
        }
        initialized = true
        // With the default package this gives the prefix "com.tencent.qqmusic.qplayer.".
        BroadcastAction.packagePrefix = config.packageName + "."
        // An empty appName falls back to the package name.
        QQMusicConfig.appName = if (config.appName.length > 0) config.appName else config.packageName
        QQMusicConfig.debug = config.debug
        QQMusicConfig.clientType = config.clientType
        QQMusicConfig.appVersion = config.appVersion
        PlaybackModuleStorageProvider.setStorageProvider(config.storageProvider)
        MLog.debug(TAG, "init ct=" + config.clientType)
    }
}
