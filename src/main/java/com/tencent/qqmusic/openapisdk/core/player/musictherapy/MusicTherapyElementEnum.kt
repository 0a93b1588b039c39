package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * AI音乐疗愈技法
 */
enum class MusicTherapyElementEnum {
    /**
     * 立铃
     */
    STANDING_BELL,

    /**
     * 木鱼
     */
    WOODEN_FISH,

    /**
     * 古琴
     */
    GU_QIN
}
