/*
 * Handles an address notification by logging and calling NavigateGlobalInfo.refreshUsualInfo; the
 * payload is handed to AGUICommand and not read here.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.data.NavigateGlobalInfo

class NotifyAddressCommand (mPayload: JSONObject) :
    AGUICommand(mPayload) {

    private val TAG = "NotifyAddressCommand"

    override fun run() {
        LogUtils.d(TAG, "NotifyAddressCommand run")
        NavigateGlobalInfo.refreshUsualInfo()
    }

}
