/*
 * Talks to two MTOP contract services: one checks the contract state for a business type, and the
 * other signs a list of protocols. checkContract wraps the asynchronous network callback in a
 * coroutine and yields the raw result string. signContract builds a JSON request from a
 * ProtocolConfig and sends it without waiting or reporting back. The business type used for
 * checking is picked from the app's environment mode.
 */
package com.alibaba.wow.login.ui.dialog.protocolSign

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.protocol.ProtocolBean
import com.alibaba.wow.login.protocol.ProtocolConfig
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.data.MTopRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ProtocolSign {

    companion object {
        val TAG = "ProtocolSign"
        val checkContractApi = "mtop.alibaba.genie.contractservice.checkcontract"
        val signContractApi = "mtop.alibaba.genie.contractmgtservice.signcontract"
    }


    /**
     * Re-evaluated on each read, so it follows the current environment mode; TEST mode gets the
     * first value and every other mode gets the second.
     */
    private val bizzType: String get() = if (WowApp.getEnvMode() == IAppInfo.EnvMode.TEST) "30001129" else "30001145"

    /**
     * Suspends until the callback fires; a null result and any failure both resume with an empty
     * string, so callers cannot tell them apart.
     */
    suspend fun checkContract(): String = suspendCoroutine { continuation ->
        LogUtils.i(TAG, "[checkContract]")
        val requestParams: MutableMap<String, Any> = HashMap()
        requestParams["bizzType"] = bizzType
        Network.requestAsync(
            MTopRequest.Builder()
                .apiName(checkContractApi)
                .needEcode(false)
                .params(requestParams)
                .method("POST")
                .build(),
            object : Callback<String> {
                override fun onSuccess(result: String?) {
                    LogUtils.i(TAG, "[checkContract] onSuccess result: $result")
                    continuation.resume(result ?: "")
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.i(
                        TAG,
                        "[checkContract] onFailure errorCode: $errorCode errorMessage: $errorMessage"
                    )
                    continuation.resume("")
                }

            })
    }

    fun signContract(protocol: ProtocolConfig?) {
        // A null config, a null list or an empty list all end here without a request.
        if (protocol?.contractDataList.isNullOrEmpty()) {
            LogUtils.i(TAG, "[signContract] protocol isEmpty!")
            return
        }

        val requestMap = JSONObject()
        val contractDataJArray = JSONArray()
        // Unlike checkContract, the business type here comes from the config, not from the
        // environment getter.
        requestMap["bizzType"] = protocol?.bizzType
        protocol?.contractDataList?.forEach {bean: ProtocolBean->
            JSONObject().apply {
                this["protocolId"] = bean.protocolId
                this["protocolName"] = bean.protocolName
                this["protocolVersion"] = bean.protocolVersion
                this["protocolURL"] = bean.protocolURL
            }.run {
                contractDataJArray.add(this)
            }
        }

        requestMap["contractDatas"] = contractDataJArray

        LogUtils.i(TAG, "[signContract] signObj: $requestMap")

        Network.requestAsync(
            MTopRequest.Builder()
                .apiName(signContractApi)
                .needEcode(false)
                .params(requestMap.innerMap)
                .method("POST")
                .build(),
            object : Callback<String> {
                // Results are only logged; the caller gets no signal of success or failure.
                override fun onSuccess(result: String) {
                    LogUtils.i(TAG, "[signContract] onSuccess result: $result")
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.i(
                        TAG,
                        "[signContract] onFailure errorCode: $errorCode errorMessage: $errorMessage"
                    )
                }

            })
    }
}
