/*
 * Optional hooks for printing call data and caught errors; both default to doing nothing.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

interface IMethodInfoPrinter {
    fun printMethodInfo(data : MethodCallData?){}

    fun printCatchError(data : MethodCallData?){}

}
