/*
 * Supplies the app-specific settings that the base upload handler needs: common report parameters,
 * the statistics config, and where upload data files live. The config starts as a
 * MusicDataUploadConfig and can be swapped at runtime.
 */
package com.tencent.qqmusic.qplayer.report

import androidx.annotation.RestrictTo
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.report.AbsDataUploadHandler
import com.tencent.qqmusic.insight.report.IStatisticsManagerConfig
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.UserInfoHelper
import com.tencent.qqmusic.openapisdk.business_common.utils.Util4PhoneKt
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusiccommon.util.ApnManager

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object MusicDataUploadHandler : AbsDataUploadHandler() {

    /**
     * Read once when the object is first used. File names are built from it, so each process
     * writes to its own data file.
     */
    private val processName = ProcessUtil.getCachedProcessName(UtilContext.coreContext())

    private var staticConfig: IStatisticsManagerConfig = MusicDataUploadConfig()

    /**
     * Replaces the config that getStatisticsConfig returns from then on. Earlier calls are not
     * affected.
     */
    fun updateStaticConfig(config: IStatisticsManagerConfig) {
        this.staticConfig = config
        MLog.i("DataUploadHandler", "updateStaticConfig:$config")
    }

    /**
     * A new map is built on every call, so user id, network type, IP and VIP flag reflect the
     * state at call time rather than at startup.
     */
    override fun getCommonParams(): MutableMap<String, String> = mutableMapOf(

        "c_device_id" to DeviceInfoManager.deviceUniqueTrimmed,
        "c_device_id_type" to "",
        "c_uin" to Global.loginModuleApi.getUserId(),
        "c_coorperation_uin" to "",
        "c_player_appid" to Global.opiAppId,
        "c_network_type" to ApnManager.getApnType().toString(),
        "c_upload_ip" to Util4PhoneKt.getIpAddress(),
        "c_platform_type" to "android",
        "c_client_ip" to "",
        "c_os_version" to "android ${Build.VERSION.getRELEASE()}".trim(),
        "c_client_version" to "3.10.13",
        "c_sdk_version" to Global.versionCode.toString(),
        "c_app_name" to "iot_miniplayer",
        "c_app_name_en" to "iot_miniplayer",
        "c_session_id" to "",
        "_appid" to "miniplayer",
        "opi_dev_id" to Global.opiDeviceId,
        "rept" to "SDK",
        "hardware_info" to Global.deviceConfigInfo.hardwareInfo,
        "c_device_brand" to Global.deviceConfigInfo.brand,
        "user_vip_flag" to UserInfoHelper.getVipFlag(),
        "sdk_platform_type" to Global.deviceConfigInfo.deviceType.toString(),
        "channelid" to Global.partnerName,
    )

    override fun getStatisticsConfig(): IStatisticsManagerConfig = staticConfig

    /**
     * With a process name of "main", this gives "main_data_file", and the temp file becomes
     * "main_data_file_tmp".
     */
    override fun getDataFileName(): String = "${processName}_data_file"

    override fun getTmpFileName(): String = "${getDataFileName()}_tmp"

    override fun getDataDirPath(): String? {
        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the playlog directory if it does not
        // exist yet.
        return UtilContext.coreContext().getDir("playlog", 0).absolutePath
    }
}
