/*
 * Logs whether a monitored network call succeeded, judged by zero ret and sub_ret fields in its
 * JSON result, and passes lastResult through unchanged on every path.
 */
package com.tencent.qqmusic.playerinsight.method.inner

import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.model.insight.INetWorkCallPointLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class NetworkCallPointLogic : INetWorkCallPointLogic {
    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // Null data returns early; a negative duration takes the else branch, which logs without
        // checking success.
        val duration = data?.duration ?: return lastResult
        val methodParams = data.params
        // When the sixth parameter is a String, it labels both log lines and is checked against
        // the LogUtil blacklist first.
        val failReturnMsg = methodParams?.getOrNull(5)
        if (failReturnMsg is String && LogUtil.isInBlackList(failReturnMsg)) {
            return lastResult
        }
        if (duration >= 0L) {
            val returnObj = data.returnObject as? JsonObject ?: return lastResult
            val ret = returnObj["ret"]?.asInt ?: -1
            val subRet = returnObj["sub_ret"]?.asInt ?: -1
            val isSuccess = ret == 0 && subRet == 0
            MLog.debug("doGetJsonObject", "方法 ${failReturnMsg} [ID:${data.methodID}] isSuccess $isSuccess")
        } else {
            MLog.debug("doGetJsonObject", "[${failReturnMsg} ID:${data.methodID}] ")
        }
        return lastResult
    }
}
