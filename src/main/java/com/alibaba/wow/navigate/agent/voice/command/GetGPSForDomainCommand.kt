/*
 * Reads an action string from the payload's data and fetches the location from NavigateService. It
 * then passes the success flag, the action and the location to the AGUI controller's
 * sendGPSForDomain, which runs before the result is logged.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.location.NavigateService
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.router.OService

class GetGPSForDomainCommand constructor(mPayload: JSONObject?) : AGUICommand(mPayload) {

    private val mPayload: JSONObject? = mPayload
    override fun run() {
        val data = data
        if (data != null) {
            // The string template turns a missing action into the text null instead of stopping
            // the request.
            val action = "${data["action"]}"
            LogUtils.d("AgentManager", "GetGPSForDomainCommand action: $action")
            val navService = OService.getService(NavigateService::class.java)
            // When OService returns no NavigateService, getLocation is skipped and no reply is
            // sent.
            navService?.getLocation { success, location ->
                (NavigateManager.instance.aguiController)
                    .sendGPSForDomain(success, action, location)
                LogUtils.d("AgentManager", "isGranted: $success longitude: ${location.longitude} latitude: ${location.latitude}")
            }
        }
    }
}
