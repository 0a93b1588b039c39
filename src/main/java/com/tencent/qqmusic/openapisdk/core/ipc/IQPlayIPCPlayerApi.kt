/*
 * Player API run across process boundaries: commands travel as named Bundles, with optional
 * waiting and callbacks.
 */
package com.tencent.qqmusic.openapisdk.core.ipc

import android.os.Bundle
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi

interface IQPlayIPCPlayerApi : PlayerApi {
    fun init()
    fun executeIPCBundle(cmd: String, bundle: Bundle?, waitResult: Boolean, callback: ((Bundle) -> Unit)? = null): Bundle
    fun release()
}
