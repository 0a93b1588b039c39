package com.taobao.themis.container.app.page

import android.content.Context
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar
import com.taobao.themis.kernel.page.ITMSPage

/** One tab's page: the tab page around it holds the bars, so it has no title bar of its own. */
class TMSTabItemPageContainer(context: Context, page: ITMSPage) : TMSPageContainer(context, page) {
    override fun createTitleBar(context: Context, page: ITMSPage): ITitleBar? = null
}
