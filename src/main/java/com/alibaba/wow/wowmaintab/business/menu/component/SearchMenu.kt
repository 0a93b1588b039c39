/*
 * Search menu item that dims itself unless a device is present and the connection is available. It
 * gates navigation on the same two flags. updateAvailable and updateDeviceState refresh the alpha
 * after the base class updates its flag. bind reaches updateAlpha through the base class's call to
 * updateAvailable. When there is no device or no connection, a click shows a toast instead of
 * opening search.
 */
package com.alibaba.wow.wowmaintab.business.menu.component

import android.content.Context

import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.menu.common.BaseMainMenu
import com.alibaba.wow.wowmaintab.databinding.LayoutItemMainMenuBinding
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl

class SearchMenu : BaseMainMenu() {

    private fun updateAlpha() {
        // Only when both flags are true is the alpha 1. For example, visible=true with
        // connected=false gives 0.4.
        if (isVisible() && isConnected()) {
            binding?.root?.alpha = 1f
        } else {
            binding?.root?.alpha = 0.4f
        }
    }

    override val key: String
        get() = "SEARCH"

    override fun bind(
        context: Context,
        view: LayoutItemMainMenuBinding,
        available: Boolean
    ) {
        super.bind(context, view, available)
        view.ivMenu.setImageResource(R.drawable.ic_main_search)
    }

    override fun updateAvailable(available: Boolean) {
        super.updateAvailable(available)
        updateAlpha()
    }

    override fun onClick(context: Context) {
        // The device check comes first. With neither flag set, the disconnection toast shows and
        // showStatusToast is never called.
        if (!isVisible()) {
            ToastUtils.showToast(HomeUITools.getStringById(R.string.disconnection_tips))
            return
        }
        if (!isConnected()) {
            //弹toast
            val hasShow = HomeBizTools.showStatusToast(context)
            if (!hasShow) {
                //未弹出状态提示时，弹一个断开连接的 toast
                ToastUtils.showToast(HomeUITools.getStringById(R.string.disconnection_tips))
            }
        } else {
            ORouter.with(context).navigate(getUrl(UrlTypeEnum.SEARCH))
        }
    }

    /**
     * Left empty, together with onExpose, so this menu sends no tracking events.
     */
    override fun onTrack() {
    }

    override fun onExpose() {
    }

    override fun updateDeviceState(hasDevice: Boolean) {
        super.updateDeviceState(hasDevice)
        updateAlpha()
    }


}
