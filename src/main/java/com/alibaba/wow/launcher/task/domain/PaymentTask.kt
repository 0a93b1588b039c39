/*
 * Launch task that initializes AntAiInitManager with the application; this override takes a
 * non-null Application.
 */
package com.alibaba.wow.launcher.task.domain

import android.app.Application
import com.alibaba.wow.launcher.protocol.ILaunchTask
import com.alibaba.wow.payment.init.AntAiInitManager

class PaymentTask : ILaunchTask {
    override fun start(application: Application) {
        AntAiInitManager.init(application)
    }
}
