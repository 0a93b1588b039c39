/*
 * Swaps map page fragments in one container and handles going back. openPage builds a fragment for
 * a page type through getPage, keeps a weak reference to the topmost existing map page, then
 * replaces the container with or without a back stack entry. backPage asks popFragment to pop and
 * finishes the hosting Activity when it declines. popFragment can pass a bundle to the remembered
 * previous page before popping. It refuses once addFragment has run, because addFragment clears
 * the back stack flag and nothing sets it again.
 */
package com.alibaba.wow.navigate

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.page.AgentTestFragment
import com.alibaba.wow.navigate.ui.fragment.BaseMapFragment
import com.alibaba.wow.navigate.ui.fragment.MapHomeFragment
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.fragment.MultipleSearchFragment
import com.alibaba.wow.navigate.ui.fragment.NaviEndFragment
import com.alibaba.wow.navigate.ui.fragment.RealTimeNaviFragment
import com.alibaba.wow.navigate.ui.fragment.RoutePlanningFragment
import com.alibaba.wow.navigate.ui.fragment.SearchResultFragment
import com.alibaba.wow.navigate.ui.fragment.SingleSearchFragment
import com.amap.api.maps.model.LatLng

import java.lang.ref.WeakReference

class MapClient constructor(
    private val context: Context,
    val fragmentManager: FragmentManager,
    private val containerId: Int
) {
    /**
     * Weak, so a removed page can be garbage collected; popFragment treats a cleared reference as
     * having no previous page.
     */
    private var mLastPage: WeakReference<BaseMapFragment<*, *>>? = null
    var currentPage: BaseMapFragment<*, *>? = null
    private val mHomeLocation = LatLng(40.004585, 116.476334)
    private val mWorkLocation = LatLng(40.002577, 116.489854)
    private val TRANSPORT_TYPE = 1

    private val TAG = "MapClient"


    /**
     * Starts true and is cleared by the first addFragment call; after that, popFragment always
     * returns false.
     */
    private var mIsAddedToBackStack = true
    fun addFragment(fragment: Fragment) {
        mIsAddedToBackStack = false
        fragmentManager
            .beginTransaction()
            .replace(containerId, fragment)
            .disallowAddToBackStack()
            .commitAllowingStateLoss()
    }

    /**
     * Adds an unnamed back stack entry, so popping brings back the fragment this one replaced.
     */
    fun addFragmentToBackStack(fragment: Fragment) {
        fragmentManager
            .beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * Example: with two back stack entries and the flag still true, the page pops; with one entry,
     * the Activity finishes, or nothing happens if context is not an Activity.
     */
    fun backPage(bundle: Bundle?) {
        val res = popFragment(bundle)
        if (!res) {
            if (context is Activity) {
                (context).finish()
            }
        }
    }
    /**
     * Returns a new fragment with bundle as its arguments; an unmatched type falls back to the
     * home page, so the nullable result is never null.
     */
    fun getPage(type: Int, bundle: Bundle?): BaseMapFragment<*, *>? {
        if (type == MapPageType.HOME.value) {
            return MapHomeFragment().also {
                it.arguments = bundle
            }
        } else if (type == MapPageType.SINGLE_SEARCH.value) {
            return SingleSearchFragment().also {
                it.arguments = bundle
            }
        } else if (type == MapPageType.READY.value) {
            return SearchResultFragment().also {
                it.arguments = bundle
            }
        } else if (type == MapPageType.PLANNING.value) {
            return RoutePlanningFragment().also {
                it.arguments = bundle
            }
        } else if (type == MapPageType.NAVI.value) {
            return RealTimeNaviFragment().also {
                it.arguments = bundle
            }
        } else if (type == MapPageType.AGENT_INPUT.value) {
            return AgentTestFragment().also {
                it.arguments = bundle
            }
        } else if (type == MapPageType.MULTIPLE_SEARCH.value) {
            return MultipleSearchFragment().also {
                it.arguments = bundle
            }
        } else if (type == MapPageType.END.value) {
            return NaviEndFragment().also {
                it.arguments = bundle
            }
        }
        return MapHomeFragment().also {
            it.arguments = bundle
        }
    }

    fun openPage(
        pageType: Int,
        addToBackStack: Boolean,
        bundle: Bundle?,
    ): BaseMapFragment<*, *>? {
        val cur = getPage(pageType, bundle)
        cur?.let {
            // Read before the transaction is committed, so the list still holds the page about to
            // be replaced; findLast picks the map fragment added most recently.
            val fragments = fragmentManager.fragments
            // Remember the topmost map page before it gets replaced
            mLastPage = WeakReference(fragments.findLast {
                it is BaseMapFragment<*,*>
            } as? BaseMapFragment<*,*>)
            if (addToBackStack){
                addFragmentToBackStack(it)
            }else {
                addFragment(it)
            }
            return it
        }
        return null

    }

    fun popFragment(bundle: Bundle?): Boolean {
        val backStackCount = fragmentManager.backStackEntryCount
        val lastFragment = mLastPage?.get()
        LogUtils.d(TAG, "backStackCount: $backStackCount " +
                "lastFragment: $lastFragment mIsAddedToBackStack: $mIsAddedToBackStack")
        // Needs more than one entry, so the first back stack page is never popped here and the
        // caller decides what happens instead.
        if (backStackCount > 1 && mIsAddedToBackStack) {
            bundle?.let {params->
                lastFragment?.let {
                    it.arguments = params
                }
            }
            fragmentManager.popBackStackImmediate()
            return true
        }
        return false
    }

    companion object
}
