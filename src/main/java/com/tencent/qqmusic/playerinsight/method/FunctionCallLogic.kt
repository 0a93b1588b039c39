/*
 * Turns each monitored method call into an "insight_tech_func_call" report with the class's simple
 * name, the method name, a short readable return value, the duration and a 1/0 success flag, and
 * always returns lastResult unchanged. Calls are dropped when data is null, the duration is
 * missing or negative, the method is in MethodInsightListCenter.methodNames, or the return is
 * VoidReturn. Until Global has a LoginModuleApi implementation and reporting enabled, reports
 * queue in reportList; after that, reports are sent directly.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.playerinsight.MethodInsightListCenter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import java.util.concurrent.CopyOnWriteArrayList

class FunctionCallLogic : IFunctionHandleLogic {
    private val TAG = "FunctionCallLogic"


    /**
     * 判断方法执行结果是否为简单类型 (人可读)
     */
    private fun MethodCallData?.isSimpleResult() =
            this?.returnObject.let { it is Int || it is Boolean || it is String && it.length <= 100 }

    /**
     * 特殊方法的成功判断 (暂时只有获取进度一个方法)
     * @return true 表示成功, false 为失败, null 表示不是特殊方法
     */
    private fun isSpecialMethod(methodName: MethodCallData): Boolean? {
        // getPlayPos succeeds on a non-negative Int; a null or non-Int result is treated as -1 and
        // fails.
        return when (methodName.methodName) {
            "getPlayPos" -> (methodName.returnObject as? Int ?: -1) >= 0
            else -> null
        }
    }


    /**
     * For other methods, an Int succeeds only when it is 0, a Boolean is taken as is, and a String
     * succeeds when non-empty; any other object counts as success. For example, a return of -3
     * gives int2 = 0.
     */
    private fun isSuccess(methodName: MethodCallData): Boolean {
        isSpecialMethod(methodName)?.let { return it }
        return when (val result = methodName.returnObject) {
            VoidReturn -> true
            is Int -> result == 0
            is Boolean -> result
            is String -> result.length > 0
            else -> true
        }
    }

    private val reportList = CopyOnWriteArrayList<BaseInsightReport>()
    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        if (data == null) {
            return lastResult
        }
        if ((data.duration ?: -1L) < 0) {
            return lastResult
        }
        if (data.methodName in MethodInsightListCenter.methodNames) {
            return lastResult
        }
        val methodName = data.methodName
        // Keeps the part after the last slash, so "a/b/Player" becomes "Player"; a null className
        // stays null.
        val className = data.className?.split("/")?.lastOrNull()

        if (data.returnObject == VoidReturn) {
            return lastResult
        }

        // login 模块未就绪前先缓存上报, 就绪后补报之前缓存的数据
        if (!loginModuleHasInit) {
            // Rechecked on each call until it becomes true. The call that first sees it true sends
            // everything queued so far. The flag lives in the companion, so all instances share
            // it.
            loginModuleHasInit = with(Global) {
                hasApiImpl(LoginModuleApi::class.java) && isReportingEnabled
            }
            if (loginModuleHasInit) {
                reportList.forEach { it.send() }
            }
        }
        val report = BaseInsightReport("insight_tech_func_call")
            .putString("str1", className)
            .putString("str2", methodName)
        // str3 is set only for an Int, a Boolean or a String of at most 100 characters.
        if (data.isSimpleResult()) {
            report.putString("str3", data.returnObject.toString())
        }
        report
            .putLong("int1", data.duration ?: -1L)
            .putInt("int2", if (isSuccess(data)) 1 else 0)
        if (loginModuleHasInit) {
            report.send()
        } else {
            reportList.add(report)
        }

        return lastResult
    }

    companion object {
        private var loginModuleHasInit = false
    }
}
