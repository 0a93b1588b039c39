/*
 * Registers the SDK's API implementations in Global so business code can reach them. Some go
 * through dedicated register methods, and the rest go through putApiImpl, keyed by interface
 * class. Each wrapper module built here gets the same implementation object for both of its
 * constructor arguments.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.listentogether.GlobalListenTogetherModule
import com.tencent.qqmusic.openapisdk.business_common.listentogether.ListenTogetherModule
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficModuleApi
import com.tencent.qqmusic.openapisdk.business_common.openapi.OpenApiModule
import com.tencent.qqmusic.openapisdk.business_common.player.PlayListUploadApi
import com.tencent.qqmusic.openapisdk.business_common.report.ReportModuleApi
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi

class OpenAPITask : BaseSyncTask("OpenAPITask") {
    override fun doWork() {
        Global.registerOpenApiModule(
            OpenApiModule(
                OpenApiSDK.openApiImpl,
                OpenApiSDK.openApiImpl
            )
        )
        Global.registerReportModuleApi(
            ReportModuleApi(
                OpenApiSDK.reportApiImpl,
                OpenApiSDK.reportApiImpl
            )
        )
        Global.registerLoginModuleApi(
            LoginModuleApi(
                OpenApiSDK.loginApiImpl,
                OpenApiSDK.loginApiImpl
            )
        )
        // The network, partner login, request and download APIs use dedicated Global register
        // methods rather than putApiImpl.
        Global.registerNetworkApi(OpenApiSDK.cycloneImpl)
        // PlayListUploadApi is supplied as a lambda that forwards the pause flag to
        // openApiImpl.uploadCurrentPlayList.
        Global.putApiImpl(PlayListUploadApi::class.java, PlayListUploadApi { isPause ->
            OpenApiSDK.openApiImpl.uploadCurrentPlayList(isPause)
        })
        // The traffic API is wrapped like the other modules but stored through putApiImpl under
        // its class.
        Global.putApiImpl(
            TrafficModuleApi::class.java, TrafficModuleApi(
                OpenApiSDK.trafficApi,
                OpenApiSDK.trafficApi
            )
        )
        Global.registerPartnerLogin(OpenApiSDK.partnerApi)
        Global.registerNetworkRequestApi(OpenApiSDK.networkRequestApi)
        Global.registerDownloadApi(OpenApiSDK.downloadApi)
        // These two register the implementation objects directly, without a wrapper module.
        Global.putApiImpl(EqualizerApi::class.java, OpenApiSDK.equalizerApiImpl)
        Global.putApiImpl(SoundEffectApi::class.java, OpenApiSDK.soundEffectApiImpl)

        // The two listen-together modules are stored under separate class keys, so each can be
        // looked up on its own.
        Global.putApiImpl(
            ListenTogetherModule::class.java, ListenTogetherModule(
                OpenApiSDK.aiListenTogetherImpl,
                OpenApiSDK.aiListenTogetherImpl
            )
        )
        Global.putApiImpl(
            GlobalListenTogetherModule::class.java, GlobalListenTogetherModule(
                OpenApiSDK.aiGlobalListenTogetherImpl,
                OpenApiSDK.aiGlobalListenTogetherImpl
            )
        )
    }
}
