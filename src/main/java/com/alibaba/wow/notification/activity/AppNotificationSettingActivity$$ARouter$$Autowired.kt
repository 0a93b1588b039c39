/*
 * Fills an AppNotificationSettingActivity's deviceId and title from the extras of its launch
 * intent each time inject runs.
 */
package com.alibaba.wow.notification.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.wow.router.OService

// Copies the route extras into the activity's @Autowired fields
class `AppNotificationSettingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = OService.getService(SerializationService::class.java)
        val target = `object` as AppNotificationSettingActivity
        // getString's second argument is the fallback, so with no extras or no such key the field
        // keeps the value it already held.
        target.deviceId = if (target.intent.extras == null) target.deviceId else target.intent.extras!!.getString("deviceId", target.deviceId)
        target.title = if (target.intent.extras == null) target.title else target.intent.extras!!.getString("title", target.title)
    }
}
