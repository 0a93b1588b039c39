/*
 * Sends counter and alarm results to AppMonitor, with extra arguments turned into a JSON string by
 * toJsonString. Failures are also logged and passed with their details to the RemoteLogService
 * that OService returns, if any.
 */
package com.alibaba.wow

import com.alibaba.mtl.appmonitor.AppMonitor
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService
import org.json.JSONObject

/**
 * Alarm
 */
class AppMonitorTool {

    companion object {
        const val TAG = "AppMonitorTool"

        @JvmStatic
        fun commitCounter(
            module: String, monitorPoint: String, value: Double, args: Map<String, Any>? = null
        ) {
            AppMonitor.Counter.commit(module, monitorPoint, toJsonString(args), value)
        }

        @JvmStatic
        fun commitFail(
            module: String, monitorPoint: String, errorCode: String? = "", errorMsg: String? = "", args: Map<String, Any>? = mutableMapOf()
        ) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, toJsonString(args))
            LogUtils.e(TAG,"commitFail: module=$module, monitorPoint=$monitorPoint, errorCode=$errorCode, errorMsg=$errorMsg, args=$args")
            // errorCode and errorMsg go in first, so entries in args with the same keys replace
            // them; null values become empty strings.
            val details = mutableMapOf<String, Any>()
            details["errorCode"]  = errorCode ?: ""
            details["errorMsg"]  = errorMsg ?: ""
            args?.let {
                details.putAll(it)
            }
            OService.getService(RemoteLogService::class.java)?.send(module, monitorPoint, details)
        }

        @JvmStatic
        fun commitSuccess(
            module: String, monitorPoint: String, args: Map<String, Any>? = mutableMapOf()
        ) {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, toJsonString(args))
        }

        fun toJsonString(args: Map<String, Any>?): String {
            // Null or empty args give an empty string. So does a map that JSONObject cannot
            // convert, after logging the error.
            return if (args.isNullOrEmpty()) {
                ""
            } else try {
                JSONObject(args).toString()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message)
                ""
            }
        }
    }
}
