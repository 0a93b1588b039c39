package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.qqmusiccommon.QQMusicUIConfig
import com.tencent.qqmusic.qplayer.report.report.ExitReport
import com.tencent.qqmusic.qplayer.report.report.LaunchReport
import com.tencent.qqmusic.qplayer.report.report.RegisterReport

class SDKInitReportTask : BaseBootTask("SDKInitReportTask") {
    override fun run() {
        // Context and login are set up before the launch, exit and register reports are sent.
        QQMusicUIConfig.setContext(context4)
        Global.getLoginModuleApi().initLogin(context4)
        LaunchReport.instance().report()
        ExitReport.report()
        RegisterReport(true).report()
    }
}
