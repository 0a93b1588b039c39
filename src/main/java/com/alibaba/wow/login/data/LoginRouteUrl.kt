/*
 * Deep-link URLs for the login pages, each built at compile time from the shared scheme.
 */
package com.alibaba.wow.login.data

object LoginRouteUrl {
    // 集中登录相关路由协议。
    const val SCHEME = "wowai"

    /**
     * 登录页跳转url
     */
    const val LOGIN_PAGE_URL = "${SCHEME}://login_page"

    // 验证码登录页路由。
    const val LOGIN_SMS_URL = "${SCHEME}://login_sms"
}
