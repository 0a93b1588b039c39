/*
 * Turns server-issued commands into changes of the trust-login state. Commands arrive two ways: as
 * push messages through a listener, and as the response to an explicit request. Both paths end in
 * rebuildOrClearLoginState. That method either runs an automatic trust login on the current
 * activity or logs the trust session out. Any other action, including null, is ignored.
 */
package com.alibaba.wow.login.state

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.UserAccount
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.data.MTopRequest
import com.alibaba.wow.push.accs.AccsCenter
import com.taobao.accs.base.TaoBaseService

object TbTrustLoginClient {
    private val TAG = "TbTrustLoginClient"
    /**
     * Only these two action strings trigger a state change; the comparison is exact and
     * case-sensitive.
     */
    private val REBUILD_ACTION = "REBUILD_LOGIN_STATE"
    private val CLEAR_ACTION = "CLEAR_LOGIN_STATE"
    private val GET_TRUST_LOGIN_COMMAND_API = "mtop.alibaba.genie.wowuserservice.gettbtrustlogincommand"

    fun registerAccsListener() {
        // The listener ignores serviceId and dataId, so any push whose JSON contains
        // data.model.action is acted on.
        AccsCenter.getInstance().addListener(object : AccsCenter.AccsListener {
            override fun onData(
                serviceId: String?,
                userId: String?,
                dataId: String?,
                jsonObject: JSONObject?,
                extraInfo: TaoBaseService.ExtraInfo?
            ) {
                LogUtils.d(TAG, "onData: serviceId: $serviceId userId: $userId dataId: $dataId data: $jsonObject info: $extraInfo")
                // Missing keys give null through the safe calls, and parse exceptions are printed
                // and swallowed, so malformed pushes are dropped.
                try {
                    val data = jsonObject?.getJSONObject("data")
                    val model = data?.getJSONObject("model")
                    val action = model?.getString("action")
                    rebuildOrClearLoginState(action)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSendData(serviceId: String?, dataId: String?, errorCode: Int, extraInfo: TaoBaseService.ExtraInfo?) {
            }

            override fun onResponse(
                serviceId: String?,
                dataId: String?,
                errorCode: Int,
                response: ByteArray?,
                extraInfo: TaoBaseService.ExtraInfo?
            ) {
            }
        })
    }


    fun requestTrustLoginCommand() {
        val mtopRequest = MTopRequest.Builder()
            .apiName(GET_TRUST_LOGIN_COMMAND_API)
            .method("POST")
            .build()

        Network.requestAsync(mtopRequest, object : Callback<JSONObject?> {
            override fun onSuccess(jsonObject: JSONObject?) {
                LogUtils.d(TAG, "requestTrustLoginCommand onSuccess value: $jsonObject")
                // The request path expects action at the top level of the response, unlike the
                // push path, where it sits under data.model.
                val action = jsonObject?.getString("action")
                rebuildOrClearLoginState(action)
            }

            override fun onFailure(code: String?, message: String?) {
                // Failures are only logged; nothing retries the request.
                LogUtils.d(TAG, "requestTrustLoginCommand onFailure errorCode: $code errorMessage: $message")
            }
        })
    }

    private fun rebuildOrClearLoginState(action: String?) {
        LogUtils.d(TAG, "rebuildOrClearLoginState action: $action")
        // Kotlin's String?.equals accepts null, so a null action matches neither branch and
        // nothing happens.
        if (action.equals(REBUILD_ACTION)) {
            // The current activity is passed as is, and the other two arguments are left null.
            UserAccount.instance.taobaoAutoTrustLoginOnly(WowApp.getCurrentActivity(), null, null)
        } else if (action.equals(CLEAR_ACTION)) {
            UserAccount.instance.taobaoTrustLogout()
        }
    }
}
