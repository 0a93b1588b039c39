/*
 * Records one music therapy action as a music_therapy event. When constructed, it writes a fixed
 * content_type plus the content id, action type and play duration, each as a string.
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

class MusicTherapyReport constructor(
    actionType: Int,
    contentId: Int,
    playDuration: Long
) : BaseReport("music_therapy", "", true) {

    companion object {
        /**
         * 进入心理调音页
         */
        const val ACTION_TYPE_1 = 1

        /**
         * 进入疗愈模式
         */
        const val ACTION_TYPE_4 = 4

        /**
         * 离开疗愈模式
         */
        const val ACTION_TYPE_5 = 5

        /**
         * 开始musictherapy_全局连接
         */
        const val ACTION_TYPE_6 = 6

        /**
         * 清除musictherapy_连接
         */
        const val ACTION_TYPE_7 = 7

        /**
         * 点击父页面调音，单独的故事 默认为0
         */
        const val ACTION_TYPE_8 = 8

        /**
         * Zero is defined next to the documented action types, but the constructor accepts any
         * Int, not only these constants.
         */
        const val ACTION_TYPE_0 = 0


    }

    init {
        params().put("content_type", "music_therapy")
        // Numeric values are stored as decimal strings through toString.
        params().put("content_id", contentId.toString())
        params().put("action_type", actionType.toString())
        params().put("play_duration", playDuration.toString())
    }

}
