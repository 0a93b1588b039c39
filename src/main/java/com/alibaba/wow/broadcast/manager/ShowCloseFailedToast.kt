/*
 * Shows a localized retry toast after a close fails, but only while the host activity is still
 * alive.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.broadcast.R

internal fun BroadcastManager.showCloseFailedToast() {
    // Skips the toast once the activity is finishing or destroyed; the text comes from the
    // application context.
    if (!activity.isFinishing && !activity.isDestroyed) {
        val message = WowApp.getApplication().getString(R.string.broadcast_close_failed_retry)
        ToastUtils.show(message)
    }
}
