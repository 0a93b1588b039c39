/*
 * Handles cancel in the authorization failure dialog by dismissing the activity's message dialog
 * and finishing the activity.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils

class DouYinFailedCancelAction(
    private val activity: BroadcastMainActivity
) : () -> Unit {
    override fun invoke() {
        LogUtils.i("PublisherBroadcastMainActivity", "showDouYinFailedDialog: cancel")
        activity.messageDialog?.dismiss()
        activity.finish()
    }
}
