/*
 * The outcome of pausing live is either the single Success object or a Failure with a code and
 * message.
 */
package com.alibaba.wow.broadcast.repository

sealed class PauseLiveResult {
    object Success : PauseLiveResult()
    
    data class Failure(
        val errorCode: Int,
        val errorMessage: String
    ) : PauseLiveResult()
}
