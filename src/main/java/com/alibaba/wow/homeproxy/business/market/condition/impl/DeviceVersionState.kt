/*
 * Checks through the app status service whether a device upgrade is available, suspending until
 * the listener reports, and exposes the answer under the device-new-version state key.
 */
package com.alibaba.wow.homeproxy.business.market.condition.impl

import com.alibaba.wow.commonservice.AppStatusService
import com.alibaba.wow.homeproxy.business.market.condition.StateCondition
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionState
import com.alibaba.wow.router.OService
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object DeviceVersionState : ConditionState {
    override fun key(): String = StateCondition.DEVICE_NEW_VERSION.key

    override suspend fun isSatisfied(): Boolean {
        return suspendCancellableCoroutine {
            OService.getService(AppStatusService::class.java)
                .checkDeviceUpgrade(object : AppStatusService.OnResultListener<AppStatusService.DeviceUpgradeResult> {
                    override fun onResult(data: AppStatusService.DeviceUpgradeResult?) {
                        // A null result also reads as not satisfied.
                        if (data == null) {
                            it.resume(false)
                        } else {
                            // Availability is judged by the version string alone: null or empty
                            // gives false, and any non-empty version text gives true.
                            it.resume(!data.version.isNullOrEmpty())
                        }
                    }

                })
        }
    }

}
