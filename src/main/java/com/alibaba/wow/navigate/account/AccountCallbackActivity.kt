/*
 * Receives the AMap authorization result as a VIEW intent, reports it to AgentManager, and closes
 * at once, so the activity never stays on screen. onCreate calls handleIntent synchronously and
 * then finish, so AgentManager is told before the activity ends. Only URIs with scheme amapuri
 * whose host equals NavigateManager.amapApikey are handled. The validResult query parameter is
 * parsed as JSON, and its infocode decides between success and failure.
 */
package com.alibaba.wow.navigate.account

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baselibrary.base.BaseDataBindActivity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.databinding.ActivityAccountCallbackBinding

class AccountCallbackActivity : BaseDataBindActivity<ActivityAccountCallbackBinding>() {
    private val TAG = "AccountCallbackActivity"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "AccountCallbackActivity call>>>>>>>>>>>>>>")

        handleIntent(intent)

        // Runs only after handleIntent returns, whichever branch was taken, including early
        // returns on a null intent or an unmatched URI.
        finish()
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        val uri = intent.data
        LogUtils.d(TAG, "handleIntent: action=$action, uri=$uri")

        // 检查是否是VIEW动作和有Uri数据
        if (Intent.ACTION_VIEW == action && uri != null) {
            //处理amap回调
            val scheme = uri.scheme
            val host = uri.host
            LogUtils.d(TAG, "URI Schema: scheme=$scheme, host=$host")
            // A URI with another scheme or host falls through without any AgentManager call, so
            // nothing reports back on that path.
            if ("amapuri" == scheme && NavigateManager.amapApikey == host) {
                val apiKey = uri.getQueryParameter("apiKey")
                val appName = uri.getQueryParameter("appName")
                val validResult = uri.getQueryParameter("validResult")
                LogUtils.d(
                    TAG,
                    "amap call: apiKey=$apiKey, appName=$appName, validResult=$validResult"
                )
                // When validResult is absent, neither onAMapAuthSuccess nor onAMapAuthFailed is
                // called.
                if (validResult != null) {
                    // Malformed JSON throws inside this block. The catch prints the stack trace
                    // and reports nothing to AgentManager.
                    try {
                        val validResultJson = JSON.parseObject(validResult)
                        val infocode = validResultJson.getString("infocode")
                        LogUtils.d(TAG, "validResult infocode: $infocode")
                        // For example, {"infocode":"10000"} leads to onAMapAuthSuccess, and
                        // {"infocode":"10001"} leads to onAMapAuthFailed("10001"). A JSON object
                        // with no infocode reaches the failure branch with null.
                        if (AUTH_SUCCESS == infocode) {
                            LogUtils.d(TAG, "amap auth success")
                            AgentManager.instance.onAMapAuthSuccess()
                        } else {
                            LogUtils.d(TAG, "amap auth failed")
                            AgentManager.instance.onAMapAuthFailed(infocode)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }
    companion object {
        const val AUTH_SUCCESS: String = "10000"
    }

}
