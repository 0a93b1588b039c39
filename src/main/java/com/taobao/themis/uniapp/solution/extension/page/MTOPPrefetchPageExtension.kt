/*
 * On page attach, asks the instance's IMTOPPrefetchExtension to prefetch for the page. This
 * happens only when the page model's protocol differs from the protocol parsed from the instance
 * url.
 */
package com.taobao.themis.uniapp.solution.extension.page

import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.utils.TMSUniAppUtils
import com.taobao.themis.uniapp.solution.extension.instance.IMTOPPrefetchExtension

class MTOPPrefetchPageExtension(val page: ITMSPage) : IMTOPPrefetchPageExtension {

    override fun onPageCreate() {
        super.onPageCreate()
    }

    override fun onPageAttach(page: ITMSPage) {
        super.onPageAttach(page)
        // If the page has no protocol, or the instance url does not parse into base info, no
        // prefetch happens.
        val protocol = page.pageParams.pageModel.protocol ?: return
        val instanceUrl = page.getInstance().url
        val baseInfo = TMSUniAppUtils.parseBaseInfo(instanceUrl) ?: return
        // Prefetch only when the page differs from the one parsed from the instance url
        if (baseInfo.protocol == protocol) return
        // Nothing happens when the instance has no IMTOPPrefetchExtension.
        page.getInstance().getExtension(IMTOPPrefetchExtension::class.java)?.prefetchForPage(page)
    }

    override fun onPageRelease() {
        super.onPageRelease()
    }
}
