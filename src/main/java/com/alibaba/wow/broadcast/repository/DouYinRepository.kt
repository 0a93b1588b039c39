/*
 * Wraps the Douyin broadcast SDK in a repository that turns its calls into typed results for the
 * live-streaming code. initBroadcast turns the SDK's callback-style init into a suspend call.
 * checkAuthorization reads the SDK's global auth and token state synchronously and returns
 * AuthFailed until init has completed, so init is expected to run first. closeLive, pauseLive and
 * resumeLive each make SDK requests on ioDispatcher, tag that thread's traffic while they run, and
 * map a null response or a nonzero statusCode to a Failure. The class keeps no state of its own
 * beyond the dispatcher; all shared state lives inside the SDK.
 */
package com.alibaba.wow.broadcast.repository

import android.net.TrafficStats
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi
import com.bytedance.android.openlive.broadcast.api.BroadcastInitConfig
import com.bytedance.android.openlive.broadcast.api.InitBroadcastListener
import com.bytedance.android.openlive.broadcast.api.model.BroadcastPrivacyConfig
import com.bytedance.android.openlive.broadcast.api.model.CamType
import com.bytedance.android.openlive.broadcast.api.model.LiveAngle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 抖音开播数据获取层
 *
 * @param ioDispatcher IO 线程调度器，默认使用 Dispatchers.IO
 */
class DouYinRepository(
    private val ioDispatcher: CoroutineContext = Dispatchers.IO
) {
    companion object {
        /**
         * Log tag used by every message in this class.
         */
        private const val TAG = "PublisherDouYinRepository"
    }

    /**
     * 初始化抖音 SDK
     */
    suspend fun initBroadcast(): InitStatus = withContext(ioDispatcher) {
        // When the SDK already reports itself initialised, repeated calls return Success without
        // building a new config or registering another listener.
        if (DouyinBroadcastApi.isBroadcastInited()) {
            LogUtils.i(TAG, "SDK已初始化，直接返回成功")
            return@withContext InitStatus.Success
        }

        LogUtils.i(TAG, "开始初始化抖音SDK")

        // Suspends until one of the listener callbacks fires, and whatever it resumes with becomes
        // the value returned by withContext.
        suspendCancellableCoroutine<InitStatus> { continuation ->
            DouyinBroadcastApi.init(
                BroadcastInitConfig.Builder(
                    WowApp.getApplication(),
                    "YOUR_APP_ID",
                    "示例应用",
                    WowApp.getVersionName(),
                    WowApp.getVersionCode().toLong(),
                ).pauseWhenAppBackground(true)
                    .privacyConfig(BroadcastPrivacyConfig.Builder().isCanUseMac(false).isCanUseImei(false).build())
                    .isDebug(false)
                    .setInitBroadcastListener(object : InitBroadcastListener {
                        override fun onInitializeFail(msg: String?) {
                            // A null message is replaced by a fixed default, so Failed always
                            // carries non-null text.
                            LogUtils.i(TAG, "onInitializeFail - 发送失败状态: $msg")
                            // The resume is done inside a coroutine launched on Dispatchers.Main
                            // from the withContext scope, not directly on the thread the SDK calls
                            // the listener from.
                            launch(Dispatchers.Main) {
                                continuation.resume(InitStatus.Failed(msg ?: "初始化失败"), null)
                            }
                        }

                        override fun onInitializeSuccess() {
                            LogUtils.i(TAG, "onInitializeSuccess - 发送成功状态")
                            launch(Dispatchers.Main) {
                                // The null second argument means no extra cleanup runs if the
                                // continuation was already cancelled when this resume arrives.
                                continuation.resume(InitStatus.Success, null)
                            }
                        }

                    }).build()
            )

            // The handler only logs and makes no SDK call to stop the init already in progress.
            continuation.invokeOnCancellation {
                LogUtils.i(TAG, "initBroadcast 被取消")
            }
        }
    }

    /**
     * 检查授权状态
     */
    fun checkAuthorization(): AuthState {
        // This is not a suspend function, so it runs on the caller's thread; without a finished
        // init it reports AuthFailed with code -1 rather than Unauthorized.
        if (!DouyinBroadcastApi.isBroadcastInited()) {
            LogUtils.i(TAG, "checkAuthorization isBroadcastInited false")
            return AuthState.AuthFailed(-1, "SDK 未初始化")
        }
        return if (DouyinBroadcastApi.isAuthorized()) {
            val token = DouyinBroadcastApi.getAccessToken()
            LogUtils.i(TAG, "checkAuthorization isAuthorized true, token?.openId: ${token?.openId}")
            // Being authorised while holding no token is treated as a failure, kept apart from
            // Unauthorized, which signals that authorisation has to be done again.
            if (token == null) {
                LogUtils.i(TAG, "checkAuthorization isAuthorized true, token is null")
                AuthState.AuthFailed(-1, "授权成功，但 token 为空")
            } else {
                // A null openId becomes an empty string, so Authorized always holds a non-null
                // value.
                AuthState.Authorized(token.openId ?: "")
            }
        } else {
            LogUtils.i(TAG, "checkAuthorization isAuthorized false, 需要重新授权")
            AuthState.Unauthorized
        }
    }

    /**
     * 关闭直播
     * 先获取房间状态，成功后调用 turnOffBroadcast 关闭直播
     *
     * @param openRoomId 直播间 roomId
     * @return 关闭直播结果
     */
    suspend fun closeLive(openRoomId: String?): CloseLiveResult {
        // A null id is rejected before any thread switch, and the Failure still echoes that null
        // id back.
        if (openRoomId == null) {
            return CloseLiveResult.Failure(openRoomId, -1, "openRoomId is null")
        }

        // 直播的数据统计
        return withContext(ioDispatcher) {
            // Tags this IO thread's network traffic for statistics; the finally block clears the
            // tag even on the early return@withContext exits inside try, so the pooled thread does
            // not keep it for unrelated work.
            TrafficStats.setThreadStatsTag(0x10000006)
            return@withContext try {
                // 第一步：获取房间状态
                val roomStatusResponse = DouyinBroadcastApi.getRoomStatus(openRoomId)
                // A null response counts as a network failure with code -1, while a nonzero
                // statusCode is passed through together with the SDK's prompts.
                if (roomStatusResponse == null) {
                    LogUtils.i(TAG, "获取房间状态失败，网络请求失败")
                    return@withContext CloseLiveResult.Failure(
                        openRoomId,
                        -1,
                        "获取房间状态失败，网络请求失败"
                    )
                }

                if (roomStatusResponse.statusCode != 0) {
                    LogUtils.i(
                        TAG,
                        "获取房间状态失败，statusCode:${roomStatusResponse.statusCode}, msg:${roomStatusResponse.prompts}"
                    )
                    return@withContext CloseLiveResult.Failure(
                        openRoomId,
                        roomStatusResponse.statusCode,
                        "获取房间状态失败:${roomStatusResponse.prompts}"
                    )
                }

                // The room status is only logged and does not decide whether the broadcast is
                // turned off; only a successful query, with statusCode 0, lets execution go on.
                val roomStatus = roomStatusResponse.roomStatus
                LogUtils.i(TAG, "获取房间状态成功：${roomStatus}")

                // 第二步：调用 turnOffBroadcast
                val turnOffResponse = DouyinBroadcastApi.turnOffBroadcast(openRoomId)
                if (turnOffResponse == null) {
                    LogUtils.i(TAG, "关闭直播失败，网络请求失败")
                    return@withContext CloseLiveResult.Failure(
                        openRoomId,
                        -1,
                        "关闭直播失败，网络请求失败"
                    )
                }

                if (turnOffResponse.statusCode != 0) {
                    LogUtils.i(
                        TAG,
                        "关闭直播失败，statusCode:${turnOffResponse.statusCode}, msg:${turnOffResponse.prompts}"
                    )
                    // Unlike the earlier failures, the message here is the SDK's prompts with no
                    // prefix added.
                    CloseLiveResult.Failure(
                        openRoomId,
                        turnOffResponse.statusCode,
                        turnOffResponse.prompts
                    )
                } else {
                    LogUtils.i(TAG, "关闭直播成功")
                    CloseLiveResult.Success(openRoomId)
                }
            } finally {
                // 恢复线程流量统计
                TrafficStats.clearThreadStatsTag()
            }
        }
    }

    /**
     * 暂停直播
     *
     * @param openRoomId 直播间 roomId
     * @return 暂停直播结果
     */
    suspend fun pauseLive(openRoomId: String?): PauseLiveResult {
        if (openRoomId == null) {
            // Same null guard as closeLive, but pause failures carry only a code and a message,
            // not the room id.
            return PauseLiveResult.Failure(-1, "openRoomId is null")
        }

        // 直播的数据统计
        return withContext(ioDispatcher) {
            // Uses the same traffic tag as closeLive, cleared in the finally block below.
            TrafficStats.setThreadStatsTag(0x10000006)
            return@withContext try {
                val response = DouyinBroadcastApi.pauseBroadcast(openRoomId)
                if (response == null) {
                    LogUtils.i(TAG, "暂停直播失败，网络请求失败")
                    return@withContext PauseLiveResult.Failure(
                        -1,
                        "暂停直播失败，网络请求失败"
                    )
                }

                // Only statusCode 0 counts as success; for example, statusCode 5 yields Failure(5,
                // prompts).
                if (response.statusCode != 0) {
                    LogUtils.i(
                        TAG,
                        "暂停直播失败，statusCode:${response.statusCode}, msg:${response.prompts}"
                    )
                    PauseLiveResult.Failure(
                        response.statusCode,
                        response.prompts
                    )
                } else {
                    LogUtils.i(TAG, "暂停直播成功")
                    PauseLiveResult.Success
                }
            } finally {
                // 恢复线程流量统计
                TrafficStats.clearThreadStatsTag()
            }
        }
    }

    /**
     * 恢复直播
     *
     * @param openRoomId 直播间 roomId
     * @return 恢复直播结果
     */
    suspend fun resumeLive(openRoomId: String?): ResumeLiveResult {
        if (openRoomId == null) {
            // Same null guard and result shape as pauseLive.
            return ResumeLiveResult.Failure(-1, "openRoomId is null")
        }

        // 直播的数据统计
        return withContext(ioDispatcher) {
            // Uses the same tag-and-clear pairing as the other broadcast calls, so early returns
            // still reset the thread.
            TrafficStats.setThreadStatsTag(0x10000006)
            return@withContext try {
                val response = DouyinBroadcastApi.resumeBroadcast(openRoomId)
                if (response == null) {
                    LogUtils.i(TAG, "恢复直播失败，网络请求失败")
                    return@withContext ResumeLiveResult.Failure(
                        -1,
                        "恢复直播失败，网络请求失败"
                    )
                }

                // Maps the result the same way as pauseLive: nonzero codes and prompts are passed
                // through, and zero gives Success.
                if (response.statusCode != 0) {
                    LogUtils.i(
                        TAG,
                        "恢复直播失败，statusCode:${response.statusCode}, msg:${response.prompts}"
                    )
                    ResumeLiveResult.Failure(
                        response.statusCode,
                        response.prompts
                    )
                } else {
                    LogUtils.i(TAG, "恢复直播成功")
                    ResumeLiveResult.Success
                }
            } finally {
                // 恢复线程流量统计
                TrafficStats.clearThreadStatsTag()
            }
        }
    }

    /**
     * 获取默认的摄像头和角度
     * @return 摄像头和角度
     */
    fun getDefaultCamAngle(): Pair<CamType, LiveAngle> =
        CamType.CAM to LiveAngle.STANDARD
}
