/*
 * Shows the low-battery toast on the calling thread, with empty text when there is no context.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.baseutil.utils.ToastUtils

private suspend fun CloudStorageManager.showBatteryNotEnoughToast() {
    ToastUtils.showToast(getContextOf()?.getString(R.string.cloud_storage_battery_not_enough) ?: "")
}
