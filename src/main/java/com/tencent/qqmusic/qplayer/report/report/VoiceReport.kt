/*
 * Records a play event for block_voice content. When constructed, it stores the action type, the
 * song mid as song_id, the numeric content id and the play duration.
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

/**
 * @Description 播放波动上报
 */
class VoiceReport constructor(
    actionType: Int,
    songMid: String,
    contentId: Long,
    playDuration: Long
) : BaseReport("play", "event_qplay_edge_play", true) {

    init {
        putInt("action_type", actionType)
        putString("content_type", "block_voice")
        putString("song_id", songMid)
        putLong("content_id", contentId)
        putLong("play_duration", playDuration)
    }

}
