package com.alibaba.wow.wowmaintab.ui

import android.content.BroadcastReceiver
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.business.menu.MainMenuManager
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.plugin.WowHomeEventPlugin
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
@Route(path = "/home/main_tab")
class HomeMainTabFragment : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {

    private var imageView: ImageView? = null

    private var label: String? = null

    private lateinit var broadcastReceiver: BroadcastReceiver

    private var gmaCommandObserver: IGMACommandObserve? = null

    private var screenRecordListener: ScreenRecordManager.OnScreenRecordListener? = null

    var scrollListener: RecyclerView.OnScrollListener? = null
        private set

    private var handler: SafeHandler? = null

    override fun onDestroy() {
        super.onDestroy()
        MainMenuManager.removeMenu(null)
        EventBus.getDefault().unregister(this)
        OneServiceProvider.unregisterPlugin(WowHomeEventPlugin::class.java)

        scrollListener?.let {
            this.binding?.layoutDeviceInfo?.rvDeviceFunction?.removeOnScrollListener(it)
        }

        gmaCommandObserver?.let {
            RuntimeAPI.unregisterGMACommandObserve(18, it)
        }
        gmaCommandObserver = null
        ScreenRecordManager.release()
        screenRecordListener?.let { ScreenRecordManager.removeOnScreenRecordListener(it) }
        screenRecordListener = null
        // Clears every pending message for this handler, including delayed card checks and
        // timeouts, so none runs after destroy; nulling it makes later posts no-ops.
        handler?.apply {
            removeCallbacksAndMessages(null)
        }
        handler = null
        activity?.unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        HomeLog.d(TAG, "onResume")
        if (DeviceManager.deviceList.isNotEmpty()) {
            // Permission was just granted while the status was NO_PERMISSION, so the status is
            // re-derived from the runtime's current connection state.
            if (viewModel.deviceStatus.value == DeviceStatus.NO_PERMISSION && checkHomePermission()) {
                val deviceInfo = RuntimeAPI.getDeviceInfo()
                if (deviceInfo.state == com.alibaba.wow.agentRuntime.status.DeviceInfo.CONNECT_STATE.CONNECTED.value) {
                    viewModel.changeDeviceStatus(DeviceStatus.CONNECTED)
                } else {
                    viewModel.changeDeviceStatus(DeviceStatus.DISCONNECTED)
                }
                HomeLog.d(TAG, "onResume : DeviceStatus = have permission, deviceInfo: $deviceInfo")
            } else if (isDeviceConnected()) {
                HomeLog.d(TAG, "onResume : checkDeviceOTA")
                checkDeviceOTA()
            } else if (viewModel.deviceStatus.value != DeviceStatus.OTA_ING && !checkHomePermission()) {
                viewModel.changeDeviceStatus(DeviceStatus.NO_PERMISSION)
                HomeLog.d(TAG, "onResume : DeviceStatus = no permission")
            }
            deviceStatusViewModel.checkDeviceWifiStatus()
            HomeLog.d(TAG, "onResume：viewModel.refreshData()")
            viewModel.refreshData()

            setTipState(true)
            // The card check runs 300 ms later; onShow posts it too, so it may run twice.
            handler?.sendEmptyMessageDelayed(MSG_CHECK_CARD_SHOW, MSG_DELAY_TIME)
        }
        viewModel.checkNewNotifyMsg()

        //存在 businessID 为 14 的卡片时，校验三方账号绑定状态
        val exist = binding?.rvCard?.adapter ?.let {
            if (it is InteractiveCardRVAdapter) {
                it.items ?.firstOrNull { card ->
                    card.businessID == 14
                }
            } else null
        }
        exist ?.apply {
            viewModel.existUnboundThirdPartyAccount()
        }

        val currentPair = viewModel.currentDevice.value
        // A null current device is passed through as null.
        updateHomeUI(currentPair as DeviceInfo?)
        checkDeviceOSUpgrade()
    }

    override fun onShow() {
        super.onShow()
        viewModel.getAppSkin()
        HomeUITools.applyHomeGrayMode(binding?.root)
        setTipState(true)
        handler?.sendEmptyMessageDelayed(MSG_CHECK_CARD_SHOW, MSG_DELAY_TIME)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Holds the fragment through a WeakReference so delayed messages queued on the main looper do
     * not keep it alive; once it is collected, messages are dropped.
     */
    private class SafeHandler(mainTabFragment: HomeMainTabFragment) : Handler(Looper.getMainLooper()) {
        private val fragmentRef: WeakReference<HomeMainTabFragment> = WeakReference(mainTabFragment)
        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get() ?: return
            when (msg.what) {
                MSG_REFRESH_STATUS -> fragment.pollDevice()
                MSG_OTA_TIMEOUT -> fragment.stopPolling()
                // Acts only if the loading dialog is still showing when the timeout fires; then it
                // shows a toast and reloads device info.
                LOADING_TIMEOUT -> if (fragment.peekLoadingDialog().isShowing()) {
                    val string = fragment.getString(com.alibaba.wow.wowmaintab.R.string.loading_timeout_tips)
                    ToastUtils.showToast(string)
                    fragment.loadDeviceInfo()
                }

                MSG_CHECK_CARD_SHOW -> fragment.checkCardShow(false)
                // The view to reload is carried in arg1 of the message.
                MSG_RELOAD_VIEW -> fragment.reloadView(msg.arg1)
            }
        }
    }

    companion object {
        private const val TAG = "HomeMainTabFragment"
        const val MSG_REFRESH_STATUS = 100
        const val MSG_OTA_TIMEOUT = 101
        private const val LOADING_TIMEOUT = 102
        const val MSG_CHECK_CARD_SHOW = 103
        const val MSG_RELOAD_VIEW = 104
        private const val MSG_DELAY_TIME = 300L

        //指引和通知的显示标记，保存在内存中
        var isTipShown: Boolean = false
        var isGuideShown: Boolean = false
        var isRecordingShown: Boolean = false
        var isBannerShown: Boolean = false
    }

}
