/*
 * Builds Kotlin Result values for recording. Failures wrap a RecordException, so callers can read
 * its code, message and tips.
 */
package com.alibaba.wow.record.domain.model

object RecordResult {
    /**
     * 错误码
     */
    const val CODE_FAILURE = 1

    /**
     * 错误码
     */
    const val CODE_RETRY = 2

    /**
     * 错误码
     */
    const val CODE_CANCEL = 3

    /**
     * 成功结果
     */
    @JvmStatic
    fun <T> success(data: T): Result<T> {
        return Result.success(data)
    }

    /**
     * 失败结果
     */
    @JvmStatic
    fun <T> failure(msg: String, tips: String? = null): Result<T> {
        // Every failure built here carries CODE_FAILURE. CODE_RETRY and CODE_CANCEL are never set
        // by this method.
        return Result.failure(
            RecordException(
                CODE_FAILURE,
                msg,
                tips
            )
        )
    }
}
