/*
 * Tries to upload a batch in one call; on success adds its size to the shared counter, otherwise
 * re-queues every entry to file.
 */
package com.tencent.qqmusic.insight.report

import kotlin.jvm.internal.Ref

/**
 * 先尝试上传，失败则逐条保存下
 */
internal suspend fun AbsDataUploadHandler.uploadBatch(
    list: List<String>,
    uploadSuccessData: Ref.IntRef,
) {
    val data = uploadEntries(list)
    if (data) {
        uploadSuccessData.element += list.size
    } else {
        for (item in list) {
            enqueueToFile(item)
        }
    }
}
