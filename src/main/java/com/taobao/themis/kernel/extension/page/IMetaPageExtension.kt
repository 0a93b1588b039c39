/*
 * Receives a page's raw meta result as a string and serves it back, either whole as JSON through a
 * callback or one value per key.
 */
package com.taobao.themis.kernel.extension.page

import com.alibaba.fastjson.JSONObject

/** The meta values a page's document declares. */
interface IMetaPageExtension : IPageExtension {
    fun onMetaResult(result: String?)
    fun getMeta(callback: OnMetaGetCallback)
    fun getMetaValue(key: String): String?

    fun interface OnMetaGetCallback {
        fun onMetaGet(meta: JSONObject?)
    }
}
