/*
 * Reads and updates the user's phonebook authorization status on the server through
 * Network.requestGet. checkAgreement suspends the caller until the request calls back. It returns
 * agreement as a Boolean and also passes {"result": Boolean} to the optional OneServiceCallback.
 * Failures and thrown exceptions all report false rather than an error. setAgreement does not wait
 * for the server: it sends the new status and reports the outcome only through the callback.
 */
package com.alibaba.wow.call.contacts.utils

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.call.contacts.api.ContactManagerImpl
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

object NetworkUtils {
    private val TAG = "ContactsNetworkUtils"
    suspend fun checkAgreement(callback: OneServiceCallback? = null): Boolean = suspendCancellableCoroutine { con ->
        try {
            Network.requestGet("mtop.alibaba.genie.glassphonebookhsfservice.queryphonebookauthstatus", null, object : Callback<String> {
                override fun onSuccess(result: String?) {
                    LogUtils.d(TAG, "onSuccess: $result")
                    // A null body gives a null json, so the status is null and the check below
                    // yields false.
                    val json = if (result != null) JSONObject(result) else null
                    // optString gives an empty string when the key is absent, which also counts as
                    // not agreed.
                    val agreementAuthStatus = json?.optString("authStatus")
                    val resultJson = JSONObject()
                    // For example, {"authStatus":"1"} gives true, while "0" or any other value
                    // gives false.
                    resultJson.put("result", agreementAuthStatus == "1")
                    callback?.success(resultJson)
                    con.resume(agreementAuthStatus == "1")
                }

                override fun onFailure(code: String?, msg: String?) {
                    LogUtils.d(TAG, "onFailed: $code, $msg")
                    val resultJson = JSONObject()
                    resultJson.put("result", false)
                    callback?.success(resultJson)
                    con.resume(false)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(TAG, "checkAgreement error: ${e.message}")
            val resultJson = JSONObject()
            resultJson.put("result", false)
            callback?.success(resultJson)
            con.resume(false)
        }
    }

    fun setAgreement(agreement: Boolean, callback: OneServiceCallback? = null) {
        try {
            LogUtils.d(TAG, "setAgreement: $agreement")
            val map: MutableMap<String, Any> = LinkedHashMap()
            // true is sent as "1" and false as "0", the same value checkAgreement treats as
            // agreed.
            map["authStatus"] = if (agreement) "1" else "0"
            Network.requestGet("mtop.alibaba.genie.glassphonebookhsfservice.updatephonebookauthstatus", map as Map<String, String>?, object : Callback<String> {
                override fun onSuccess(result: String?) {
                    LogUtils.d(TAG, "onSuccess: $result")
                    callback?.success(JSONObject().put("result", agreement))
                }

                override fun onFailure(code: String?, msg: String?) {
                    LogUtils.d(TAG, "onFailed: $code, $msg")
                    // Null code or message is passed on as an empty string.
                    callback?.failed(code ?: "", msg ?: "", "")
                }
            })
            // This runs as soon as the request is issued, before any response, so the manager is
            // told even if the update later fails.
            if(agreement){
                ContactManagerImpl.getInstance().onAgreementAccepted()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "setAgreement error ${e.message}")
            // Exceptions thrown while building or issuing the request are reported with code "-1".
            callback?.failed("-1", e.message, "")
        }
    }
}
