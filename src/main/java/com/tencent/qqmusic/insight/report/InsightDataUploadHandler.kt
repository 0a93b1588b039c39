/*
 * Supplies the Insight-specific settings that AbsDataUploadHandler asks for: common parameters
 * from InsightCommPacker, a replaceable statistics config, and per-process file names under a
 * private "insight" directory. Creating the object fills the common parameters once and registers
 * listeners, so uin and uid changes and wifi reconnects flow back into them.
 */
package com.tencent.qqmusic.insight.report

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.annotation.RestrictTo
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.SDKInsight

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object InsightDataUploadHandler : AbsDataUploadHandler() {
    // 上报文件名需要该参数
    private val uploadKeySeed = getProcessName().hashCode()

    private var staticConfig: IStatisticsManagerConfig = InsightDataUploadConfig()

    /**
     * Runs after uploadKeySeed and staticConfig are set, because Kotlin runs property initializers
     * and init blocks in declaration order.
     */
    init {
        // 需要在初始化时直接刷新一次
        InsightCommPacker.refreshFixedParams()

        // 监听组件参数变化，参数变化后更新到公参里
        SDKInsight.instance.apply {
            componentInterface.setUinChangedListener {
                InsightCommPacker.updateUin()
            }
            componentInterface.setUidChangedListener {
                InsightCommPacker.updateParam("uid", it)
            }
        }
    }

    /**
     * Finds this pid among the running app processes; no match, or any exception during the
     * lookup, gives the empty string.
     */
    private fun getProcessName(): String {
        val defaultName = ""
        try {
            val activityManager =
                UtilContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = activityManager.runningAppProcesses
            val runningAppProcessInfo =
                runningAppProcesses.firstOrNull { it.pid == Process.myPid() }
            return runningAppProcessInfo?.processName ?: defaultName
        } catch (e: Exception) {
        }
        return defaultName
    }

    override fun onWifiConnected() {
        super.onWifiConnected()
        // wifi连上时需要刷新网络类型
        InsightCommPacker.updateNetworkType()
    }

    fun setStaticConfig(config: IStatisticsManagerConfig) {
        this.staticConfig = config
        MLog.info("DataUploadHandler", "updateStaticConfig:$config")
        // Called right after the swap so the report switch follows the new config.
        updateReportSwitch()
    }

    override fun getCommonParams(): Map<String, String> = InsightCommPacker.getParams()

    override fun getStatisticsConfig(): IStatisticsManagerConfig {
        return staticConfig
    }

    /**
     * The seed is the hash of this process's name, so each process gets its own file; an empty
     * name hashes to 0, giving "0_insight_file".
     */
    override fun getDataFileName(): String {
        return "${uploadKeySeed}_insight_file"
    }

    override fun getTmpFileName(): String {
        return "${getDataFileName()}_tmp"
    }

    override fun getDataDirPath(): String? {
        return UtilContext.getContext().getDir("insight", Context.MODE_PRIVATE).absolutePath
    }
}
