package com.alibaba.wow.wowmaintab.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.business.menu.MainMenuManager
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.ui.adapter.DeviceFunctionRVAdapter
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.utils.HomeLog

@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
@Route(path = "/home/main_tab")
class HomeMainTabFragment : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {

    companion object {
        /**
         * These flags live in the companion, so all instances share them and they outlast this
         * fragment being recreated.
         */
        var needLoadingAnim: Boolean = false

        var isDeviceExpanded: Boolean = false

        var isVoiceAssistantSupported: Boolean = false

        var isDisabledExpanded: Boolean = false
    }

    private lateinit var viewModelLazy: Lazy<HomeMainTabViewModel>
    private lateinit var bindingLazy: Lazy<FragmentMainTabBinding>

    private lateinit var receiver: BroadcastReceiver

    private var screenRecordListener: ScreenRecordManager.OnScreenRecordListener? = null

    private var noDeviceFragment: HomeNoDeviceFragment? = null

    private var handler: SafeHandler? = null

    /**
     * 附加设备详情 - 电池信息
     */
    @SuppressLint("SetTextI18n")
    private fun setPowerVisible(visibility: Boolean) {
        val power = binding?.layoutDeviceInfo?.layoutDevicePower
        if (visibility) {
            power?.viewDevicePower?.visibility = View.VISIBLE
            power?.ivPower?.visibility = View.VISIBLE
            power?.tvPower?.visibility = View.VISIBLE
        } else {
            power?.viewDevicePower?.visibility = View.GONE
            power?.ivPower?.visibility = View.GONE
            power?.tvPower?.visibility = View.GONE
            // Resets the charge level and text while hidden, so a stale level is not shown when
            // the views appear again.
            power?.ivPower?.setChargeLevel(0, false, true, true)
            power?.tvPower?.text = "-%"
        }
    }

    /**
     * 缓存的动画地址 防止重复设置
     */
    private var cachedUuid: String? = null

    /**
     * 设备动画播放期间为true
     */
    private var hasLoadedData: Boolean = false

    private fun applyBlur(isStart: Boolean) {
        // Blur can always be turned on, but is only turned off when no device animation is
        // playing.
        if (isStart || !hasLoadedData) {
            val info = binding?.layoutDeviceInfo
            info?.blurError?.setBlurring(isStart)
            info?.blurDeviceInfo?.setBlurring(isStart)
        }
    }

    /**
     * 设置设备动画
     * @param isConnected 是否已连接设备
     */
    private fun applyDeviceLottie(isConnected: Boolean) {

        if (activity == null) return

        val deviceId = viewModel.currentDevice.value?.deviceInfo?.iconMap
        val lottieStr = if (isConnected) {
            deviceId?.connectedLottie
        } else {
            deviceId?.disconnectedLottie
        }

        // A null value with nothing cached also counts as unchanged and returns here, so the same
        // animation is never set twice in a row.
        if (cachedUuid == lottieStr) return

        cachedUuid = lottieStr

        HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> lottieStr : $lottieStr")

        if (lottieStr.isNullOrEmpty()) {
            binding?.layoutDeviceInfo?.lottieDevice?.setImageResource(R.drawable.img_device)
            applyBlur(false)
        } else {
            try {
                binding?.layoutDeviceInfo?.lottieDevice?.apply {
                    addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationCancel")
                            // Cleared before applyBlur(false), otherwise its guard would keep the
                            // blur on.
                            hasLoadedData = false
                            applyBlur(false)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationEnd")
                            // Cleared before applyBlur(false), otherwise its guard would keep the
                            // blur on.
                            hasLoadedData = false
                            applyBlur(false)
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationRepeat")
                        }

                        override fun onAnimationStart(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationStart")
                            // Marks playback so applyBlur(false) calls from elsewhere leave the
                            // blur in place until end or cancel.
                            hasLoadedData = true
                            applyBlur(true)
                        }
                    })
                    // Only http(s) addresses are loaded as animations; any other non-empty value
                    // falls back to the static device image.
                    if (isHttpUrl(cachedUuid)) {
                        HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> valid URL format: $cachedUuid")
                        setAnimationFromUrl(cachedUuid)
                        E()
                    } else {
                        HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> Invalid URL format: $cachedUuid")

                        setImageResource(R.drawable.img_device)
                        applyBlur(false)
                    }
                }
            } catch (e: Exception) {
                binding?.layoutDeviceInfo?.lottieDevice?.setImageResource(R.drawable.img_device)
                HomeLog.b("HomeMainTabFragment", "setDeviceLottie >> Exception : $e")
                applyBlur(false)
            }
        }
    }

    /**
     * 音量设置
     */
    private fun applySpeakerVolume(progress: Int) {
        // Zero sends only the mute flag and leaves the stored volume alone, e.g. 0 gives
        // {isMute=true} and 35 gives {volume=35, isMute=false}.
        val settingsData = if (progress == 0) {
            mutableMapOf(Pair<String, Any>("isMute", true))
        } else {
            mutableMapOf(
                Pair<String, Any>("volume", progress),
                Pair("isMute", false)
            )
        }
        viewModel.setDeviceSetting("speaker", settingsData, false)
    }

    /**
     * 设置设置页是成可用还是需要弹toast 返回时恢复
     *
     * @param canUse     是否可用
     * @param isAllNotUse 是否全部禁用
     */
    private fun applySettingsEnabled(canUse: Boolean, isAllNotUse: Boolean) {

        HomeLog.a("HomeMainTabFragment", "settingsCanUser >> canUse : $canUse, isAllNotUse : $isAllNotUse")

        MainMenuManager.updateAvailable(canUse)

        // 亮度与音量
        binding?.layoutDeviceInfo?.seekbarBrightness?.setCanUse(canUse)
        binding?.layoutDeviceInfo?.seekbarVoice?.setCanUse(canUse)

        // 设备功能
        val adapter = binding?.layoutDeviceInfo?.rvDeviceFunction?.adapter as DeviceFunctionRVAdapter
        adapter.setAvailable(canUse)

        // When everything is disabled the cards are dimmed to 40% opacity.
        binding?.rvCard?.alpha = if (isAllNotUse) 0.4f else 1.0f

        binding?.rvXbone?.alpha = if (isAllNotUse) 0.4f else 1.0f

        // 音乐卡片
        binding?.musicCard?.setDeviceConnected(canUse)
    }

    private fun resetNoDeviceTimer() {
        // Without an attached activity neither the loading dialog nor the timer is started.
        if (!isAttachedWithActivity()) return
        val safeHandler = handler
        // Drops any pending 102 first so only one timeout is queued; each call restarts the 10 s
        // countdown.
        safeHandler?.removeMessages(102)
        loadingDialog.showLoading()
        safeHandler?.sendEmptyMessageDelayed(102, 10000L)
    }

    private fun showNoDeviceFragment() {
        val fragmentManager = childFragmentManager
        // The fragment is added once under the "no_device" tag and only shown on later calls.
        if (noDeviceFragment == null) {
            val fragment = HomeNoDeviceFragment().also { noDeviceFragment = it }
            // commitAllowingStateLoss lets this run after state is saved, at the cost of the
            // change being lost if the fragment is restored.
            fragmentManager.beginTransaction()
                .add(R.id.container_no_device, fragment, "no_device")
                .commitAllowingStateLoss()
        } else {
            val fragment = noDeviceFragment ?: return
            fragmentManager.beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss()
        }

        //没有设备时背景图切换
        if (viewModel.state.value.homeBgUrlAlias.isNullOrEmpty()) {
            binding?.root?.setBackgroundResource(R.drawable.bg_home_no_device)
        }
    }
}
