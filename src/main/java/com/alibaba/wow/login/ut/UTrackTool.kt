/*
 * Builds a property map holding the page name under page and the spm under spm-cnt, merges in any
 * extra properties, and adds the common parameters from UtGlobal. The map is then handed to
 * UTrackPageTool. trackPage marks the page as appearing and then sets the properties.
 * trackPageWithReport sets the properties and then marks the page as gone.
 */
package com.alibaba.wow.login.ut

import android.app.Activity
import com.alibaba.wow.UTrackPageTool
import com.alibaba.wow.utils.UtGlobal

internal object UTrackTool {
    fun trackPage(activity: Activity, pageName: String, spm: String, prop: Map<String, String>? = null) {
        val map = HashMap<String, String>()
        map["page"] = pageName
        map["spm-cnt"] = spm
        if (null != prop) {
            // Merged after the fixed keys, so a prop entry named page or spm-cnt replaces the
            // value set above.
            map.putAll(prop)
        }
        UTrackPageTool.pageAppear(activity, pageName)
        UTrackPageTool.updatePageProperties(activity, UtGlobal.addCommonParams(map))
    }

    /**
     * 页面打点，pv加上上报
     */
    fun trackPageWithReport(activity: Activity, pageName: String, spm: String, prop: Map<String, String>? = null) {
        val map = HashMap<String, String>()
        map["page"] = pageName
        map["spm-cnt"] = spm
        if (null != prop) {
            map.putAll(prop)
        }
        // Properties are updated before pageDisAppear, whereas trackPage updates them after
        // pageAppear.
        UTrackPageTool.updatePageProperties(activity, UtGlobal.addCommonParams(map))
        UTrackPageTool.pageDisAppear(activity)
    }

}
