/*
 * Contract for a handler that turns a method call into a result.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

interface IFunctionHandleLogic {
    fun handleFunction(data : MethodCallData?, lastResult : Any?): Any?
}
