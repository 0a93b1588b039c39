/*
 * Declares deprecated partner-account operations: binding, checking, clearing and unbinding an
 * account, and setting up the partner environment from an appId and appKey. Each deprecation
 * message points to OpenApiSDK.getPartnerApi(). Checking and clearing come in two forms.
 * isPartnerAccountBound and clearPartnerAccount take no callback. hasBindPartnerAccount and
 * unbindPartnerAccount report through an optional callback.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException

/**
 * setupPartnerEnv returns an Int result code and may throw InterruptedException, while
 * bindPartnerAccount declares NoImplFoundException.
 */
interface IDeprecatedInterface {

    /**
     * 绑定合作账号
     *
     * @param account 要绑定的合作账号
     * @param callback 回调
     */
    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Throws(NoImplFoundException::class)
    fun bindPartnerAccount(
        account: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )

    /**
     * 检查是否绑定了合作账号
     */
    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    fun isPartnerAccountBound() : Boolean

    /**
     * 解绑合作账号
     */
    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    fun clearPartnerAccount()

    /**
     * 检查是否绑定了合作账号
     */
    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    fun hasBindPartnerAccount(
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )

    /**
     * 解绑合作账号
     */
    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    fun unbindPartnerAccount(
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )

    /**
     * 根据合作渠道的appId及appKey配置合作环境
     *
     * @param appId 合作渠道appId
     * @param appKey 合作渠道appKey
     * @param apiName api服务名，可以为空
     *
     * @return 设置结果码
     */
    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Throws(InterruptedException::class)
    fun setupPartnerEnv(
        appId: String,
        appKey: String,
        apiName: String? = null
    ): Int
}
