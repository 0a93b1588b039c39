package com.alibaba.wow.keepalive

import android.app.Application
import com.alibaba.wow.keepalive.component.KeepBeat
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.component.KeepPermission
import com.alibaba.wow.keepalive.service.KeepAliveCompanionService
import com.alibaba.wow.keepalive.service.KeepAliveHomeService

/**
 * Start of keep-alive at app launch: the companion-device listener in the pre stage, then the
 * heartbeat (with its statistics), the permission trackers that read it and the home reminder card
 * in the idle stage. The state machine
 * itself starts from NoUISchedule (KeepAliveCenter.start).
 */
object KeepAliveInitializer {
    private const val TAG = "KeepAliveInitializer"

    @JvmStatic
    fun startCompanionService(application: Application) {
        KeepLog.logDebug(TAG, "start companion service listener")
        KeepAliveCompanionService.register()
    }

    @JvmStatic
    fun initKeepAlive(application: Application) {
        KeepLog.logDebug(TAG, "init keep alive")
        KeepBeat.start()
        KeepPermission.startTracking()
        KeepAliveHomeService.registerHomeListener()
    }
}
