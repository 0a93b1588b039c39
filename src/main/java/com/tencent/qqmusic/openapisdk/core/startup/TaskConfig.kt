/*
 * Collects the string names of startup tasks and projects as compile-time constants, one for each
 * initialization step, such as logging, networking, login, player, payment and reporting setup.
 */
package com.tencent.qqmusic.openapisdk.core.startup

/**
 * The constants are plain String literals, so they can be used in annotations and when branches.
 * Every value here differs from the others, so a new constant should also get a value not already
 * used.
 */
object TaskConfig {

    // 通知栏展示任务
    const val notificationTask = "NotificationTask"

    // 远程配置任务
    const val qqMusicRemoteConfigTask = "QQMusicRemoteConfigTask"

    // 启动加载结束任务
    const val bootLoaderFinishTask = "BootLoaderFinishTask"

    // 通用文件工具类
    const val commFileTask = "CommFileTask"

    // 配置初始化任务
    const val configTask = "ConfigTask"

    // Hologram服务初始化
    const val hologramTask = "HologramTask"

    // 添加生命周期任务
    const val lifeCycleTask = "LifeCycleTask"

    // 弱登录任务
    const val weakLoginTask = "WeakLoginTask"

    // 日志初始化
    const val mLogTask = "MLogTask"

    // 网络库相关任务
    const val netWorkTask = "NetWorkTask"

    // SDK初始化
    const val openApiTask = "OpenAPITask"

    // 播放进程初始化
    const val playerProcessTask = "PlayerProcessTask"

    // SDK初始化上报
    const val sdkInitReportTask = "SDKInitReportTask"

    // SoLoader初始化
    const val soLoaderTask = "SoLoaderTask"

    // SP桥接任务
    const val spBridgeTask = "SPBridgeTask"

    // 主进程初始化
    const val firstMainInitTask = "FirstMainInitTask"

    // 会话管理任务
    const val sessionTask = "SessionTask"

    // SDKInsight数据上报初始化
    const val sdkInsightTask = "SDKInsightTask"

    // 主进程初始化工程
    const val mainProcessInitProject = "MainProcessInitProject"

    // 播放器初始化
    const val playerInitTask = "PlayerInitTask"

    // 播放器Insight上报
    const val playerInsightTask = "PlayerInsightTask"

    // 初始化结束工程
    const val initFinishProject = "InitFinishProject"

    // OStar任务
    const val ostarTask = "OstarTask"

    // wns服务初始化
    const val wnsTask = "WnsTask"

    // 强登陆
    const val strongLoginTask = "StrongLoginTask"

    // ai 相关配置
    const val aiTask = "AITask"

    // 支付SDK
    const val payProcessorTask = "PayProcessorTask"

}
