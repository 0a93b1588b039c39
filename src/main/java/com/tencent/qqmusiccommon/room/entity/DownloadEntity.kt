/*
 * Room row in download_song_table for one song's download, holding its status, quality, URL, ekey,
 * file location and size next to the embedded song fields.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "download_song_table")
data class DownloadEntity(
  @PrimaryKey
  var songIdKey: Long = 0,
  var downloadStatus: Int,
  var quality: Int,
  var errCode: Int? = null,
  var downloadUrl: String,
  var ekey: String? = null,
  var fileDir: String? = null,
  var fileName: String? = null,
  var totalFileSize: Long? = null,
  var createTime: Long? = null,
  @Embedded var song: SongEntity,
) {

  /**
   * Only songIdKey counts, so two rows for one song with different status compare equal.
   */
  override fun equals(other: Any?): Boolean = other is DownloadEntity && songIdKey == other.songIdKey
  override fun hashCode(): Int = songIdKey.hashCode()
}
