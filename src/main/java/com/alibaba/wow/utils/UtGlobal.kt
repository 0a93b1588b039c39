/*
 * Adds the common analytics keys uc_id, uuid and status to a caller's params map. It writes into
 * that map in place and returns the same map. In beta or debug builds, it first warns when the
 * caller already used one of those keys; the caller's values for them are then overwritten.
 */
package com.alibaba.wow.utils

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.commonservice.device.DeviceStatus
import com.alibaba.wow.router.OService

object UtGlobal {
    const val spmCntKey = "spm-cnt"

    const val pageKey = "page"

    const val extraKey = "a1z26sd3"

    private const val ucIdKey = "uc_id"
    private const val uuidKey = "uuid"
    private const val statusKey = "status"

    private fun checkDuplicatedParams(params: Map<String, String>): Boolean {
        // Only warns: addCommonParams ignores the result and still overwrites these keys.
        val hasDuplicatedParams = params.containsKey(ucIdKey) || params.containsKey(uuidKey) || params.containsKey(statusKey)

        if (hasDuplicatedParams) {
            UtLog.warn("UtCommonParams", "duplicated params found! avoid to use uc_id, uuid or status in ut params")
        }

        return hasDuplicatedParams
    }

    fun addCommonParams(params: MutableMap<String, String>): Map<String, String> {
        if (WowApp.isBeta || WowApp.isDebug) {
            checkDuplicatedParams(params)
        }

        // Both service lookups happen before any write, so a lookup failure leaves the map
        // unchanged. The error is only logged.
        try {
            val uid = OService.getService(AccountService::class.java).uid
            val deviceStatus: DeviceStatus = OService.getService(DeviceService::class.java).currentDeviceStatus
            // A null uid or a null uuid is stored as an empty string.
            params[ucIdKey] = uid ?: ""
            params[uuidKey] = deviceStatus.uuid ?: ""
            params[statusKey] = "${deviceStatus.statusCode}"
        } catch (t: Throwable) {
            UtLog.error("UtCommonParams", "get ut common params error: ${t.message}")
        }

        return params
    }
}
