/*
 * Room row holding saved player state: the playing song, the play mode, the play list type and id,
 * and a shuffle order stored as one string that parseShuffleList turns back into numbers.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlayerStateEntity(var playSongId: Long, var playMode: Int, var shuffleList: String? = "", @ColumnInfo(defaultValue = "0") var playListType: Int, @ColumnInfo(defaultValue = "0", typeAffinity = ColumnInfo.INTEGER) var playListTypeId: Long) {
  /**
   * The generated rowId sits outside the constructor, and equals and hashCode below leave it out.
   */
  @PrimaryKey(autoGenerate = true)
  var rowId: Long? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PlayerStateEntity) return false

    if (playSongId != other.playSongId) return false
    if (playMode != other.playMode) return false
    if (shuffleList != other.shuffleList) return false
    if (playListType != other.playListType) return false
    if (playListTypeId != other.playListTypeId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = playSongId.hashCode()
    result = 31 * result + playMode.hashCode()
    result = 31 * result + (shuffleList?.hashCode() ?: 0)
    result = 31 * result + playListType.hashCode()
    result = 31 * result + playListTypeId.hashCode()
    return result
  }

  /**
   * Splits shuffleList on ", " into ints, so "3, 0, 2" gives [3, 0, 2]. Null or blank text gives
   * an empty list, and any part that is not an integer throws NumberFormatException.
   */
  fun parseShuffleList(): List<Int> {
    return if (shuffleList != null && shuffleList!!.trim().isEmpty()) emptyList() else shuffleList?.split(SEPARATOR)?.toList()?.map { it.toInt() }
      ?: emptyList()
  }

  companion object {
    const val SEPARATOR = ", "
  }
}
