/*
 * Web view event callbacks with empty defaults, so subclasses override only the events they need.
 */
package com.taobao.themis.web.external

import android.graphics.Bitmap

open class EmbedWebViewListener {
    open fun onPageStarted(url: String) {

    }

    open fun onTitleReceived(title: String) {
        
    }

    open fun onFaviconReceived(url: String, favicon: Bitmap) {

    }
}
