/*
 * Runs third-party login and account binding for the QWEN platform on top of AccountSDKAPI. A
 * caller first gets an authorization URL from getQwenAuthUrl. With the returned code and state it
 * then calls verifyAndLogin or verifyAndBind. Both go through verifyState, which collects
 * verifyStateInternal on the IO dispatcher and reports back on the main thread. A non-null
 * verification result is then passed to loginWithVerifiedState or bindQwenAccount. Each network
 * request turns the callback-style Callback into a suspending call with a 3 s limit, and any
 * failure becomes a null result.
 */
package com.alibaba.wow.login.qwen

import android.app.Activity
import com.alibaba.wow.baseutil.utils.CookieUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.login.R
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.model.BindThirdPartyAccountByServiceTicketResponse
import com.uc.account.sdk.core.protocol.AccountNetRequestTask
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.BindThirdPartyAccountByServiceTicketCallback
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback
import com.uc.account.sdk.third.AccountThirdConfig
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Holds no per-instance state, so every method works through the companion's service object and
 * constants.
 */
class QwenLoginManager {
    companion object {

        const val TAG = "QwenLoginManager"

        /**
         * Shared instance for callers, though the public constructor still allows separate
         * instances.
         */
        val instance = QwenLoginManager()

        /**
         * Created once when the companion initializes, and used by both the state verification
         * request and the auth URL request.
         */
        val authenUrlApi = Network.getService(
            AuthenUrlApiService::class.java)

        /**
         * Sent with every request and with each LoginMonitor failure report.
         */
        val platformName = "tongyi"
        val loginScene = "ACCOUNT_LOGIN"
        val bindingScene = "ACCOUNT_BINDING"
    }

    //验证 state（3s 超时）
    private fun verifyStateInternal(state: String): Flow<VerifyStateResponse?> = flow {
        // If neither callback arrives within 3000 ms, the block is cancelled and result is null,
        // the same as a failed request.
        val result = withTimeoutOrNull(3_000L) {
            // If verifyState returns null, enqueue is skipped and nothing resumes the
            // continuation, so the wait only ends at the 3 s timeout with null.
            suspendCancellableCoroutine<VerifyStateResponse?> { continuation ->
                val call =
                    authenUrlApi.verifyState(platformName, state)

                // Cancellation by the timeout or by the collector aborts the in-flight request.
                continuation.invokeOnCancellation {
                    call?.abort()
                }

                call?.enqueue(object : Callback<VerifyStateResponse> {
                    override fun onSuccess(respone: VerifyStateResponse?) {
                        // The isActive check and runCatching keep a late callback, arriving after
                        // the timeout, from throwing when it resumes a continuation that has
                        // already finished.
                        if (continuation.isActive) {
                            runCatching { continuation.resume(respone) { } }
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        if (continuation.isActive) {
                            // Error codes are only logged here; the caller just sees null, the
                            // same as on a timeout.
                            runCatching { continuation.resume(null) { } }
                        }
                        LogUtils.e(
                            TAG,
                            "verifyState onFailure errorCode: $errorCode, errorMessage: $errorMessage"
                        )
                    }
                })
            }
        }
        LogUtils.d(
            TAG,
            "verifyState result: $result"
        )
        // Emits exactly one value: the response, or null.
        emit(result)
    }
        .catch { throwable ->
            LogUtils.e(
                TAG,
                "verifyState onFailure ${throwable.message}"
            )
            // Exceptions upstream become a null emission, so collectors normally get a single
            // value instead of an error.
            emit(null)
        }
        .flowOn(Dispatchers.IO)

    /**
     * 查询千问三方登录授权 URL
     */
    fun getQwenAuthUrl(): Flow<GetAuthorizationUrlResponse?> = flow {
        // Same suspend, timeout and abort pattern as verifyStateInternal, using loginScene as the
        // request scene.
        val result = withTimeoutOrNull(3_000L) {
            suspendCancellableCoroutine<GetAuthorizationUrlResponse?> { continuation ->
                val call = authenUrlApi.fetchQwenAuthUrl(platformName, loginScene)
                continuation.invokeOnCancellation {
                    call?.abort()
                }
                call?.enqueue(object : Callback<GetAuthorizationUrlResponse> {
                    override fun onSuccess(respone: GetAuthorizationUrlResponse?) {
                        if (continuation.isActive) {
                            runCatching { continuation.resume(respone) { } }
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        if (continuation.isActive) {
                            runCatching { continuation.resume(null) { } }
                        }
                        LogUtils.e(
                            TAG,
                            "getQwenAuthUrl onFailure errorCode: $errorCode, errorMessage: $errorMessage"
                        )
                    }
                })
            }
        }

        LogUtils.d(
            TAG,
            "getQwenAuthUrl result: $result"
        )
        emit(result)
    }
        .catch { throwable ->
            LogUtils.e(
                TAG,
                "getQwenAuthUrl onFailure ${throwable.message}"
            )
            emit(null)
        }
        .flowOn(Dispatchers.IO)


    /**
     * 绑定千问三方账号
     */
    fun bindQwenAccount(
        activity: Activity?,
        code: String,
        verifyStateResponse: VerifyStateResponse?,
        callback: AccountService.BindThirdPartyAccountCallback?,
    ) {
        // A missing verification result fails with code -1 before the SDK is called.
        if (verifyStateResponse == null) {
            LogUtils.e(TAG, "verifyStateResponse is null")
            callback?.onFail("verifyStateResponse is null", -1, "bind fail")
            return
        }

        // Passes the authorization code as the service ticket and the verified xData, which ties
        // the binding to the state that was checked.
        AccountSDKAPI.bindThirdPartyAccountByServiceTicket(
            code,
            ThirdpartyPlatform.QWEN.getThirdpartyName(),
            "2",
            false,
            false,
            verifyStateResponse.xData,
            object : BindThirdPartyAccountByServiceTicketCallback() {
                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    message: String?,
                    tip: String?,
                ) {
                    LogUtils.e(
                        TAG,
                        "bindQwenAccount not allowed: status=$status, message=$message"
                    )
                    // Null message or tip is replaced with defaults, so onFail always receives
                    // non-null strings.
                    callback?.onFail(message ?: "not authen", status, tip ?: "")
                }

                override fun onRequestFailed(
                    status: Int,
                    message: String?,
                    tip: String?,
                ) {
                    LogUtils.e(
                        TAG,
                        "bindQwenAccount failed: status=$status, message=$message, tip=$tip"
                    )
                    callback?.onFail(message ?: "bind fail", status, tip ?: "")
                }

                override fun onRequestSuccess(
                    accountNetRequestTask: AccountNetRequestTask<*>?,
                    data: BindThirdPartyAccountByServiceTicketResponse.Data?,
                ) {
                    // thirdPartyUid fills both openId and accountId. If data is null, every field
                    // is null but success is still reported.
                    val bindData = AccountService.BindThirdPartyAccountData().apply {
                        openId = data?.thirdPartyUid
                        nickName = data?.thirdPartyNickname
                        accessToken = data?.thirdPartyToken
                        accountId = data?.thirdPartyUid
                    }
                    callback?.onBindSuccess(bindData)
                    LogUtils.d(TAG, "bindQwenAccount success: ${data?.thirdPartyUid}")
                }
            }
        )
    }

    /**
     * 清理 Qwen 登录 Cookie
     */
    fun clearCookies() {
        // A single cookie domain; further domains can be added to this list.
        val domains = listOf(
            ".qianwen.com"
        )

        domains.forEach { domain ->
            CookieUtils.clearCookies(domain)
        }
    }

    fun loginWithVerifiedState(
        activity: Activity?,
        code: String,
        verifyStateResponse: VerifyStateResponse?,
        callback: LoginWithThirdpartyAccountCallback,
    ) {
        // Unlike bindQwenAccount, a null result here only shows a toast and returns without
        // calling the callback.
        if (verifyStateResponse == null) {
            LogUtils.e("ThirdPartyLoginViewModel", "verifyStateResponse is null")
            val errorMessage = activity?.getString(R.string.login_failed_and_retry) ?: ""
            LoginToastUtils.showShortErrorToast(errorMessage)
            return
        }
        // The code and xData are registered with the SDK for QWEN before the login call below
        // starts.
        val builder = AccountThirdConfig.Builder()
            .xData(verifyStateResponse.xData)
            .code(code)
        AccountSDKAPI.setThirdAuthConfig(
            ThirdpartyPlatform.QWEN, builder.thirdpartyPlatform(
                ThirdpartyPlatform.QWEN
            ).build()
        )
        // The platform comes from thirdPartyNameForClient in the response, not from the fixed QWEN
        // value used for the config above.
        AccountSDKAPI.loginWithThirdparyAccount(
            ThirdpartyPlatform.fromPlatformName(verifyStateResponse.thirdPartyNameForClient),
            callback
        )
    }

    /**
     * 验证 state 回调
     */
    interface VerifyStateCallback {
        /**
         * Receives the code back together with a non-null response, so implementations can pass
         * both on.
         */
        fun onSuccess(code: String, verifyStateResponse: VerifyStateResponse)
        fun onError(errorMessage: String)
    }

    /**
     * 验证 state
     */
    fun verifyState(
        code: String,
        state: String,
        activity: Activity?,
        callback: VerifyStateCallback
    ) {
        // GlobalScope ties this work to no lifecycle, so the activity may be gone by the time the
        // callbacks run. That is why activity is read null-safely.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // The flow is collected on IO, and each callback switches back to Main with
                // withContext.
                withContext(Dispatchers.IO) {
                    // verifyStateInternal already turns its own errors into null, so this handler
                    // only sees exceptions thrown outside that chain. Most failures reach the null
                    // branch of first below.
                    verifyStateInternal(state)
                        .catch { throwable ->
                            val errorMessage = activity?.getString(R.string.login_failed_and_retry) ?: ""
                            LoginToastUtils.showShortErrorToast(errorMessage)
                            LogUtils.e("QwenLoginManager", "verifyState error: ${throwable.message ?: ""}")
                            LoginMonitor.commitFailed(
                                platformName,
                                "loginFailed",
                                "-1",
                                throwable.message ?: "verify state fail"
                            )
                            withContext(Dispatchers.Main) {
                                callback.onError(throwable.message ?: "verify state fail")
                            }
                        }
                        .first { response ->
                            if (response != null) {
                                LogUtils.d(TAG, "verifyState success: response=$response")
                                // Switches to Main so the callback, and the toast in the other
                                // branch, run on the UI thread.
                                withContext(Dispatchers.Main) {
                                    callback.onSuccess(code, response)
                                }
                                true
                            } else {
                                withContext(Dispatchers.Main) {
                                    val errorMessage = activity?.getString(R.string.login_failed_and_retry) ?: ""
                                    LoginToastUtils.showShortErrorToast(errorMessage)
                                    callback.onError("response is null")
                                }
                                LogUtils.e(TAG, "verifyState invalid response: response is null")
                                // Reports the null response to LoginMonitor as a loginFailed event
                                // with code "-1".
                                LoginMonitor.commitFailed(
                                    platformName,
                                    "loginFailed",
                                    "-1",
                                    "response is null"
                                )
                                // This returns true after onError has already run on the main
                                // thread.
                                true
                            }
                        }
                }
            } catch (e: Exception) {
                // Catches whatever escapes the IO block, including exceptions thrown by the
                // callbacks. Because launch uses Main, the toast is shown from the main thread.
                val errorMessage = activity?.getString(R.string.login_failed_and_retry) ?: ""
                LoginToastUtils.showShortErrorToast(errorMessage)
                LogUtils.e("QwenLoginManager", "verifyState exception: ${e.message ?: ""}")
                LoginMonitor.commitFailed(
                    platformName,
                    "loginFailed",
                    "-1",
                    e.message ?: "验证state异常"
                )
                withContext(Dispatchers.Main) {
                    callback.onError(e.message ?: "验证state异常")
                }
            }
        }
    }

    /**
     * 验证并完成绑定
     */
     fun verifyAndBind(
        code: String,
        state: String,
        activity: Activity?,
        callback: AccountService.BindThirdPartyAccountCallback?
    ) {
        // Binding is attempted only after verification succeeds with a non-null response.
        verifyState(code, state, activity, object : VerifyStateCallback {
            override fun onSuccess(code: String, verifyStateResponse: VerifyStateResponse) {
                bindQwenAccount(activity, code, verifyStateResponse, callback)
            }

            override fun onError(errorMessage: String) {
                // Verification errors are reported with code -1, and the message is passed as both
                // message and tip.
                callback?.onFail(errorMessage, -1, errorMessage)
            }
        })
    }

    /**
     * 验证并完成登录
     */
    public fun verifyAndLogin(
        code: String,
        state: String,
        activity: Activity?,
        callback: LoginWithThirdpartyAccountCallback
    ) {
        // Login starts only after verification succeeds, so loginWithVerifiedState's null branch
        // is never reached from this path.
        verifyState(code, state, activity, object : VerifyStateCallback {
            override fun onSuccess(code: String, verifyStateResponse: VerifyStateResponse) {
                loginWithVerifiedState(activity, code, verifyStateResponse, callback)
            }

            override fun onError(errorMessage: String) {
                // Verification errors are reported as a QWEN login failure with code -1 and an
                // empty tip.
                callback.onLoginFailed(LoginType.QWEN, ThirdpartyPlatform.QWEN, -1, errorMessage, "")
            }
        })
    }
}
