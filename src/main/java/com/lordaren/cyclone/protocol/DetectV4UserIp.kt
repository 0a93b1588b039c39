/*
 * Asks a server for this client's IPv4 address and stores it as the "v4ip" common request
 * parameter. run() sends an asynchronous request to the configured host joined with the current IP
 * path, and the listener receives the reply. On a non-empty body it parses the JSON "ipv4" field
 * and hands it to CommonParamPacker, so requests packed after that carry the address. A failed
 * request only logs and changes nothing.
 */
package com.lordaren.cyclone.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.OnResultListener
import com.tencent.qqmusicplayerprocess.network.param.CommonParamPacker
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog

class DetectV4UserIp {
    fun run() {
        MusicRequest.create(
            Cgi(Cyclone.config.host() + Cyclone.current.ipPath())
                .setRetryCount(-1).setEnabled(false)
        )
            .setPriority(0).setCompress(false)
            .setRequestId(205365557)
            .request(object : OnResultListener.Stub() {

                override fun onResult(response: CommonResponse?) {
                    val data = response?.data
                    // A missing body logs the status and error codes and keeps any earlier v4ip
                    // value.
                    if (data == null) {
                        CycloneLog.protocol.info(TAG, "[onResult] fail ${response?.statusCode} ${response?.errorCode}")
                        return
                    }
                    CycloneLog.protocol.info(TAG, "[onResult] ${String(data)}")
                    val respData = GsonHelper.fromJson(String(data), RespGson::class.java)
                    // If the JSON cannot be parsed or has no "ipv4" field, nothing is updated.
                    respData?.ip?.apply {
                        CommonParamPacker.getInstance().updateParam("v4ip", this)
                    }
                }
            })
    }

    private data class RespGson(@SerializedName("ipv4") val ip: String?)

    companion object {
        private const val TAG = "DetectV4UserIp"
    }
}
