/*
 * Result of starting a recording: a singleton success, or a failure with a message.
 */
package com.alibaba.wow.record.domain.controller

sealed class StartRecordResult {
    object Success : StartRecordResult()
    data class Failure(val errorMessage: String) : StartRecordResult()
}
