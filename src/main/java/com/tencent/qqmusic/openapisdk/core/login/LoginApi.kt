package com.tencent.qqmusic.openapisdk.core.login

import android.app.Activity
import android.content.Context
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo

/**
 * 登录接口，包含基础登录、授权及登录状态相关方法
 */
interface LoginApi {

    /**
     * 检测是否已经登录
     */
    fun checkLoginState():Boolean

    /**
     * 获取授权码
     * @param context 上下文
     * @param appId 调用方应用的 appId
     * @param callback 授权结果回调，参数1：错误码，参数2：授权码
     */
    fun requestAuthCode(context: Context, appId: String, callback: (String, String) -> Unit)

    /**
     * QQ 授权登录
     * @param activity 发起授权的页面
     * @param callback 登录回调，参数1：是否成功，参数2：结果描述
     */
    fun loginQQ(activity: Activity?, callback: (Boolean, String) -> Unit)

    /**
     * Not recommended. loginWithToken takes the same openId, accessToken and appId without the
     * extra string. The callback's Boolean reports success and the String describes the result.
     * Like loginWithToken, this is declared to throw NoImplFoundException, so callers should catch
     * it as well as handle a failed callback.
     */
    @Deprecated("不建议使用")
    @Throws(NoImplFoundException::class)
    fun loginWithParams(openId: String, accessToken: String, appId: String, extra: String, callback: (Boolean, String) -> Unit)

    /**
     * 登录到QQ音乐
     * @param openId QQ或微信的openId
     * @param accessToken 对应平台登录凭证
     * @param appId 调用方应用appId
     * @param callback 登录回调，参数1：是否登录成功，参数2：登录结果描述信息
     */
    @Throws(NoImplFoundException::class)
    fun loginWithToken(openId: String, accessToken: String, appId: String, callback: (Boolean, String) -> Unit)

    /**
     * 判断授权和登录态是否有效
     */
    fun isSupported():Boolean

    /**
     * 刷新QQ音乐的大票和小票（登录凭证）
     */
    fun refreshToken()

    /**
     * 刷新登录态
     * @param appId 调用方应用的 appId
     * @param callback 刷新结果回调，参数1：是否刷新成功，参数2：结果描述
     */
    @Throws(NoImplFoundException::class)
    fun refreshLogin(appId: String, callback: (Boolean, String) -> Unit)

    /**
     * 上报授权码和用户userId
     * @param authType QQ、微信、QQ音乐
     */
    fun loginWith(authType: AuthType, extra: String)

    /**
     * 绑定QQ音乐账号
     */
    fun bindAccount(authType: AuthType, extra: String)

    /**
     * 登出，清空QQ音乐的大票和小票（登录凭证）
     */
    fun logout2()

    /**
     * 检测用户是否已登录
     */
    fun isLoggedIn2(): Boolean
    /**
     * 获取access_token
     */
    fun getAccessToken(): String
    /**
     * 检测登录凭据是否过期
     */
    fun isLoginExpired(): Boolean
    /**
     * 授权登录QQ音乐
     */
    fun authorizeQQMusic(activity: Activity, appId: String, callback: (Boolean, String) -> Unit)
    /**
     * 打开QQ音乐App授权登录
     */
    fun loginWithQQMusicApp(activity: Activity, callback: (Boolean, String) -> Unit)
    /**
     * 微信授权登录
     */
    fun loginWithWx(activity: Activity, callback: (Boolean, String) -> Unit)
    /**
     * 获取QQ音乐用户userid
     */
    fun getUserId(): String
    /**
     * 获取刷新AccessToken
     *
     * 不建议使用
     */
    @Deprecated("不建议使用")
    fun getRefreshToken(): String
    /**
     * 获取用户openid
     */
    fun getOpenId(): String
    /**
     * 是否有效授权
     */
    fun isAuthorized(): Boolean

    /**
     * 第三方手机号验证码登录
     */
    @Throws(NoImplFoundException::class)
    fun loginByPhoneCode(phone:String,code:String,activity:Activity?,callback: (Int, String, PhoneLoginInfo) -> Unit)

    /**
     * 第三方手机号登录预请求
     */
    @Throws(NoImplFoundException::class)
    fun requestPhoneLogin(phone:String,callback: (Int, String, PhoneLoginInfo) -> Unit)

    /**
     * 注册登录失效监听
     */
    @Deprecated("该接口后续不再维护更新，请使用 OpenApi.registerBusinessEventHandler 接收业务事件")
    fun registerErrorListener(listener:(ErrorType)->Unit)

}
