/*
 * Reports page appear and disappear events to the user-tracker adapter, and updates page
 * properties after each appear. The isFirstPage flag is shared by every page this listener sees
 * and is cleared by the first hide. It suppresses both reports while the instance has an AFC
 * code-launch extension. Embedded containers never report.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.TMSContainerType
import com.taobao.themis.kernel.adapter.IUserTrackerAdapter
import com.taobao.themis.kernel.extension.instance.IAFCCodeLaunchExtension
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.solution.TMSSolutionType
import com.taobao.themis.kernel.utils.TMSUserTrackerUtils

class UTLifeCycleListener : ITMSPage.LifeCycleListener {
    /**
     * Starts true and becomes false on the first hide or destroy; nothing sets it back.
     */
    private var isFirstPage = true
    override fun onPageShow(page: ITMSPage) {
        // With a code-launch extension, the first show is skipped, and shows after one hide report
        // normally. Without the extension, every show reports.
        if (page.getInstance().getExtension(IAFCCodeLaunchExtension::class.java) == null || isFirstPage == false) {
            if (page.getInstance().getContainerType() == TMSContainerType.EMBEDDED) {
                return
            }
            // Uni-app pages outside fragment containers call uniAppPageAppear with the current
            // page info. Every other case calls plain pageAppear, including uni-app pages inside a
            // fragment container.
            if (page.getInstance().getSolutionType() === TMSSolutionType.UNIAPP && !page.getInstance().getContainerConfig().isFragmentContainer) {
                TMSAdapterManager.getAdapter(IUserTrackerAdapter::class.java)?.uniAppPageAppear(
                    page.getInstance().getActivity(), page.getInstance().getPageManager().getCurrentPageInfo()
                )
            } else {
                TMSAdapterManager.getAdapter(IUserTrackerAdapter::class.java)?.pageAppear(
                    page.getInstance().getActivity()
                )
            }
            // This runs after either branch, even when no adapter is registered.
            TMSUserTrackerUtils.updatePageProperties(page.getInstance())
        }
    }

    override fun onPageHide(page: ITMSPage) {
        if ((page.getInstance().getExtension(IAFCCodeLaunchExtension::class.java) == null || isFirstPage == false)
            && page.getInstance().getContainerType() != TMSContainerType.EMBEDDED
        ) {
            TMSAdapterManager.getAdapter(IUserTrackerAdapter::class.java)?.pageDisappear(
                page.getInstance().getActivity()
            )
        }
        // The flag is cleared even when the report was skipped, embedded containers included, so
        // the first hide always ends the suppression.
        isFirstPage = false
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
        // Destroy reuses the hide path, so it reports disappear under the same conditions and also
        // clears isFirstPage.
        onPageHide(page)
    }
}
