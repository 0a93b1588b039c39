/*
 * Keeps the user's preferred playback quality in line with their VIP trial rights, and re-checks
 * those rights before a trial runs out. init refreshes state from cached VIP info, or fetches it
 * when the user is logged in with no cache, and subscribes to business events. Codes 1000 and 1011
 * rerun refreshSuperQualityState, 1005 resets the preferred quality, and 1006 fetches VIP info
 * after 3 s. refreshSuperQualityState notifies the Galaxy and Excellent quality managers, drops an
 * expired stored quality 12, and arms expiredRunnable through scheduleExpiryCheck. When
 * expiredRunnable fires, it refetches VIP info and schedules again. trySuperQuality grants a
 * quality by requesting a trial, reusing a running one, or failing.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew

object SuperQualityManager {

    private val TAG = "SuperQualityManager"

    // 品质到期时执行的Runnable
    private val expiredRunnable = Runnable {
        onQualityExpired()
    }

    fun init() {
        val vipInfo = Global.loginModuleApi.getVipInfo()
        if (vipInfo != null) {
            MLog.i(TAG, "init check")
            refreshSuperQualityState(vipInfo)
        } else {
            if (Global.loginModuleApi.isLoggedIn()) {
                // No callback is passed, so this only fetches and stores VIP info; the quality
                // state is not recomputed here.
                refreshVipInfo(null)
            }
        }
        GlobalEventHandler.addHandler(true) { event ->
            this.onBusinessEvent(event)
        }
    }

    /** Drops the pending expiry check when the player is destroyed. */
    fun release() {
        com.tencent.qqmusic.openapisdk.core.thread.handler.HandlerThreadFactory
            .obtainThread("BackGround_HandlerThread").removeCallbacks(expiredRunnable)
    }

    fun cancelExpiredCheck() {
        JobDispatcher.postBackground(expiredRunnable)
    }

    /**
     * 品质快过期了
     */
    private fun onQualityExpired() {
        // The chain of expiry checks continues only when the refresh succeeds, because
        // refreshVipInfo calls the callback on success alone; after a failed fetch, nothing is
        // rescheduled until another event or call arrives.
        refreshVipInfo(
            { // 单品质刷新完成
                MLog.i(TAG, "expiredRunnable end")
                val vipInfo = Global.loginModuleApi.getVipInfo()
                scheduleExpiryCheck(vipInfo)
            }
        )
    }

    private fun refreshVipInfoDelayed() {
        refreshVipInfo(null)
    }

    private fun refreshVipInfo(
        callback: (() -> Unit)?
    ) {
        MLog.i(TAG, "start refresh vipInfo")
        // Failures and the returned VipInfo are ignored; the callback itself reads VIP info again
        // from loginModuleApi after the extension has stored it.
        Global.loginModuleApi.refreshVipInfo { success, _ ->
            if (success) {
                callback?.invoke()
            }
        }
    }

    private fun refreshSuperQualityState(vipInfo: VipInfo?) {
        // 刷星链播放品质
        GalaxyAlgorithmQualityManager.doOnUserLogin(vipInfo)
        // 刷新臻品播放品质
        ExcellentQualityManager.onVipInfoChanged(vipInfo)
        // 上次选择的品质已经失效,主动刷新一下
        val lastQuality = QQPlayerPreferencesNew.getPreferQuality()
        val profitType = getProfitTypeForQuality(lastQuality)
        // Only quality 12 is cleared; other stored qualities stay even when their trial has
        // lapsed.
        if (lastQuality == 12 && isQualityTrialExpired(lastQuality, profitType)) {
            QQPlayerPreferencesNew.clearPreferQuality()
            MLog.i(TAG, "refreshSuperQualityState clear dolby")
        }
        // 检测还有没有品质快过期了
        scheduleExpiryCheck(vipInfo)
    }

    fun getProfitTypeForQuality(quality: Int): Int {
        return SongQualityManager.getProfitType(quality)
    }

    /**
     * Returns false when checkQuality gives 0 or no profit info exists. Example: used=1 with
     * remainTime=0 gives true, used=1 with remainTime=30 gives false, and used=0 always gives
     * true.
     */
    private fun isQualityTrialExpired(quality: Int, profitType: Int): Boolean {
        val isQualitySuper = SongQualityManager.checkQuality(quality)
        return if (isQualitySuper != 0) {
            val vipInfo = Global.loginModuleApi.getVipInfo()
            val profitInfo = vipInfo?.getProfitInfoByType(profitType)
            profitInfo != null && profitInfo.used == 1 && profitInfo.remainTime <= 0 ||
                (profitInfo != null && profitInfo.used == 0) // 体验资格变化了后也认为过期
        } else {
            false
        }
    }

    private fun onBusinessEvent(businessEvent: BaseBusinessEvent) {
        when (businessEvent.code) {
            1000, 1011 -> {
                val vipInfo = Global.loginModuleApi.getVipInfo()
                refreshSuperQualityState(vipInfo)
            }

            1005 -> {
                ExcellentQualityManager.reset()
                QQPlayerPreferencesNew.clearPreferQuality()
                // The effect type is reset to null only when no sound effect is currently set.
                if (Global.playerModuleApi.getCurSoundEffect() == null) {
                    Global.playerModuleApi.setSoundEffectType(null)
                }
            }

            1006 -> {
                // Delayed by 3000 ms on the background dispatcher.
                JobDispatcher.postBackgroundDelayed({ refreshVipInfoDelayed() }, 3000)
            }

            else -> {
                // nothing
            }
        }
    }

    /**
     * vipInfo:可以传null
     */
    fun scheduleExpiryCheck(vipInfo: VipInfo?) {
        // Finds the smallest positive remainTime in seconds, skipping zeros and negatives.
        // Example: [0, 120, 45] gives 45. If nothing is positive, minLeftTimeS stays 0 and no
        // check is scheduled.
        var minLeftTimeS = 0
        vipInfo?.profitInfoList?.forEach {
            if (it.remainTime > 0) {
                if (minLeftTimeS == 0) {
                    minLeftTimeS = it.remainTime
                } else if (it.remainTime < minLeftTimeS) {
                    minLeftTimeS = it.remainTime
                }
            }
        }
        if (minLeftTimeS > 0) {
            JobDispatcher.postBackground(expiredRunnable)
            // Multiplying by 1000L promotes to Long, so large second counts cannot overflow Int
            // when turned into milliseconds; 45 s becomes 45000 ms.
            JobDispatcher.postBackgroundDelayed(expiredRunnable, minLeftTimeS * 1000L)
            MLog.i(TAG, "postRefreshUserInfoIfNeed quality. leftTime:$minLeftTimeS")
        }
    }

    /**
     * Fails with 210 when no VIP info is cached. An untried profit type triggers a server trial
     * request, and the quality is stored only if that request succeeds. A trial already running
     * with time left is applied locally with no request. Otherwise it fails with 211.
     */
    fun trySuperQuality(quality: Int, callback: PlayCallback?) {
        val vipInfo = Global.loginModuleApi.getVipInfo()
        if (vipInfo == null) {
            callback?.onFailure(210)
            return
        }
        val profitType = getProfitTypeForQuality(quality)
        val profitInfoByType = vipInfo.getProfitInfoByType(profitType)
        if (!vipInfo.isProfitTriedByType(profitType)) {
            QLog.error(
                TAG,
                "trySuperQuality: quality:${quality}, not tried before, start request..."
            )
            Global.openApiModule.trySuperQuality(profitType) { openApiResult ->
                if (openApiResult.isSuccess) {
                    MLog.i(TAG, "try suc setPreferQuality:$quality")
                    Global.playerModuleApi.setPreferSongQuality(quality)
                    callback?.onSuccess()
                } else {
                    // Forwards the server's ret code and message unchanged.
                    callback?.onFailure(openApiResult.ret, openApiResult.errorMsg)
                }
            }
            return
        }
        if (profitInfoByType != null && profitInfoByType.remainTime > 0) {
            QLog.error(TAG, "try quality:${quality}, user is trying and still have time.")
            Global.playerModuleApi.setPreferSongQuality(quality)
            callback?.onSuccess()
            return
        }
        callback?.onFailure(
            211,
            "该用户已试听过，且试听已到期"
        )
    }
}

/**
 * Fetches the user's VIP info from the server again and stores it in the login module; [callback]
 * gets whether it worked and the new info.
 */
fun com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi.refreshVipInfo(
    callback: ((Boolean, VipInfo?) -> Unit)? = null
) {
    // Stores the info only when the response succeeded and carries data; the callback gets that
    // same combined flag, plus resp.data even when the flag is false.
    Global.getOpenApiModule().fetchVipInfo { resp ->
        val info = resp.data
        if (resp.isSuccess && info != null) updateVipInfo(info, true)
        callback?.invoke(resp.isSuccess && info != null, info)
    }
}
