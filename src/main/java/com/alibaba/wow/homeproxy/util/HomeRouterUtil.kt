/*
 * Turns a route URL into a fragment by the type RouterClassification gives it, and turns string
 * tab keys into HomeStatusService.HomeTab values.
 */
package com.alibaba.wow.homeproxy.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.flutter.FlutterBaseFragment
import com.alibaba.wow.homeproxy.ui.HomeFlutterFragment
import com.alibaba.wow.homeproxy.ui.HomeWebFragment
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.router.util.RouterClassification

class HomeRouterUtil {
    companion object {
        const val TAG = "HomeRouterUtil"
        /**
         * A Flutter route gets a fragment hosted in HomeFlutterFragment, and a web route gets a
         * HomeWebFragment. A native route is looked up through ORouter. Any other type returns
         * null, so callers must handle a missing fragment.
         */
        fun createFragment(context: Activity, url: String): Fragment? {
            HomeProxyLog.logDebug(TAG, "create fragment with url: $url")
            return when (RouterClassification.classify(url)) {
                RouterClassification.RouterType.FLUTTER -> FlutterBaseFragment.createFragment(url, HomeFlutterFragment::class.java)
                RouterClassification.RouterType.WEB -> HomeWebFragment.createFragment(url, context)
                RouterClassification.RouterType.NATIVE -> ORouter.with(context).getFragment(url)
                else -> null
            }
        }

        /**
         * Null or unknown keys return null. For example, "WOW_DIALOGUE" maps to the CHAT tab.
         */
        fun tabFromKey(key: String?) = when (key) {
            "WOW_HOME" -> HomeStatusService.HomeTab.HOME
            "WOW_ALBUM" -> HomeStatusService.HomeTab.ALBUM
            "WOW_DIALOGUE" -> HomeStatusService.HomeTab.CHAT
            "WOW_MINE" -> HomeStatusService.HomeTab.MINE
            else -> null
        }
    }
}
