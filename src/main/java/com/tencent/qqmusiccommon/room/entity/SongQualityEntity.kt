package com.tencent.qqmusiccommon.room.entity

/**
 * One quality a stored song is offered in: its type, ekey, url and size.
 */
data class SongQualityEntity(
    var qualityType: Int = 0,
    var eKey: String? = null,
    var url: String? = null,
    var size: Int = 0,
    var streamType: String? = null
)
