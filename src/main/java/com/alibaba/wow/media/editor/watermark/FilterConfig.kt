/*
 * A named filter and its Float value, parsed by fastjson; a missing JSON key leaves its field
 * null.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class FilterConfig(
  /**
   * 滤镜名字
   */
  @JSONField(name = "name")
  val name: String? = null,
  /**
   * 滤镜值
   */
  @JSONField(name = "value")
  val value: Float? = null
)
