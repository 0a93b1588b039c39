/*
 * Copies key/value pairs into a Gson JsonObject, picking addProperty or add by each value's
 * runtime type. Arrays and lists become JsonArray members filled by the two array helpers, which
 * accept only numbers, strings and booleans. Any other value is skipped with a warning log instead
 * of failing, including null entries and nested JsonObjects or collections inside arrays.
 */
@file:JvmName("ExtensionsKt")

package com.tencent.qqmusic.qplayer.baselib.extensions

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject

private const val TAG = "Extensions"

fun JsonObject.addParamsToJsonObject(vararg params: Pair<String, Any>) {
    for ((key, value) in params) {
        // Example: ("n", 3) stores the number 3, while a Map value reaches the else branch and its
        // key is left out of the object.
        when (value) {
            is Number -> addProperty(key, value)
            is String -> addProperty(key, value)
            is Array<*> -> {
                val jsonArray = JsonArray()
                jsonArray.addArrayToJsonArray(value)
                add(key, jsonArray)
            }

            is List<*> -> {
                val jsonArray = JsonArray()
                jsonArray.addListToJsonArray(value)
                add(key, jsonArray)
            }

            is Boolean -> addProperty(key, value)
            is JsonObject -> add(key, value)
            else -> Log.w(
                TAG,
                "Unsupported type: ${value.javaClass.name}"
            )
        }
    }
}

fun JsonArray.addListToJsonArray(values: List<*>) {

    for (value in values) {
        // A null entry also reaches else, so listOf(1, null, "a") yields [1,"a"].
        when (value) {
            is Number -> add(value)
            is String -> add(value)
            is Boolean -> add(value)
            else -> Log.w(
                TAG,
                "Unsupported type: ${value?.javaClass?.name}"
            )
        }
    }
}

fun JsonArray.addArrayToJsonArray(values: Array<*>) {
    for (value in values) {
        when (value) {
            is Number -> add(value)
            is String -> add(value)
            is Boolean -> add(value)
            else -> Log.w(
                TAG,
                "Unsupported type: ${value?.javaClass?.name}"
            )
        }
    }
}
