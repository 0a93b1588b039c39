/*
 * Receives the outcome of each publish-state command that BroadcastPublishStateManager sends and
 * only logs it. Nothing here changes any state.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMAMessageData
import com.alibaba.wow.commonservice.gma.ResponseDataCallback

/**
 * 发送推流状态回调
 */
class SendPublishStateCallback : ResponseDataCallback {
    override fun onDeviceResponse(gmaCommandDataType: GMAMessageData.GMACommandDataType?, bytes: ByteArray?) {
        // A ByteArray in a string template prints as its object reference, not its bytes.
        LogUtils.i(
            "PublisherBroadcastPublishFragment",
            "sendPublishState onDeviceResponse data: $bytes"
        )
    }

    override fun onFailure(errorCode: Int, desc: String?) {
        LogUtils.e(
            "PublisherBroadcastPublishFragment",
            "sendPublishState onFail errorCode: $errorCode, desc: $desc"
        )
    }
}
