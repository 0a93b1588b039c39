/*
 * Drives binding of a third-party account and then completes authorization on the server. The flow
 * starts at checkTaobaoBinding, which asks the server whether the "taobao" account is bound. If it
 * is, uccBindOnTaobaoBinded runs and is followed by completeAuthorization. If not,
 * uccBindOnTaobaoNotBinded runs, then a silent bind, then completeAuthorization. Each step is
 * chained through asynchronous callbacks. The caller hears of success only after
 * completeAuthorization succeeds, and each failure path ends in onFail. When the callback is null,
 * the outcome is dropped.
 */
package com.alibaba.wow.login.thirdAccountAuthen

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.uc.thirdauth.sdk.bind.UccBind
import com.uc.thirdauth.sdk.bind.UccBindCallback

class AuthenManager {
    companion object {
        const val TAG = "AuthenManager"
        /**
         * The API service is created once, when the companion object is initialised, and shared by
         * every call.
         */
        private val apiService = Network.getService(ThirdAccountAuthenApiService::class.java)

        fun getApiService(): ThirdAccountAuthenApiService {
            return apiService
        }

        private fun bindOnTaobaoNotBinded(callback: AccountService.TaobaoUccCallback?) {
            // 绑定淘宝账户
            val currentActivity = WowApp.getCurrentActivity()
            UccBind.uccBindOnTaobaoNotBinded(currentActivity, object : UccBindCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccBindOnTaobaoNotBinded onFail, errorCode: $errorCode, errorMessage: $errorMessage")
                    // When errorMessage is null, the first argument falls back to a fixed text,
                    // while the third passes the raw null through.
                    callback?.onFail(errorMessage ?: "bind failed", errorCode, errorMessage)
                }

                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.d(TAG, "uccBindOnTaobaoNotBinded onSuccess, sessionId: $sessionId")
                    // A successful bind for an unbound account does not finish the flow; it
                    // continues with a silent bind, and this sessionId is not reused.
                    silentBind(callback)
                }
            })
        }

        private fun bindOnTaobaoBinded(callback: AccountService.TaobaoUccCallback?) {

            // 绑定淘宝账户
            val currentActivity = WowApp.getCurrentActivity()
            UccBind.uccBindOnTaobaoBinded(currentActivity, object : UccBindCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccBindOnTaobaoBinded onFail, errorCode: $errorCode, errorMessage: $errorMessage")
                    callback?.onFail(errorMessage ?: "bind failed", errorCode, errorMessage)
                }

                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.d(TAG, "uccBindOnTaobaoBinded onSuccess, sessionId: $sessionId")
                    // Here the sessionId from this bind is the one finally reported to the caller.
                    completeAuthorization(sessionId, callback)
                }
            })
        }

        private fun silentBind(callback: AccountService.TaobaoUccCallback?) {
            // 无感绑定淘宝
            val currentActivity = WowApp.getCurrentActivity()
            UccBind.uccBindWithSilent(currentActivity, object : UccBindCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccBindWithSilent onFail, errorCode: $errorCode, errorMessage: $errorMessage")
                    callback?.onFail(errorMessage ?: "silent bind failed", errorCode, errorMessage)
                }

                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.d(TAG, "uccBindWithSilent onSuccess, sessionId: $sessionId")
                    // The sessionId of the silent bind, not the earlier one, reaches the caller.
                    completeAuthorization(sessionId, callback)
                }
            })
        }

        private fun completeAuthorization(sessionId: String?, callback: AccountService.TaobaoUccCallback?) {
            // 完成授权
            val apiService = getApiService()
            val call = apiService.completeAuthorization()
            // A null Call is reported as a failure with code -1 instead of being enqueued.
            if (call == null) {
                LogUtils.e(TAG, "completeAuthorization returned null call")
                callback?.onFail("api call is null", -1, "completeAuthorization returned null")
                return
            }
            call.enqueue(object : Callback<Void?> {
                override fun onSuccess(response: Void?) {
                    LogUtils.d(TAG, "completeAuthorization onSuccess, response: $response")
                    // Success reports the bind step's sessionId and a fresh empty map; the server
                    // response itself carries nothing.
                    callback?.onSuccess(sessionId, mutableMapOf<Any, Any>())
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.e(TAG, "completeAuthorization onFailure, errorCode: $errorCode, errorMessage: $errorMessage")
                    // String error codes from the network are not converted; every failure here
                    // reports -1.
                    callback?.onFail(errorMessage ?: "completeAuthorization failed", -1, errorMessage)
                }
            })
        }

        fun checkTaobaoBinding(callback: AccountService.TaobaoUccCallback?) {
            // 检查淘宝绑定状态
            val apiService = getApiService()
            // "taobao" is the only third-party name this class ever queries.
            val call = apiService.isBindingThirdPartyAccountById("taobao")
            if (call == null) {
                LogUtils.e(TAG, "isBindingThirdPartyAccountById returned null call")
                callback?.onFail("api call is null", -1, "isBindingThirdPartyAccountById returned null")
                return
            }
            call.enqueue(object : Callback<Boolean?> {
                override fun onSuccess(response: Boolean?) {
                    // The nullable Boolean gives three cases: true means already bound, false
                    // means not bound, and null is treated as an error.
                    when (response) {
                        true -> {
                            LogUtils.d(TAG, "已绑定淘宝账户，调用 uccBindOnTaobaoBinded")
                            bindOnTaobaoBinded(callback)
                        }

                        false -> {
                            LogUtils.d(TAG, "未绑定淘宝账户，调用 uccBindOnTaobaoNotBinded")
                            bindOnTaobaoNotBinded(callback)
                        }

                        else -> {
                            LogUtils.e(
                                TAG,
                                "isBindingThirdPartyAccountById invalid response: response is null"
                            )
                            callback?.onFail("response is null", -1, "response is null")
                        }
                    }
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.e(TAG, "isBindingThirdPartyAccountById onFailure errorCode: $errorCode, errorMessage: $errorMessage")
                    // For example, a network failure with a null message yields onFail("network
                    // error", -1, ...), and the original error code survives only in the detail
                    // text.
                    callback?.onFail(errorMessage ?: "network error", -1, "isBindingThirdPartyAccountById onFailure errorCode: $errorCode, errorMessage: $errorMessage")
                }
            })
        }
    }
}
