/*
 * Integer codes for the premium quality kinds, with 888 meaning all of them.
 */
package com.tencent.qqmusic.openapisdk.model

/**
 * 臻品类型
 */
object SuperQualityType {
    const val QUALITY_TYPE_EXCELLENT = 1   //臻品全景，全景声
    const val QUALITY_TYPE_DOLBY = 2      //臻品音质，杜比
    const val QUALITY_TYPE_GALAXY = 3    //臻品母带，银河音效
    const val QUALITY_TYPE_MASTERTAPE = 4    //臻品母带，母带音质
    const val QUALITY_TYPE_ACCOM = 5     //臻品伴奏，AI人声
    const val QUALITY_TYPE_WANOS = 6       //臻品音质2.0，臻品音质2.0
    /**
     * The codes skip 7 and 9 to 12, so they do not form a contiguous range.
     */
    const val QUALITY_TYPE_AI_LYRIC = 8       //增产AI歌词
    const val QUALITY_TYPE_VOYAGE = 13       //声浪AI特效
    const val QUALITY_TYPE_ALL = 888       //臻品全部
}
