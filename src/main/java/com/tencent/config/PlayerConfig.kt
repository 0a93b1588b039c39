/*
 * Holds the player's startup settings, each with a default, and a Builder that fills them in
 * through chained setters. The constructor is private, so the Builder is the only way to get an
 * instance.
 */
package com.tencent.config

import com.tencent.qqmusiccommon.storage.DefaultStorageProvider
import com.tencent.qqmusiccommon.storage.IPlaybackModuleStorageProvider

class PlayerConfig private constructor() {
    var debug = false

    var clientType = 11

    var appVersion = 6080304

    var packageName = "com.tencent.qqmusic.qplayer"

    var appName = ""

    var storageProvider: IPlaybackModuleStorageProvider =
        DefaultStorageProvider()

    class Builder {

        // The one instance that every setter changes and returns; it is created together with the
        // Builder.
        private val config: PlayerConfig = PlayerConfig()

        fun getConfig(): PlayerConfig {
            return config
        }

        fun appName(appName: String): Builder {
            config.appName = appName
            return this
        }

        fun clientType(clientType: Int): Builder {
            config.clientType = clientType
            return this
        }

        fun debug(debug: Boolean): Builder {
            config.debug = debug
            return this
        }

        fun appVersion(appVersion: Int): Builder {
            config.appVersion = appVersion
            return this
        }

        fun packageName(packageName: String): Builder {
            config.packageName = packageName
            return this
        }

        fun storageProvider(storageProvider: IPlaybackModuleStorageProvider): Builder {
            config.storageProvider = storageProvider
            return this
        }

        // Returns the same object as getConfig, not a copy, so setters called after build still
        // change it.
        fun build(): PlayerConfig {
            return config
        }
    }
}
