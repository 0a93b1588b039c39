/*
 * Holds fixed Chinese error message strings for invalid parameters, parse and server data
 * failures, network loss, timeouts and login user changes.
 */
package com.tencent.qqmusic.openapisdk.business_common.cgi

object ErrorMsg {
    const val SONG_ID_OR_MID_REQUIRED = "songId或者mid必传其一"
    const val INVALID_CATEGORY_ID = "无效的分类Id"
    const val UNKNOWN_ERROR = "未知异常"
    const val JSON_PARSE_FAILED = "Json数据解析失败"
    const val SERVER_DATA_ERROR = "服务端数据异常"
    const val INVALID_REQUEST_PARAMS = "无效请求参数"
    const val NETWORK_UNAVAILABLE = "当前网络不可用，请检查网络设置"
    const val REQUEST_TIMEOUT = "接口请求超时"
    const val LOGIN_USER_CHANGED = "登录用户发生变化"
}
