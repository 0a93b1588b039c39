/*
 * Exposes the UC-kernel web view's host View, its reported content height and gesture listener
 * registration.
 */
package com.taobao.themis.web.external

import android.view.View

/**
 * @Description：把UC内核中的WebView承载View透出，开发者能够将webView强制转换为UC内核的WebView，使用到更高级的能力
 */
interface IUCWebView {
    val view: View

    /**
     * WebView传过来的contentHeight
     */
    val contentHeight: Int

    fun registerGestureListener(listener: WebGestureEventListener)
}
