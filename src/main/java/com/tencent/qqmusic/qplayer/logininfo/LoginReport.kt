/*
 * Builds a login analytics event for BaseReport under "login" and "event_miniplayerlogin". At
 * construction it copies the auth type, the outcome, the auto-login flag, an optional message and
 * the start flag into string values. Companion factories cover the common cases.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.qplayer.baselib.extensions.booleanToFlag

class LoginReport(type: AuthType, err: LoginError, isAutoLogin: Boolean = false, errorMsg: String? = null, isStart: Boolean = false) : BaseReport("login", "event_miniplayerlogin") {

    val authType: AuthType = type
    val error: LoginError = err
    val autoLogin: Boolean = isAutoLogin
    val errorMsg: String? = errorMsg
    val start: Boolean = isStart

    init {
        stringValues["login_source"] = type.desc
        stringValues["result"] = booleanToFlag(err.success())
        // With a message, the code and the message are joined, e.g. code 3 and "timeout" give
        // "3:timeout". With no message only the code is sent, which is what every companion
        // factory produces, since none of them passes errorMsg.
        stringValues["error_code"] = errorMsg?.let { "${err.code}:$errorMsg" } ?: err.code.toString()
        // Start events are "1" and all others "2"; forStart is the only factory that sets the
        // start flag.
        stringValues["data_type"] = if (isStart) "1" else "2"
        stringValues["auto_login"] = if (isAutoLogin) "1" else "0"
    }

    companion object {

        fun cancelled(type: AuthType) = LoginReport(type, LoginError.Cancel)

        fun createNormal(type: AuthType, isAutoLogin: Boolean = false) =
                LoginReport(type, LoginError.Normal, isAutoLogin)

        fun forStart(type: AuthType) = LoginReport(type, LoginError.Normal, isStart = true)

        fun create(type: AuthType, err: LoginError, isAutoLogin: Boolean = false) =
                LoginReport(type, err, isAutoLogin)

    }
}
