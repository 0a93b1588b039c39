/*
 * Shows a localized close-failed toast, but only while the activity is neither finishing nor
 * destroyed.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.broadcast.R

internal suspend fun BroadcastManager.closeLiveToast() {
    if (!activity.isFinishing && !activity.isDestroyed) {
        ToastUtils.show(WowApp.application.getString(R.string.broadcast_close_failed_retry))
    }
}
