package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

/**
 * One page of the user's purchases of one kind (tag): albums (books for tag 3) or songs.
 */
@Keep
data class BuyResult(val tag: Int) {
    var albums: List<Album>? = null
    var songList: List<SongInfo>? = null
}
