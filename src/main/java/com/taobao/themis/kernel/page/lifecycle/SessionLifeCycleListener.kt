/*
 * Refreshes the shared TMSSessionContext whenever a page resumes; the other callbacks add nothing
 * beyond the interface defaults.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.utils.TMSSessionContext

internal class SessionLifeCycleListener : ITMSPage.LifeCycleListener {
    override fun onPageShow(page: ITMSPage) {
        super.onPageHide(page)
    }

    override fun onPageHide(page: ITMSPage) {
        super.onPageShow(page)
    }

    override fun onPageCreate(page: ITMSPage) {
        super.onPageCreate(page)
    }

    override fun onPageResume(page: ITMSPage) {
        super.onPageResume(page)
        // This runs after the default resume handling, on every resume of any page, not just the
        // first.
        TMSSessionContext.refresh()
    }

    override fun onPagePause(page: ITMSPage) {
        super.onPagePause(page)
    }

    override fun onPageDestroy(page: ITMSPage) {
        super.onPageDestroy(page)
    }
}
