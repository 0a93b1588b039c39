/*
 * Asks a cloud service whether one service setting is on for this device. getUserConfig reads the
 * device UUID from the runtime API and sends it as a one-element list with serviceSource and
 * serviceType. It reports the answer asynchronously through callback. Only the first response and
 * its first subscribe info are read. The callback gets true when that info's status is "1" and
 * false for any other status. It gets null for an empty response list or a failed call.
 */
package com.alibaba.wow.travel.business

import android.text.TextUtils
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.travel.mtop.ServiceTypeApi
import com.alibaba.wow.travel.mtop.model.ServiceTypeResponse

object UserConfigManager {

    private const val TAG = "UserConfigManager"

    /**
     * 获取设备UUID
     *
     * 此函数旨在获取当前设备的唯一标识符（UUID）它通过调用运行时API获取设备信息，并从中提取UUID
     *
     * @return String 返回设备的UUID
     */
    fun getDeviceUuid(): String {
        // 返回设备UUID
        return RuntimeAPI.getDeviceInfo().UUID
    }

    /**
     * 调用接口查询服务设置信息，并在查询结果返回时执行指定操作。
     *
     * @param serviceSource 服务来源，用于标识请求的来源服务。
     * @param serviceType 服务类型，用于标识特定的服务。
     * @param callback 回调函数，接收一个布尔值表示服务设置的状态。true表示开启，false表示关闭，null表示无法确定状态。
     */
    fun getUserConfig(serviceSource: String, serviceType: String, callback: (Boolean?) -> Unit) {

        val uuid = getDeviceUuid()
        if (TextUtils.isEmpty(uuid)) {
            // With an empty UUID the method returns before any request, so callback is never
            // invoked and callers waiting on it get no answer.
            return
        }

        // 通过MTOP服务查询服务设置信息
        Network.getService(ServiceTypeApi::class.java)
            .getServiceType(mutableListOf(uuid), serviceSource, serviceType)
            .enqueue(object :
                com.alibaba.wow.network.mtop.Callback<List<ServiceTypeResponse>> {
                override fun onSuccess(result: List<ServiceTypeResponse>) {
                    //onSuccess方法在成功时回调
                    LogUtils.d(TAG, "onSuccess: result = $result")
                    if (result.isNotEmpty()) {
                        val serviceTypeSubscribeInfos = result[0].serviceTypeSubscribeInfos
                        // If the first response has no subscribe infos, neither branch calls
                        // callback, so the caller gets no answer.
                        if (serviceTypeSubscribeInfos.isNotEmpty()) {
                            val itemBean = result[0].serviceTypeSubscribeInfos[0]
                            // Example: status "1" gives true, while "0" or "" gives false.
                            callback(itemBean.status == "1")
                        }
                    } else {
                        callback(null)
                    }
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.d(
                        TAG,
                        "onFailure: errorCode = $errorCode, errorMessage = $errorMessage"
                    )
                    // Errors are reported as null, the same value as an empty result, so callers
                    // cannot tell the two apart.
                    callback(null)
                }
            })
    }
}
