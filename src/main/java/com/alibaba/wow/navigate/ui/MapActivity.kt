/*
 * Map host screen that delegates page switching to a `MapClient`, which places page fragments into
 * `R.id.fl_layer` above the shared route map view. The page to show comes from the launching
 * intent, both on creation and whenever a new intent arrives. Back presses go to the client's page
 * stack rather than closing the activity directly. Pause and resume switch the map's own-location
 * display off and on, guarded by a flag.
 */
package com.alibaba.wow.navigate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.wow.navigate.MapClient
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.databinding.ActivityMapBinding
import com.alibaba.wow.navigate.ui.base.BaseMapViewActivity
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.view.mapview.BaseMapView
import com.alibaba.wow.navigate.ui.view.mapview.RouteMapView

class MapActivity : BaseMapViewActivity<ActivityMapBinding>() {

    companion object {
        /**
         * Copies every extra from `bundle`, so callers can pass `PageType`, `ADD_TO_BACKSTACK` and
         * page arguments together.
         */
        fun openMapActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, MapActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        fun openMapActivity(context: Context, page: Int) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra(PageType, page)
            context.startActivity(intent)
        }

        /**
         * Intent key for the page type. It may hold an int, or a string of digits.
         */
        const val PageType = "pageType"

        /**
         * Intent key for whether the opened page joins the back stack. `true` is used when it is
         * absent.
         */
        const val ADD_TO_BACKSTACK = "addToBackStack"

        const val SESSION_ID = "sessionId"
    }

    var mMapClient: MapClient? = null

    override fun initMap(savedInstanceState: Bundle?) {
        // The client must exist before `showPageFragment`, because `open` does nothing while
        // `mMapClient` is null.
        mMapClient = MapClient(this, supportFragmentManager, R.id.fl_layer)
        showPageFragment(intent.extras)
    }

    override val mapView: BaseMapView
        get() = binding.flMap

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setListener()
    }

    private fun setListener() {
    }

    /**
     * Reads its flags from the activity's current intent, and uses `bundle` only as page
     * arguments. Example: a string extra "3" yields page 3, while no extra opens `NAVI` if
     * navigation is running and `HOME` otherwise. A non-numeric string throws in `parseInt` and is
     * caught, so no page opens.
     */
    private fun showPageFragment(bundle: Bundle?) {
        try {
            val addToBackStack = intent.getBooleanExtra(
                ADD_TO_BACKSTACK, true
            )
            var pageType = intent.getIntExtra(
                PageType, -1
            )
            // The page type may also arrive as a string extra
            if (pageType == -1) {
                pageType = intent?.getStringExtra(PageType)?.let {
                    Integer.parseInt(it)
                } ?: -1
            }
            if (pageType == -1) {
                if (AMapNaviProcessManager.isNaviStart) {
                    open(MapPageType.NAVI.value, addToBackStack, bundle)
                } else {
                    open(MapPageType.HOME.value, addToBackStack, bundle)
                }
            } else {
                open(pageType, addToBackStack, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun open(pageType: Int, addToBackStack: Boolean, bundle: Bundle?) {
        mMapClient?.openPage(pageType, addToBackStack, bundle)
    }

    /**
     * Finishes only when no client exists. Otherwise the client decides how to go back.
     */
    fun back(bundle: Bundle?) {
        if (mMapClient === null) {
            finish()
        } else {
            mMapClient?.backPage(bundle)
        }
    }

    val routeMapView: RouteMapView
        get() {
            return binding.flMap
        }

    override fun onBackPressed() {
        back(null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, because `showPageFragment` reads the extras from `intent`,
        // not from its argument.
        setIntent(intent)
        showPageFragment(intent?.extras)
    }

    override fun onPause() {
        super.onPause()
        // Resetting the flag lets the next `onResume` enable own-location again.
        isMyLocationStyleSet = false
        routeMapView.disableAmapMyLocation()
    }

    override fun onResume() {
        super.onResume()
        NavigateGlobalInfo.refreshUsualInfo()
        // If permissions are missing, the flag stays false, so a later resume after they are
        // granted still enables location.
        if (checkPermissions(*needPermissions)) {
            if (isMyLocationStyleSet == false) {
                isMyLocationStyleSet = true
                routeMapView.enableAmapMyLocation()
            }
        }
    }

    private var isMyLocationStyleSet: Boolean = false
}
