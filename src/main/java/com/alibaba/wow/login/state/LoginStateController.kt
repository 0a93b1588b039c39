/*
 * Relays account status callbacks from the account SDK to the rest of the app. The controller
 * registers itself as a watcher when it is constructed. On a login success it first runs the login
 * intercept check. Only if the interceptor proceeds does it broadcast, request the trust-login
 * command and publish a success event; the tracking event is sent either way. On logout it may
 * show a toast, then broadcasts and publishes a logout event that carries the kicked-out flag.
 */
package com.alibaba.wow.login.state

import android.content.Context
import android.content.Intent
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.intercept.LoginInterceptManager
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol
import com.uc.account.sdk.base.watcher.AccountWatchers
import com.uc.account.sdk.core.notification.AccountStatusWatcher
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import org.json.JSONObject

class LoginStateController(private val context: Context) : AccountStatusWatcher {

    /**
     * Subscribers to the event center match on these exact event name strings.
     */
    companion object {
        const val LOGOUT_EVENT = "account_logout"  // 登出事件
        const val LOGIN_SUCCESS_EVENT = "account_login_success"  // 登录成功事件
        const val TAG = "LoginStateController"
    }

    init {
        // Binding in the constructor means each instance starts receiving account callbacks as
        // soon as it is created.
        AccountWatchers.bind(this)
    }

    private fun handleLogout(isKickedOut: Boolean) {
        if (isKickedOut) {
            // The toast appears only when the SDK reports a forced logout, not when the user logs
            // out on their own.
            ToastUtils.showToast(context.getString(R.string.login_expire_and_again))
        }

        // 发送广播
        val intent = Intent()
        // Receivers must register for this exact action string; the intent carries no extras.
        intent.action = "account_state_login_out"
        context.sendBroadcast(intent)

        // 发送事件到事件中台
        postLogoutEvent(isKickedOut)
    }

    private fun postLogoutEvent(isKickedOut: Boolean) {
        // Publish errors are caught and only logged, so a failing event center never interrupts
        // logout handling.
        try {
            // 构造事件数据
            val jsonObject = JSONObject().apply {
                // For example, a forced logout publishes the payload {"isKickedOut":true}.
                put("isKickedOut", isKickedOut)
            }
            // 发送事件到事件中台
            ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java).publish(
                LOGOUT_EVENT,
                jsonObject.toString()
            )
            LogUtils.d(TAG, "postLogoutEvent: $jsonObject")
        } catch (e: Exception) {
            LogUtils.e(TAG, "postLogoutEvent error: ${e.message}")
        }
    }

    private fun postLoginSuccessEvent(uid: String?) {
        try {
            // 构造事件数据
            val jsonObject = JSONObject().apply {
                // A null uid becomes an empty string, so the payload always has the key, for
                // example {"uid":""}.
                put("uid", uid ?: "")
            }
            // 发送事件到事件中台
            ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java).publish(
                LOGIN_SUCCESS_EVENT,
                jsonObject.toString()
            )
            LogUtils.d(TAG, "postLoginSuccessEvent: $jsonObject")
        } catch (e: Exception) {
            LogUtils.e(TAG, "postLoginSuccessEvent error: ${e.message}")
        }
    }

    private fun handleLoginSuccess(uid: String?) {
        // 发送广播
        val intent = Intent()
        intent.action = "account_state_login_success"
        context.sendBroadcast(intent)

        // 请求可信登录命令
        TbTrustLoginClient.requestTrustLoginCommand()

        // 发送事件到事件中台
        postLoginSuccessEvent(uid)
    }

    private fun checkLoginIntercept(uid: String?) {
        // 检查登录拦截
        LoginInterceptManager.checkIntercept(object : LoginInterceptManager.InterceptCallback {
            // Success handling runs only when the interceptor calls proceed; if it never does,
            // there is no broadcast, no trust-login request and no event.
            override fun proceed() {
                // 触发登录状态监听者接口回调
                handleLoginSuccess(uid)
            }
        })
    }

    override fun onAccountLoginSuccess(
        loginType: LoginType?,
        thirdpartyPlatform: ThirdpartyPlatform?,
        uid: String?,
        serviceTicket: String?,
        nickname: String?,
        avatarUri: String?,
        register: Boolean
    ) {
        LogUtils.d(TAG, "onAccountLoginSuccess nickname: $nickname thirdpartyPlatform: $thirdpartyPlatform")
        // 检查登录拦截
        checkLoginIntercept(uid)

        val utParams = mutableMapOf<String, String>()
        // A null loginType is recorded as an empty string.
        utParams["login_type"] = loginType?.loginType ?: ""

        UTrackEventTool.sendCustomEventWithParams(
            "wao_page_login",
            "wao_login_success",
            "a1z26sd3.page_login.c00320250721011.d00320250721011001",
            utParams
        )
    }

    override fun onAccountLogoutSuccess(isKicketOut: Boolean) {
        LogUtils.d(TAG, "onAccountLogoutSuccess isKicketOut: $isKicketOut")
        handleLogout(isKicketOut)
    }

    override fun onUserInfoRefresh(newServiceTicket: Boolean) {
        LogUtils.d(TAG, "onUserInfoRefresh newServiceTicket: $newServiceTicket")
    }
}
