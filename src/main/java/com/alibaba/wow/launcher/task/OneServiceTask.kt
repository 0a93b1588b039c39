/*
 * Launch task that passes the application, possibly null, to OneServiceInitializer.autoRegister at
 * startup.
 */
package com.alibaba.wow.launcher.task

import android.app.Application
import com.alibaba.wow.launcher.protocol.ILaunchTask
import com.alibaba.wow.oneservice.core.OneServiceInitializer

class OneServiceTask : ILaunchTask {
    override fun start(application: Application?) {
        OneServiceInitializer.autoRegister(application)
    }
}
