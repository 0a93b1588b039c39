/*
 * Shows the no-file-to-upload toast on the calling thread, with empty text when there is no
 * context.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.baseutil.utils.ToastUtils

private suspend fun CloudStorageManager.showNoFileNeedUploadToast() {
    ToastUtils.showToast(getContextOf()?.getString(R.string.cloud_storage_no_file_need_upload) ?: "")
}
