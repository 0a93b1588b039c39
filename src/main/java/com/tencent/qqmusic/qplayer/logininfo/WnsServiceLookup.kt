/*
 * Finds the first IWnsService among HologramManager's services. When none is registered, it logs
 * an info message under the "LoginManagerImpl" tag and returns null.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService

internal object WnsServiceLookup : () -> IWnsService? {

    override fun invoke(): IWnsService? {
        return HologramManager.services.filterIsInstance<IWnsService>()
            .firstOrNull()
            .also {
                if (it == null) {
                    MLog.info("LoginManagerImpl", "get wnsService null")
                }
            }
    }
}
