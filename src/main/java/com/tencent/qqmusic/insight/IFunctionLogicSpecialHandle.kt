package com.tencent.qqmusic.insight

/**
 * Names "class/method" paths whose monitored calls the host handles itself.
 */
interface IFunctionLogicSpecialHandle {
    fun getConsumeClassMethodList(): List<String>
}
