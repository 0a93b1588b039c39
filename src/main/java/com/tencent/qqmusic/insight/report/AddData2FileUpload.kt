/*
 * Suspending extension on the upload handler that only delegates to uploadFile.
 */
package com.tencent.qqmusic.insight.report

internal suspend fun AbsDataUploadHandler.uploadAddedData() {
    uploadFile()
}
