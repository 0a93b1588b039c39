package com.taobao.themis.kernel.extension.page.rum

import com.taobao.themis.kernel.extension.page.IPageExtension

/** Real-user monitoring record of a page: started, paused and resumed with it, committed when it is left. */
interface IRUMPageExtension : IPageExtension {
    fun startRecord()
    fun pauseRecord()
    fun resumeRecord()
    fun setPageLeft(left: Boolean)
    fun commitRecord()
}
