/*
 * Layout constraints for one element, parsed by fastjson from JSON keys that match each property;
 * every value is an optional Float, null when absent.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class ConstraintsConfig(
  /**
   * 图层间上边距
   */
  @JSONField(name = "marginTop")
  val marginTop: Float? = null,
  /**
   * 图层间左边距
   */
  @JSONField(name = "marginLeft")
  val marginLeft: Float? = null,
  /**
   * 图层间右边距
   */
  @JSONField(name = "marginRight")
  val marginRight: Float? = null,
  /**
   * 图层间下边距
   */
  @JSONField(name = "marginBottom")
  val marginBottom: Float? = null,
  /**
   * 元素宽度
   */
  @JSONField(name = "width")
  val width: Float? = null,
  /**
   * 元素高度
   */
  @JSONField(name = "height")
  val height: Float? = null
)
