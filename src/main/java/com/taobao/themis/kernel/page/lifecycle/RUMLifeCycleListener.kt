/*
 * Drives the page's RUM extension record through the page lifecycle. Creation starts a record and
 * pauses it at once. Resume and pause then toggle it, and hide or destroy marks the page as left
 * and commits the record.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.extension.page.rum.IRUMPageExtension
import com.taobao.themis.kernel.page.ITMSPage

internal class RUMLifeCycleListener : ITMSPage.LifeCycleListener {
    override fun onPageShow(page: ITMSPage) {
        super.onPageHide(page)
    }

    override fun onPageHide(page: ITMSPage) {
        super.onPageShow(page)
        // The left flag is set before committing, and destroy repeats the same two steps.
        page.getExtension(IRUMPageExtension::class.java)?.setPageLeft(true)
        page.getExtension(IRUMPageExtension::class.java)?.commitRecord()
    }

    override fun onPageCreate(page: ITMSPage) {
        super.onPageCreate(page)
        // Starting and then immediately pausing means the record only resumes once onPageResume
        // arrives.
        page.getExtension(IRUMPageExtension::class.java)?.startRecord()
        page.getExtension(IRUMPageExtension::class.java)?.pauseRecord()
    }

    override fun onPageResume(page: ITMSPage) {
        super.onPageResume(page)
        page.getExtension(IRUMPageExtension::class.java)?.resumeRecord()
    }

    override fun onPagePause(page: ITMSPage) {
        super.onPagePause(page)
        page.getExtension(IRUMPageExtension::class.java)?.pauseRecord()
    }

    override fun onPageDestroy(page: ITMSPage) {
        super.onPageDestroy(page)
        page.getExtension(IRUMPageExtension::class.java)?.setPageLeft(true)
        page.getExtension(IRUMPageExtension::class.java)?.commitRecord()
    }
}
