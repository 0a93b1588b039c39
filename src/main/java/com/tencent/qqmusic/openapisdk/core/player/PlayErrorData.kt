/*
 * An immutable play error holding a code, a sub-code, a message and a suggestion, which callers
 * can read only through the getters.
 */
package com.tencent.qqmusic.openapisdk.core.player

data class PlayErrorData(private val code: Int, private val subCode: Int, private val errorMsg: String, private val suggestion: String) {
    fun getErrorCode(): Int {
        return code
    }

    fun getMessage(): String {
        return errorMsg
    }

    fun getSubErrorCode(): Int {
        return subCode
    }

    /**
     * The hint is the suggestion field.
     */
    fun getHint(): String {
        return suggestion
    }
}
