/*
 * Shows the home screen's empty state when no device is present. On a fresh start it asks the
 * router for a registered add-device fragment and embeds it in the fl_add_device container. If
 * there is none, it falls back to a visible add button that navigates to the add-device URL. On
 * recreation it reuses any fragment the child manager restored. Every initView call reports one
 * exposure event.
 */
package com.alibaba.wow.wowmaintab.ui

import android.os.Bundle
import android.view.View
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baselibrary.base.BaseDataBindingFragment
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.LayoutMainNoDeviceBinding
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl

class HomeNoDeviceFragment : BaseDataBindingFragment<LayoutMainNoDeviceBinding>() {
    /**
     * Reveals the fallback button and wires its click to navigate and report a click event.
     */
    private fun bindAddButton() {
        binding?.btAddDevice?.visibility = View.VISIBLE
        binding?.btAddDevice?.setOnClickListener {
            // Skips both navigation and tracking when the fragment is not attached to an activity.
            if (activity != null) {
                ORouter.with(activity)
                    .navigate(getUrl(UrlTypeEnum.ADD_DEVICE))
                UTrackEventTool.sendCustomEventWithParams(
                    "waoapp_page_home",
                    "clk_home_Initialize_add",
                    "a1z26sd3.page_home.c0320250714001.d0320250714001002"
                )
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The child transaction runs only on a first creation, because the child manager restores
        // previously added fragments itself and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            // is there any register Fragment ?
            val fragment = ORouter.with(activity)
                .getFragment(ADD_DEVICE_PATH)
            if (fragment != null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.fl_add_device, fragment)
                    .commitAllowingStateLoss()
            } else {
                bindAddButton()
            }
        } else {
            // After recreation, the button is only needed when no fragment was restored into the
            // container.
            val fragment = childFragmentManager.findFragmentById(R.id.fl_add_device)
            if (fragment == null) {
                bindAddButton()
            }
        }
        // Runs on both paths, so a recreation reports the exposure again.
        UTrackEventTool.sendPageEventWithParams(
            "waoapp_page_home",
            "exp_home_Initialize_add",
            "a1z26sd3.page_home.c0320250714001.d0320250714001001"
        )
    }

    companion object {
        private const val TAG = "HomeNoDeviceFragment"
        private const val ADD_DEVICE_PATH = "/home/add_new_device"
    }
}
