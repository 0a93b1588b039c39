package com.tencent.qqmusic.openapisdk.core.login

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException

/**
 * 该接口为三方合作登录
 */
interface IPartnerLogin {

    /**
     * 设置调试模式
     */
    fun setDebugMode(isDebug: Boolean)

    /**
     * 使用第三方合作方身份登录
     *
     * @param partnerId 合作方Id
     * @param accountId 账号Id
     * @param extra 额外参数
     */
    fun loginWithPartnerId(
        partnerId: String,
        accountId: String,
        extra:String?,
        callback: IPartnerNetworkCallback
    )

    /**
     * 用于合作方登录刷新
     *
     */
    fun refreshPartnerLogin(
        partnerId: String,
        accountId: String,
        extra:String?,
        callback: IPartnerNetworkCallback
    )

    /**
     * 用于更新合作方的登录信息
     *
     */
     @Throws(NoImplFoundException::class)
     fun updateThirdPartyAccount(
        partnerId: String,
        accountId: String,
        extra:String?,
        force: Boolean = true,
        callback: IPartnerNetworkCallback
    )
    /**
     * 获取已经绑定的合作方token
     *
     */
    @Throws(NoImplFoundException::class)
    fun getPartnerToken():String?

    /**
     * 将第三方账号绑定到当前登录用户
     */
    fun bindPartnerAccount(
        partnerId: String,
        accountId: String,
        extra:String?,
        callback: IPartnerNetworkCallback
    )

    /**
     * 解除第三方账号与当前登录用户的绑定
     */
    fun deleteThirdPartyAccountBindState(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerAccountId: String?,
        callback: IPartnerNetworkCallback
    )
}
