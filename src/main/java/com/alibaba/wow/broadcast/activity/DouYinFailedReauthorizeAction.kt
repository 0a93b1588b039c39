/*
 * Handles retry in the authorization failure dialog. It dismisses the dialog, marks the activity
 * as not on its first login, then logs out and starts a new login.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils

class DouYinFailedReauthorizeAction(
    private val activity: BroadcastMainActivity
) : () -> Unit {
    override fun invoke() {
        activity.messageDialog?.dismiss()
        LogUtils.i("PublisherBroadcastMainActivity", "showDouYinFailedDialog: 重新授权")
        activity.isFirstLogin = false
        activity.viewModel.logout()
        activity.viewModel.login(activity)
    }
}
