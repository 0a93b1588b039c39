/*
 * Startup task whose only work is to stop listening on the global listen-together module.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.Global

class AITask : BaseBootTask("AITask") {

    override fun doWork() {
        Global.getGlobalListenTogetherModule().stopListening()
    }
}
