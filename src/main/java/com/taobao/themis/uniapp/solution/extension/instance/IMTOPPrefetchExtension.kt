package com.taobao.themis.uniapp.solution.extension.instance

import com.taobao.themis.kernel.extension.instance.IInstanceExtension
import com.taobao.themis.kernel.page.ITMSPage

/** Prefetches a page's data requests ahead of its scripts. */
interface IMTOPPrefetchExtension : IInstanceExtension {
    fun prefetchForPage(page: ITMSPage)
}
