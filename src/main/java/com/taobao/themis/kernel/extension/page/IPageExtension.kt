package com.taobao.themis.kernel.extension.page

import com.taobao.themis.kernel.page.ITMSPage

/** A part added to a page; it follows the page's creation, attachment and release. */
interface IPageExtension {
    fun onPageCreate() {}
    fun onPageAttach(page: ITMSPage) {}
    fun onPageRelease() {}
}
