/*
 * Message menu item whose icon shows whether a new message is waiting. setNewMsg stores the flag
 * and redraws the icon, and bind redraws it again once a binding exists. A click shows the plain
 * icon and opens the message URL but leaves hasNewMsg unchanged. So the click and exposure
 * tracking events both report the stored flag.
 */
package com.alibaba.wow.wowmaintab.business.menu.component

import android.content.Context

import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.menu.common.BaseMainMenu
import com.alibaba.wow.wowmaintab.databinding.LayoutItemMainMenuBinding
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl

class MsgMenu: BaseMainMenu() {

    /**
     * Does nothing while unbound. The flag is still kept, and bind applies it later.
     */
    private fun refreshIcon() {
        if (hasNewMsg) {
            binding?.ivMenu?.setImageResource(R.drawable.ic_new_notify)
        } else {
            binding?.ivMenu?.setImageResource(R.drawable.ic_notify)
        }
    }

    override val key: String
        get() = "MSG"

    override fun bind(
        context: Context,
        view: LayoutItemMainMenuBinding,
        available: Boolean
    ) {
        super.bind(context, view, available)
        refreshIcon()
    }

    override fun onClick(context: Context) {
        // Only the image changes. hasNewMsg stays true until setNewMsg(false), so a later rebind
        // shows the new-message icon again.
        binding?.ivMenu?.setImageResource(R.drawable.ic_notify)
        ORouter.with(context).navigate(getUrl(UrlTypeEnum.MSG))
    }

    override fun onTrack() {
        // Runs right after onClick. is_remind is sent as "true" or "false".
        UTrackEventTool.sendPageEventWithParams(
            "waoapp_page_home",
            "clk_home_message",
            "a1z26sd3.page_home.c0320250714004.d0320250714004002",
            mutableMapOf("is_remind" to hasNewMsg.toString())
        )
    }

    override fun onExpose() {
        UTrackEventTool.sendKeyEventWithExtension(
            "waoapp_page_home",
            "exp_home_message",
            "a1z26sd3.page_home.c0320250714004.d0320250714004001",
            mutableMapOf("is_remind" to hasNewMsg.toString())
        )
    }

    private var hasNewMsg: Boolean = false


    fun setNewMsg(hasNewMsg: Boolean) {
        this.hasNewMsg = hasNewMsg
        refreshIcon()
    }

}
