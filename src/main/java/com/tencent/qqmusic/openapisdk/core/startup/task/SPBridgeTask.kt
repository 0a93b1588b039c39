/*
 * Initializes the SPBridge singleton with the task context as a synchronous boot step.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.sharedfileaccessor.SPBridge

class SPBridgeTask : BaseSyncTask("SPBridgeTask") {
    override fun doWork() {
        SPBridge.getInstance().init(context)
    }
}
