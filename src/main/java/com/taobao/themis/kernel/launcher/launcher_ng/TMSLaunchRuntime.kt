/*
 * Carries the context of one launch: the application, the instance being launched and a log trace
 * id, along with the storage inherited from DataStore.
 */
package com.taobao.themis.kernel.launcher.launcher_ng

import android.app.Application
import com.taobao.themis.kernel.DataStore
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.logger.logTraceId

data class TMSLaunchRuntime(
    val application: Application,
    val instance: TMSInstance,
    val launcherLogTraceId: String = instance.logTraceId()
) : DataStore() {

    @JvmInline
    value class RuntimeState(val state: Int) {
        companion object {
            val IDLE = RuntimeState(0)
            val LAUNCHING = RuntimeState(1)
            val LOADED = RuntimeState(2)
            val READY = RuntimeState(3)
            val FAILED = RuntimeState(4)
        }
    }
}
