/*
 * Exposes the product query, document scan and flash memo card LiveData and ties the
 * InteractiveManager listeners to this view model's lifetime. It also decides whether the live
 * guide card shows and for how long. The entry time for a user and uuid is cached, and only the
 * rest of the ten-minute window is shown. With no cached entry time, the server is asked, and a
 * positive answer stores the current time and shows the card for the full window.
 */
package com.alibaba.wow.wowmaintab.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.kotlin_extension.network.NetworkException
import com.alibaba.wow.kotlin_extension.network.awaitSafely
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.MtopCall
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.business.event.action.LiveGuideCard
import com.alibaba.wow.wowmaintab.business.interactive.InteractiveManager
import com.alibaba.wow.wowmaintab.business.interactive.domain.DocScan
import com.alibaba.wow.wowmaintab.business.interactive.domain.FlashMemo
import com.alibaba.wow.wowmaintab.business.interactive.domain.ProductQuery
import com.alibaba.wow.wowmaintab.data.CommonCardBean
import com.alibaba.wow.wowmaintab.service.api.HomeMainTabApi
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InteractiveBizViewModel : BaseViewModel() {

    companion object {

        const val TAG = "InteractiveBizViewModel"

        /**
         * Full live guide display window: 600,000 ms, which is ten minutes.
         */
        const val SHOW_LIVE_GUIDE_TIME = 10 * 60 * 1000L
    }

    private val goodsCardBean: LiveData<CommonCardBean?> = ProductQuery.liveData

    private val docScanCardBean: LiveData<CommonCardBean?> = DocScan.liveData

    private val flashMemoCardBean: LiveData<CommonCardBean?> = FlashMemo.liveData

    val mDocScanCardBean: LiveData<CommonCardBean?>
        get() = docScanCardBean

    val mFlashMemoCardBean: LiveData<CommonCardBean?>
        get() = flashMemoCardBean

    val mGoodsCardBean: LiveData<CommonCardBean?>
        get() = goodsCardBean

    /**
     * Listeners are registered on construction and removed in onCleared, so they live exactly as
     * long as this view model; starting the manager waits for an explicit init() call.
     */
    init {
        InteractiveManager.registerListeners()
    }

    fun init() {
        InteractiveManager.start()
    }

    override fun onCleared() {
        super.onCleared()
        InteractiveManager.unregisterListeners()
    }

    /**
     * Coroutine currently showing the live guide card; it is cancelled before every new show or
     * check, so this view model runs at most one.
     */
    private var currentJob: Job? = null

    /**
     * Asks the server whether this uuid's live guide was entered; any call type other than
     * MtopCall throws instead of producing a result.
     */
    private fun getEnteredLiveGuideFromServer(uuid: String) {
        launchIO(
            block = {
                val result = Network.getService(HomeMainTabApi::class.java).isEnteredLiveGuide(uuid)
                val mtopResult = if (result is MtopCall) {
                    // runCatching turns an error thrown by the await into a Failure, which the
                    // onFailure branch logs.
                    result.runCatching { result.awaitSafely() }
                } else {
                    throw RuntimeException("not support yet")
                }
                mtopResult.onSuccess {
                    HomeLog.info(
                        TAG,
                        "getEnteredLiveGuideFromServer onSuccess: $it, uuid: $uuid"
                    )
                    // A true answer records now as the entry time, so later checks show only the
                    // remaining time and skip the server.
                    if (it) {
                        val time = System.currentTimeMillis()
                        val userId = OService.getService(AccountService::class.java).uid ?: ""
                        if (userId.isEmpty()) {
                            HomeLog.error(TAG, "getEnteredLiveGuideFromServer userId is empty")
                            // Without a user id the cache key can't be built, so nothing is cached
                            // or shown.
                            return@launchIO
                        }
                        CacheHelper.saveString(
                            null,
                            "key_live_guide_enter_time" + userId + uuid,
                            time.toString()
                        )
                        showLiveGuideCard(uuid, SHOW_LIVE_GUIDE_TIME)
                    } else {
                        hideLiveGuideCard()
                    }
                }
                mtopResult.onFailure {
                    // Failures that are not NetworkException log null for both code and message.
                    val error = it as? NetworkException
                    HomeLog.error(
                        TAG,
                        "getEnteredLiveGuideFromServer onFailure: ${error?.errorCode}, ${error?.errorMessage}"
                    )
                }
            },
            onError = {
                HomeLog.error(
                    TAG,
                    "getEnteredLiveGuideFromServer onError: ${it.message}"
                )
            }
        )
    }

    private fun showLiveGuideCard(uuid: String, duration: Long) {
        currentJob?.cancel()
        currentJob = viewModelScope.launch {
            LiveGuideCard.showLiveGuideCard(uuid, duration)
        }
    }

    private fun hideLiveGuideCard() {
        LiveGuideCard.hideCard()
    }

    fun checkShowLiveGuideCard(uuid: String?) {
        // Cancelling before the uuid is validated means a null or empty uuid still stops a running
        // display.
        currentJob?.cancel()
        if (uuid.isNullOrEmpty()) return
        val userId = OService.getService(AccountService::class.java).uid ?: ""
        if (userId.isEmpty()) {
            return
        }
        val timestampStr =
            CacheHelper.readString(null, "key_live_guide_enter_time" + userId + uuid)
        HomeLog.info(TAG, "checkShowLiveGuideCard timestampStr: $timestampStr, userId: $userId, uuid: $uuid")
        // 有缓存的进入时间则只展示剩余时长，否则向服务端查询
        if (timestampStr.isNotEmpty()) {
            // An unparseable cached value ends the check without showing, hiding or querying.
            val timestamp = timestampStr.toLongOrNull() ?: return
            if (timestamp > 0) {
                // Example: entered four minutes ago gives 600,000 − 240,000 = 360,000 ms left;
                // after ten minutes the negative rest is coerced to 0.
                val restTime = timestamp + SHOW_LIVE_GUIDE_TIME - System.currentTimeMillis()
                showLiveGuideCard(uuid, restTime.coerceAtLeast(0L))
            } else {
                hideLiveGuideCard()
            }
        } else {
            getEnteredLiveGuideFromServer(uuid)
        }
    }
}
