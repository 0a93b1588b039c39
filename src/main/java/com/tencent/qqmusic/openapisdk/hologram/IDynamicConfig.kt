/*
 * Declares one hook that receives a JSON configuration, which may be null.
 */
package com.tencent.qqmusic.openapisdk.hologram

import org.json.JSONObject

interface IDynamicConfig {
    fun applyConfig(cfg: JSONObject?)
}
