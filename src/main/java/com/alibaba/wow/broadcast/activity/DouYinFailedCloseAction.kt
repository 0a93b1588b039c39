/*
 * Handles close in the authorization failure dialog the same way as cancel: it dismisses the
 * message dialog and finishes the activity.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils

class DouYinFailedCloseAction(
    private val activity: BroadcastMainActivity
) : () -> Unit {
    override fun invoke() {
        LogUtils.i("PublisherBroadcastMainActivity", "showDouYinFailedDialog: close")
        activity.messageDialog?.dismiss()
        activity.finish()
    }
}
