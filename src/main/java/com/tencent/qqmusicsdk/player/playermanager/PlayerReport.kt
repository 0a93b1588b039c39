/*
 * Sends analytics events, each an event code plus a Bundle, through a proxy registered in the main
 * process or else through the player service's special-need interface; failures are logged and
 * swallowed, so callers never see them.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.os.Bundle
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog

object PlayerReport {
    const val TAG = "PlayerReport"
    private var dataReportProxy: IDataReportProxy? = null

    const val initPerformanceEvent = "initPlayListPerformance"
    const val listSizeKey = "listSize"
    const val costKey = "cost"

    /**
     * In any other process the call is ignored, so reports there keep using the service fallback.
     */
    fun setDataReportProxy(dataReport: IDataReportProxy) {
        if (ProcessUtil.isMainProcess(UtilContext.getContext())) {
            dataReportProxy = dataReport
        }
    }

    private fun reportData(eventCode: String, bundle: Bundle) {
        try {
            // The elvis fallback runs whenever the left side is null, which includes no proxy
            // being set.
            dataReportProxy?.report(eventCode, bundle) ?: QQPlayerServiceNew.getSpecialNeedInterface().report(eventCode, bundle)
            SDKLog.debug(TAG, "dataReport eventCode = $eventCode, bundle = $bundle")
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/PlayerReport", "dataReport")
            MLog.info(TAG, e.toString())
        }
    }

    fun reportCloseP2P(errorTimes: Int) {
        val bundle = Bundle()
        // An errorTimes of 3 is sent as the string "3" under event closeP2P.
        val playErrorTimesCode = errorTimes.toString()
        bundle.putString("playErrorTimes", playErrorTimesCode)
        reportData("closeP2P", bundle)
    }

}
