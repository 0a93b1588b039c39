/*
 * Builds a search event report whose string values record the keyword and success flag, then
 * merges in the live search session.
 */
package com.tencent.qqmusic.qplayer.openapi.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.baselib.extensions.booleanToFlag

class SearchReport(
    val keyword: String,
    val succeeded: Boolean
): BaseReport("search", "event_miniplayersearch") {
    init {
        stringValues["search_type"] = "text"
        stringValues["search_status"] = booleanToFlag(succeeded)
        stringValues["keyword"] = keyword

        // Runs after the presets, so the passed keyword is kept, while a voice session overwrites
        // search_type "text" with "voice".
        SearchBehaviourHelper.attachBehaviour(stringValues)
    }

    companion object {
        fun newSuccessSearch(keyword: String): SearchReport {
            return SearchReport(keyword, true)
        }
        fun newFailedSearch(keyword: String): SearchReport {
            return SearchReport(keyword, false)
        }
    }
}
