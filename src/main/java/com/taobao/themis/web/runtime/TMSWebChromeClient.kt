/*
 * Chrome client that forwards received titles to the page's embed listener and, when config
 * allows, copies them into the page's title bar.
 */
package com.taobao.themis.web.runtime

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import com.taobao.themis.kernel.container.context.PageContext
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.page.canUpdateTitle
import com.taobao.themis.kernel.utils.TMSConfigUtils
import com.uc.webview.export.WebView

class TMSWebChromeClient constructor(private val page: ITMSPage) : WVUCWebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        val extension = page.getExtension(IWebPageExtension::class.java)
        extension?.let {
            val listener = it.getEmbedWebViewListener()
            // A null title reaches the listener as an empty string, and this happens before any
            // config check.
            listener?.onTitleReceived(title ?: "")
        }
        if (!TMSConfigUtils.enableReceivedTitle()) {
            return
        }
        // 标题为URL时不更新标题栏
        if (title != null) {
            if (title.startsWith("https://")
                || title.startsWith("http://")
            ) {
                return
            }
        }
        if (!canUpdateTitle(page)) {
            return
        }
        // A missing page context or title bar silently ends the update.
        val pageContext: PageContext = page.getPageContext() ?: return
        val titleBar: ITitleBar = pageContext.getTitleBar() ?: return
        titleBar.setTitle(title, "")
    }
}
