/*
 * Sets a new OpenApiPayProcessor as MediaCrypto.payProcessor, in a task flagged to run on the UI
 * thread.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.mediaplayer.crypto.MediaCrypto
import com.tencent.qqmusic.business.musicdownload.vipdownload.OpenApiPayProcessor

class PayProcessorTask : BaseBootTask("PayProcessorTask", true) {
    override fun doWork() {
        MediaCrypto.payProcessor = OpenApiPayProcessor()
    }
}
