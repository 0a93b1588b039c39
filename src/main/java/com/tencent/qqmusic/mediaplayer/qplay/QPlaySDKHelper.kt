/*
 * Keeps one BesQPlaySdk, created on the first getSdkInstance call under lazy's default
 * synchronized mode and reused afterwards.
 */
package com.tencent.qqmusic.mediaplayer.qplay

import com.bes.wifi.audio.api.BesQPlaySdk

object QPlaySDKHelper {
    private val sdkLazy = lazy { BesQPlaySdk() }

    private fun getSdk(): BesQPlaySdk {
        return sdkLazy.value
    }

    fun getSdkInstance(): BesQPlaySdk = getSdk()
}
