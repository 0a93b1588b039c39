/*
 * Asks the login module to auto-login, with no support check.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.Global

class WeakLoginTask : BaseBootTask("WeakLoginTask") {
    override fun doWork() {
        Global.getLoginModuleApi().autoLogin()
    }
}
