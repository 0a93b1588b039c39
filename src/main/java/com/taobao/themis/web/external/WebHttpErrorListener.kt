package com.taobao.themis.web.external

/**
 * url and description may be null, so implementations must handle both.
 */
interface WebHttpErrorListener {
    /**
     * 收到HTTP错误。
     *
     * @param url
     * @param errorCode 错误码
     * @param description 错误描述
     */
    fun onReceivedHttpError(url: String?, errorCode: Int, description: String?)
}
