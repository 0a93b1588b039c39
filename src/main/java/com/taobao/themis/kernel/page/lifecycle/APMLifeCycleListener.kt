/*
 * Tells the page's APM extension that the page was left when it hides or is destroyed, unless the
 * instance runs in a fragment container; the other callbacks only run the interface defaults.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.extension.page.IAPMPageExtension
import com.taobao.themis.kernel.page.ITMSPage

class APMLifeCycleListener : ITMSPage.LifeCycleListener {
    override fun onPageShow(page: ITMSPage) {
    }

    override fun onPageHide(page: ITMSPage) {
        if (page.getInstance().getContainerConfig().isFragmentContainer) {
            return
        }
        page.getExtension(IAPMPageExtension::class.java)?.onPageLeave()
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
        // Destroy goes through the hide path, so it passes the same fragment-container check
        // before onPageLeave is called.
        onPageHide(page)
    }
}
