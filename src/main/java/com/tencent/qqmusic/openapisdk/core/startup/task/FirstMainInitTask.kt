/*
 * Runs the first-time base setup. It loads credentials into the init config, checks the app id,
 * key and device id, then copies config values and the callback into Global and installs the
 * shared executor. If a check fails it throws SDKException, so nothing after that check is saved.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.OpenAPIUtil
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.thread.ExecutorImpl
import com.tencent.qqmusicplayerprocess.service.NotificationParams

/**
 * 首次运行时的基础配置
 */
class FirstMainInitTask : BaseSyncTask("FirstMainInitTask") {
    override fun doWork() {
        val config = OpenApiSDK.initConfig
        OpenAPIUtil.loadCredentials(config)
        val context = config.context
        val appid = config.opiAppId
        val appkey = config.opiAppKey
        val deviceId = config.opiDeviceId

        //初始化UtilContext
        UtilContext.init(context)
        //校验参数
        if (appid.isNullOrBlank()) throw SDKException("AppId不能为空")
        if (appkey.isNullOrBlank()) throw SDKException("AppKey不能为空")
        // deviceId is non-null, so only a blank value is rejected. UtilContext and the loaded
        // credentials are already set when any of these checks throws.
        if (deviceId.isBlank()) throw SDKException("DeviceId不能为空")

        //保存初始化参数
        OpenAPIUtil.saveInitConfig(config)
        Global.opiAppId = appid
        Global.opiAppKey = appkey
        Global.opiDeviceId = deviceId
        Global.deviceConfigInfo = config.deviceConfigInfo
        Global.isHardDecodeEnabled = config.useMediaPlayerWhenPlayDolby
        Global.networkCheckInterface = config.networkChecker
        // Verbose logging is switched on only for accountMode 2; it is never switched off here.
        if (config.accountMode == 2) {
            Global.isVerboseLogging = true
        }

        //保存回调
        Global.callback = config.appCallback
        // For example, isUseForegroundService true gives id 2 and false gives 1.
        NotificationParams.notificationId = (if (config.isUseForegroundService) 2 else 1)

        //设置自定义的线程池
        ThreadUtils.setExecutor(ExecutorImpl())

        //打印日志
        MLog.info("NotificationParams", "NotificationParams.SNotificationID  " + NotificationParams.notificationId)

    }


}
