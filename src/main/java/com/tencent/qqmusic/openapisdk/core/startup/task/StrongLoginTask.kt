/*
 * Launches login through the login module, but only when the module reports it is supported.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.Global

class StrongLoginTask : BaseBootTask("StrongLoginTask") {
    override fun doWork() {
        if (Global.getLoginModuleApi().isSupported()) {
            Global.getLoginModuleApi().launchLogin()
        }
    }
}
