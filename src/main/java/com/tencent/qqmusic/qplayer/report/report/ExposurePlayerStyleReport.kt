/*
 * Reports a player style exposure as function_exposure extras on the player_ui event. A null id is
 * sent as the text "null".
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

/**
 * @Description 曝光播放信息
 */

class ExposurePlayerStyleReport(id: Long?, type: Int) :
    BaseReport("new_function", "player_ui") {
    init {
        putExtra("event_name", "function_exposure")
        putExtra("playerid", id.toString())
        putExtra("type", type.toString())
    }
}
