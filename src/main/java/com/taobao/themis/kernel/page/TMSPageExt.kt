@file:JvmName("TMSPageExt")

package com.taobao.themis.kernel.page

import com.taobao.themis.kernel.container.Window

/** The orientation the page asks for: its url's "orientation" query, else the instance's. */
fun ITMSPage.getOrientation(): Window.Orientation? {
    val value = android.net.Uri.parse(e()).getQueryParameter("orientation")
    return when (value?.lowercase()) {
        "portrait" -> Window.Orientation.PORTRAIT
        "landscape" -> Window.Orientation.LANDSCAPE
        else -> null
    }
}

/** Whether the page's title bar may take the document's title: not when the url fixes its own title. */
fun canUpdateTitle(page: ITMSPage): Boolean {
    val titleBar = page.getPageContext()?.getTitleBar() ?: return false
    return android.net.Uri.parse(page.e()).getQueryParameter("_tms_title").isNullOrEmpty() && titleBar.getContentView() != null
}
