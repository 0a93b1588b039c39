package com.alibaba.wow.wowmaintab.ui

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.data.EventCardEvent
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.utils.HomeLog
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TrackPage(pageName = "waoapp_page_home", spmId = "YOUR_SPM_A.page_home")
@Route(path = "/home/main_tab")
class HomeMainTabFragment(
) : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {
    private var hasLoadedData = false

    /**
     * 便于信息流监听滚动
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * OTA 任务计时器
     */
    private var handler: SafeHandler? = null

    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_CARD"], threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun onEventCard(event: EventCardEvent) {
        HomeLog.d(
            "HomeMainTabFragment",
            "onEventCard: type = " + event.type.toString() + " , cardEventBean = " + event.cardEventBean
        )
        // Every branch reads the bean, so an event without one is dropped for all types.
        if (event.cardEventBean == null) {
            return
        }
        when (event.type) {
            0 -> updateCardEvent(event.cardEventBean)
            1 -> {
                // True when the card list is GONE; it is then made visible before the update runs.
                val isVisible = binding?.rvCard?.visibility == View.GONE

                if (isVisible) {
                    binding?.rvCard?.visibility = View.VISIBLE
                }
                // Posting runs the update on a later pass of the list's message queue, after the
                // visibility change above.
                binding?.rvCard?.post { onEventCardUpdate(this@HomeMainTabFragment, event) }
            }

            // Any type other than 0, 1 or 2 is ignored.
            2 -> deleteCardEvent2(event.cardEventBean.businessID)
        }
    }

    /**
     * 换绑事件
     */
    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_CHANGE_DEVICE"], threadMode = ThreadMode.MAIN)
    fun onEventChangeDevice(event: MessageEvent<String>) {
        val uuid = event.a()
        HomeLog.d("HomeMainTabFragment", "onEventChangeDevice: $uuid")
        // An empty device list means every device is unbound, so no search is made.
        if (DeviceManager.deviceList.isEmpty()) {
            ToastUtils.showToast(WowApp.getApplication().getString(R.string.change_device_all_unbind))
            return
        }
        // The first device with a matching uuid wins; the reset always runs before changeDevice.
        // If none match, the toast below is shown.
        for (tmpBody in DeviceManager.deviceList) {
            if (tmpBody.deviceInfo?.uuid == uuid) {
                resetBeforeChangeDevice()
                viewModel.changeDevice(tmpBody)
                return
            }
        }
        ToastUtils.showToast(WowApp.getApplication().getString(R.string.change_device_current_unbind))
    }

    /**
     * 删除卡片
     */
    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_DELETE_CARD"], threadMode = ThreadMode.MAIN)
    fun onEventDeleteCard(event: MessageEvent<Int>) {
        val businessID = event.a()
        HomeLog.d("HomeMainTabFragment", "onEventDeleteCard: $businessID")
        deleteCardEvent2(businessID)
    }

    fun setScrollListener(scrollListener: RecyclerView.OnScrollListener?) {
        this.scrollListener = scrollListener
    }

    companion object {
        const val MSG_REFRESH_STATUS = 100

        const val MSG_OTA_TIMEOUT = 101

        private fun onGmaCommand(fragment: HomeMainTabFragment, info: CommandInfo) {
            HomeLog.d("HomeMainTabFragment", "registerGMACommandObserve onGMACommand: info = $info")
            // Only command -128 is handled; others are just logged.
            if (info.command == (-128).toByte()) {
                // Status goes back to CONNECTED whether or not the payload reports success.
                fragment.viewModel.changeDeviceStatus(DeviceStatus.CONNECTED)
                val isOTASuccess: Boolean = JSON.parseObject(info.data).getBoolean("success")
                if (isOTASuccess == true) {
                    HomeLog.d("HomeMainTabFragment", "registerGMACommandObserve : deleteCardEvent(CardEventRVAdapter.EVENT_OTA)")
                    fragment.deleteCardEvent2(11)

                    // A pending OTA timeout is cancelled only on success; on failure it stays
                    // queued.
                    fragment.handler?.removeMessages(MSG_OTA_TIMEOUT)
                }
            }
        }

        private fun onLottieLoadFailure(fragment: HomeMainTabFragment, e: Throwable) {
            HomeLog.e("HomeMainTabFragment", "lottieDevice load lottie >> onFailure : $e")
            // The static image replaces the failed animation before the animation is switched off.
            fragment.binding?.layoutDeviceInfo?.lottieDevice?.setImageResource(R.drawable.img_device)

            fragment.toggleDeviceAnimation(false)
        }
    }
}
