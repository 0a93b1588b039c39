/*
 * Room row in audio_file_ekey_table that maps an audio file path, its primary key, to that file's
 * ekey.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 音频文件对应的ekey信息实体
 */
@Entity(tableName = "audio_file_ekey_table")
data class EKeyAndFilePathEntity(
  @PrimaryKey
  var filePath: String,
  var ekey: String,
) {
  /**
   * Both fields count here, so two rows with the same path but a different ekey are unequal,
   * though Room sees them as one key.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EKeyAndFilePathEntity) return false
    if (filePath != other.filePath) return false
    if (ekey != other.ekey) return false
    return true
  }

  override fun hashCode(): Int {
    var result = filePath.hashCode()
    result = 31 * result + ekey.hashCode()
    return result
  }
}
