/*
 * Builds a single JsonObject from all pairs and serializes it, so a repeated key keeps its last
 * value.
 */
@file:JvmName("JsonExtKt")

package com.tencent.qqmusic.qplayer.baselib.extensions

import com.google.gson.JsonObject

fun List<Pair<String, Any>>.toJsonString(): String {
    val jsonObj = JsonObject()
    this.forEach { param ->
        jsonObj.addParamsToJsonObject(param)
    }
    return jsonObj.toString()
}
