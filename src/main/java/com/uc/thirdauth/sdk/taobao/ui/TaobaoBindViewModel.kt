/*
 * Publishes a bind decision to the event center under the given event name, as a JSON string with
 * authCode and confirm fields.
 */
package com.uc.thirdauth.sdk.taobao.ui

import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol
import org.json.JSONObject

class TaobaoBindViewModel : BaseViewModel(){

    fun sendConfirmEvent(eventName:String?,authCode:String?,confirm: Boolean) {
        val jsonFail = JSONObject()
        // A null authCode leaves the key out, since JSONObject.put with null removes it.
        jsonFail.put("authCode",authCode)
        jsonFail.put("confirm",confirm)
        ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
            .publish(eventName, jsonFail.toString())
    }
}
