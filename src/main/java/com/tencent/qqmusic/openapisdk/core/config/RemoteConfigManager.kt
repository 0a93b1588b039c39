/*
 * Turns the common remote config into settings for the player, P2P, login, IPC, reporting and
 * logging modules. init registers a callback on CommonConfigManager. On each reported update, the
 * whole current config is re-read, and parseConfig pushes each present section into its consumer
 * or into preferences. Null sections are skipped, so their earlier values stay in place.
 */
package com.tencent.qqmusic.openapisdk.core.config

import androidx.core.content.edit
import com.tencent.qqmusic.business.userdata.UserDataMaxConfig
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.config.IPCSPManager
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.model.config.CommonConfigEntryImpl
import com.tencent.qqmusic.playerinsight.PlayerInsight
import com.tencent.qqmusic.qplayer.PrivacyHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.p2p.P2PConfig
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneHelper
import com.tencent.qqmusic.qplayer.log.ErrorLogUploader
import com.tencent.qqmusic.qplayer.logininfo.LoginConfig
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV

object RemoteConfigManager {

    private const val TAG = "RemoteConfigManager"
    /**
     * 解析关键配置
     */
    private fun parseConfig(pConfig: CommonConfig?) {
        // A null config changes nothing; it is only logged.
        if (pConfig == null) {
            QLog.logError(TAG, "parseConfig, config is null.")
            return
        }

        pConfig.clientParams?.let {
            // P2P 配置
            P2PConfig.update(it.p2PConfigNew)
            // 音量矫正
            IPCSPManager.preferences.edit {
                putString(
                    "AutoVolumeMethods",
                    it.loudnessInsurerConfig,
                )
            }
            // 用户数据上限配置
            UserDataMaxConfig.updateConfig(it.userDataMaxConfig)
            // 隐私协议更新
            PrivacyHelper.updateLastModifyTime(it.privacyPolicyUpdateTime)
            // 配置Cyclone参数
            CycloneHelper.updateConfig(it.networkConfig)
            // 登录配置
            LoginConfig.updateFromJson(it.loginConfig)
            // ipc开关配置
            val useIpc = it.useIpc == "1"
            // Only the exact string "1" turns IPC on; any other value, including null, turns it
            // off. The same flag is also written to MMKV under KEY_USE_IPC_PLAYER.
            IPCSdkManager.setUseIpc(useIpc)
            SimpleMMKV.mmkv.putBoolean("KEY_USE_IPC_PLAYER", useIpc)
            // 配置播放插桩日志
            PlayerInsight.updateReportConfig(it.insightReportConfig)
            // 音乐上报配置
            Global.reportModuleApi.setCommandDid(it.musicReportConfig)
            // 错误日志上报配置
            ErrorLogUploader.setConfig(it.errorUploadLogConfig ?: "", it.errorUploadLogSamplingRate ?: 0)
        }
        // 母带 RTF 上限配置
        pConfig.masterTapeConfig?.let {
            // A blank rtfMax falls back to 0.8. Text that toFloat can't parse, such as "abc",
            // throws, is logged and also yields 0.8. A value of "0.9" is stored as 0.9.
            SimpleMMKV.mmkv.putFloat("KEY_MASTER_TAPE_SR_RTF_MAX", try { it.rtfMax.takeIf { rtfMax -> rtfMax.isNotBlank() }?.toFloat() ?: 0.8f } catch (e: Exception) { MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/config/RemoteConfigManager", "parseConfig"); 0.8f })
        }
        // SQ 母带 RTF 上限配置
        pConfig.sqTapeConfig?.let {
            // Same parsing and 0.8 fallback as the master tape value, under its own key.
            SimpleMMKV.mmkv.putFloat("KEY_SQ_TAPE_SR_RTF_MAX", try { it.rtfMax.takeIf { rtfMax -> rtfMax.isNotBlank() }?.toFloat() ?: 0.8f } catch (e: Exception) { MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/config/RemoteConfigManager", "parseConfig"); 0.8f })
        }
        // 域名配置
        pConfig.domainConfigs?.let {
            CommonConfigEntryImpl.imageMap = it
        }
    }

    /**
     * 配置更新时重新解析
     */
    fun init() {
        CommonConfigManager.addCallback(object : CommonConfigManager.IUpdateCallback {
            // pForce is ignored: every update reparses the full config. Each init call adds
            // another callback, so calling init twice parses each update twice.
            override suspend fun onConfigUpdated(pForce: Boolean) {
                parseConfig(CommonConfigManager.getConfig())
            }
        })
    }
}
