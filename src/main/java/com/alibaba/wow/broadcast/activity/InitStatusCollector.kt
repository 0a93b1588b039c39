/*
 * Handles the SDK initialization result. On success it hides the loading dialog and starts the
 * precondition check; on failure it hides the dialog and closes the activity.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.repository.InitStatus

import kotlinx.coroutines.flow.FlowCollector

class InitStatusCollector(
    private val activity: BroadcastMainActivity
) : FlowCollector<InitStatus?> {

    override suspend fun emit(status: InitStatus?) {
        // A null status, or any other status, leaves the loading dialog up until a later emission.
        when (status) {
            is InitStatus.Success -> {
                LogUtils.i("PublisherBroadcastMainActivity", "抖音sdk初始化成功")
                activity.dismissLoadingDialog()
                activity.checkPreCondition() // 初始化成功后开始执行前置条件检测
            }
            is InitStatus.Failed -> {
                LogUtils.i("PublisherBroadcastMainActivity", "抖音sdk初始化失败：${status.message}")
                activity.dismissLoadingDialog()
                activity.finish()
            }
            else -> {
            }
        }
    }
}
