/*
 * Records one download outcome as a car_download event. When constructed, it writes the content
 * id, name, error code, quality and a success flag into params().
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

class DownloadReport constructor(
    private val contentId: String,
    private val contentName: String,
    private val isSuccess: Boolean,
    private val errCode: String,
    private val quality: String
) : BaseReport("car_download", "", true) {

    init {
        params().put("content_id", contentId)
        params().put("elem_name", contentName)
        // Success is encoded as action type "4" and failure as "5".
        params().put("action_type", if (isSuccess) SUCCESS_ACTION_TYPE else FAILURE_ACTION_TYPE)
        params().put("errcode", errCode)
        params().put("content_quality", quality)
    }

    companion object {
        private const val SUCCESS_ACTION_TYPE = "4"
        private const val FAILURE_ACTION_TYPE = "5"
    }
}
