/*
 * Declares one hook that receives a report's success flag and an optional message.
 */
package com.tencent.qqmusic.qplayer.report

interface IReportProxy {

    /**
     * 上报结果
     */
    fun reportResult(success: Boolean, msg: String?)
}
