/*
 * Decides whether requests should be held back after repeated failures. recordResult counts
 * consecutive failures and freezes once the count reaches the threshold, and isFrozen reports true
 * until the current timeout has passed since the freeze began. Each freeze that expires without a
 * success in between makes the next one longer by one step, up to the maximum. Any success resets
 * both the count and the timeout.
 */
package com.lordaren.cyclone.manager

import com.tencent.qqmusic.module.common.flow.ConditionUtils
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.lordaren.cyclone.CycloneLog
import com.lordaren.cyclone.builder.config.FrozenConfig
import kotlin.math.max
import kotlin.math.min

class FrozenRequestManager(config: FrozenConfig) {

    /**
     * Scaled by 1000 because the timeouts are compared against System.currentTimeMillis
     * differences.
     */
    private val maxTimeout = config.maxTime * 1000
    private val minTimeout = config.minTime * 1000
    private val stepTimeout = config.step * 1000
    private val frozenCount = config.failCount
    private val passive = config.canPassiveFreeze
    private val codes = config.whitelistCodes

    @Volatile
    private var currentTimeout = minTimeout

    @Volatile
    private var frozenSince = 0L

    @Volatile
    private var frozen = false

    @Volatile
    private var failureCount = 0

    init {
        val codeText = StringBuilder()
        codes.forEach {
            codeText.append(it)
            codeText.append(",")
        }
        if (codeText.isNotEmpty()) {
            codeText.deleteCharAt(codeText.length - 1)
        }
        CycloneLog.debug.log(
            TAG,
            "[init] max:$maxTimeout min:$minTimeout step:$stepTimeout count:$frozenCount passive:$passive codes:[$codeText]"
        )
    }

    private fun updateFrozen(value: Boolean) {
        if (value == frozen) {
            return
        }
        if (value) {
            CycloneLog.debug.log(TAG, "[updateFrozen] true")
            frozenSince = System.currentTimeMillis()
        } else {
            CycloneLog.debug.log(TAG, "[updateFrozen] false")
            frozenSince = 0
        }
        frozen = value
    }

    fun isFrozen(): Boolean {
        // When not frozen, frozenSince is 0, so the difference is the whole clock value and the
        // result is false.
        val result = System.currentTimeMillis() - frozenSince <= currentTimeout
        if (!result && frozen) {
            updateFrozen(false)
            val oldValue = currentTimeout
            // E.g. min 5000, step 5000, max 12000: while failures keep refreezing, the windows
            // last 5000, then 10000, then 12000 ms.
            currentTimeout = min(oldValue + stepTimeout, maxTimeout)
            CycloneLog.debug.log(
                TAG,
                "[frozen] increase max $oldValue to $currentTimeout"
            )
        }
        return result
    }

    fun onResponse(response: CommonResponse) {
        if (passive && ConditionUtils.isIn(response.resultCode, codes)) { // 被动冻结
            // now forces an immediate freeze: with failCount 3 and no prior failures, the count
            // becomes max(4, 1) = 4.
            recordResult(false, true)
        } else if (response.errorCode == 1100016) {
            recordResult(false)
        } else {
            recordResult(true)
        }
    }

    fun recordResult(succeed: Boolean, now: Boolean = false) {
        // A failCount of zero or less disables freezing.
        if (frozenCount <= 0) {
            return
        }
        failureCount = if (succeed) {
            0
        } else if (now) {
            max(frozenCount + 1, failureCount + 1)
        } else {
            failureCount + 1
        }
        val value = failureCount >= frozenCount
        // Failures while already frozen leave frozenSince unchanged, so they do not extend the
        // window.
        updateFrozen(value)
        if (!value) { // 没有经过冻结期
            currentTimeout = minTimeout
        }
    }

    companion object {
        private const val TAG = "FrozenRequestManager"
    }

}
