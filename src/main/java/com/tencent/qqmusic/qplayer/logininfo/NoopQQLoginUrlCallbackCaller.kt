/*
 * Wraps an optional login-URL callback so that each result is first recorded as a login step under
 * this trace id and then passed on unchanged.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.text.TextUtils

internal class NoopQQLoginUrlCallbackCaller(
    private val callback: ((String?, String?) -> Unit)?,
    override val traceId: String
) : NoopCallbackCaller, (String?, String?) -> Unit {

    fun getQQLoginWebUrl(loginUrl: String?, jsonResponse: String?): Unit =
        loginStepCall(
            traceId,
            ::getQQLoginWebUrl.name,
            // -99 when no login URL was returned, 0 otherwise
            if (TextUtils.isEmpty(loginUrl))
                -99
            else
                0,
            jsonResponse
        ).also { callback?.invoke(loginUrl, jsonResponse) }

    /**
     * Lets an instance stand in wherever a (String?, String?) -> Unit is expected, with every call
     * routed through getQQLoginWebUrl.
     */
    override fun invoke(p1: String?, p2: String?) = getQQLoginWebUrl(p1, p2)
}
