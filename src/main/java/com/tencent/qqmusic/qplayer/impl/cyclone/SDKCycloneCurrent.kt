/*
 * Gives the Cyclone builder fixed values: always active, with debug mode and online both false,
 * and empty domain and app version strings.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.lordaren.cyclone.builder.CycloneCurrent

class SDKCycloneCurrent : CycloneCurrent {
    override val isActive: Boolean
        get() = true

    override val isDebugMode: Boolean
        get() = false

    override val currentDomain: String?
        get() = ""

    override val currentAppVersion: String?
        get() = ""

    override val isOnline: Boolean
        get() = false
}
