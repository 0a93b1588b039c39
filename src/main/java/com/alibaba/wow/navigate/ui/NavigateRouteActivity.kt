/*
 * Entry point for the map route that checks a feature switch, works out the requested map page
 * type from the intent extras, and then either forwards those extras to MapActivity or refuses the
 * request. The page type may arrive as an int extra or as a string extra. A planning request is
 * tagged with a source type. It is switched to the navigation page when a navigation is already
 * running for the same session, and refused with a delayed toast when a navigation is running
 * under a different or missing session. It is also rejected when no destination point can be read.
 * The activity finishes itself on every path.
 */
package com.alibaba.wow.navigate.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseActivity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateSwitch
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.utils.NaviToastUtils

import org.json.JSONObject

@Route(path = "wowai://amap/home")
class NavigateRouteActivity : BaseActivity() {

    companion object {
        private const val TAG = "NavigateRouteActivity"
    }

    /**
     * Returns 0 as the layout resource id; initView below is empty as well.
     */
    override fun getLayoutResId(): Int = 0

    override fun initData() {
        super.initData()

        if (!NavigateSwitch.isEnabled()) {
            LogUtils.e(TAG, "NavigateSwitch is close")
            finish()
            return
        }

        val sessionId = intent.getStringExtra("sessionId")

        // -1 marks a missing int extra, and the string form is then parsed, so a string extra "1"
        // resolves to 1.
        var pageType = intent.getIntExtra("pageType", -1)
        if (pageType == -1) {
            pageType = intent?.getStringExtra("pageType")?.toInt() ?: -1
        }

        if (pageType == MapPageType.PLANNING.value) {
            // This tag goes into the same intent whose extras are later forwarded to MapActivity.
            intent.putExtra("sourceType", "02")
        }

        // A planning request that carries the session which started the running navigation is
        // turned into a navigation-page request. The extra is overwritten so MapActivity receives
        // the new type.
        if (AMapNaviProcessManager.isNaviStart && pageType == MapPageType.PLANNING.value) {
            if (sessionId != null && AgentManager.instance.mStartNaviSession == sessionId) {
                pageType = MapPageType.NAVI.value
                intent.putExtra("pageType", pageType)
            }
        }

        // A planning request still left here while navigation runs has a different or null
        // session. The toast is posted 300 ms later on the main looper, while the activity
        // finishes at once.
        if (AMapNaviProcessManager.isNaviStart && pageType == MapPageType.PLANNING.value) {
            Handler(Looper.getMainLooper()).postDelayed({
                NaviToastUtils.showShort(getString(R.string.nav_stop_navi_and_retry))
            }, 300)
            finish()
        } else {

            if (pageType == MapPageType.PLANNING.value) {
                // 规划页
                val extras: Bundle? = intent.extras
                // The destination must be a JSON string under destPoint that parses to a non-null
                // PoiItemModel. Otherwise the activity finishes without opening the map.
                val endString = extras?.getString("destPoint")
                val endPoiAdapter = if (extras != null && endString != null) {
                    LogUtils.d(TAG, "end poiString: $endString")
                    val json = JSONObject(endString)
                    PoiItemModel.parseFromJSONObject(json)
                } else null

                if (endPoiAdapter == null) {
                    LogUtils.e(TAG, "end is null")
                    finish()
                    return
                }
            }

            // All extras are forwarded, including the sourceType and pageType changes made above.
            MapActivity.openMapActivity(this@NavigateRouteActivity, intent.extras)
            finish()
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
    }
}
