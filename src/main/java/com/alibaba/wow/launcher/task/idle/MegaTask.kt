/*
 * Launch task that calls InitAbilityKit.initAbility with the application and a new, empty HashMap
 * of options.
 */
package com.alibaba.wow.launcher.task.idle

import android.app.Application
import com.alibaba.wow.launcher.protocol.ILaunchTask
import com.alibaba.wow.webview.mega.ability.InitAbilityKit

class MegaTask : ILaunchTask {
    override fun start(application: Application?) {
        InitAbilityKit.initAbility(application, HashMap<String, Any>())
    }
}
