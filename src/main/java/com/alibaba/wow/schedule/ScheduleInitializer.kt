/*
 * Lazily creates one shared initializer using double-checked locking, and on init registers the
 * schedule plugin class with the one-service provider. The volatile field lets callers outside the
 * lock see the published instance.
 */
package com.alibaba.wow.schedule

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.schedule.oneservice.ScheduleOneServicePlugin

class ScheduleInitializer private constructor() {

    companion object {

        @Volatile
        private var instance: ScheduleInitializer? = null

        @JvmStatic
        fun getInstance(): ScheduleInitializer {
            return instance ?: synchronized(this) {
                instance ?: ScheduleInitializer().also { instance = it }
            }
        }
    }

    fun init() {
        LogUtils.d("init()")
        OneServiceProvider.registerPlugin(ScheduleOneServicePlugin::class.java)
        LogUtils.d("registered ScheduleOneServicePlugin")
    }

}
