package com.tencent.qqmusic.qplayer.report

import com.tencent.qqmusic.insight.report.DefaultStatisticsManagerConfig

/**
 * Upload limits of the music data reports. The defaults apply until the server sends its own
 * values (parsed from JSON into this class by ReportApiImpl.setCommandDid).
 */
open class MusicDataUploadConfig : DefaultStatisticsManagerConfig()
