/*
 * Refreshes the shared navigation info in NavigateGlobalInfo when an account login-success or
 * logout broadcast arrives; both actions trigger the same refresh. A null intent or any other
 * action is only logged.
 */
package com.alibaba.wow.navigate.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.data.NavigateGlobalInfo

class AccountBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val TAG = "AccountBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.d(TAG, "onReceive: action = ${intent?.action}")
        intent?.let {
            when (it.action) {
                "account_state_login_success" -> {
                    // 登录信息更新
                    NavigateGlobalInfo.refreshUsualInfo()
                }
                "account_state_login_out" -> {
                    // 退出登录
                    NavigateGlobalInfo.refreshUsualInfo()
                }
            }
        }
    }
}
