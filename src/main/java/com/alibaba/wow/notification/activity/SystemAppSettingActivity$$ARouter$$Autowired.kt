/*
 * Fills SystemAppSettingActivity's route parameters from the extras of the intent that launched
 * it.
 */
package com.alibaba.wow.notification.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.wow.router.OService

// Copies the route extras into the activity's @Autowired fields
class `SystemAppSettingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = OService.getService(SerializationService::class.java)
        // The cast throws if the injected object is any other type, so this injector only serves
        // SystemAppSettingActivity.
        val target = `object` as SystemAppSettingActivity
        // Each field keeps its current value when the intent has no extras or when the key is
        // missing, because the current value is passed as the getString default; for example, a
        // missing "deviceId" leaves deviceId as "".
        target.appName = if (target.intent.extras == null) target.appName else target.intent.extras!!.getString("appName", target.appName)
        target.packageName = if (target.intent.extras == null) target.packageName else target.intent.extras!!.getString("packageName", target.packageName)
        target.deviceId = if (target.intent.extras == null) target.deviceId else target.intent.extras!!.getString("deviceId", target.deviceId)
        target.type = if (target.intent.extras == null) target.type else target.intent.extras!!.getString("type", target.type)
    }
}
