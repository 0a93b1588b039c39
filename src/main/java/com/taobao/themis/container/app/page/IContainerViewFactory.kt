package com.taobao.themis.container.app.page

import android.content.Context
import com.taobao.themis.kernel.basic.TMSAdapter
import com.taobao.themis.kernel.container.ui.IPageContainer
import com.taobao.themis.kernel.container.ui.titlebar.ITabBar
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar
import com.taobao.themis.kernel.page.ITMSPage

/** Makes the views around a page: its container, tab bar and title bar. */
interface IContainerViewFactory : TMSAdapter {
    fun createPageContainer(context: Context, page: ITMSPage): IPageContainer?
    fun createTabBar(context: Context, page: ITMSPage): ITabBar?
    fun createTitleBar(context: Context, page: ITMSPage): ITitleBar?

    /** The page container the runtime asks for. */
    fun L0(context: Context, page: ITMSPage): IPageContainer? = createPageContainer(context, page)

    /** The title bar the runtime asks for. */
    fun n0(context: Context, page: ITMSPage): ITitleBar? = createTitleBar(context, page)
}
