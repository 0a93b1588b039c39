/*
 * Adapts the KeepAliveService interface, registered under a router path, onto the keep-alive
 * components. Tasks are wrapped in TaskModel and sent to the foreground or background queue. State
 * queries read KeepAliveCenter and the stored background-running permission. Start calls go to the
 * app launcher or the companion service. The class holds no state of its own, and each call
 * forwards to shared singletons.
 */
package com.alibaba.wow.keepalive.service.impl

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.commonservice.KeepAliveService
import com.alibaba.wow.keepalive.KeepAliveCenter
import com.alibaba.wow.keepalive.KeepAliveManager
import com.alibaba.wow.keepalive.component.GattKeepAlive
import com.alibaba.wow.keepalive.component.KeepPermission
import com.alibaba.wow.keepalive.data.KeepAliveLaunchType
import com.alibaba.wow.keepalive.data.KeepAlivePermission
import com.alibaba.wow.keepalive.data.model.TaskModel
import com.alibaba.wow.keepalive.service.AppLauncherInternal
import com.alibaba.wow.keepalive.service.KeepAliveCompanionService

@Route(path = "/service/keep_alive")
class KeepAliveServiceImpl : KeepAliveService {
    /**
     * A null task is dropped silently. Otherwise it is wrapped and sent to the foreground queue,
     * whereas postKeepAliveWork uses the background queue.
     */
    override fun postKeepAliveTask(task: Runnable?) {
        if (task == null) return
        val taskModel = TaskModel().apply {
            this.runnable = task
        }
        KeepAliveManager.submitForegroundTask(taskModel)

    }

    override fun keepAliveBluetoothDevice(device: BluetoothDevice?) {
        GattKeepAlive.init(device)
    }

    override fun postKeepAliveWork(task: Runnable?) {
        if (task == null) return

        val taskModel = TaskModel().apply {
            runnable = task
        }
        KeepAliveManager.submitBackgroundTask(taskModel)
    }

    /**
     * The listener is captured in a new lambda on each call, so a null listener still registers a
     * callback that does nothing.
     */
    override fun addStateListener(listener: KeepAliveService.StateListener?) {
        KeepAliveCenter.listenState {
            listener?.onStateChanged(it)
        }
    }

    /**
     * Any result other than true counts as not running.
     */
    override fun isKeepAliveRunning(): Boolean {
        return KeepPermission.isGranted(KeepAlivePermission.BACKGROUND_RUNNING) == true
    }

    override fun init(context: Context?) {

    }

    override fun startKeepAliveForProcess(context: Context?, url: String?) {
        AppLauncherInternal.launch(context, url)
    }

    /**
     * Returns the enum ordinal, so reordering the state enum's constants changes the numbers
     * callers receive.
     */
    override fun getKeepAliveState(): Int {
        return KeepAliveCenter.keepAliveState.ordinal
    }

    override fun removeStateListener(listener: KeepAliveService.StateListener?) {

    }

    override fun startKeepAliveLegacy(context: Context?) {
        AppLauncherInternal.launch(context, null)
    }

    override fun startKeepAlive(context: Context?) {
        // Asks for the run-in-background permission before the foreground-start one.
        KeepAliveCompanionService.requestRunInBackgroundPermission(context)
        KeepAliveCompanionService.requestStartForegroundPermission(context)
    }

    /**
     * Three-valued result: true for the HFP activity and CDM service launch types, and null when
     * the launch type is unknown. For any other type it is true only when the type is
     * GENERAL_BG_INVOKE.
     */
    override fun isKeepAliveEnabled(): Boolean? {

        if (KeepAliveCenter.getLaunchType() == KeepAliveLaunchType.HFP_ACTIVITY) {
            return true
        }

        if (KeepAliveCenter.getLaunchType() == KeepAliveLaunchType.CDM_SERVICE) {
            return true
        }

        if (KeepAliveCenter.getLaunchType() == KeepAliveLaunchType.UNKNOWN) {
            return null
        }


        return KeepAliveCenter.getLaunchType() == KeepAliveLaunchType.GENERAL_BG_INVOKE
    }
}
