package com.taobao.themis.kernel.extension.page

/** Performance records of a page. */
interface IAPMPageExtension : IPageExtension {
    fun onPageLeave()
}
