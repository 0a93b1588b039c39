/*
 * Reports an AppCompatActivity's page appear and disappear to UTrackPageTool, using the name and
 * spm id that the base class read from the TrackPage annotation. On resume it registers the page
 * with properties merged with common parameters. On pause it first pushes any PageParamsProvider
 * extras and then marks the page gone.
 */
package com.alibaba.wow.track

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.wow.UTrackPageTool
import com.alibaba.wow.utils.UtGlobal

class TrackActivityLifecycleObserver : TrackLifecycleObserver() {

    override fun getActivity(): AppCompatActivity? {
        return (ownerRef?.get() as? AppCompatActivity)
    }

    override fun onPageCreate() {
    }

    override fun onPageResume() {
        // Nothing is reported for an activity without a TrackPage annotation, or once the activity
        // has been collected.
        val tmpInfo = pageInfo ?: return
        activityRef?.get() ?: return
        val properties: MutableMap<String, String> = HashMap(2 + 2)
        try {
            pageInfo?.let {
                properties["spm-cnt"] = tmpInfo.spmId
                properties["page"] = tmpInfo.pageName
                activityRef?.get()?.let {
                    UTrackPageTool.pageAppearDonotSkip(it, tmpInfo.pageName)
                    UTrackPageTool.updatePageProperties(it, UtGlobal.addCommonParams(properties))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPagePause() {
        pageInfo ?: return
        activityRef?.get() ?: return
        try {
            activityRef?.get()?.let { activity ->
                (ownerRef?.get() as? PageParamsProvider)?.extraPageParams()?.let {
                    // Extras are applied before pageDisAppear so that they attach to the page
                    // being closed.
                    UTrackPageTool.updatePageProperties(activity, it)
                }
                UTrackPageTool.pageDisAppear(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
