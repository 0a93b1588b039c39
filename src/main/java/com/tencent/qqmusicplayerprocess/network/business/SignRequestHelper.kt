/*
 * Forwards a prepared request and its optional body bytes to
 * Cyclone.adapter.mer.onRequestPrepared, adding no logic of its own.
 */
package com.tencent.qqmusicplayerprocess.network.business

import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.Cyclone
import kotlin.jvm.JvmStatic

object SignRequestHelper {
    private const val TAG = "SignRequestHelper"
    @JvmStatic fun signRequest(req: Request, content: ByteArray?) {
        Cyclone.adapter.mer.onRequestPrepared(req, content)
    }
}
