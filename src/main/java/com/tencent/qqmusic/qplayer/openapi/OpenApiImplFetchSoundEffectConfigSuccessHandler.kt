/*
 * Handles the common-config reply behind the sound-effect fetch. On success it stores the config
 * in CommonConfigManager, logs it, and has OpenApiImpl build the sound-effect list for the
 * callback. On failure it copies ret, subRet and errorMsg into a new response of the list type,
 * because the callback cannot take the CommonConfig one.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class OpenApiImplFetchSoundEffectConfigSuccessHandler(
    private val openApiImpl: OpenApiImpl,
    private val callback: (OpenApiResponse<List<SoundEffectItem>>) -> Unit,
) : (OpenApiResponse<CommonConfig>) -> Unit {
    override fun invoke(response: OpenApiResponse<CommonConfig>) {
        if (response.isSuccess()) {
            // The shared config is replaced before the list is built, so later readers of
            // CommonConfigManager also see this reply.
            CommonConfigManager.config = (response.data)
            MLog.info("OpenApiImpl", "fetchSoundEffectConfig, update config:${response.data}")
            openApiImpl.returnSoundEffectsFor(response.data!!, callback)
        } else {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.create(response.ret, response.subRet, response.errorMsg),
            )
        }
    }
}
