/*
 * Uploads taxi information for this device to a cloud service. syncTaxiInfo reads the device UUID
 * from the runtime API. If the UUID is empty it returns silently; otherwise it enqueues an
 * asynchronous upload carrying the UUID, WowApp.getUtdid() and the raw taxiInfo string. The
 * outcome is only logged. The caller gets no return value, no retry and no signal of success or
 * failure.
 */
package com.alibaba.wow.travel.business

import android.text.TextUtils
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.travel.mtop.TaxiInfoUploadApi
import com.alibaba.wow.travel.mtop.model.UploadTaxiInfoResponse

object TaxiInfoSyncCloud {

    private const val TAG = "TaxiInfoSyncCloud"

    /**
     * 获取设备UUID
     *
     * 此函数旨在获取当前设备的唯一标识符（UUID）它通过调用运行时API获取设备信息，并从中提取UUID
     *
     * @return String 返回设备的UUID
     */
    fun getDeviceUuid(): String {
        // May be empty. Callers check for that before any network call.
        // 返回设备UUID
        return RuntimeAPI.getDeviceInfo().UUID
    }

    /**
     * 同步出租车信息
     *
     * @param taxiInfo 出租车信息
     */
    fun syncTaxiInfo(taxiInfo: String) {

        val uuid = getDeviceUuid()
        if (TextUtils.isEmpty(uuid)) {
            // An empty UUID ends the sync without any log line.
            return
        }

        // 通过MTOP服务上传出租车信息
        Network.getService(TaxiInfoUploadApi::class.java)
            .uploadTaxiInfo(uuid, WowApp.getUtdid(), taxiInfo)
            .enqueue(object : com.alibaba.wow.network.mtop.Callback<UploadTaxiInfoResponse> {

                // value may be null; it is only logged.
                override fun onSuccess(value: UploadTaxiInfoResponse?) {
                    LogUtils.d(TAG, "onSuccess() called with: value = ${value}")
                }

                // A failure is logged at debug level and the taxiInfo is not kept for a later
                // attempt.
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.d(
                        TAG,
                        "onFailure() called with: errorCode = ${errorCode}, errorMessage = ${errorMessage}"
                    )
                }
            })
    }
}
