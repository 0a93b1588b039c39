/*
 * Lists login failure kinds reported to SDK callers, each with a code and description; both
 * properties are var, so they can be changed.
 */
package com.tencent.qqmusic.openapisdk.core.login

/**
 * 错误类型，用于上报给SDK调用方
 */
@Deprecated(message = "该接口后续不再维护更新，请使用 registerBusinessEventHandler 接收业务事件")
enum class ErrorType(var value: Int,var desc:String="") {
    REFRESH_TOKEN_EXPIRED(1,"大票过期，需要重新发起登录"),
    TOKEN_REFRESH_FAIL(2,"刷新token失败，可稍后重试"),
    ACCESS_TOKEN_EXPIRED(3,"小票过期"),
    USER_CANCEL_AUTH(4,"用户取消对QQ音乐的授权，需要重新发起登录")
}
