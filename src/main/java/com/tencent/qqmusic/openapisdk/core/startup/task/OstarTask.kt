/*
 * doWork only registers a callback and returns at once. OStarManager.initSdk runs later, on the
 * thread that invokes onInitEnd.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.utils.OStarManager
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK

//此任务采用在SDK初始化的回调中初始化的方式
class OstarTask : BaseBootTask("OstarTask") {
    override fun doWork() {
        OpenApiSDK.addInitEndCallback(object : OpenApiSDK.InitEndCallback {
            override fun onInitEnd() {
                OStarManager.initSdk()
            }
        })
    }
}
