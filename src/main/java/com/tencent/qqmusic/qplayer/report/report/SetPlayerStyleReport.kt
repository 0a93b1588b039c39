/*
 * Reports that a player style was set, as function_setting extras on the player_ui event. A null
 * id is sent as the text "null".
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

/**
 * @Description 设置播放信息
 */
class SetPlayerStyleReport constructor(id: Long?, type: Int) :
    BaseReport("new_function", "player_ui") {

    init {
        putExtra("event_name", "function_setting")
        putExtra("playerid", id.toString())
        putExtra("type", type.toString())
    }
}
