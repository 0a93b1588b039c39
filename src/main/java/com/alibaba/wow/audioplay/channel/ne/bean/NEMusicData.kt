/*
 * Holds one track as fastjson reads it from JSON under the named keys, and turns it into the
 * shared MusicData model. toMusicData passes fields by position into the MusicData constructor and
 * takes the channel type from source or the caller's channel name. It then sets length, speed,
 * progress and the playlist flag on the new object.
 */
package com.alibaba.wow.audioplay.channel.ne.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog

@Keep
data class NEMusicData(
  @JSONField(name = "albumName") val albumName: String? = null,
  @JSONField(name = "copyright") val copyright: Int = 0,
  @JSONField(name = "singer") val singer: String? = null,
  @JSONField(name = "audioLength") val audioLength: Long = 0L,
  @JSONField(name = "source") val source: String? = null,
  @JSONField(name = "title") val title: String? = null,
  @JSONField(name = "type") val type: String? = null,
  @JSONField(name = "playMode") val playMode: String? = null,
  @JSONField(name = "cover") val cover: MusicData.Cover? = null,
  @JSONField(name = "pos") val pos: Int = 0,
  @JSONField(name = "rawId") val rawId: String? = null,
  @JSONField(name = "speedValue") var speedValue: String? = "1.0",
  @JSONField(name = "playlistOnly") var playlistOnly: Boolean = false,
  @JSONField(name = "audioExt") var audioExt: String? = null,
  @JSONField(name = "albumRawId") val albumRawId: String? = null,
  @JSONField(name = "lyricUrl") val lyricUrl: String? = null,
  @JSONField(name = "progress") val progress: Long = 0,
  @JSONField(name = "isCharge") val isCharge: Boolean = false,
  @JSONField(name = "collect") val collect: Boolean = false,
  @JSONField(name = "itemUrl") val itemUrl: String? = null
) {
  // speedValue 优先，无法解析时取 audioExt 中的倍速，否则为 1 倍速
  private fun resolveSpeedValue(): Float {
    // The default "1.0" parses, so audioExt is read only when speedValue is null or not a number,
    // such as "fast". If audioExt is also empty, bad, or has no usable speed, the result is 1f.
    return speedValue?.toFloatOrNull() ?: parseAudioExt()?.speedValueAsFloat ?: 1f
  }

  fun parseAudioExt(): AudioExt? {
    // Both null and "" skip parsing, so no exception is thrown for an empty extension.
    return if (audioExt.isNullOrEmpty()) {
      null
    } else {
      try {
        JSON.parseObject(audioExt, AudioExt::class.java)
      } catch (e: Exception) {
        // A parse error is logged and becomes null, so callers fall back instead of failing.
        TLog.loge("AudioPlay", "NEMusicData", "parseAudioExt failed: ${e.message}")
        null
      }
    }
  }

  /** 转为 [MusicData]。 */
  fun toMusicData(channelName: String): MusicData {
    // A non-null source wins over channelName; the same channelType gives both its value and
    // parseType().
    val channelType = ChannelType.parseOf(source ?: channelName)
    return MusicData(
      singer,
      albumName,
      collect,
      cover,
      isCharge,
      PlayMode.parseOf(playMode).value,
      rawId,
      albumRawId,
      channelType.value,
      title,
      channelType.parseType(),
      pos,
      copyright,
      lyricUrl,
      rawId,
      rawId
    ).apply {
      // The length is scaled by 1000, for example 215 becomes 215000, while progress below is
      // copied as is.
      this.audioLength = this@NEMusicData.audioLength * 1000L
      this.speedValue = resolveSpeedValue()
      this.progress = this@NEMusicData.progress
      this.playlistOnly = this@NEMusicData.playlistOnly
    }
  }

  /**
   * Only the listed fields appear; cover, lyricUrl, speed, audioExt and progress are left out.
   */
  override fun toString(): String {
    return "NEMusicData(" +
      "title=$title, " +
      "singer=$singer, " +
      "source=$source, " +
      "albumName=$albumName, " +
      "type=$type, " +
      "playMode=$playMode, " +
      "pos=$pos, " +
      "rawId=$rawId, " +
      "albumRawId=$albumRawId, " +
      "isCharge=$isCharge, " +
      "collect=$collect, " +
      "copyright=$copyright)"
  }
}
