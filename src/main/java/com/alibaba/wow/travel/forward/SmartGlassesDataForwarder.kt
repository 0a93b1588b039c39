/*
 * Sends a string payload to the glasses as a NOTIFY command through the GMAClient singleton. The
 * call returns at once, and its result goes only to a callback that logs either the size of the
 * device's response or the failure code and description, so callers never learn whether delivery
 * worked.
 */
package com.alibaba.wow.travel.forward

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.GMAMessageData
import com.alibaba.wow.commonservice.gma.ResponseDataCallback
import com.alibaba.wow.travel.base.DataForwarder

class SmartGlassesDataForwarder : DataForwarder {
    companion object {
        private const val TAG = "DataForwarder"
    }

    override fun forward(data: String?) {
        LogUtils.d(TAG, "Forwarding data to glasses: $data")
        val gmaMessageData = GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY,
                GMAMessageData.GMAPDUNameSpace.from(13.toByte()), 1.toByte(), data)

        GMAClient.getInstance().sendCommand(gmaMessageData, object : ResponseDataCallback {
            override fun onDeviceResponse(responseDataType: GMAMessageData.GMACommandDataType?, reponseData: ByteArray?) {
                // Only the byte count of the response is logged, not its content.
                LogUtils.d("DataForwarder", "onDeviceResponse() called with: responseDataType = $responseDataType" +
                        ", reponseData = ${reponseData?.size}")
            }

            override fun onFailure(errorCode: Int, desc: String?) {
                LogUtils.d("DataForwarder", "onFailure: errorCode = $errorCode , desc = $desc")
            }

        })
    }
}
