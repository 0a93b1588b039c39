/*
 * Records play list initialization as a tech event, with the cost in int1 and the list size in
 * int2.
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.TechReport

/**
 * @Description 播放列表上报
 */
class InitPlayListReport constructor(cost: Long, listSize: Int) :
    TechReport("event_init_play_list") {

    init {
        setInt1(cost.toInt())
        setInt2(listSize)
    }
}
