/*
 * Sets the UI config context and initializes login before sending the launch, foreground-exit and
 * register reports in a fixed order.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.qqmusiccommon.QQMusicUIConfig
import com.tencent.qqmusic.qplayer.report.report.ExitReport
import com.tencent.qqmusic.qplayer.report.report.LaunchReport
import com.tencent.qqmusic.qplayer.report.report.RegisterReport

class SDKInitReportTask : BaseBootTask("SDKInitReportTask") {
    override fun doWork() {
        QQMusicUIConfig.setContext(context)
        Global.getLoginModuleApi().initLogin(context)
        LaunchReport.createStartType1().report()
        ExitReport.reportForegroundExit()
        RegisterReport(true).report()
    }
}
