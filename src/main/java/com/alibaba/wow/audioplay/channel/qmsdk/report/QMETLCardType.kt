/*
 * Names the two card kinds, daily recommendations and favourites list, that QMETLDataManager
 * tracks.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.report

enum class QMETLCardType {
    DAILY_REC_AUDIO, // 每日推荐卡片
    MY_FAV_AUDIO // 我喜欢列表卡片
}
