/*
 * Singleton that applies global bootloader settings once and holds one shared BootManager. Its
 * settings are debug on, logs routed to MLog and an ExecutorServiceImpl. Either init method
 * creates that manager lazily from the given Context. The main-process project and the finish
 * project are added to it, plus a finish task that logs once both of those projects are done.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project

import android.content.Context
import com.tencent.bootloader.BootLoaderConfig
import com.tencent.bootloader.BootManager
import com.tencent.bootloader.ILogInterface
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.startup.task.BaseBootTask
import com.tencent.qqmusic.openapisdk.core.thread.ExecutorServiceImpl

object BootLoaderManager {
    const val TAG = "PlayerProcessInitProject"
    /**
     * Null until setBootManager or either init method supplies one; afterwards both init methods
     * add to this same instance.
     */
    private var bootManager: BootManager? = null
    private val logInterface = object : ILogInterface {
        override fun e(tag: String, msg: String) {
            MLog.error(tag, msg)
        }

        override fun e(tag: String, e: Throwable) {
            MLog.errorException(tag, e)
        }

        override fun d(tag: String, msg: String) {
            MLog.debug(tag, msg)
        }

        override fun i(tag: String, msg: String) {
            MLog.info(tag, msg)
        }

        override fun w(tag: String, msg: String) {
            MLog.warn(tag, msg)
        }
    }

    /**
     * Runs on first access to the object, so these settings are in place before any BootManager is
     * built below.
     */
    init {
        BootLoaderConfig.setDebug(true)
        BootLoaderConfig.setLogInterface(logInterface)
        BootLoaderConfig.setExecutor(ExecutorServiceImpl())
    }

    /**
     * Replaces any existing manager; call it before the init methods if they should add projects
     * to this instance instead of creating their own.
     */
    fun setBootManager(bootManager: BootManager) {
        BootLoaderManager.bootManager = bootManager
    }

    fun initBootLoader(context: Context) {
        if (bootManager == null) {
            bootManager = BootManager(context)
        }
        bootManager!!.addProject(InitFinishProject().buildProject())
        // The names in this list must equal the names passed to ProjectBuilder in
        // MainProcessInitProject and InitFinishProject, or the finish task waits on a project that
        // is never added.
        bootManager!!.addTaskAfterProjects(BootLoaderFinishTask(), listOf("MainProcessInitProject", "InitFinishProject"), "ALL_PROCESS", -4)
    }

    fun initMainProcessProject(context: Context) {
        if (bootManager == null) {
            bootManager = BootManager(context)
        }
        bootManager!!.addProject(MainProcessInitProject().buildProject())
    }

    private class BootLoaderFinishTask : BaseBootTask("BootLoaderFinishTask") {
        override fun doWork() {
            MLog.debug("BootLoader", "MainProcessInitProject startEnd.")
        }
    }
}
