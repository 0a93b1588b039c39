/*
 * Room table row that stores a song together with its cached info as JSON, keyed by songIdKey.
 * Equality and hashing use only that key.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CacheSongEntity(
    @PrimaryKey var songIdKey: Long = 0,
    var cacheInfoJson: String? = null,
    @Embedded var song: SongEntity,
) {
    override fun equals(other: Any?): Boolean = other != null && other is CacheSongEntity && songIdKey == other.songIdKey
    override fun hashCode(): Int {
        return songIdKey.hashCode()
    }
}
