package com.tencent.qqmusic.playerinsight

/**
 * Names of monitored methods that the default method printer does not print.
 */
object MethodInsightListCenter {
    /**
     * Filled once at object init; the default printer skips any method whose name matches exactly.
     */
    val methodNames = mutableListOf<String>()

    const val METHOD_DO_GET_JSON_OBJECT = "doGetJsonObject"

    init {
        val playhandlerNotify = "onPlayStateChange"
        methodNames.add(playhandlerNotify)

        val eventCallBack = "fireEvent"
        methodNames.add(eventCallBack)

        // Network calls are routed to NetRequestPrinter before this list is checked, so they are
        // never printed twice.
        methodNames.add(METHOD_DO_GET_JSON_OBJECT)
    }
}
