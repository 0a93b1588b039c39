/*
 * Builds the H5-based home page as a WowThemisFragment: createFragment resolves the URL for the
 * current environment and measures the status bar, then passes both to WowTMSFragmentCreator with
 * this class and a fixed theme id.
 */
package com.alibaba.wow.homeproxy.ui

import android.app.Activity
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.baseutil.utils.StatusBarUtil
import com.alibaba.wow.homeproxy.R
import com.alibaba.wow.router.util.H5UrlEnvCompat
import com.alibaba.wow.webview.ui.WowTMSFragmentCreator
import com.alibaba.wow.webview.ui.fragment.WowThemisFragment

/**
 * 基于H5的首页
 */
class HomeWebFragment: WowThemisFragment() {
    companion object {
        private const val themeId = 0x3E

        fun createFragment(url: String, activity: Activity? = null): WowThemisFragment {
            // The status bar height is read in pixels and converted to dp before it is passed on.
            val statusHeight = DPUtil.px2dp(StatusBarUtil.getStatusBarHeight(WowApp.getApplication()))
            val resolvedUrl = resolveEnvUrl(url)
            return WowTMSFragmentCreator.createFragmentOf(HomeWebFragment::class.java, resolvedUrl, statusHeight, themeId, activity, true)
        }

        private fun resolveEnvUrl(url: String): String {
            // Only URLs that needsH5Compat flags are rewritten; every other URL is returned
            // unchanged.
            return if (H5UrlEnvCompat.needsH5Compat(url)) {
                H5UrlEnvCompat.replaceForEnv(url)
            } else url
        }
    }

    override fun getBackgroundResId(): Int? = R.drawable.ic_my_tab_background
}
