/*
 * Shows the same no-file-to-upload toast as the other helper, on the calling thread.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.baseutil.utils.ToastUtils

private suspend fun CloudStorageManager.showNoFileNeedUploadToastAgain() {
    ToastUtils.showToast(getContextOf()?.getString(R.string.cloud_storage_no_file_need_upload) ?: "")
}
