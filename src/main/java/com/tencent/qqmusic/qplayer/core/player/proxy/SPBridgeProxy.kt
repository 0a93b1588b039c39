/*
 * Forwards shared-preference setup and lookup straight to the SPBridge singleton, adding no logic.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.sharedfileaccessor.SPBridge

object SPBridgeProxy {
    fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        return SPBridge.getInstance().getSharedPreferences(name, mode)
    }

    /**
     * Initializes the same instance that getSharedPreferences reads.
     */
    fun init(context: Context) {
        SPBridge.getInstance().init(context)
    }
}
