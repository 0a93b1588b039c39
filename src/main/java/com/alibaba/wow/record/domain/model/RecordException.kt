/*
 * Recording error that carries a numeric code, a message and optional tips, and can turn itself
 * into a key-value map.
 */
package com.alibaba.wow.record.domain.model

class RecordException(
    val code: Int,
    val msg: String,
    val tips: String? = null,
) : Exception(msg) {
    fun makeDataMap(): Map<String, Any> {
        // Without tips, msg is stored under "tips" and no "title" key is set. With tips "x", msg
        // becomes "title" and "x" becomes "tips".
        return if (tips.isNullOrEmpty()) {
            mapOf(
                "code" to code,
                "tips" to msg
            )
        } else {
            mapOf(
                "code" to code,
                "title" to msg,
                "tips" to tips,
            )
        }
    }
}
