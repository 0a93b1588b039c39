/*
 * Forwards page show and hide to the title bar of the page's container. If the page context, the
 * container or the title bar is missing, the call silently does nothing.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.page.ITMSPage

/**
 * 监听title相关的生命周期回调，处理tabbar page切换时标题栏相关的刷新
 *
 */
class TitleBarLifeCycleListener : ITMSPage.LifeCycleListener {

    override fun onPageShow(page: ITMSPage) {
        // The safe calls mean a page without a title bar is simply skipped.
        page.getPageContext()?.getPageContainer()?.getTitleBar()?.onShow()
    }

    override fun onPageHide(page: ITMSPage) {
        page.getPageContext()?.getPageContainer()?.getTitleBar()?.onHide()
    }

    override fun onPageCreate(page: ITMSPage) {
        super.onPageCreate(page)
    }

    override fun onPageResume(page: ITMSPage) {
        super.onPageResume(page)
    }

    override fun onPagePause(page: ITMSPage) {
        super.onPagePause(page)
    }

    override fun onPageDestroy(page: ITMSPage) {
        super.onPageDestroy(page)
    }

}
