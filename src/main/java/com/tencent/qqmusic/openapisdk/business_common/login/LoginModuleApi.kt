package com.tencent.qqmusic.openapisdk.business_common.login

import com.tencent.qqmusic.openapisdk.core.login.LoginApi

/**
 * Exposes LoginApi and LoginApiInner through one object by delegation, and loginApi returns the
 * wrapped api itself, without apiInner.
 */
class LoginModuleApi(private val api: LoginApi, private val apiInner: LoginApiInner
): LoginApi by api, LoginApiInner by apiInner {
    /**
     * 获取当前的登录Api(开放给内部接口直接调用的请勿随意调用)
     */
    val loginApi: LoginApi
        get() = api
}
