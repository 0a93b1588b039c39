/*
 * Listens for the home activity being created or destroyed and only logs the activity's simple
 * class name under the agent manager's log tag.
 */
package com.alibaba.wow.navigate.agent

import android.app.Activity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.HomeStatusService

internal class AgentManagerHomeStatusListener : HomeStatusService.HomeStatusListener {
    override fun onHomeCreate(activity: Activity?) {
        LogUtils.d(AgentManager.TAG, "onHomeCreate: ${activity?.javaClass?.simpleName}")
    }

    override fun onHomeDestroy(activity: Activity?) {
        LogUtils.d(AgentManager.TAG, "onHomeDestroy: ${activity?.javaClass?.simpleName}")
    }
}
