/*
 * Shows the end-of-trip summary page. On data init it reads the travel model from
 * AMapNaviProcessManager and fills the binding with the transport type, time, distance, duration,
 * average and top speed, and a POI list. On view init it wires the back button, shows an arrival
 * toast, and schedules a runnable 100 ms later. That runnable draws the current navigation path on
 * the route map, padded to stay clear of the status bar, a 44dp top area and the info panel. exit
 * cancels the runnable if it is still pending.
 */
package com.alibaba.wow.navigate.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.model.NaviTravelModel
import com.alibaba.wow.navigate.ui.adapter.NaviEndPoiAdapter
import com.alibaba.wow.navigate.ui.base.widget.BaseViewBindingWidget
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.utils.DistanceUtils
import com.alibaba.wow.navigate.utils.NaviToastUtils
import com.alibaba.wow.navigate.utils.NaviUtil
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.navigate.utils.TimeUtils
import com.alibaba.wow.navigate.utils.setFontWeight
import com.amap.api.navi.AMapNavi
import com.alibaba.wow.navigate.databinding.WidgetNaviEndBinding

class NaviEndWidget : BaseViewBindingWidget<WidgetNaviEndBinding>, View.OnClickListener {

    /**
     * Set in initData from the shared process manager; when it or any of its fields is null,
     * inflateData falls back to defaults.
     */
    private var mNaviTravelModel: NaviTravelModel? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getType(): MapPageType {
        return MapPageType.END
    }

    override fun initData() {
        super.initData()
        mNaviTravelModel = AMapNaviProcessManager.naviTravelModel
        // inflateData reads mNaviTravelModel, so the assignment above must come first.
        inflateData()
    }

    override fun initView() {
        super.initView()
        binding?.run {
            ivBack.setOnClickListener(this@NaviEndWidget)
        }
        // The runnable reads the height of clNaviEndInfo for its bottom padding, and that height
        // is 0 until layout has run; the short delay gives layout a chance to finish first.
        postDelayed(mShowPathRunnable, 100)

        NaviToastUtils.showSuccessShort(context.getString(R.string.nav_arrived_destination))
    }

    private fun inflateData(){
        // With no model the type defaults to 3, so the walking icon and text are shown and all
        // times and lengths are zero.
        val routeType = mNaviTravelModel?.routeType ?: 3
        val startTime = mNaviTravelModel?.startTime ?: 0L
        val endTime = mNaviTravelModel?.endTime ?: 0L
        val allLength = mNaviTravelModel?.allLength ?: 0
        val maxSpeed = mNaviTravelModel?.maxSpeed ?: 0f
        val poiItemList = mNaviTravelModel?.poiList

        // route type 1 is driving, 3 is walking, anything else is riding
        val transportTypeResAndStr = when (routeType) {
            1 -> Pair(
                R.drawable.ic_nav_black_driving, context.getString(
                    R.string.nav_driving
                )
            )

            3 -> Pair(R.drawable.ic_nav_black_walking, context.getString(R.string.nav_walking))

            else -> Pair(
                R.drawable.ic_nav_black_riding,
                context.getString(R.string.nav_riding)
            )
        }
        binding?.run {
            ivEndTransportType.setImageResource(transportTypeResAndStr.first)
            tvEndTransportType.text = transportTypeResAndStr.second
            tvEndTransportType.setFontWeight(500)

            tvEndTime.text = TimeUtils.formatNaviEndTime(context, startTime, endTime)
            tvEndDistance.text =
                DistanceUtils.formatDistanceSpannable(allLength, ResourcesCompat.getColor(context.resources, R.color.color1F1F1F, null), 28, ResourcesCompat.getColor(context.resources, R.color.colorB81F1F1F, null), 12)
            // Duration is endTime minus startTime; with both defaulted to 0 it formats a zero
            // duration.
            tvEndDuration.text = TimeUtils.formatMediaDuration(endTime - startTime)

            // The speed comes from NaviUtil.calculateSpeed and is shown to one decimal with a
            // fixed "KM/H" suffix; String.format uses the default locale, so the decimal separator
            // follows it.
            val avgSpeed = NaviUtil.calculateSpeed(allLength, endTime - startTime)
            tvEndAverageSpeed.text =
                DistanceUtils.formatColorAndSizeSpannable(String.format("%.1f", avgSpeed), "KM/H", ResourcesCompat.getColor(context.resources, R.color.color1F1F1F, null), 28, ResourcesCompat.getColor(context.resources, R.color.colorB81F1F1F, null), 12)

            tvEndMaxSpeed.text =
                DistanceUtils.formatColorAndSizeSpannable(String.format("%.1f", maxSpeed), "KM/H", ResourcesCompat.getColor(context.resources, R.color.color1F1F1F, null), 28, ResourcesCompat.getColor(context.resources, R.color.colorB81F1F1F, null), 12)

            rvEndPoiList.layoutManager = LinearLayoutManager(context)
            rvEndPoiList.adapter = NaviEndPoiAdapter().apply {
                // A null POI list becomes an empty list, so the adapter shows no rows instead of
                // receiving null.
                setData(poiItemList ?: arrayListOf())
            }
        }
    }

    private val mShowPathRunnable = Runnable {
        val naviMapAndPath = AMapNavi.getInstance(context).naviPath
        val paddingPx = ScreenUtils.dp2px(context, 50f)
        // Top offset clears the status bar plus a 44dp bar.
        val topMargin = ScreenUtils.getStatusBarHeight(context)+ ScreenUtils.dp2px(context, 44f)

        val bottomMargin = (binding?.clNaviEndInfo?.height ?: 0)
        val padding =
            Rect(paddingPx,topMargin+paddingPx,paddingPx,bottomMargin+paddingPx)
        naviMapAndPath?.let {
            // Draws only when AMapNavi has a current path, passed as a single entry keyed by its
            // path id as an Int.
            routeMapView?.setRouteOverlay(0,
                routeMapView?.mapView()?.map,
                mutableListOf(Pair(it.pathid.toInt(), it)), padding
            )
        }
    }

    override fun exit() {
        super.exit()
        // Drops the delayed path drawing so it cannot run against the map after the widget has
        // exited.
        removeCallbacks(mShowPathRunnable)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back->{
                (context as? Activity)?.finish()
            }
        }
    }

}
