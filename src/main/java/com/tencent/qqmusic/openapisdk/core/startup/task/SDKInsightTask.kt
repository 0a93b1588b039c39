package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.playerinsight.PlayerInsight
import com.tencent.qqmusic.playerinsight.PlayerInsightProxyManager

class SDKInsightTask : BaseBootTask("SDKInsightTask") {
    override fun doWork() {
        // The insight config is applied before the proxies are registered.
        PlayerInsight.updateConfig(initConfig.insightConfig)
        PlayerInsightProxyManager.registerLazyMap()
        // Stuck-track printing is enabled only when both the debug and stuck-track flags are on.
        AudioPlayerConfigure.setEnablePrintPlayStuckTrackWatchEachTask(
            initConfig.insightConfig.isDebugMode &&
                    initConfig.insightConfig.enablePrintPlayStuckTrackWatchEachTask
        )
    }
}
