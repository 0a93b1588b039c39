/*
 * Sends a list of schedule events to a remote report API as a one-way POST, with the list placed
 * under the "remindList" key. The server's success or failure is only logged, and any exception
 * thrown while sending the request is caught and logged. The caller therefore gets neither a
 * result nor an error back.
 */
package com.alibaba.wow.schedule.utils

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.schedule.calendar.ScheduleEvent

object NetworkUtils {

    private const val TAG = "NetworkUtils"

    private const val reportApi = "mtop.alibaba.genie.wow.remind.service.mobile.remind.report.mtop"

    fun report(list: List<ScheduleEvent>) {
        try {
            LogUtils.d(TAG, "report: $list")
            Network.requestPost(reportApi, mapOf("remindList" to list), object : Callback<String> {
                override fun onSuccess(response: String?) {
                    LogUtils.d(TAG, "onSuccess: $response")
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.e(TAG, "onFailed: $errorCode, $errorMessage")
                }

            })
        } catch (e: Exception) {
            LogUtils.e(TAG, "report error ${e.message}")
        }
    }
}
