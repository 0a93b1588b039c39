package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.utils.TMSSessionContext

/**
 * Only resume does work here: every page resume refreshes the session context.
 */
internal class SessionLifeCycleListener : ITMSPage.LifeCycleListener {
    override fun onPageShow(page: ITMSPage) {
        super<LifeCycleListener>.onPageHide(page)
    }

    override fun onPageHide(page: ITMSPage) {
        super<LifeCycleListener>.onPageShow(page)
    }

    override fun onPageCreate(page: ITMSPage) {
        super<LifeCycleListener>.onPageCreate(page)
    }

    override fun onPageResume(page: ITMSPage) {
        super<LifeCycleListener>.onPageResume(page)
        // Runs on every resume, including returns to an already created page.
        TMSSessionContext.refresh()
    }

    override fun onPagePause(page: ITMSPage) {
        super<LifeCycleListener>.onPagePause(page)
    }

    override fun onPageDestroy(page: ITMSPage) {
        super<LifeCycleListener>.onPageDestroy(page)
    }
}
