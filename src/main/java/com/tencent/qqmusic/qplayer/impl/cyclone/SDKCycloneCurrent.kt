package com.tencent.qqmusic.qplayer.impl.cyclone

import com.lordaren.cyclone.builder.CycloneCurrent

/**
 * Returns fixed values whatever the runtime state. isOnline is always false and isDebugMode never
 * true.
 */
class SDKCycloneCurrent : CycloneCurrent {
    override fun isActive(): Boolean {
        return true
    }

    override fun isDebugMode(): Boolean {
        return false
    }

    override fun getCurrentDomain(): String? {
        return ""
    }

    override fun getCurrentAppVersion(): String? {
        return ""
    }

    override fun isOnline(): Boolean {
        return false
    }
}
