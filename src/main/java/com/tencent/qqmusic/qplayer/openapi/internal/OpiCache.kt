/*
 * Holds one cached JSON response with the time it was stored.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.google.gson.JsonObject

data class OpiCache(
    var cacheTime: Long,
    var jsonData: JsonObject
)
