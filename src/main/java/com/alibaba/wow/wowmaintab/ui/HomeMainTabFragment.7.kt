package com.alibaba.wow.wowmaintab.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.agentRuntime.status.DeviceInfo as RuntimeDeviceInfo
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.StatusBarUtil
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.mega.IMegaCallback
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.business.menu.MainMenuManager
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.plugin.WowHomeEventPlugin
import com.alibaba.wow.wowmaintab.ui.adapter.DeviceFunctionRVAdapter
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.ui.adapter.SafeLinearLayoutManager
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.view.SpaceCardHorizontalDecoration
import com.alibaba.wow.wowmaintab.view.seekbar.MySeekBarChangeListener
import com.alibaba.wow.wowmaintab.view.seekbar.SlideOnlySeekBar
import com.alibaba.wow.wowmaintab.xbone.XBoneManager
import com.bumptech.glide.Glide
import jp.wasabeef.recyclerview.animators.ScaleInLeftAnimator
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

// Part 7 of 8 of the HomeMainTabFragment class: the view setup in initView and the
// lifecycle start in onCreate. The other members live in the other parts.
@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
@Route(path = "/home/main_tab")
class HomeMainTabFragment :
    BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {

    companion object {
        const val MESSAGE_CODE_104 = 104
        const val KEY_VALUE = "value"
        const val BYTE_CODE: Byte = 18
        const val MESSAGE_CODE_101 = 101
        private var sharedFlag = false
    }

    private var backgroundImage: ImageView? = null
    private var cachedUuid: String? = null
    private var gmaCommandObserver: IGMACommandObserve? = null
    private var isUserInteracting = false

    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var handler: SafeHandler? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Cleared each time the view is rebuilt, so a value from an earlier view is not reused.
        cachedUuid = null
        // The top padding equals the status bar height, so the toolbar content sits below the
        // status bar.
        binding?.layoutToolsBar?.layoutToolsBarRoot?.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
        binding?.layoutToolsBar?.tvWowName?.setOnClickListener {
            onSwitchDeviceClick(it)
        }
        MainMenuManager.bindToolsBar(requireContext(), binding?.layoutToolsBar, isDeviceConnected())
        //设定智能刷新事件
        binding?.smartRefreshLayout?.r {
            onSmartRefresh(it)
        }
        Glide.with(requireContext()).load(R.drawable.gif_connecting).into(binding?.layoutDeviceInfo?.ivConnecting!!)
        binding?.layoutDeviceInfo?.seekbarBrightness?.setBrightnessChangListener(object :
            MySeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SlideOnlySeekBar?) {
                // Every drag step marks the user as interacting. Releasing the slider schedules
                // message 103, 300 ms later.
                isUserInteracting = true
            }

            override fun onStopTrackingTouch(progress: Int, isAutoBrightness: Boolean) {
                handler?.sendEmptyMessageDelayed(103, 300)
                viewModel.setDeviceSetting("screen",
                    mutableMapOf(
                        "autoBrightness" to isAutoBrightness,
                        "brightness" to progress),
                    false)
                // 埋点上报
                if(isAutoBrightness) {
                    UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "clk_home_setting_autobrightness", "a1z26sd3.page_home.c0320250714006.d0320250714006001",
                        mutableMapOf("value" to progress.toString()))
                } else {
                    UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "clk_home_setting_brightness", "a1z26sd3.page_home.c0320250714007.d0320250714007001",
                        mutableMapOf("value" to progress.toString()))
                }
            }
        })
        binding?.layoutDeviceInfo?.seekbarVoice?.setVoiceChangListener(object : MySeekBarChangeListener() {
            //滑条发生变化回调方法
            override fun onProgressChanged(seekBar: SlideOnlySeekBar?) {
                isUserInteracting = true
            }

            override fun onStopTrackingTouch(progress: Int, isAutoBrightness: Boolean) {
                HomeLog.log("HomeMainTabFragment", "onProgressChanged: progress = ${progress}")
                val serviceCallback = object : IMegaCallback {
                    override fun success(data: MutableMap<String, Any>?) {
                        HomeLog.log("HomeMainTabFragment", "Storage value user local storage data1: $data")
                        // 获取实际的值（假设是字符串类型）
                        val actualValue = data?.get("value") as String?
                        HomeLog.log("HomeMainTabFragment", "Storage value user local storage actualValue: $actualValue")
                    }
                    override fun error(data: MutableMap<String, Any>?) {
                        // 处理错误
                        HomeLog.log("HomeMainTabFragment", "get value error")
                    }
                }
                val requestBody = JSONObject().apply {
                    put("bizID", "slider-voice-slider-hasFirstChanged")
                    put("key", "value")
                }
                ProtocolManager.getProtocolProxy(MegaServiceProtocol::class.java)
                    .callMegaAbility("userKVStorage","getItem", requestBody, serviceCallback)

                HomeLog.log("HomeMainTabFragment", "onProgressChanged: progress = ${progress}")
                viewModel.setDeviceSetting(
                    "speaker",
                    if (progress == 0) {
                        mutableMapOf(
                            "isMute" to true
                        )
                    } else {
                        mutableMapOf(
                            "volume" to progress,
                            "isMute" to false
                        )
                    },
                    false
                )
                UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "clk_home_setting_volume", "a1z26sd3.page_home.c0320250714008.d0320250714008001",
                    mutableMapOf("value" to progress.toString()))
                // Sent after the setting and tracking calls, 300 ms after the touch ends.
                handler?.sendEmptyMessageDelayed(103, 300)

            }
        })

        //监听recyclerView的滑动事件，停止滑动时延迟发送消息，滑动时标记为交互中
        scrollListener = object : RecyclerView.OnScrollListener() {
            //监听回调
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Only the idle state schedules message 103. Dragging and settling both mark the
                // user as interacting.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler?.sendEmptyMessageDelayed(103, 300)
                } else {
                    isUserInteracting = true
                }
            }
        }

        binding?.layoutDeviceInfo?.rvDeviceFunction?.apply {
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Falls back to an empty list when there is no current device or it has no entrance
            // list.
            this.adapter = DeviceFunctionRVAdapter(viewModel.currentDevice.value?.entrance?: arrayListOf(), activity!!)
            this.addOnScrollListener(scrollListener!!)
        }
        binding?.rvXbone?.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        binding?.rvCard?.apply {
            // This return leaves initView itself, not just the apply block. Without an activity,
            // the scroll listener, observeViewModel, the device status and the UI updates below
            // are all skipped.
            if(activity == null){
                return
            }
            layoutManager = SafeLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            layoutManager?.isItemPrefetchEnabled = false
            // Requires cardEventList to already hold a list, or this throws. When the adapter
            // reports it is empty, the view is hidden 500 ms later, after the 250 ms remove
            // animation set below has finished. The item count is checked again at that point, so
            // a card added in the meantime keeps the view visible.
            this.adapter = InteractiveCardRVAdapter(viewModel.cardEventList.value!!) { isEmpty ->
                if (isEmpty) {
                    binding?.rvCard?.postDelayed({
                        //当卡片已删除后隐藏此视图
                        if ((binding?.rvCard?.adapter as? InteractiveCardRVAdapter)?.itemCount == 0) {
                            binding?.rvCard?.visibility = View.GONE
                        }
                    }, 500)
                }
            }

            itemAnimator = ScaleInLeftAnimator().apply {
                addDuration = 250
                removeDuration = 250
                moveDuration = 100
                changeDuration = 100
            }

            addItemDecoration(SpaceCardHorizontalDecoration(this.context, 7, 15, true))
        }
        binding?.nestedScrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        observeViewModel()
        // 基于底层SDK状态绑定界面
        val deviceInfo = RuntimeAPI.getDeviceInfo()
        HomeLog.log("HomeMainTabFragment", "initView deviceInfo: $deviceInfo")
        viewModel.deviceStatus.postValue(
            when {
                !checkHomePermission() -> DeviceStatus.NO_PERMISSION
                deviceInfo.state == RuntimeDeviceInfo.CONNECT_STATE.CONNECTED.value -> DeviceStatus.CONNECTED
                deviceInfo.state == RuntimeDeviceInfo.CONNECT_STATE.CONNECTING.value -> DeviceStatus.CONNECTING
                else -> DeviceStatus.DISCONNECTED
            }
        )

        applyBlurEffects()
        initDeviceImage()
        updateHomeUI(DeviceManager.getCurrentDevice())

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XBoneManager.getInstance().setContext(WowApp.getApplication())
        EventBus.f().u(this)
        // 注册事件处理插件
        OneServiceProvider.registerPlugin(WowHomeEventPlugin::class.java)
        // 初始化安全的Handler
        handler = SafeHandler(this)
        registerLogoutReceiver()
        // onRepeatedLifecycle restarts each time the fragment reaches STARTED. It is cancelled
        // when the fragment drops below STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                onRepeatedLifecycle()
            }
        }
        viewModel.checkQwenAccount(activity)
    }
}
