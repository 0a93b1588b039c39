/*
 * Builds appstart launch reports. Each instance records the available external storage when it is
 * constructed, and a factory adds start_type "1" or "2".
 */
package com.tencent.qqmusic.qplayer.report.report

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.baselib.util.StorageUtils
import kotlin.math.roundToInt

class LaunchReport private constructor() :
    BaseReport("appstart", "event_miniplayerstart") {

    companion object {
        private const val TAG = "LaunchReport"
        const val PAGE_ID = "page_id" //上报页面ID

        @WorkerThread
        fun createStartType1(): LaunchReport {
            return LaunchReport().apply {
                params().put("start_type", "1")
            }
        }

        @WorkerThread
        fun createStartType2(): LaunchReport {
            return LaunchReport().apply {
                params().put("start_type", "2")
            }
        }

    }

    init {
        // roundToInt applies only to the divisor, 1048576, so the storage size is divided by that
        // value; for example, 5242880 gives 5.
        params().put(
            "sd_card_volume",
            (StorageUtils.getAvailableExternalStorageSize() / (1024 * 1024.0).roundToInt()).toString()
        )
    }
}
