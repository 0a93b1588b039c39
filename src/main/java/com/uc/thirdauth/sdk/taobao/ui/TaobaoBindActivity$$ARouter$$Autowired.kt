/*
 * Copies the authCode and eventName extras from a TaobaoBindActivity's launch intent into its
 * fields, keeping each field's current value when the intent has no extras bundle.
 */
package com.uc.thirdauth.sdk.taobao.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.wow.router.OService

class `TaobaoBindActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = OService.getService(SerializationService::class.java)
        val substitute = target as TaobaoBindActivity
        // getString with a default returns the field's prior value when the key is absent.
        substitute.authCode = if(null == substitute.intent.extras) substitute.authCode else substitute.intent.extras!!.getString("authCode",substitute.authCode)
        substitute.eventName = if(null == substitute.intent.extras) substitute.eventName else substitute.intent.extras!!.getString("eventName",substitute.eventName)
    }
}
