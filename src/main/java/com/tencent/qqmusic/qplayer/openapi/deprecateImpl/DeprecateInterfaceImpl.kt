package com.tencent.qqmusic.qplayer.openapi.deprecateImpl

import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.login.PartnerIdInfo
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.IDeprecatedInterface
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Generated
object DeprecateInterfaceImpl : IDeprecatedInterface {
    private var partnerIdInfo: PartnerIdInfo? = null
    private const val accountNotLoggedInMessage = "三方帐号未登录"

    init {
        // Business event 1007 drops the stored partner account
        GlobalEventHandler.addHandler { event ->
            if (event.code == 1007) {
                clearPartnerAccount()
            }
        }
    }

    private fun forwardLoginResult(callback: ((OpenApiResponse<Boolean>) -> Unit)?, openApiResponse: OpenApiResponse<*>?) {
        NetworkClient.onReturn(callback, OpenApiResponse.success(openApiResponse != null && openApiResponse.isSuccess()))
    }

    private fun forwardAccountResult(callback: ((OpenApiResponse<Boolean>) -> Unit)?, openApiResponse: OpenApiResponse<*>?) {
        NetworkClient.onReturn(callback, OpenApiResponse.success(openApiResponse != null && openApiResponse.isSuccess()))
    }

    private fun forwardBindResult(callback: ((OpenApiResponse<Boolean>) -> Unit)?, openApiResponse: OpenApiResponse<*>?) {
        NetworkClient.onReturn(callback, OpenApiResponse.success(openApiResponse != null && openApiResponse.isSuccess()))
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Throws(InterruptedException::class)
    override fun setupPartnerEnv(partnerAppId: String, partnerAccessToken: String, partnerAccountId: String?): Int {
        return runBlocking {
            val info = PartnerIdInfo(
                partnerAppId,
                partnerAccountId ?: "",
                Global.opiAppId,
                partnerAccountId ?: "",
                partnerAccessToken,
                0L
            )
            partnerIdInfo = info
            val loginState = suspendCoroutine<OpenApiResponse<String>?> { continuation ->
                Global.getPartnerLogin().loginWithPartnerId(
                    info.partnerAppId,
                    info.partnerAccessToken,
                    info.partnerAccountId,
                    object : IPartnerNetworkCallback {
                        override fun onResult(response: OpenApiResponse<String>?) {
                            continuation.resume(response)
                        }
                    }
                )
            }
            // 1 on success, otherwise the response's error code or -1 without a response
            if (loginState != null && loginState.isSuccess()) 1 else loginState?.ret ?: -1
        }
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun hasBindPartnerAccount(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val info = partnerIdInfo
        if (info != null) {
            Global.getPartnerLogin().refreshPartnerLogin(info.partnerAppId, info.partnerAccessToken, info.partnerAccountId) { response ->
                forwardAccountResult(callback, response)
            }
        } else {
            NetworkClient.onReturn(callback, OpenApiResponse.fromThrowable(Exception(accountNotLoggedInMessage)))
        }
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Throws(NoImplFoundException::class)
    override fun bindPartnerAccount(partnerAccountId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val info = partnerIdInfo
        if (info != null) {
            Global.getPartnerLogin().updateThirdPartyAccount(info.partnerAppId, info.partnerAccessToken, partnerAccountId) { response ->
                forwardLoginResult(callback, response)
            }
        } else {
            NetworkClient.onReturn(callback, OpenApiResponse.fromThrowable(Exception(accountNotLoggedInMessage)))
        }
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun isPartnerAccountBound(): Boolean {
        return partnerIdInfo != null
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun clearPartnerAccount() {
        partnerIdInfo = null
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun unbindPartnerAccount(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val info = partnerIdInfo
        if (info != null) {
            Global.getPartnerLogin().deleteThirdPartyAccountBindState(info.partnerAppId, info.partnerAccessToken, info.partnerAccountId) { response ->
                forwardBindResult(callback, response)
            }
        } else {
            NetworkClient.onReturn(callback, OpenApiResponse.fromThrowable(Exception(accountNotLoggedInMessage)))
        }
    }
}
