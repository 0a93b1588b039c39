/*
 * Sends the home music card's exposure and button clicks through UTrackEventTool under one page
 * name. Every method builds the same parameter map from the song ids, source and type. Exposure
 * goes out as a custom event and clicks as control events, each with its own event name and an SPM
 * that appends a suffix to the card's SPM.
 */
package com.alibaba.wow.wowmaintab.utils

import com.alibaba.wow.UTrackEventTool

/**
 * Tracking of the home music card: each event carries the song, its album, the source and the
 * type; clicks may carry the action label.
 */
object UserTrackUtils {
    private const val PAGE_NAME = "waoapp_page_home"
    private const val SPM_MUSIC_CARD = "a1z26sd3.page_home.music_card"

    /**
     * Null ids are sent as empty strings and source and type as decimal text, so the four keys are
     * in every map, and label is added only when non-null. For example, a null rawId with source 1
     * gives an empty rawId and a source of "1".
     */
    private fun params(rawId: String?, albumRawId: String?, source: Int, type: Int, label: String? = null) =
        mutableMapOf(
            "rawId" to (rawId ?: ""),
            "albumRawId" to (albumRawId ?: ""),
            "source" to source.toString(),
            "type" to type.toString()
        ).apply { if (label != null) put("label", label) }

    fun trackEntranceExposure(rawId: String?, albumRawId: String?, source: Int, type: Int) {
        UTrackEventTool.sendCustomEventWithParams(
            PAGE_NAME, "exp_music_card", "$SPM_MUSIC_CARD.exposure", params(rawId, albumRawId, source, type)
        )
    }

    fun trackEntranceClick(rawId: String?, albumRawId: String?, source: Int, type: Int) {
        UTrackEventTool.sendControlEventWithParams(
            PAGE_NAME, "clk_music_card", "$SPM_MUSIC_CARD.entrance", params(rawId, albumRawId, source, type)
        )
    }

    /**
     * label is non-null in this signature, so favorite events always carry it.
     */
    fun trackFavoriteClick(rawId: String?, albumRawId: String?, source: Int, type: Int, label: String) {
        UTrackEventTool.sendControlEventWithParams(
            PAGE_NAME, "clk_music_card_favorite", "$SPM_MUSIC_CARD.favorite",
            params(rawId, albumRawId, source, type, label)
        )
    }

    fun trackPreviousClick(rawId: String?, albumRawId: String?, source: Int, type: Int) {
        UTrackEventTool.sendControlEventWithParams(
            PAGE_NAME, "clk_music_card_previous", "$SPM_MUSIC_CARD.previous", params(rawId, albumRawId, source, type)
        )
    }

    fun trackPauseClick(rawId: String?, albumRawId: String?, source: Int, type: Int, label: String) {
        UTrackEventTool.sendControlEventWithParams(
            PAGE_NAME, "clk_music_card_play", "$SPM_MUSIC_CARD.play", params(rawId, albumRawId, source, type, label)
        )
    }

    fun trackNextClick(rawId: String?, albumRawId: String?, source: Int, type: Int) {
        UTrackEventTool.sendControlEventWithParams(
            PAGE_NAME, "clk_music_card_next", "$SPM_MUSIC_CARD.next", params(rawId, albumRawId, source, type)
        )
    }
}
