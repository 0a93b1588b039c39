/*
 * Applies a resumed-live response. It stores the room id and push URL on the manager, logs them,
 * and tells any listener that the broadcast started. It then shows the broadcast fragment.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils
import com.bytedance.android.openlive.broadcast.api.model.ResumeLiveResp

internal fun BroadcastManager.handleContinueResult(result: ResumeLiveResp) {
    // 保存直播信息
    this.openRoomId = result.openRoomId
    this.rtmpPushUrl = result.pushUrl

    LogUtils.i("PublisherBroadcastManager",
        "继续直播成功，openRoomId:${result.openRoomId}, rtmpPushUrl:${result.pushUrl}")

    // Reads back the two fields set above; the !! requires both values from the response to be
    // non-null.
    listener?.onBroadcastStartSuccess(this.openRoomId!!, this.rtmpPushUrl!!)

    // 显示功能窗口
    showBroadcastFragment()
}
