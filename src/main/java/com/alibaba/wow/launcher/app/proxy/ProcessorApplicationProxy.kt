/*
 * Sets up the process named by processName: onCreate, onTerminate and onTrimMemory do nothing,
 * isDelayedInit always reports false, and its only startup work comes from the launch loaders it
 * returns.
 */
package com.alibaba.wow.launcher.app.proxy

import android.app.Application
import com.alibaba.wow.launcher.app.ApplicationProxy
import com.alibaba.wow.launcher.loader.channel.CPreLaunchLoader
import com.alibaba.wow.launcher.loader.processor.CrashLaunchLoader
import com.alibaba.wow.launcher.protocol.ILaunchLoader

class ProcessorApplicationProxy(application: Application) :
    ApplicationProxy(application) {

    companion object {
        const val processName = "com.alibaba.wow:processor"
    }

    override fun isDelayedInit(): Boolean = false

    override fun onCreate() {

    }

    override fun onTerminate() {

    }

    override fun onTrimMemory(level: Int) {

    }

    /**
     * Builds a new list with fresh loader instances on every call, with CPreLaunchLoader placed
     * before CrashLaunchLoader.
     */
    override fun getLaunchLoaders(): List<ILaunchLoader> {
        return listOf(
            CPreLaunchLoader(),
            CrashLaunchLoader()
        )
    }

    override fun getProcessName(): String? {
        return processName
    }

}
