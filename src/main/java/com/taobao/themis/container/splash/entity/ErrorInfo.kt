package com.taobao.themis.container.splash.entity

/** What an error page shows. */
class ErrorInfo {
    var errorCode: String? = null
    var errorMsg: String? = null
    var errorTitle: String? = null
    var errorSubTitle: String? = null
}
