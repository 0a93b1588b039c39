/*
 * Passes a start-live response straight to the shared handleStartResult handler.
 */
package com.alibaba.wow.broadcast.manager

import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp

internal fun BroadcastManager.handleStartLiveResult(result: StartLiveResp) {
    handleStartResult(result)
}
