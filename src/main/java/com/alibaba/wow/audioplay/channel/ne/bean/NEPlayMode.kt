/*
 * Wraps one optional play-mode string, mapped to JSON key playMode.
 */
package com.alibaba.wow.audioplay.channel.ne.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class NEPlayMode(
  @JSONField(name = "playMode") var playMode: String? = null
)
