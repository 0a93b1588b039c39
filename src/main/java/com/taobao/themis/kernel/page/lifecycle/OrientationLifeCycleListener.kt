/*
 * Sets the host activity's requested orientation from each page's configured orientation. When a
 * page shows, its own orientation is applied. When a page hides, the orientation of the page
 * manager's current page is applied instead, if that is a different page. Both paths first pass
 * shouldApplyOrientation, and that check is made on the page that triggered the callback.
 */
package com.taobao.themis.kernel.page.lifecycle

import android.content.pm.ActivityInfo
import com.taobao.themis.kernel.TMSContainerType
import com.taobao.themis.kernel.container.Window
import com.taobao.themis.kernel.extension.page.tab.ITabItemPageExtension
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.page.getOrientation
import com.taobao.themis.kernel.utils.TMSConfigUtils
import com.taobao.themis.utils.TMSCommonUtils

/**
 * 监听page相关的生命周期回调，处理page切换时相关的横、竖屏设置
 *
 */
class OrientationLifeCycleListener : ITMSPage.LifeCycleListener {

    private fun shouldApplyOrientation(
        page: ITMSPage
    ): Boolean {
        // Skips tab-item pages and embedded containers. Also skips large screens when orientation
        // config is enabled, unless the page renders as FANVAS. For example, a non-FANVAS page on
        // a large screen with the config on returns false.
        if (page.getExtension(ITabItemPageExtension::class.java) != null
            || page.getInstance().getContainerType() == TMSContainerType.EMBEDDED
            || TMSConfigUtils.isOrientationConfigEnabled() && TMSCommonUtils.isLargeScreen(page.getInstance().getActivity()) && page.getRenderType() != "FANVAS"
        ) {
            return false
        }
        return true
    }

    private fun applyOrientation(page: ITMSPage) {
        // Any value other than PORTRAIT or LANDSCAPE leaves the activity's current requested
        // orientation unchanged.
        when (page.getOrientation()) {
            Window.Orientation.PORTRAIT -> {
                page.getInstance().getActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            Window.Orientation.LANDSCAPE -> {
                page.getInstance().getActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            else -> {

            }
        }
    }

    override fun onPageShow(page: ITMSPage) {
        if (!shouldApplyOrientation(page)) {
            return
        }
        applyOrientation(page)
    }

    override fun onPageHide(page: ITMSPage) {
        if (!shouldApplyOrientation(page)) {
            return
        }
        // This restores the orientation of the page now on top. For example, hiding a landscape
        // page over a portrait page requests portrait. If the hiding page is still the current
        // page, nothing is set.
        page.getInstance().getPageManager().getCurrentPage()?.takeIf { current -> current != page }
            ?.let { applyOrientation(it) }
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
    }

}
