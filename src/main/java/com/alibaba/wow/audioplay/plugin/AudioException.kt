/*
 * Exception carrying a string code; failure wraps one in a failed Result, with null code becoming
 * "-1".
 */
package com.alibaba.wow.audioplay.plugin

open class AudioException(val code: String, msg: String?) : Exception(msg) {
    companion object {
        fun <T> failure(code: String?, msg: String?): Result<T> {
            val realCode = code ?: "-1"
            return Result.failure(AudioException(realCode, msg ?: ""))
        }
    }
}
