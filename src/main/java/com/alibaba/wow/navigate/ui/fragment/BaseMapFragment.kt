/*
 * Gives every map page fragment the same lifecycle wiring and navigation. When the view is
 * created, it starts the optional navigation map view and initialises the page's widget. After
 * that, resume, pause, stop and view destruction are passed on to that map view and widget. The
 * route map view is not owned here: it is read from the hosting MapActivity on each access, and
 * page changes are also handed to that activity. Subclasses supply a page type and a widget, and
 * may supply a navigation map view. Every host, map and widget call uses a safe call, so a missing
 * piece is skipped.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.ui.MapActivity
import com.alibaba.wow.navigate.ui.base.IMapOpr
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.ui.view.mapview.NaviMapView
import com.alibaba.wow.navigate.ui.view.mapview.RouteMapView
import com.amap.api.maps.model.LatLng
import com.gyf.immersionbar.ImmersionBar

abstract class BaseMapFragment<VB : ViewBinding, VM : BaseViewModel> :
    BaseMvvmFragment<VB, VM>(), IMapOpr {

    private val TAG: String = "BaseMapFragment"
    /**
     * False while the view exists, true once the view is destroyed but the fragment instance
     * survives, and false again after onDestroy.
     */
    var isAddToStack = false

    abstract fun getPageType(): MapPageType
    abstract fun getWidget(): BaseWidget?

    override val routeMapView: RouteMapView? get() {
        // Looked up on every access, so it is null when the fragment is detached or the host is
        // not a MapActivity.
        return (activity as? MapActivity)?.routeMapView
    }

    override val naviMapView: NaviMapView? get() {
        // No navigation map by default, so every naviMapView call below does nothing unless a
        // subclass overrides this.
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorF2F2F7)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        LogUtils.d(TAG, "${getPageType()}: onCreateView")
        // A view being created again means the page is back on screen, so the flag set in
        // onDestroyView is cleared.
        isAddToStack = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogUtils.d(TAG, "${getPageType()}: onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviMapView?.onCreate(savedInstanceState)
        // The fragment is passed in three argument positions, along with its arguments bundle,
        // which may be null.
        getWidget()?.init(
            this,
            this,
            this,
            arguments
        )
        LogUtils.d(TAG, "${getPageType()}: onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        naviMapView?.onResume()
        // Runs on every resume, not just the first, so enter repeats each time the page returns to
        // the foreground.
        getWidget()?.enter()
    }

    override fun onPause() {
        super.onPause()
        naviMapView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        naviMapView?.onStop()
    }

    override fun onDestroyView() {
        LogUtils.d(TAG, "${getPageType()}: onDestroyView")
        isAddToStack = true
        // The map view and widget are torn down before super.onDestroyView, while the view still
        // exists; exit pairs with the enter in onResume.
        naviMapView?.onDestroy()
        getWidget()?.exit()
        super.onDestroyView()
        mContentView = null
    }

    override fun onDestroy() {
        LogUtils.d(TAG, "${getPageType()}: onDestroy")
        isAddToStack = false
        super.onDestroy()
    }

    fun showRouteMapView() {
        routeMapView?.hideMap()
        routeMapView?.visibility = View.VISIBLE
    }

    fun dismissRouteMapView() {
        routeMapView?.visibility = View.GONE
    }

    /**
     * The enum's value picks the page to open; if the host is not a MapActivity, nothing happens.
     */
    override fun nextStep(type: MapPageType, params: Bundle?, addToBackStack: Boolean) {
        (activity as? MapActivity)?.open(type.value, addToBackStack, params)
    }

    /**
     * Only params are handed to the activity's back call; if the host is not a MapActivity,
     * nothing happens.
     */
    override fun prevStep(type: MapPageType?, params: Bundle?) {
        (activity as? MapActivity)?.back(params)
    }

    override fun moveTo(animateMove: Boolean, latLng: LatLng?, zoomLevel: Float?) {
        // latLng and zoomLevel are passed on unchanged, even when null; nothing happens when the
        // route map view is unavailable.
        routeMapView?.moveTo(animateMove, latLng, zoomLevel)
    }
}
