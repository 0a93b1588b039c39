/*
 * Wraps the UT analytics default tracker with static calls that mark activities and fragments as
 * the current page, rename them and attach page properties. The activity appear calls first report
 * the page to the tracker and then push properties that have gone through
 * UtGlobal.addCommonParams, so the properties are set after the page is reported. init turns off
 * the SDK's automatic page tracking and sets up app-wide click tracking. The nested MultiFragment
 * helpers resolve a fragment to its host activity and do nothing when the fragment has none.
 */
package com.alibaba.wow

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.track.AutoTrackClickManager
import com.alibaba.wow.utils.UtGlobal
import com.ut.mini.UTAnalytics

/**
 * 页面追踪工具类（UT上报）
 */
class UTrackPageTool {
    companion object {
        /**
         * Exposed to Java as a plain static field on UTrackPageTool rather than through a getter
         * on Companion.
         */
        @JvmField
        val trackerKey = "a1z26sd3"

        /**
         * Property key under which setPageAlias stores the alias.
         */
        private const val pageAliasKey = "page_alias"

        /**
         * 手动触发，页面进入
         */
        @JvmStatic
        @JvmOverloads
        fun pageAppear(
            activity: Activity,
            pageName: String,
        ) {
            // A new map on each call, so nothing handed to addCommonParams is shared between
            // calls.
            pageAppearWithProperties(activity, pageName, LinkedHashMap())
        }

        /**
         * 手动触发,带property的页面进入
         */
        @JvmStatic
        @JvmOverloads
        fun pageAppearWithProperties(
            activity: Activity,
            pageName: String,
            properties: MutableMap<String, String> = LinkedHashMap<String, String>(),
        ) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName)
            // Properties are pushed after pageAppear, so they are set once the activity has been
            // reported as the page.
            updatePageProperties(activity, UtGlobal.addCommonParams(properties))
        }

        /**
         * 手动触发，页面进入，区别于 pageAppear
         * 1、不跳过重复上报
         */
        @JvmStatic
        fun pageAppearDonotSkip(
            activity: Activity,
            pageName: String,
        ) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, pageName)
            // This variant takes no caller properties, so only what addCommonParams yields from an
            // empty map is sent.
            updatePageProperties(activity, UtGlobal.addCommonParams(LinkedHashMap<String, String>()))
        }

        /**
         * 手动触发，页面出
         */
        @JvmStatic
        fun pageDisAppear(activity: Activity) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity)
        }

        /**
         * 关闭应用中所有页面的自动采集
         */
        @JvmStatic
        fun turnOffAutoPageTrack() {
            UTAnalytics.getInstance().turnOffAutoPageTrack()
        }

        /**
         * 更新pageName
         */
        @JvmStatic
        fun updatePageName(
            activity: Activity,
            pageName: String,
        ) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName)
        }

        /**
         * 动态更新当前页面的pageProperties
         */
        @JvmStatic
        fun updatePageProperties(
            activity: Activity,
            properties: Map<String, String>,
        ) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties)
        }

        /**
         * Page tracking is manual (TrackActivityLifecycleObserver / TrackFragmentLifecycleObserver),
         * so the SDK's automatic page track is turned off, and clicks are tracked app-wide.
         */
        @JvmStatic
        fun init() {
            turnOffAutoPageTrack()
            // Click tracking is set up with WowApp's application, so init needs that application
            // to exist when it runs.
            AutoTrackClickManager.init(WowApp.getApplication())
        }

        /**
         * Makes the activity the current page again, under its class name.
         */
        @JvmStatic
        fun updatePage(activity: Activity) {
            // The page name is the class's simple name, e.g. a MainActivity instance reports as
            // "MainActivity"; like pageAppearDonotSkip, only the common parameters are attached.
            pageAppearDonotSkip(activity, activity.javaClass.simpleName)
        }

        /**
         * Straight pass-through to updatePageProperties; unlike pageAppearWithProperties, no
         * common parameters are added.
         */
        @JvmStatic
        fun setPageProperties(activity: Activity, properties: Map<String, String>) {
            updatePageProperties(activity, properties)
        }

        /**
         * Straight pass-through to updatePageName; no new page appear is reported.
         */
        @JvmStatic
        fun setPageName(activity: Activity, pageName: String) {
            updatePageName(activity, pageName)
        }

        /**
         * The alias travels with the page's properties; the page name stays as it is.
         */
        @JvmStatic
        fun setPageAlias(activity: Activity, alias: String) {
            // Sends a one-entry map, e.g. alias "home" becomes {page_alias=home}, with no common
            // parameters added.
            updatePageProperties(activity, mapOf(pageAliasKey to alias))
        }
    }

    /**
     * The tracker calls take an Activity, so each fragment helper reports against the fragment's
     * host activity.
     */
    class MultiFragment {
        companion object {
            /**
             * 手动触发，自定义用户进入
             *
             * @param fragment 当前Fragment实例
             */
            @JvmStatic
            fun pageAppearFragment(
                fragment: Fragment,
                pageName: String,
            ) {
                val activity: FragmentActivity? = fragment.getActivity()
                // A fragment with no host activity makes the call a silent no-op.
                if (activity == null) {
                    return
                }

                // Uses the non-skipping appear and, unlike the activity appear calls, attaches no
                // properties.
                UTAnalytics.getInstance().getDefaultTracker()
                    .pageAppearDonotSkip(activity, pageName)
            }

            /**
             * 更新Fragment pageProperties
             *
             * @param fragment   当前Fragment实例
             */
            @JvmStatic
            fun updatePagePropertiesFragment(
                fragment: Fragment,
                properties: Map<String, String>,
            ) {
                val activity: FragmentActivity? = fragment.getActivity()
                if (activity == null) {
                    return
                }

                UTAnalytics.getInstance().getDefaultTracker()
                    .updatePageProperties(activity, properties)
            }

            /**
             * 手动触发，自定义用户退出
             *
             * @param fragment 当前Fragment实例
             */
            @JvmStatic
            fun pageDisAppearFragment(fragment: Fragment) {
                val activity: FragmentActivity? = fragment.getActivity()
                if (activity == null) {
                    return
                }

                // Ends the page for the whole host activity; no per-fragment state is kept here.
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity)
            }

            /**
             * 跳过该页面
             */
            @JvmStatic
            fun skipPage(activity: Activity) {
                // Takes an activity directly, so unlike its neighbours it has no missing-activity
                // check.
                UTAnalytics.getInstance().getDefaultTracker().skipPage(activity)
            }
        }
    }
}
