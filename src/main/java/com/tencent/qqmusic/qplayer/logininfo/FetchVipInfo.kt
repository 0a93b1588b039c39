/*
 * Asks the open API module for VIP info, trying up to five times and stopping at the first
 * successful response with non-null data; the response itself is thrown away here.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.VipInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 获取 VIP 信息
 */
internal suspend fun fetchVipInfo() {
    repeat(5) {
        MLog.debug("LoginManagerImpl", "[fetchVIPInfo] retry num is  $it")
        // The non-local return leaves fetchVipInfo at once, and after five failed tries the
        // function just ends without an error.
        suspendCoroutine<OpenApiResponse<VipInfo?>> { continuation -> Global.openApiModule.fetchVipInfo { response -> continuation.resume(response) } }.takeIf { it.isSuccess() && (it.data != null) }
            ?.let { return }
    }
}
