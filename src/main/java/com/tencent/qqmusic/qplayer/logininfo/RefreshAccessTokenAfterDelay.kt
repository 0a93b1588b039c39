/*
 * Waits a random time, then schedules the next refresh and asks the login module to refresh the
 * token.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import kotlin.random.Random

/**
 * refresh_access_token 定时任务
 */
internal suspend fun refreshAccessTokenAfterDelay(loginManager: LoginManagerImpl) {
    // 刷新登录凭证
    val randomMs = Random.nextLong(
        0L,
        600000L
    )
    // nextLong excludes its upper bound, so the wait runs from 0 to 599999 ms, just under ten
    // minutes.
    kotlinx.coroutines.delay(randomMs)
    MLog.info("LoginManagerImpl", "[doWork] refresh access token start. randomMs:$randomMs")
    loginManager.scheduleRefreshAccessToken()
    Global.loginModuleApi.refreshToken()
}
