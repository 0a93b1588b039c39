/*
 * Callable that fetches the common config for the login page by passing the caller's callback
 * straight to fetchCommonConfig, so the response reaches that callback unchanged.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

/**
 * 阻塞获取登录页 WebUrl 实现类
 */
internal object LoginWebUrlBlockingGet : (com.tencent.qqmusic.openapisdk.core.openapi.OpenApi, (OpenApiResponse<CommonConfig>) -> Unit) -> Unit {
    override fun invoke(
        api: com.tencent.qqmusic.openapisdk.core.openapi.OpenApi,
        it: (OpenApiResponse<CommonConfig>) -> Unit) {
        Global.openApiModule.fetchCommonConfig(it)
    }
}
