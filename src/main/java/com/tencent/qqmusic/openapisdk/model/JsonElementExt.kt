/*
 * Lenient Gson readers that return an empty container or empty string instead of failing on a
 * wrong type or missing key, so parsers can chain safeGet and a safeAs call without checks.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

private const val TAG = "JsonElementExt"

/**
 * A non-array gives a new empty JsonArray; a non-empty array is returned itself, not copied.
 */
fun JsonElement.safeAsJsonArray(): JsonArray {
    var jsonArray: JsonArray = if (isJsonArray) asJsonArray else JsonArray()
    if (!jsonArray.isJsonArray || jsonArray.isEmpty()) {
        jsonArray = JsonArray()
    }
    return jsonArray
}

/**
 * Same rule as safeAsJsonArray: non-objects and empty objects become a new JsonObject.
 */
fun JsonElement.safeAsJsonObject(): JsonObject {
    var jsonObject: JsonObject? = if (isJsonObject) asJsonObject else null
    if (jsonObject == null || jsonObject.isJsonNull || jsonObject.size() == 0) {
        jsonObject = JsonObject()
    }
    return jsonObject
}

/**
 * asString throws for JsonObject and JsonNull, and the catch turns that into ""; a JSON number 5
 * yields "5".
 */
fun JsonElement.safeAsString(): String {
    var result = ""
    try {
        result = asString
    } catch (e: Exception) {
    }
    return if (result.isEmpty()) "" else result
}

/**
 * A missing key gives an empty JsonObject rather than null, so a following safeAsString yields "".
 */
fun JsonObject.safeGet(memberName: String): JsonElement {
    return get(memberName) ?: JsonObject()
}

// Call forms taking the receiver as the first argument, as the model parsers use them.
@JvmName("safeAsJsonArrayOf")
fun safeAsJsonArray(element: JsonElement): JsonArray = element.safeAsJsonArray()

/**
 * Distinct JVM names avoid a signature clash with the extension functions, which compile to
 * identical static methods.
 */
@JvmName("safeAsJsonObjectOf")
fun safeAsJsonObject(element: JsonElement): JsonObject = element.safeAsJsonObject()

@JvmName("safeAsStringOf")
fun safeAsString(element: JsonElement): String = element.safeAsString()

@JvmName("safeGetOf")
fun safeGet(jsonObject: JsonObject, memberName: String): JsonElement = jsonObject.safeGet(memberName)
