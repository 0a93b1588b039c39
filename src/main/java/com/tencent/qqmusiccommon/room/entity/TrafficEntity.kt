package com.tencent.qqmusiccommon.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Bytes one download used: file type, traffic source (e.g. CDN or P2P) and when.
 */
@Entity
data class TrafficEntity(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var fileType: Int = 0,
    var trafficSource: Int = 0,
    var flowByte: Long = 0L,
    var timestamp: Long = 0L
)
