/*
 * Map screen that shows its pages as a stack of full-screen widget views. `nextStep` exits the
 * visible widget, builds the new one through `WidgetFactory`, enters it, pushes it and adds it to
 * the root layout. `prevStep` reverses that and re-enters the widget below. The activity passes
 * itself four times to the factory, serving as the host of each widget and as its map operator
 * through `IMapOpr`.
 */
package com.alibaba.wow.navigate.ui

import android.os.Bundle
import android.view.ViewGroup
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.ActivityNavigateBinding
import com.alibaba.wow.navigate.ui.base.BaseMapViewActivity
import com.alibaba.wow.navigate.ui.base.IMapOpr
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.view.mapview.BaseMapView
import com.alibaba.wow.navigate.ui.view.mapview.NaviMapView
import com.alibaba.wow.navigate.ui.view.mapview.RouteMapView
import com.alibaba.wow.navigate.ui.widget.WidgetFactory
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.gyf.immersionbar.ImmersionBar
import java.util.ArrayDeque

class NavigateActivity : BaseMapViewActivity<ActivityNavigateBinding>(), IMapOpr {
    override val mapView: BaseMapView
        get() = binding.mapView

    override fun initMap(savedInstanceState: Bundle?) {
        initLocationStyle()
        initMapSettings()
    }

    private fun initMapSettings() {

    }

    private fun initLocationStyle() {
        val myLocationStyle: MyLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.interval(2000)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorF2F2F7)
            .init();
        // The home widget is the stack's bottom entry, so going back from it finishes the
        // activity.
        nextStep(MapPageType.HOME, null, true)
    }

    override val naviMapView: NaviMapView? get() {
        return null
    }

    override val routeMapView: RouteMapView? get() {
        return null
    }

    override fun moveTo(animateMove: Boolean, latLng: LatLng?, zoomLevel: Float?) {
        CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                latLng, 16f, 0F, 0F
            )
        )
    }

    /**
     * Used as a stack: `push`, `peek` and `pop` all work at the head, so `peek` gives the visible
     * widget.
     */
    private val mWidgets: ArrayDeque<BaseWidget> = ArrayDeque()

    override fun nextStep(type: MapPageType, params: Bundle?, addToBackStack: Boolean) {
        // The current widget exits even when the factory then returns null, in which case nothing
        // is pushed.
        mWidgets.peek()?.exit()
        val widget = WidgetFactory.createWidget(
            this,
            this,
            this,
            this,
            type,
            params
        )
        if (widget != null) {
            widget.enter()
            mWidgets.push(widget)
            binding.root.addView(
                widget, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    override fun prevStep(type: MapPageType?, params: Bundle?) {
        // With one widget or none left, there is nothing to reveal, so the whole activity closes
        // instead.
        if (mWidgets.size <= 1) {
            finish()
        } else {
            val pop = mWidgets.pop()
            pop.exit()
            binding.root.removeView(pop)
            // The newly exposed widget is entered again, pairing with the `exit` it got when it
            // was covered.
            mWidgets.peek()?.enter()
        }
    }

    companion object {
        const val TAG = "NavigateHomeActivity"
    }
}
