/*
 * Outcome of a share: success, cancellation, or failure with code and optional message.
 */
package com.alibaba.wow.share.wechat

sealed class ShareResult {
    object Success : ShareResult()
    data class Failure(val code: Int, val message: String?) : ShareResult()
    object Cancel : ShareResult()
}
