/*
 * Declares the library-internal login contract: login state queries, VIP and OpenIdInfo storage,
 * login, logout and account binding. Several methods report results through callbacks instead of
 * return values. Methods marked @Throws declare NoImplFoundException so that Java callers see it
 * as a checked exception. LoginModuleApi forwards these calls to the instance it is given.
 */
package com.tencent.qqmusic.openapisdk.business_common.login

import android.content.Context
import androidx.annotation.RestrictTo
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.ErrorType
import com.tencent.qqmusic.openapisdk.model.VipInfo

/**
 * RestrictTo with LIBRARY scope lets lint flag any use of this interface from outside the library
 * that declares it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface LoginApiInner
{
    /** 判断当前是否已登录 */
    fun isLoggedIn(): Boolean
    /**
     * 检查授权状态
     */
    @Throws(NoImplFoundException::class)
    fun checkAuthStatus(block: (isAuthorized: Boolean, token: String?) ->Unit)

    /**
     * 判断当前的登录态是否有效
     */
    fun isTokenValid(): Boolean

    // Unlike isLoggedIn, this status check needs a Context and gives back an Int code instead of a
    // Boolean.
    fun getLoginStatusCode(context: Context): Int
    /**
     * 设置登录用户的Vip信息
     */
    fun setVipInfo(vipInfo: VipInfo?)

    /**
     * 获取当前登录的Vip信息
     */
    fun getVipInfo(): VipInfo?

    /**
     * 设置登录用户的授权信息
     */
    fun setOpenIdInfo(openIdInfo: OpenIdInfo?)

    /**
     * 清除登录用户的上下文信息
     */
    fun clearSession()

    /**
     * 登出，本地使用此接口退出当前登录账号
     */
    @Throws(NoImplFoundException::class)
    fun logout3()

    /**
     * 初始化
     */
    fun initLogin(context: Context)

    /**
     * 用缓存的登录信息恢复登录态（弱登录）
     */
    fun autoLogin()

    /**
     * SDK内部登录请求
     */
    @Throws(NoImplFoundException::class)
    fun launchLogin()

    /**
     * 通知异常
     *
     * SDK内部预留函数，请勿任意调用此方法
     */
    @Deprecated(
        message = "该接口后续不再维护更新，请使用 registerBusinessEventHandler 接收业务事件"
    )
    // The deprecation uses Kotlin's default WARNING level, so existing callers still compile and
    // only get a warning.
    fun notifyError(errorType: ErrorType)

    /**
     * 更新VIP信息
     * @param vipInfo VIP信息
     * @param notifyLoginState 是否需要通知登录状态变化
     */
    fun updateVipInfo(vipInfo: VipInfo, notifyLoginState: Boolean)

    /**
     * 获取当前的OpenIdInfo
     */
    fun getOpenIdInfo(): OpenIdInfo?

    /**
     * 保存授权信息
     * @param authType 授权类型
     * @param openIdInfo openId信息
     */
    fun saveAuthInfo(authType: AuthType, openIdInfo: OpenIdInfo)

    /**
     * 缓存OpenIdInfo
     */
    fun cacheOpenIdInfo(info: OpenIdInfo)


    /**
     * 注册QQ音乐用户登录态检测
     */
    fun observeLoginState(callback: (Boolean) -> Unit)

    // Takes the same (Boolean) -> Unit callback shape as observeLoginState, so one handler can
    // serve both methods.
    fun refreshLoginState(callback: (Boolean) -> Unit)
    /**
     * 绑定账号到QQ音乐
     * @param musicId 账号ID
     * @param accessToken 访问凭证
     * @param loginType 登录类型
     */
    @Throws(NoImplFoundException::class)
    fun bindMusicAccount(musicId: String, accessToken: String, loginType: Int, callback: (Boolean, String) -> Unit)
}
