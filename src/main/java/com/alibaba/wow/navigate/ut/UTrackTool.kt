/*
 * Reports page appear and disappear for an Activity to the UT page tracker and attaches page name,
 * spm and extra properties as page properties. Both methods build the same map and pass it through
 * UtGlobal.addCommonParams before updating.
 */
package com.alibaba.wow.navigate.ut

import android.app.Activity
import com.alibaba.wow.UTrackPageTool
import com.alibaba.wow.utils.UtGlobal
import java.util.HashMap

object UTrackTool {

    /**
     * Page and spm go in first, and then prop is merged over them, so a prop entry with the key
     * "page" or "spm" replaces those values.
     */
    fun onPageAppear(activity: Activity, pageName: String, spm: String, prop: Map<String, String>? = null) {
        val pageProperties = HashMap<String, String>()
        pageProperties[NavigateUTConstant.KEY_PAGE] = pageName
        pageProperties[NavigateUTConstant.KEY_SPM] = spm
        pageProperties[NavigateUTConstant.KEY_SPM_SNT] = spm

        prop?.let {
            pageProperties.putAll(it)
        }
        // The page is opened first, and the properties are attached after.
        UTrackPageTool.pageAppearDonotSkip(activity, pageName)
        UTrackPageTool.updatePageProperties(activity, UtGlobal.addCommonParams(pageProperties))
    }

    /**
     * Builds the same property map as onPageAppear, with the same override rule for prop.
     */
    fun onPageDisAppear(activity: Activity, pageName: String, spm: String, prop: Map<String, String>? = null) {
        val pageProperties = HashMap<String, String>()
        pageProperties[NavigateUTConstant.KEY_PAGE] = pageName
        pageProperties[NavigateUTConstant.KEY_SPM] = spm
        pageProperties[NavigateUTConstant.KEY_SPM_SNT] = spm

        prop?.let {
            pageProperties.putAll(it)
        }
        // Properties are pushed before pageDisAppear. This is the reverse of onPageAppear, where
        // the page is opened first.
        UTrackPageTool.updatePageProperties(activity, UtGlobal.addCommonParams(pageProperties))
        UTrackPageTool.pageDisAppear(activity)
    }
}
