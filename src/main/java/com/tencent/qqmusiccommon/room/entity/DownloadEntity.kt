package com.tencent.qqmusiccommon.room.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The explicit table name keeps the stored table stable if the class is renamed. The embedded
 * song's columns sit in this same table.
 */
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

  override fun equals(other: Any?): Boolean = other != null && other is DownloadEntity && songIdKey == other.song.songKey
  override fun hashCode(): Int {
    var result = songIdKey.hashCode()
    result = 31 * result + downloadStatus.hashCode()
    result = 31 * result + quality.hashCode()
    result = 31 * result + (errCode?.hashCode() ?: 0)
    result = 31 * result + downloadUrl.hashCode()
    result = 31 * result + (ekey?.hashCode() ?: 0)
    result = 31 * result + (fileDir?.hashCode() ?: 0)
    result = 31 * result + (fileName?.hashCode() ?: 0)
    result = 31 * result + (totalFileSize?.hashCode() ?: 0)
    result = 31 * result + (createTime?.hashCode() ?: 0)
    result = 31 * result + song.hashCode()
    return result
  }
}
