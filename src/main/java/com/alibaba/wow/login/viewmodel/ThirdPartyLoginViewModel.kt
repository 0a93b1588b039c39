/*
 * A view model that starts third-party sign-in for Taobao, WeChat and Qwen, first recording a
 * "startAttempt" success event with LoginMonitor for the chosen type. Taobao and WeChat hand the
 * caller's callback straight to their SDKs. The Qwen path fetches an authorization URL on the IO
 * dispatcher, then switches to Main to clear cookies and route the activity to that URL. Qwen
 * failures show a retry toast, log an error and report a failed event.
 */
package com.alibaba.wow.login.viewmodel

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.qwen.QwenLoginManager
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.router.ORouter
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback
import com.uc.thirdauth.sdk.taobao.TaobaoLogin
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

class ThirdPartyLoginViewModel : BaseViewModel() {

    companion object {
        const val TAG = "ThirdPartyLoginViewModel"
    }

    fun loginByAlipay() {

    }

    fun loginByTaobao(activity: Activity?, callback: LoginWithThirdpartyAccountCallback) {
        LoginMonitor.commitSuccess(LoginType.TAOBAO.type, "startAttempt")
        // The sign-in outcome reaches the caller only through callback; this method returns
        // nothing itself.
        TaobaoLogin.instance.oauth(activity, callback);
    }

    fun getQwenAuthUrl(activity: Activity?) {
        LoginMonitor.commitSuccess(LoginType.QWEN.type, "startAttempt")
        // Running in viewModelScope ties the request to this view model, so it is cancelled when
        // the view model is cleared.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // 获取千问登录URL
                    QwenLoginManager.instance.getQwenAuthUrl()
                        .catch {
                            // This catch only handles errors thrown by the URL flow upstream; an
                            // exception thrown inside the first block below skips it and reaches
                            // the outer try instead.
                            LoginToastUtils.showShortErrorToast(
                                activity?.getString(R.string.login_failed_and_retry) ?: ""
                            )
                            LogUtils.e(TAG, "getQwenAuthUrl error: ${it.message ?: ""}")
                            LoginMonitor.commitFailed(LoginType.QWEN.type, "loginFailed", "-1", it.message ?: "获取授权URL失败")
                        }
                        .first {
                            if (it != null && !it.authorizationUrl.isNullOrEmpty()) {
                                withContext(Dispatchers.Main) {
                                    // Naming the let parameter keeps it bound to the flow value.
                                    // With a null activity nothing navigates, yet the value still
                                    // counts as handled.
                                    activity?.let { activity ->
                                        QwenLoginManager.instance.clearCookies()
                                        ORouter.with(activity).navigate(it.authorizationUrl!!)
                                    }
                                }
                                return@first true
                            } else {
                                // For example, a non-null response with an empty URL is reported
                                // as "response fail".
                                val reason = if (it == null) "response is null" else "response fail"
                                withContext(Dispatchers.Main) {
                                    LoginToastUtils.showShortErrorToast(
                                        activity?.getString(R.string.login_failed_and_retry) ?: ""
                                    )
                                }
                                LogUtils.e(TAG, "getQwenAuthUrl invalid response: $reason")
                                LoginMonitor.commitFailed(LoginType.QWEN.type, "loginFailed", "-1", reason)
                                // Returning true ends collection here, so the outer catch does
                                // not report this failure a second time.
                                return@first true
                            }
                        }
                }

            } catch (e: Exception) {
                LoginToastUtils.showShortErrorToast(
                    activity?.getString(R.string.login_failed_and_retry) ?: ""
                )
                LogUtils.e(TAG, "loginByQwen error: ${e.message?: ""}")
                LoginMonitor.commitFailed(LoginType.QWEN.type, "loginFailed", "-1", e.message ?: "login failed")
            }
        }
    }

    fun loginByWechat(activity: Activity?, callback: LoginWithThirdpartyAccountCallback) {
        LoginMonitor.commitSuccess(LoginType.WECHAT.type, "startAttempt")
        AccountSDKAPI.loginWithThirdparyAccount(ThirdpartyPlatform.WECHAT, callback)
    }

}
