/*
 * Reports a successful import as a tracking event. It converts milliseconds to seconds and bytes
 * to megabytes, formats each as a two-decimal string, and passes the map to UTrackEventTool.
 */
package com.alibaba.wow.filetransfer.utils

import com.alibaba.wow.UTrackEventTool

object UTTrackUtils {
    private const val TAG = "UTTrackUtils"

    /**
     * 上报导入成功事件
     * @param importDuration 导入耗时，传入毫秒，需要除以1000换成秒，精确到小数点后两位
     * @param totalSize 总大小(byte)，如传入10,485,760表示10MB，这里需要换成M,精确到小数点后两位
     * @param filesNum 文件数量
     */
    fun reportImportSuccess(
        importDuration: Float,
        totalSize: Long,
        filesNum: Int,
    ) {
        // Any exception is caught and printed, so a failed report never reaches the caller. For
        // example, 2500 ms becomes "2.50" and 10,485,760 bytes becomes "10.00".
        try {
            val params = mutableMapOf<String, String>()
            val importDurationStr = String.format("%.2f", importDuration / 1000.0)
            params["import_duration"] = importDurationStr
            val totalSizeStr = String.format("%.2f", totalSize / 1024.0 / 1024.0)
            params["total_size"] = totalSizeStr
            params["files_num"] = filesNum.toString()

            WowLog.d(TAG, "reportImportSuccess params: $params")

            UTrackEventTool.sendCustomEventWithParams(
                "page_gallery",
                "evt_asset_import_success",
                "a1z26sd3.page_gallery.c0320250827101.d0320250827101001",
                params
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
