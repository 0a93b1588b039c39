/*
 * Starts LoginHandlerActivity when the login page URL is usable, or else reports failure through
 * the delegate with the given error or a default message.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.app.Activity
import android.content.Intent

/**
 * 处理登录页 WebUrl 信息
 */
internal class QqLoginWebUrlCallback(
    private val activity: Activity,
    private val callbackDelegate: NoopLoginCallbackCaller
) : (String?, String?) -> Unit {
    override fun invoke(webUrl: String?, errMsg: String?) {
        if (webUrl.isNullOrEmpty()) {
            // Call complete through the delegate
            callbackDelegate.complete(false, errMsg ?: "获取登录页Url失败")
            return
        }
        val intent = Intent(activity, LoginHandlerActivity::class.java)
        // The URL travels through this shared field rather than the intent, so it must be set
        // before startActivity.
        LoginHandlerActivity.pendingUrl = webUrl
        activity.startActivity(intent)
    }
}
