package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils
import evnotec.core.EvnoTec

internal suspend fun BroadcastManager.onRequestKeyFrame() {
    try {
        // Only an EvnoTec is asked for a key frame; other publisher types are skipped.
        LogUtils.i("PublisherBroadcastManager", "onRequestKeyFrame: requesting I-frame")
        (publisher as? EvnoTec)?.requestKeyFrame()
    } catch (e: Exception) {
        LogUtils.e("PublisherBroadcastManager", "Error in onRequestKeyFrame callback: ${e.message}")
    }
}
