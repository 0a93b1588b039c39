package com.alibaba.wow.wowmaintab.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.ailabs.gma.utils.JurisdictionUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.business.menu.MainMenuManager
import com.alibaba.wow.wowmaintab.business.status.common.StatusType
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.music.MusicCardView
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.ui.viewmodel.InteractiveBizViewModel
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomePermission
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl
import com.alibaba.wow.wowmaintab.xbone.XBoneManager
import com.taobao.tao.log.TLog
import unnamed.DeviceConnectTipsSheetDialog

/**
 * 首页.
 */
@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
@Route(path = "/home/main_tab")
class HomeMainTabFragment : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {

    /**
     * Each of these view models is scoped to the fragment, not to its view, and created on first
     * access, so one instance lasts across view recreation.
     */
    private val deviceStatusViewModel by lazy {
        ViewModelProvider(this)[DeviceStatusViewModel::class.java]
    }
    private val interactiveBizViewModel by lazy {
        ViewModelProvider(this)[InteractiveBizViewModel::class.java]
    }
    private val cardBizViewModel by lazy {
        ViewModelProvider(this)[CardBizViewModel::class.java]
    }

    /**
     * All messages go through mHandler?.run, so while this is null every delayed refresh below is
     * silently dropped.
     */
    private var imageView: ImageView? = null
    private var cachedText: String? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var receiver: BroadcastReceiver
    private var gmaCommandObserve: IGMACommandObserve? = null
    private var screenRecordListener: ScreenRecordManager.OnScreenRecordListener? = null
    private var isInitialized = false
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var mHandler: SafeHandler? = null

    companion object {
        const val MSG_WHAT_101 = 101
        const val MSG_WHAT_102 = 102
        /**
         * Queued 300 ms after every layout change in observeViewModel.
         */
        const val MSG_REFRESH_STATE = 103
        const val MSG_WHAT_104 = 104
        const val KEY_VOICE_SLIDER_FIRST_CHANGED = "slider-voice-slider-hasFirstChanged"
        const val KEY_VALUE = "value"
        /**
         * Command type passed to RuntimeAPI.registerGMACommandObserve.
         */
        const val GMA_COMMAND_TYPE: Byte = 18
        /**
         * 10000 ms, that is 10 seconds.
         */
        const val DELAY_MILLIS = 10000L

        // 设备异常状态标记，由 deviceStatus 观察者更新
        var isLowVersion = false
        /**
         * These flags sit in the companion, so every instance of this fragment shares them. The
         * deviceStatus observer rewrites all four on each emission, so at most one is true at a
         * time.
         */
        var isNoPermission = false
        var isNoPower = false
        var isOtaIng = false
    }

    /** 注册 LiveData 观察者及相关监听 */
    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so these observers are dropped when the view is destroyed
        // and added again with the next view. A null device still reaches onDeviceInfoChanged and
        // checkShowLiveGuideCard with a null uuid.
        viewModel.currentDevice.observe(viewLifecycleOwner, { t ->
            DeviceConnector.setDeviceUuid(t?.deviceInfo?.uuid ?: "")
            onDeviceInfoChanged(t)
            interactiveBizViewModel.checkShowLiveGuideCard(t?.deviceInfo?.uuid)
        })

        viewModel.homeRefreshFlag.observe(viewLifecycleOwner, {
            // The flag's value is ignored. Any emission re-renders the device that is current at
            // that moment.
            onDeviceInfoChanged(viewModel.currentDevice.value)
        })

        // Each branch rebinds layoutError's click listener and so replaces the action of the
        // previous status. The lambdas capture the status that was current when they were bound.
        viewModel.deviceStatus.observe(viewLifecycleOwner, { status ->
            HomeLog.d("HomeMainTabFragment", "deviceStatus : $status")
            when (status) {
                // These three states still show the "connected" icon and text, unlike
                // NO_PERMISSION, CONNECTING and DISCONNECTED.
                DeviceStatus.OTA_ING, DeviceStatus.LOW_VERSION, DeviceStatus.NO_POWER -> {
                    binding?.musicCard?.setVisibleGone(2)
                    binding?.layoutDeviceInfo?.layoutDevicePower?.viewDeviceConnection?.setBackgroundResource(R.drawable.ic_device_connection)
                    binding?.layoutDeviceInfo?.layoutDevicePower?.tvDeviceConnection?.text = getString(R.string.device_connection)
                    binding?.layoutDeviceInfo?.layoutError?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.ivConnecting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivError?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvConnectTip?.visibility = View.GONE
                    when (status) {
                        DeviceStatus.OTA_ING -> {
                            binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.GONE
                            binding?.layoutDeviceInfo?.ivSetting?.visibility = View.VISIBLE
                        }

                        DeviceStatus.LOW_VERSION -> {
                            binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.VISIBLE
                            binding?.layoutDeviceInfo?.tvUpgrade?.text = getString(R.string.os_upgrade)
                            binding?.layoutDeviceInfo?.ivSetting?.visibility = View.GONE
                        }

                        else -> {
                            binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.GONE
                            binding?.layoutDeviceInfo?.ivSetting?.visibility = View.VISIBLE
                        }

                    }
                    binding?.layoutDeviceInfo?.tvError?.text =
                        when (status) {
                            DeviceStatus.OTA_ING -> {
                                resources.getText(R.string.device_error_ota_ing)
                            }

                            DeviceStatus.LOW_VERSION -> {
                                resources.getText(R.string.device_force_update_tips)
                            }

                            else -> {
                                resources.getText(R.string.device_no_power_tips)
                            }
                        }

                    binding?.layoutDeviceInfo?.layoutError?.setOnClickListener {
                        if (activity == null) {
                            return@setOnClickListener
                        }

                        if (status == DeviceStatus.NO_POWER) {
                            ToastUtils.showToast(getString(R.string.device_no_power_tips))
                        } else {
                            // Both branches give ROUTE_OS_UPGRADE, so a tap in OTA_ING opens the
                            // same route as in LOW_VERSION.
                            val url = when (status) {
                                DeviceStatus.LOW_VERSION -> {
                                    UrlTypeEnum.ROUTE_OS_UPGRADE
                                }

                                else -> {
                                    UrlTypeEnum.ROUTE_OS_UPGRADE
                                }
                            }
                            ORouter.with(activity).navigate(getUrl(url))
                        }
                        UTrackEventTool.sendControlEventWithParams(
                            "waoapp_page_home",
                            "clk_home_device_direction",
                            "a1z26sd3.page_home.c0320250714005.d0320250714005002"
                        )
                    }

                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )

                    // Every branch that reshapes the error layout calls setLayoutChanged(true) and
                    // then queues MSG_REFRESH_STATE 300 ms later. Keep the two together.
                    setLayoutChanged(true)
                    mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
                }

                DeviceStatus.NO_PERMISSION -> {
                    binding?.musicCard?.setVisibleGone(3)
                    updateDeviceViews(false)
                    updateControlViews(false)
                    onDeviceUnavailable()
                    binding?.layoutDeviceInfo?.layoutDevicePower?.viewDeviceConnection
                        ?.setBackgroundResource(R.drawable.ic_device_disconnection)
                    binding?.layoutDeviceInfo?.layoutDevicePower?.tvDeviceConnection?.text =
                        getString(R.string.device_disconnection)
                    binding?.layoutDeviceInfo?.layoutError?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.ivConnecting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivError?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.tvUpgrade?.text =
                        getString(R.string.device_error_disconnection_setting)
                    binding?.layoutDeviceInfo?.tvConnectTip?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivSetting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvError?.text = HomePermission.getPermissionErrorMessage()
                    binding?.layoutDeviceInfo?.layoutError?.setOnClickListener {
                        if (activity ==null){
                            return@setOnClickListener
                        }
                        JurisdictionUtil.getInstance().queryAppJurisdiction(activity)
                        UTrackEventTool.sendControlEventWithParams(
                            "waoapp_page_home",
                            "clk_home_device_direction",
                            "a1z26sd3.page_home.c0320250714005.d0320250714005002"
                        )
                    }
                    setLayoutChanged(true)
                    mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )
                }

                DeviceStatus.CONNECTING -> {
                    binding?.musicCard?.setVisibleGone(4)
                    updateDeviceViews(false)
                    updateControlViews(false)
                    onDeviceUnavailable()
                    binding?.layoutDeviceInfo?.layoutDevicePower?.viewDeviceConnection
                        ?.setBackgroundResource(R.drawable.ic_device_disconnection)
                    binding?.layoutDeviceInfo?.layoutDevicePower?.tvDeviceConnection?.text =
                        getString(R.string.device_disconnection)
                    binding?.layoutDeviceInfo?.layoutError?.visibility = View.VISIBLE
                    // An empty listener replaces any earlier action, so a tap while connecting
                    // does nothing.
                    binding?.layoutDeviceInfo?.layoutError?.setOnClickListener { }
                    binding?.layoutDeviceInfo?.ivConnecting?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvConnectTip?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivSetting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivError?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvError?.text =
                        resources.getText(R.string.device_error_connecting)
                    setLayoutChanged(true)
                    mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )
                }

                DeviceStatus.DISCONNECTED -> {
                    binding?.musicCard?.setVisibleGone(5)
                    updateDeviceViews(false)
                    updateControlViews(false)
                    onDeviceUnavailable()
                    binding?.layoutDeviceInfo?.layoutDevicePower?.viewDeviceConnection
                        ?.setBackgroundResource(R.drawable.ic_device_disconnection)
                    binding?.layoutDeviceInfo?.layoutDevicePower?.tvDeviceConnection?.text =
                        getString(R.string.device_disconnection)
                    binding?.layoutDeviceInfo?.layoutError?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.ivConnecting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivError?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvConnectTip?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.ivSetting?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.tvError?.text =
                        resources.getText(R.string.device_error_disconnection)
                    binding?.layoutDeviceInfo?.layoutError?.setOnClickListener {
                        if (activity == null) {
                            return@setOnClickListener
                        }

                        // activity was checked for null just above.
                        DeviceConnectTipsSheetDialog.show(activity!!, viewModel.currentDevice.value)
                        UTrackEventTool.sendControlEventWithParams(
                            "waoapp_page_home",
                            "clk_home_device_direction",
                            "a1z26sd3.page_home.c0320250714005.d0320250714005002"
                        )
                    }
                    setLayoutChanged(true)
                    mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )
                }

                // This branch leaves the music card, device views, control views and connection
                // icon as they were. It only swaps the banner text and its target. These states
                // also do not count as abnormal in applyUseState.
                DeviceStatus.OS_LOW_VERSION_TIP, DeviceStatus.APP_LOW_VERSION_TIP -> {
                    binding?.layoutDeviceInfo?.layoutError?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.ivConnecting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivError?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.tvUpgrade?.text =
                        if (status == DeviceStatus.OS_LOW_VERSION_TIP) resources.getText(R.string.os_upgrade) else resources.getText(
                            R.string.app_upgrade
                        )
                    binding?.layoutDeviceInfo?.tvConnectTip?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivSetting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvError?.text =
                        if (status == DeviceStatus.OS_LOW_VERSION_TIP) resources.getText(R.string.device_not_force_os_update_tips) else resources.getText(
                            R.string.device_not_force_app_update_tips
                        )
                    binding?.layoutDeviceInfo?.layoutError?.setOnClickListener { _ ->
                        if (activity == null) {
                            return@setOnClickListener
                        }

                        if (status == DeviceStatus.OS_LOW_VERSION_TIP) {
                            ORouter.with(activity).navigate(getUrl(UrlTypeEnum.ROUTE_OS_UPGRADE))
                        } else {
                            ORouter.with(activity).navigate(getUrl(UrlTypeEnum.ROUTE_APP_UPGRADE))
                        }
                        UTrackEventTool.sendControlEventWithParams(
                            "waoapp_page_home",
                            "clk_home_device_direction",
                            "a1z26sd3.page_home.c0320250714005.d0320250714005002"
                        )
                    }
                    setLayoutChanged(true)
                    mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )
                }

                else -> {
                    // Covers CONNECTED and any status not listed above. Every entry here asks
                    // again for battery, screen and volume and calls
                    // interactiveBizViewModel.init() again.
                    loadDeviceInfo()
                    updateDeviceViews(true)
                    updateControlViews(true)
                    deviceStatusViewModel.checkDeviceWifiStatus()
                    ScreenRecordManager.refreshRecordState(lifecycleScope, true)
                    mHandler?.run { sendEmptyMessageDelayed(100, 300) }

                    interactiveBizViewModel.init()

                    // 请求设备电量信息
                    deviceStatusViewModel.refreshDeviceStatus(StatusType.BATTERY)
                    // 请求设备亮度信息
                    deviceStatusViewModel.refreshDeviceStatus(StatusType.SCREEN)
                    // 请求设备音量信息
                    deviceStatusViewModel.refreshDeviceStatus(StatusType.VOLUME)
                    binding?.layoutDeviceInfo?.layoutDevicePower?.viewDeviceConnection?.setBackgroundResource(
                        R.drawable.ic_device_connection
                    )
                    binding?.layoutDeviceInfo?.layoutDevicePower?.tvDeviceConnection?.text =
                        getString(R.string.device_connection)
                    // The guide is also shown from the quarkAccountRemindBean observer, but only
                    // while CONNECTED. Whichever of the two arrives last shows it. The value
                    // passed here may be null.
                    showQuarkGuide(viewModel.quarkAccountRemindBean.value)
                    showRecordingCard()
                }
            }

            // Read after the branch has updated the views. The flags are then reset from this
            // status alone.
            val connected = isDeviceConnected()
            isOtaIng = status == DeviceStatus.OTA_ING
            isLowVersion = status == DeviceStatus.LOW_VERSION
            isNoPower = status == DeviceStatus.NO_POWER
            isNoPermission = status == DeviceStatus.NO_PERMISSION
            // The second argument is true only for OTA_ING, NO_POWER, LOW_VERSION and
            // NO_PERMISSION. CONNECTING, DISCONNECTED and the two upgrade tips pass false.
            applyUseState(connected, isOtaIng || isNoPower || isLowVersion || isNoPermission)
        })


        viewModel.quarkAccountRemindBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "quark account remind bean : $it")
            it?.let { bean ->
                if (viewModel.deviceStatus.value == DeviceStatus.CONNECTED) {
                    showQuarkGuide(bean)
                }
            }
        }

        deviceStatusViewModel.mDeviceBattery.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "observe mDeviceBattery : $it")
            // Null fields get defaults here. A null level counts as 0, charging means
            // batteryChargeState == 1, and a null isBatteryPresent counts as no battery for the
            // icon. The text shows "no power" only when isBatteryPresent is explicitly false. With
            // level null and presence null, the icon shows no battery and the text reads "0%".
            binding?.layoutDeviceInfo?.layoutDevicePower?.ivPower?.setChargeLevel(
                it.batteryCapacityLevel ?: 0, it.batteryChargeState == 1, it.isBatteryPresent == true, false
            )
            binding?.layoutDeviceInfo?.layoutDevicePower?.tvPower?.text = if (it.isBatteryPresent == false) {
                getString(R.string.device_no_power)
            } else {
                "${it.batteryCapacityLevel ?: 0}%"
            }
        }


        viewModel.xbonePageList.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "xboneData : $it")
            XBoneManager.getInstance().attachTo(binding?.rvXbone, it)
        }

        // An empty list hides the RecyclerView, but it is still passed to the adapter so stale
        // cards are cleared.
        viewModel.cardEventList.observe(viewLifecycleOwner) {
            // 如果交互卡片为空，不需要显示交互卡片
            binding?.rvCard?.visibility = if (it.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            (binding?.rvCard?.adapter as? InteractiveCardRVAdapter)?.updateData(it)
        }

        viewModel.isLoading().observe(viewLifecycleOwner) {
            // Acts only when loading turns false. A true value is ignored.
            if (!it) {
                binding?.smartRefreshLayout?.V()
            }
        }

        // Brightness and volume updates can change the panel's height, so they use the same
        // setLayoutChanged/MSG_REFRESH_STATE pair.
        deviceStatusViewModel.mDeviceBrightness.observe(viewLifecycleOwner) {
            setLayoutChanged(true)
            binding?.layoutDeviceInfo?.seekbarBrightness?.setData(it)
            mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
        }

        deviceStatusViewModel.mDeviceVolume.observe(viewLifecycleOwner) {
            setLayoutChanged(true)
            // A null volume is shown as 0 and a null mute flag as unmuted.
            binding?.layoutDeviceInfo?.seekbarVoice?.setVolume(it.volume ?: 0, it.isMute ?: false)
            mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
        }

        cardBizViewModel.mGoodsCardBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "goodsCardBean : $it")
            // A null bean removes its card (argument 9 here, 8 and 7 in the next two observers).
            // Only a non-null bean is converted and handled.
            if (it == null) {
                removeCard(9)
                return@observe
            }
            handleCardEvent(HomeBizTools.toCardEvent(it))
        }

        cardBizViewModel.mDocScanCardBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "mDocScanCardBean : $it")
            if (it == null) {
                removeCard(8)
            } else {
                handleCardEvent(HomeBizTools.toCardEvent(it))
            }
        }

        cardBizViewModel.mFlashMemoCardBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "mFlashMemoCardBean : $it")
            if (it == null) {
                removeCard(7)
            } else {
                handleCardEvent(HomeBizTools.toCardEvent(it))
            }
        }

        viewModel.hasNewMsg.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "${this@HomeMainTabFragment} hasNewMsg: $it")
            MainMenuManager.setNewMsg(it)
        }

        deviceStatusViewModel.mSoundEffect.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "soundEffect change new : $it")
            // A null or empty value is ignored, so it never clears an existing status.
            if (it.isNullOrEmpty()) return@observe

            val info = viewModel.currentDevice.value

            // Only the first entrance with identifier "glassSoundEffect" is updated. If there is
            // none, nothing happens.
            val entrance: Entrance? = info?.entrance?.firstOrNull {
                it?.identifier == "glassSoundEffect"
            }

            entrance?.apply {
                // The entrance is changed in place inside currentDevice's value. That does not
                // re-emit the LiveData, so onDeviceInfoChanged is called directly, and only when
                // the status really differs.
                if (status != it) {
                    status = it
                    onDeviceInfoChanged(viewModel.currentDevice.value)
                }
            }
        }

        // 注册 GMA 命令观察者
        RuntimeAPI.registerGMACommandObserve(
            GMA_COMMAND_TYPE,
            IGMACommandObserve { info -> onGmaCommand(info) }.also { gmaCommandObserve = it }
        )

        // Initialised before the listener is added, so the first ticks reach
        // onScreenRecordChanged.
        ScreenRecordManager.init()

        ScreenRecordManager.addOnScreenRecordListener(object : ScreenRecordManager.OnScreenRecordListener {
            override fun onRecordTick() {
                onScreenRecordChanged()
            }

            // isRecording is not used. onScreenRecordUpdated reads the state itself.
            override fun onRecordDataUpdate(isRecording: Boolean) {
                onScreenRecordUpdated()
            }
        }.apply {
            // The same listener object is kept in screenRecordListener so it can be referenced
            // after registration.
            screenRecordListener = this
        })

        // 设置音乐播放卡片，绑定生命周期 :
        try {
            // Any Throwable from binding is logged and swallowed, so the listeners below are still
            // installed when this fails.
            binding?.musicCard?.bindLifecycle(viewLifecycleOwner)
        } catch (e: Throwable) {
            TLog.loge(
                "AudioPlay",
                "HOME",
                "onViewCreated failed",
                e
            )
        }

        // The music card showing or hiding changes the layout, so it triggers the same delayed
        // refresh.
        binding?.musicCard?.setMusicCardVisibleListener(object : MusicCardView.MusicCardVisibleListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                setLayoutChanged(true)
                mHandler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300) }
            }
        })

        binding?.layoutDeviceInfo?.lottieDevice?.setFailureListener {
            onLottieLoadFailure(it)
        }
    }
}
