/*
 * Pairs a numeric code with a boolean outcome; parseOf maps true to SUCCESS (0) and false to
 * FAILURE (1).
 */
package com.alibaba.wow.audioplay.data

enum class AudioResult(val code: Int, private val result: Boolean) {

    SUCCESS(0, true), FAILURE(1, false);

    fun getResult(): Boolean = result

    companion object {
        fun parseOf(result: Boolean): AudioResult {
            return if (result) SUCCESS else FAILURE
        }
    }
}
