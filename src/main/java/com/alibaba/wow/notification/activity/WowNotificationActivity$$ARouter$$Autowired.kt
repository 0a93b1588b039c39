/*
 * Fills a WowNotificationActivity's deviceUuid from the "deviceUuid" extra of its launch intent
 * each time inject runs.
 */
package com.alibaba.wow.notification.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.wow.router.OService

// Copies the route extras into the activity's @Autowired fields
class `WowNotificationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = OService.getService(SerializationService::class.java)
        // Any object other than a WowNotificationActivity makes this cast throw
        // ClassCastException.
        val target = `object` as WowNotificationActivity
        // With no extras, or no "deviceUuid" key, the field keeps the value it already held.
        target.deviceUuid = if (target.intent.extras == null) target.deviceUuid else target.intent.extras!!.getString("deviceUuid", target.deviceUuid)
    }
}
