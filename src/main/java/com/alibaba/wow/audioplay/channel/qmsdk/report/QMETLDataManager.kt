/*
 * Keeps shared playback-reporting state in one singleton: a trace id, two source flags, the
 * current and previous card type, and the song mids of the on-demand playlist. Card changes go
 * through switchCardType, which shifts the current type into lastCardType, so isSameCardType
 * compares the two most recent switches. The add methods rebuild or extend the mid list, and
 * containsMid queries it.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.report

import com.tencent.qqmusic.openapisdk.model.SongInfo
import kotlin.jvm.JvmStatic

object QMETLDataManager {
    @JvmStatic
    var onDemandTraceId: String? = null

    /**
     * 记录当前卡片的类型
     */
    @JvmStatic
    var curCardType: QMETLCardType? = null

    @JvmStatic
    var lastCardType: QMETLCardType? = null

    @JvmStatic
    var isFromVoiceControl: Boolean = false

    @JvmStatic
    var isFromGlassesScreen: Boolean = false

    /**
     * 记录点播歌单中歌曲的songMid
     */
    @JvmStatic
    val onDemandMidList: MutableList<String?> = mutableListOf()

    @JvmStatic
    fun addOnDemandMidList(newMidList: List<String>?, isAppend: Boolean = false) {
        // Without isAppend the list is cleared first, so a null or empty input still leaves it
        // empty.
        if (!isAppend) {
            onDemandMidList.clear()
        }
        if (newMidList.isNullOrEmpty()) {
            return
        }
        onDemandMidList.addAll(newMidList)
    }

    @JvmStatic
    fun addOnDemandMidListV2(songInfoList: List<SongInfo>?, isAppend: Boolean = false) {
        if (!isAppend) {
            onDemandMidList.clear()
        }
        if (songInfoList.isNullOrEmpty()) {
            return
        }
        // Songs whose songMid is null are skipped.
        onDemandMidList.addAll(
            songInfoList.asSequence()
                .mapNotNull { it.songMid }
                .toList()
        )
    }

    @JvmStatic
    fun clearOnDemandMidList() {
        onDemandMidList.clear()
    }

    @JvmStatic
    fun containsMid(mid: String?): Boolean {
        return onDemandMidList.contains(mid)
    }

    @JvmStatic
    fun isSameCardType(): Boolean {
        return curCardType == lastCardType
    }

    @JvmStatic
    fun switchCardType(cardType: QMETLCardType?) {
        // Order matters: last must take the old current before it is overwritten, e.g. switching
        // to A then B leaves last=A and cur=B.
        lastCardType = curCardType
        curCardType = cardType
    }
}
