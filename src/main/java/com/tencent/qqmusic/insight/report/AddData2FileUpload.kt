package com.tencent.qqmusic.insight.report

/**
 * Added data is uploaded only through uploadFile.
 */
private suspend fun AbsDataUploadHandler.uploadAddedData() {
    uploadFile()
}
