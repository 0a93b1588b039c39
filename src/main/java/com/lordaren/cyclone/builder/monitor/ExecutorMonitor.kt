/*
 * Callbacks marking when execution of a request starts and ends.
 */
package com.lordaren.cyclone.builder.monitor

import com.tencent.qqmusicplayerprocess.network.base.Request

interface ExecutorMonitor {
    fun onExecuteStart(request: Request)
    fun onExecuteEnd(request: Request)
}
