/*
 * Shows the low-battery toast, switching to the main thread first; the text is empty when no
 * context is available.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.baseutil.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun CloudStorageManager.onBatteryStateChanged() {
    withContext(Dispatchers.Main) {
        ToastUtils.showToast(getContextOf()?.getString(R.string.cloud_storage_battery_not_enough) ?: "")
    }
}
