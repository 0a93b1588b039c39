/*
 * The outcome of resuming live is either the single Success object or a Failure with a code and
 * message.
 */
package com.alibaba.wow.broadcast.repository

sealed class ResumeLiveResult {
    object Success : ResumeLiveResult()

    data class Failure(val errorCode: Int, val errorMessage: String) : ResumeLiveResult()
}
