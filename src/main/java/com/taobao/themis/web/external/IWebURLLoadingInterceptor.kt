/*
 * Returning true from shouldInterceptUrl makes the loader skip that URL.
 */
package com.taobao.themis.web.external

import android.content.Context

interface IWebURLLoadingInterceptor {
    /**
     * 如果你想拦截某个URL就返回true,这个URL会被跳过。
     */
    fun shouldInterceptUrl(context: Context, url: String): Boolean
}
