package com.taobao.themis.fallback

/** The outcome of ServerErrorDetector. */
interface ServerErrorCallBack {
    fun onError(error: ServerError)
    fun onSuccess()
}
