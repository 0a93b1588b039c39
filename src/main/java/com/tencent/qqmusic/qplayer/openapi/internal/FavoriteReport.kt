/*
 * Builds a "likefollow" report event from one favourite or unfavourite outcome. The string fields
 * come from the content id, the FavType and the FavoriteResult, and then search behaviour
 * parameters looked up for that content are appended.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper

class FavoriteReport(
        val contentId: String,
        val type: FavType,
        val ret: FavoriteResult,
        val sourceId: String = ""
) : BaseReport("likefollow", "event_miniplayerlike", false) {
    init {
        stringValues["action_type"] = if (ret.toFav) "2" else "1"
        // FavSuccess gives "0", UnFavSuccess "1", FavFailure "2" and UnFavFailure "3".
        stringValues["action_status"] = if (ret.toFav) if (ret.result) "0" else "2" else if (ret.result) "1" else "3"
        stringValues["content_id"] = contentId
        stringValues["source_id"] = sourceId
        stringValues["content_type"] = type.contentType
        stringValues["like_type"] = type.favType.toString()
        // AddSongToPlayList (3) matches no branch, so params is null for it.
        val params = when {
            type.favType == FavType.FavPlayList.favType -> {
                SearchBehaviourHelper.getFolderBehaviour(contentId)
            }
            type.favType == FavType.FavAlum.favType -> {
                // Only the text before the first comma is looked up, so "12,34" uses "12". split
                // never returns an empty list, so firstOrNull yields a value here.
                contentId.split(",").firstOrNull()?.let { SearchBehaviourHelper.getAlbumBehaviour(it) }
            }
            type.favType == FavType.FavSong.favType -> {
                contentId.split(",").firstOrNull()?.let {
                    // Tries the id as song id text first and falls back to a lookup by song mid.
                    SearchBehaviourHelper.getBehaviourBySongIdText(it) ?: SearchBehaviourHelper.getBehaviourBySongMid(it)
                }
            }
            else -> null
        }
        SearchBehaviourHelper.fillSearchParams(stringValues, params)
    }
}
