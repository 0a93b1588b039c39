/*
 * Shows a message's dialog only when its style type is "BOTTOM", posting the display through
 * MainTaskHandler instead of calling AccsMarketClient directly.
 */
package com.alibaba.wow.homeproxy.business.market.handler

import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.homeproxy.bean.interaction.MessageHubCardBean
import com.alibaba.wow.homeproxy.business.market.AccsMarketClient
import com.alibaba.wow.homeproxy.util.HomeProxyLog

object DefaultMsgHandler : AccsMessageHandler {

    private const val TAG = "DefaultMsgHandler"

    private fun publishBean(bean: MessageHubCardBean) {
        AccsMarketClient.instance.showDialog(bean)
    }

    override fun canHandle(bean: MessageHubCardBean): Boolean {
        // A null model falls to the else branch and returns false, while true means the display
        // was posted, not that the dialog has appeared.
        return when (bean.model?.styleType) {
            "BOTTOM" -> {
                MainTaskHandler.post {
                    publishBean(bean)
                }
                true
            }
            else -> {
                HomeProxyLog.logError(TAG, "Unsupported styleType: ${bean.model?.styleType}")
                false
            }
        }
    }

    override fun priority(): Int = 0
}
