package com.alibaba.wow.wowmaintab.ui

import android.content.BroadcastReceiver
import android.os.Build
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.ailabs.gma.utils.JurisdictionUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonui.dialog.LoadingDialog
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.notification.NotificationConfigDataManager
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.ui.viewmodel.DeviceStatusViewModel
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.ui.viewmodel.InteractiveBizViewModel
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomePermission
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.alibaba.wow.wowmaintab.view.blur.BlurAlgorithm
import com.alibaba.wow.wowmaintab.view.blur.RenderEffectBlur
import com.alibaba.wow.wowmaintab.view.blur.RenderScriptBlur
import com.alibaba.wow.wowmaintab.view.dialog.DeviceSoundSelectSheetDialog

@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
@Route(path = "/home/main_tab")
class HomeMainTabFragment : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {
    companion object {
        const val KEY_VALUE = "value"

        /**
         * 10,000 ms is 10 seconds.
         */
        const val REFRESH_INTERVAL_MS: Long = 10_000

        /**
         * These flags sit in the companion object, so every instance in the process shares them
         * and they outlive fragment recreation.
         */
        var isTipShown = false
        var isGuideShown = false
        var isRecordingShown = false
        var isBannerShown = false
    }

    private var backgroundImage: ImageView? = null
    private var cachedUuid: String? = null
    private lateinit var receiver: BroadcastReceiver
    private var noDeviceFragment: HomeNoDeviceFragment? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Finds the card by businessID, then its index, then deletes it. A missing card, or an adapter
     * that is not an InteractiveCardRVAdapter, makes this a no-op. Exceptions are logged and
     * swallowed so one failed removal does not stop the caller.
     */
    private fun deleteCardEvent(businessID: Int) {
        try {
            HomeLog.log("HomeMainTabFragment", "deleteCardEvent: businessID = $businessID")
            val interactiveCardRVAdapter = binding?.rvCard?.adapter as? InteractiveCardRVAdapter
            val item = interactiveCardRVAdapter?.items?.find { it.businessID == businessID }
            HomeLog.log("HomeMainTabFragment", "deleteCardEvent: item = $item")
            if (item != null) {
                val interactiveCardRVAdapter2 =
                    binding?.rvCard?.adapter as? InteractiveCardRVAdapter
                val position = interactiveCardRVAdapter2?.items?.indexOf(item)
                HomeLog.log("HomeMainTabFragment", "deleteCardEvent: item position= $position")
                if (position != null) {
                    val interactiveCardRVAdapter3 =
                        binding?.rvCard?.adapter as? InteractiveCardRVAdapter
                    interactiveCardRVAdapter3?.deleteItem(position)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            HomeLog.log("HomeMainTabFragment", "deleteCardEvent: error = $e")
        }
    }

    /**
     * 删除指定服务卡片
     */
    private fun deleteDefaultCardEvents() {
        // Each ID is looked up again before removal, so an ID with no card is skipped and earlier
        // deletions do not shift later positions.
        deleteCardEvent(11)
        deleteCardEvent(12)
        deleteCardEvent(2)
        deleteCardEvent(5)
        deleteCardEvent(3)
        deleteCardEvent(16)
    }

    /**
     * 设备快捷入口点击
     */
    private fun onEntranceClicked(position: Int) {
        viewModel.currentDevice.value?.let { deviceInfo ->
            if (position >= (deviceInfo.entrance?.size ?: 0)) {
                return
            }

            // The index is within bounds after the check above.
            val entranceBean = deviceInfo.entrance?.get(position)
            UTrackEventTool.sendPageEventWithParams(
                "waoapp_page_home",
                "clk_home_shortcut",
                "a1z26sd3.page_home.c0120251212001.d0320251212001002",
                mutableMapOf(
                    "Position" to position.toString(),
                    "Name" to (entranceBean?.name ?: "")
                )
            )
            // While disconnected, only the glassSetting entrance stays usable. Any other entrance
            // shows a toast and stops. If showStatusToast returns true, it already handled the
            // toast, so the generic disconnection warning is skipped.
            if (!isDeviceConnected() && entranceBean?.identifier != "glassSetting") {
                if (HomeBizTools.showStatusToast(context)) {
                    return
                } else {
                    ToastUtils.showWarningToast(getString(R.string.disconnection_tips))
                    return
                }
            } else if (entranceBean?.identifier == "glassSoundEffect" && activity != null
                && entranceBean.entranceDetailMap != null
            ) {
                DeviceSoundSelectSheetDialog.show(
                    activity!!,
                    entranceBean.status ?: "",
                    entranceBean.entranceDetailMap,
                    object : DeviceSoundSelectSheetDialog.OnDeviceSoundChangeListener {
                        override fun onSoundChanged(soundType: String) {
                            viewModel.setDeviceSetting(
                                "soundEffect",
                                mutableMapOf(KEY_VALUE to soundType),
                                true
                            )
                            // The status is updated locally and the device info re-rendered, so
                            // the entrance shows the chosen sound immediately.
                            entranceBean.status = soundType
                            onDeviceInfoChanged(viewModel.currentDevice.value)
                        }
                    })
            } else if (!entranceBean?.identifier.isNullOrEmpty()) {
                when (entranceBean?.identifier) {
                    "messageSync" -> {
                        if (activity == null) {
                            return
                        }
                        // An empty uuid is used when no device info is present.
                        val deviceUuid = viewModel.currentDevice.value?.deviceInfo?.uuid ?: ""
                        // Without notification access, the user is routed to the notification page
                        // for this device and the sync flag is left unchanged.
                        if (!NotificationConfigDataManager.getInstance()
                                .isNotificationServiceEnabled(activity)
                        ) {
                            ORouter.with(activity)
                                .withParams(mapOf("deviceUuid" to deviceUuid))
                                .navigate("wowai://notification")
                            return
                        }
                        // Toggles the per-device sync flag. The icon and toast match the new
                        // state.
                        if (NotificationConfigDataManager.getInstance().isMessageSyncEnabled(deviceUuid)) {
                            backgroundImage?.setImageResource(R.drawable.ic_message_not_syc)
                            NotificationConfigDataManager.getInstance()
                                .setMessageSyncEnabled(false, deviceUuid)
                            ToastUtils.showToast(getString(R.string.disable_notification_sync))
                        } else {
                            backgroundImage?.setImageResource(R.drawable.ic_message_syc)
                            NotificationConfigDataManager.getInstance()
                                .setMessageSyncEnabled(true, deviceUuid)
                            ToastUtils.showToast(getString(R.string.enable_notification_sync))
                        }
                        return
                    }
                    "glassSetting" -> {
                        if (activity == null) {
                            return
                        }
                        // isBannerShown is the shared companion flag. While it is set, this
                        // entrance queries app jurisdiction instead of opening targetUrl.
                        if (isBannerShown) {
                            JurisdictionUtil.getInstance().queryAppJurisdiction(context)
                            return
                        } else {
                            ORouter.with(activity).navigate(entranceBean?.targetUrl)
                            return
                        }
                    }

                    "screenConfig" -> {
                        ORouter.with(activity).navigate(entranceBean?.targetUrl)
                        return
                    }
                }
                // Identifiers not handled by the when block fall through to plain navigation to
                // targetUrl. Null or empty identifiers never reach this point.
                if (activity == null) {
                    return
                }
                ORouter.with(activity).navigate(entranceBean?.targetUrl)
            }
        }
    }

    /**
     * 创建模糊效果
     */
    private fun createBlurAlgorithm(): BlurAlgorithm {
        return when {
            // API 31 (S) and above use RenderEffect. Older versions use RenderScript, which needs
            // a non-null activity.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> RenderEffectBlur()
            else -> RenderScriptBlur(activity!!)
        }
    }

    private val deviceStatusViewModel: DeviceStatusViewModel by viewModels()
    private val interactiveBizViewModel: InteractiveBizViewModel by viewModels()
    /**
     * Created on first use and requires an attached context. Calling dismissLoading before any
     * show still constructs it.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }

    /**
     * 检查homr关键权限
     */
    private fun checkHomePermission(): Boolean {
        // Returns false when the fragment is detached.
        return activity != null && HomePermission.hasAllPermissions(activity!!)
    }

    /**
     * 释放Loading
     */
    private fun dismissLoading() {
        loadingDialog.dismissIfShowing()
    }

    /**
     * 重置为默认背景
     */
    private fun resetBackground() {
        noDeviceFragment?.let {
            // commitAllowingStateLoss lets the hide run after state is saved, at the cost of
            // possibly losing it on restore.
            childFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
        }
        // The default drawable is applied only when no alias background is set, so a configured
        // background is not overwritten.
        if (viewModel.state.value.homeBgUrlAlias.isNullOrEmpty()) {
            binding?.root?.setBackgroundResource(R.drawable.bg_wowhome)
        }
    }

    /**
     * 配置模糊效果
     */
    private fun applyBlurEffects() {
        // Blur setup reads the activity window background, so it is skipped when the fragment is
        // detached.
        if (activity == null) {
            return
        }
        binding?.layoutDeviceInfo?.blurError?.run {
            // Clipping to the background outline keeps the blurred content within the view's
            // background shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
            val windowBackground = activity?.window?.decorView?.background
            val algorithm = createBlurAlgorithm()
            // The fragment root is the blur source. The window background clears each frame, and
            // both views use radius 15.
            setupWith(binding?.root!!, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(15f)
        }
        binding?.layoutDeviceInfo?.blurDeviceInfo?.run {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true

            val windowBackground = activity?.window?.decorView?.background
            val algorithm = createBlurAlgorithm()
            setupWith(binding?.root!!, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(15f)
        }

    }

    /**
     * 初始化设备图片间距，小屏设备调整内边距
     */
    private fun initDeviceImage() {
        val screenWidth = resources.configuration.smallestScreenWidthDp
        HomeLog.log("HomeMainTabFragment", "initDeviceImage >> screenWidth : smallestScreenWidthDp : $screenWidth")
        // Only screens whose smallestScreenWidthDp is under 375 get this padding. At 375 or wider,
        // the layout's padding stays unchanged.
        if (screenWidth < 375) {
            val paddingLeft = HomeUITools.dpToPx(requireContext(), 23.4f)
            val paddingTop = HomeUITools.dpToPx(requireContext(), 7.7f)
            val paddingBottom = HomeUITools.dpToPx(requireContext(), 4f)
            binding?.layoutDeviceInfo?.lottieDevice?.setPadding(
                paddingLeft,
                paddingTop,
                0,
                paddingBottom
            )
        }
    }
}
