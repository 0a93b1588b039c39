/*
 * Asks the app status service whether an app upgrade exists and suspends the caller until the
 * listener answers, reporting the result under the app-new-version state key.
 */
package com.alibaba.wow.homeproxy.business.market.condition.impl

import com.alibaba.wow.commonservice.AppStatusService
import com.alibaba.wow.homeproxy.business.market.condition.StateCondition
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionState
import com.alibaba.wow.router.OService
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object AppVersionState : ConditionState {
    override fun key(): String = StateCondition.APP_NEW_VERSION.key

    override suspend fun isSatisfied(): Boolean {
        // The coroutine resumes only from onResult, so the caller waits as long as the upgrade
        // check takes.
        return suspendCancellableCoroutine {
            OService.getService(AppStatusService::class.java).checkAppUpgrade(object : AppStatusService.OnResultListener<AppStatusService.AppUpgradeResult> {
                override fun onResult(data: AppStatusService.AppUpgradeResult?) {
                    // A null result counts as no new version.
                    if (data == null) {
                        it.resume(false)
                        return
                    }

                    it.resume(data?.hasNewVersion == true)
                }
            })
        }
    }

}
