/*
 * Names an image key and an optional parameter template type, both parsed by fastjson and null
 * when absent.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class ImageParamsConfig(
  /**
   * 图片Key名
   */
  @JSONField(name = "name")
  val name: String? = null,
  /**
   * 图片参数模版类型，可为空
   */
  @JSONField(name = "paramType")
  val paramType: String? = null
)
