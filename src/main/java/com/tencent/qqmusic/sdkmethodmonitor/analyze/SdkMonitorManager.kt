/*
 * Global configuration for the monitor. It holds the log tag, the printer, and the handler list
 * passed to FunctionAnalyzeInterceptor at startup. It also holds the proxy map that
 * FunctionExecute checks before creating handlers by reflection.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import android.util.Log
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SdkMonitorManager {
    var tag: String = "SdkMonitorManager"
        private set
    /**
     * By default it logs call info at debug level and errors at error level, using the current
     * tag.
     */
    var printer : IMethodInfoPrinter? = object : IMethodInfoPrinter {
        override fun printMethodInfo(data: MethodCallData?) {
            Log.d(SdkMonitorManager.tag, "printMethodInfo: ${data}")
        }

        override fun printCatchError(data: MethodCallData?) {
            Log.e(SdkMonitorManager.tag, "printCatchError: ${data}")
        }
    }
        private set

    val functionHandlers = CopyOnWriteArrayList<IFunctionHandleLogic>()

    /**
     * Keyed by fully qualified class name, matching the names given to FunctionExecute.
     */
    val logicProxies = ConcurrentHashMap<String, IFunctionHandleLogic>()

    /**
     * Skips a handler that is already in the list, as judged by equals.
     */
    fun addFunctionHandler(logic: IFunctionHandleLogic) {
        if (!functionHandlers.contains(logic)) {
            functionHandlers.add(logic)
        }
    }

    /**
     * Later registrations for the same class replace earlier ones.
     */
    fun registerProxy(logic : Class<*>, proxy: IFunctionHandleLogic) {
        logicProxies[logic.name] = proxy
    }

    /**
     * Does the same as overwriteTag.
     */
    fun setTag(tag: String) {
        this.tag = tag
    }

    fun setPrinter(logInstance : IMethodInfoPrinter){
        printer = logInstance
    }

    fun setNullablePrinter(printer : IMethodInfoPrinter?){
        this.printer = printer
    }

    /**
     * 强制覆盖tag
     */
    fun overwriteTag(tag: String) {
        this.tag = tag
    }
}
