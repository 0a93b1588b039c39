/*
 * Runs SessionManager initialization as a single boot step with no conditions.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager

class SessionTask : BaseBootTask("SessionTask") {
    override fun doWork() {
        SessionManager.init()
    }
}
