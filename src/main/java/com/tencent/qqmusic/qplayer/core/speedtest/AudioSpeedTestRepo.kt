/*
 * Fetches CDN JSON data from the global open-API module, passing a fixed true flag, and turns any
 * exception into a null result.
 */
package com.tencent.qqmusic.qplayer.core.speedtest

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData

object AudioSpeedTestRepo {

    private val enabled = true

    @WorkerThread
    fun getCdnAddress(): CdnJsonData? {
        try {
            val res = Global.getOpenApiModule().fetchCdnJsonData(enabled)
            MLog.debug("AudioSpeedTestRepo", "res: $res")
            return res
        } catch (e: Exception) {
            // Any Exception, including one from looking up the module, gives null, so callers must
            // treat null as failure.
            return null
        }
    }

}
