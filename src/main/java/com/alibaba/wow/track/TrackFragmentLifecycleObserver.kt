/*
 * Reports a Fragment's page appear and disappear through UTrackPageTool's MultiFragment calls,
 * keyed by the fragment itself rather than its activity. Page data comes from the base class,
 * which reads the fragment's TrackPage annotation. automatic is forwarded to the base class, which
 * dispatches none of these hooks when it is false. Pause pushes PageParamsProvider extras before
 * marking the page gone.
 */
package com.alibaba.wow.track

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.wow.UTrackPageTool
import com.alibaba.wow.utils.UtGlobal

open class TrackFragmentLifecycleObserver(
    private val automatic: Boolean = true
) : TrackLifecycleObserver(automatic) {

    override fun getActivity(): AppCompatActivity? {
        ownerRef?.get()?.let {
            // A detached fragment, or one hosted by a non-AppCompat activity, yields null. That
            // leaves activityRef unset, so both resume and pause return early.
            if (it is Fragment && it.activity is AppCompatActivity) {
                return it.activity as AppCompatActivity
            }
        }
        return null
    }

    override fun onPageCreate() {}

    override fun onPageResume() {
        val tmpInfo = pageInfo ?: return
        activityRef?.get() ?: return
        val properties: MutableMap<String, String> = HashMap(2 + 2)
        try {
            pageInfo?.let {
                properties["spm-cnt"] = tmpInfo.spmId
                properties["page"] = tmpInfo.pageName
                ownerRef?.get()?.let { owner ->
                    if (owner is Fragment) {
                        UTrackPageTool.MultiFragment.pageAppearFragment(owner, tmpInfo.pageName)
                        UTrackPageTool.MultiFragment.updatePagePropertiesFragment(
                            owner,
                            UtGlobal.addCommonParams(properties)
                        )
                    }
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
            ownerRef?.get()?.let { owner ->
                if (owner is PageParamsProvider && owner is Fragment) {
                    owner.extraPageParams()?.let {
                        UTrackPageTool.MultiFragment.updatePagePropertiesFragment(owner, it)
                    }
                }
                if (owner is Fragment) {
                    // The disappear call is made for any fragment owner, whether or not it
                    // supplies extras.
                    UTrackPageTool.MultiFragment.pageDisAppearFragment(owner)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
