/*
 * Runs named result handlers in order for one method call and returns the result of the last
 * handler that succeeded. Each name becomes an IFunctionHandleLogic instance in one of two ways: a
 * proxy registered in SdkMonitorManager, or reflection through a no-argument constructor. The
 * instance is then kept in a cache for later calls.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.ConcurrentHashMap

object FunctionExecute {

    /**
     * Handler instances by name, shared across threads, so each name is resolved and constructed
     * at most once after the first success.
     */
    private val logicCache = ConcurrentHashMap<String, IFunctionHandleLogic>()

    fun executeHandlers(
        names: Array<out String>?,
        data: MethodCallData?,
        res: Any?
    ): Any? {
        // A null or empty name list returns the incoming result unchanged.
        if (names == null || names.isEmpty()) return res
        var lastRes = res
        names.forEach { logicName ->
            try {
                var logic = logicCache[logicName]
                if (logic == null) {
                    logic = try {
                        // A registered proxy takes priority; reflection runs only when no proxy
                        // exists for the name.
                        SdkMonitorManager.logicProxies[logicName] ?: Class.forName(logicName)
                            .getDeclaredConstructor()
                            .newInstance()
                            .let { it as? IFunctionHandleLogic }
                    } catch (e: Throwable) {
                        // Failed lookups cache nothing, so the same name is tried again on the
                        // next call.
                        null
                    }
                    
                    if (logic != null) {
                        // If another thread cached an instance first, that one is used, keeping a
                        // single instance per name.
                        logicCache.putIfAbsent(logicName, logic)?.let { logic = it }
                    }
                }
                
                logic?.let { logicItem ->
                    if (IFunctionHandleLogic::class.java.isAssignableFrom(logicItem::class.java)) {
                        // every handler gets the original result; the last successful one wins
                        try {
                            lastRes = logicItem.handleFunction(data, res)
                        } catch (e: Exception) {
                            // A failing handler leaves lastRes at the previous successful value.
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any other failure stops the remaining names and returns the result gathered so
                // far.
                return lastRes
            }
        }
        return lastRes
    }
}
