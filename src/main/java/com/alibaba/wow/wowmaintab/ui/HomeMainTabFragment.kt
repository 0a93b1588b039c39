/*
 * Drives the home tab for the user's current glasses-type device: a header with an animation,
 * battery and connection state, brightness and volume sliders, a row of shortcut entrances, a
 * horizontal list of interactive cards and a music card. State arrives through LiveData on
 * HomeMainTabViewModel and DeviceStatusViewModel, observed in observeViewModel. The deviceStatus
 * observer picks the error-panel content, enables or dims the controls and rewrites the
 * companion's process-wide status flags. Device queries go out as GMA commands through RuntimeAPI,
 * and their replies feed view-model calls or a network OTA check. EventBus subscribers add, update
 * and delete cards. A main-looper SafeHandler runs the delayed work: the hourly OS check, OTA
 * re-queries, the loading timeout and redrawing the blur panels.
 */
package com.alibaba.wow.wowmaintab.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.ailabs.gma.utils.JurisdictionUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.status.DeviceInfo as RuntimeDeviceInfo
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.StatusBarUtil
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonui.dialog.LoadingDialog
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.network.Network
import com.alibaba.wow.notification.NotificationConfigDataManager
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.business.DeviceStatus.CONNECTED
import com.alibaba.wow.wowmaintab.business.DeviceStatus.OTA_ING
import com.alibaba.wow.wowmaintab.business.menu.MainMenuManager
import com.alibaba.wow.wowmaintab.business.status.common.StatusType
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.data.EventCardEvent
import com.alibaba.wow.wowmaintab.data.QuarkAccountRemindBean
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.music.MusicCardView
import com.alibaba.wow.wowmaintab.plugin.WowHomeEventPlugin
import com.alibaba.wow.wowmaintab.service.api.HomeDeviceApi
import com.alibaba.wow.wowmaintab.ui.adapter.DeviceFunctionRVAdapter
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.ui.adapter.SafeLinearLayoutManager
import com.alibaba.wow.wowmaintab.ui.viewmodel.DeviceStatusViewModel
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.ui.viewmodel.InteractiveBizViewModel
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomePermission
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl
import com.alibaba.wow.wowmaintab.view.SpaceCardHorizontalDecoration
import com.alibaba.wow.wowmaintab.view.blur.BlurAlgorithm
import com.alibaba.wow.wowmaintab.view.blur.RenderEffectBlur
import com.alibaba.wow.wowmaintab.view.blur.RenderScriptBlur
import com.alibaba.wow.wowmaintab.view.dialog.DeviceSoundSelectSheetDialog
import com.alibaba.wow.wowmaintab.view.seekbar.MySeekBarChangeListener
import com.alibaba.wow.wowmaintab.view.seekbar.SlideOnlySeekBar
import com.alibaba.wow.wowmaintab.xbone.XBoneManager
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.taobao.tao.log.TLog
import java.lang.ref.WeakReference
import jp.wasabeef.recyclerview.animators.ScaleInLeftAnimator
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import unnamed.DeviceConnectTipsSheetDialog
import unnamed.DeviceSelectSheetDialog


/**
 * Fragment registered under the router path /home/main_tab. Its lifecycle order matters: onCreate
 * builds the handler and the logout receiver before initView runs; initView wires the views and
 * then calls observeViewModel before it posts the first status; onDestroy undoes those
 * registrations.
 */
@Route(path = "/home/main_tab")
@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
class HomeMainTabFragment : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {
    /**
     * Constants plus mutable flags that live on the class, not on an instance, so every instance
     * of this fragment and any other caller read and write the same values.
     */
    companion object {
        const val TAG = "HomeMainTabFragment"
        const val COMMAND_TYPE: Byte = 0x12

        /**
         * These handler codes overlap with the second set further down. 103 is both
         * MSG_REFRESH_STATE and MSG_CHECK_CARD_SHOW, so every MSG_REFRESH_STATE posted in this
         * class reaches checkCardShow(false), and removeMessages(MSG_REFRESH_STATE) also drops a
         * pending card-show check. Likewise 102 is LOADING_TIMEOUT and 104 is MSG_RELOAD_VIEW.
         */
        const val MSG_REFRESH_STATUS = 100
        const val MSG_OTA_TIMEOUT = 101
        const val MSG_HIDE_CARD_BASE = 102
        const val MSG_REFRESH_STATE = 103
        const val MESSAGE_WHAT_REFRESH = 104

        const val THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000L
        /**
         * 60 * 60 * 1000 = 3,600,000 ms. checkDeviceOSUpgrade uses it to post its next
         * MSG_REFRESH_STATUS, which makes the OS check repeat every hour while a device is
         * connected.
         */
        const val ONE_HOUR_MILLIS = 60 * 60 * 1000L

        const val REFRESH_INTERVAL_MS = 10 * 1000L

        const val SCROLL_ALPHA_THRESHOLD = 0.4f
        /**
         * bizID and field key of the user key-value storage entry. saveVolumeFirstSet writes it;
         * the volume slider reads the same bizID and key. KEY_VALUE is also the single field name
         * in the soundEffect setting map.
         */
        const val BIZ_ID_VOLUME_FIRST_CHANGED = "slider-voice-slider-hasFirstChanged"
        const val KEY_VALUE = "value"

        var homeFlag = false
        var tabFlag = false
        var pageFlag = false

        var needLoadingAnim: Boolean = false

        var isDeviceExpanded: Boolean = false

        var isVoiceAssistantSupported: Boolean = false

        var isDisabledExpanded: Boolean = false

        private var sharedFlag = false

        var isTipShown = false
        var isGuideShown = false
        var isRecordingShown = false
        /**
         * Read when the glassSetting shortcut is tapped. When true, the app permission query runs
         * instead of navigation to the entrance's target URL.
         */
        var isBannerShown = false

        const val MSG_WHAT_101 = 101
        const val MSG_WHAT_102 = 102
        const val MSG_WHAT_104 = 104
        const val KEY_VOICE_SLIDER_FIRST_CHANGED = "slider-voice-slider-hasFirstChanged"
        /**
         * The value 18 equals the 0x12 namespace used in the commands sent below and the literal
         * 18 used to unregister in onDestroy. The observer is registered under this value, so all
         * three must change together.
         */
        const val GMA_COMMAND_TYPE: Byte = 18
        const val DELAY_MILLIS = 10000L

        // 设备异常状态标记，由 deviceStatus 观察者更新
        var isLowVersion = false
        var isNoPermission = false
        var isNoPower = false
        var isOtaIng = false

        /** The home tab's device state as the function entries and toasts ask for it. */
        fun isJurisdictionRequired() = isNoPermission

        /**
         * Returns the same flag as isJurisdictionRequired. Until the deviceStatus observer runs
         * for the first time, both return false.
         */
        fun needJurisdictionCheck() = isNoPermission

        /**
         * Each accessor returns a flag that is recomputed on every deviceStatus emission. Each
         * flag compares the status with a different constant, so at most one of isOtaIng,
         * isLowVersion, isNoPower and isNoPermission is true at any time.
         */
        fun isOtaUpdating() = isOtaIng

        fun isForceUpdate() = isLowVersion

        fun isDeviceNoPower() = isNoPower

        const val MESSAGE_CODE_104 = 104
        const val BYTE_CODE: Byte = 18
        const val MESSAGE_CODE_101 = 101

        private const val LOADING_TIMEOUT = 102
        const val MSG_CHECK_CARD_SHOW = 103
        const val MSG_RELOAD_VIEW = 104
        /**
         * The 300 ms delay for blur redraws. Several triggers inside one window each queue a
         * message. The first message that runs clears the flags in checkCardShow, so the later
         * ones return early unless a new trigger set a flag in between.
         */
        private const val MSG_DELAY_TIME = 300L
        /**
         * Tag on the inflated "connect your device" tip. resetBackground searches for it and
         * removes the old tip before adding a new one, so repeated calls keep exactly one tip in
         * the error layout.
         */
        private const val TIPS_VIEW_TAG = "tips_connect_device"

        /**
         * Runs for each GMA command delivered in namespace 18; only command byte -128 is handled.
         * The status becomes CONNECTED whatever the payload holds. Only when the JSON payload has
         * success set to true is the OTA card removed and the pending MSG_OTA_TIMEOUT cancelled.
         * If success is false or missing, the card and the re-query timer stay.
         */
        private fun onGmaCommand(fragment: HomeMainTabFragment, info: CommandInfo<*>) {
            HomeLog.d("HomeMainTabFragment", "registerGMACommandObserve onGMACommand: info = $info")
            if (info.command == (-128).toByte()) {
                fragment.viewModel.changeDeviceStatus(DeviceStatus.CONNECTED)
                val isOTASuccess: Boolean? = JSON.parseObject(info.data)?.getBoolean("success")
                if (isOTASuccess == true) {
                    HomeLog.d("HomeMainTabFragment", "registerGMACommandObserve : deleteCardEvent(CardEventRVAdapter.EVENT_OTA)")
                    fragment.deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_OTA)

                    fragment.handler?.removeMessages(MSG_OTA_TIMEOUT)
                }
            }
        }

        /**
         * Called when the header animation fails to load. It falls back to the static device
         * image. applyBlur(false) unblurs only when hasLoadedData is false, so a failure after
         * onAnimationStart leaves the blur on until the animation ends or is cancelled.
         */
        private fun onLottieLoadFailure(fragment: HomeMainTabFragment, e: Throwable) {
            HomeLog.e("HomeMainTabFragment", "lottieDevice load lottie >> onFailure : $e")
            fragment.binding?.layoutDeviceInfo?.lottieDevice?.setImageResource(R.drawable.img_device)

            fragment.applyBlur(false)
        }
    }


    private var imageView: ImageView? = null
    /**
     * Despite its name, this holds the last animation string given to the header (a URL, or null).
     * applyDeviceLottie returns early when the new string equals it. That is why it is set back to
     * null wherever the animation must load again: initView, clearDeviceViews and
     * refreshHomeState.
     */
    private var cachedUuid: String? = null
    /**
     * Assigned in registerLogoutReceiver, which onCreate calls, and unregistered in onDestroy.
     * Reading it before onCreate would throw, because it is lateinit.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver
    /**
     * Kept so that onDestroy can unregister exactly the GMA observer and the screen-record
     * listener registered in observeViewModel.
     */
    private var gmaCommandObserver: IGMACommandObserve? = null
    private var screenRecordListener: ScreenRecordManager.OnScreenRecordListener? = null
    private var stateFlag = false
    /**
     * Created and added on the first showNoDeviceFragment call. After that the same instance is
     * only shown or hidden, never added again.
     */
    private var noDeviceFragment: HomeNoDeviceFragment? = null
    /**
     * initView assigns a new listener and adds it to the shortcut list. onDestroy removes
     * whichever listener is stored here at that point.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Created in onCreate and set to null in onDestroy after its queue is cleared. Every post goes
     * through handler?., so posting before onCreate or after onDestroy does nothing.
     */
    private var handler: SafeHandler? = null

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the view model outlives a
     * recreated view. NONE skips the synchronization of lazy, which suits a property read only on
     * the main thread.
     */
    private val deviceStatusViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(DeviceStatusViewModel::class.java)
    }
    /**
     * Built from activity!! on first use, so its first access needs an attached activity.
     * resetNoDeviceTimer checks isAttachedWithActivity before it shows the dialog.
     */
    private val loadingDialog by lazy { LoadingDialog(activity!!) }

    private val isAttachedWithActivity: Boolean
        get() = isAdded && !isDetached && activity != null

    /**
     * This property counts the two non-forcing upgrade-tip statuses as connected. The function
     * isDeviceConnected(fromCache) is a different member: by default it reads
     * DeviceManager.isConnected, and with fromCache it accepts only CONNECTED. Writing
     * isDeviceConnected without parentheses reaches this property.
     */
    private val isDeviceConnected: Boolean
        get() = viewModel.deviceStatus.value==DeviceStatus.CONNECTED || viewModel.deviceStatus.value==DeviceStatus.OS_LOW_VERSION_TIP || viewModel.deviceStatus.value==DeviceStatus.APP_LOW_VERSION_TIP

    /**
     * The picker opens only when at least two devices are known and the fragment is added. With
     * one device or none, a tap on the name does nothing and sends no click event.
     */
    private fun onSwitchDeviceClick(view: View) {
        if (activity != null) {
            if (DeviceManager.deviceList.isNotEmpty() && DeviceManager.deviceList.size > 1 && isAdded) {
                DeviceSelectSheetDialog.show(activity!!, isDeviceConnected, DeviceChangeListener(this))
                UTrackEventTool.trackClickEvent(
                    "waoapp_page_home",
                    "clk_home_switch",
                    "a1z26sd3.page_home.c0320250714002.d0320250714002002"
                )
            }
        }
    }

    /**
     * Pull-to-refresh only starts a data refresh. The spinner stops when the isLoading observer
     * receives false.
     */
    private fun handleRefresh(refreshLayout: RefreshLayout) {
        HomeLog.d(TAG, "smartRefreshLayout：onRefresh")
        viewModel.refreshData()
    }

    /**
     * Debounces blur redraws while the page scrolls. Each scroll change cancels the pending
     * message 103 and posts a new one 100 ms later. If scroll events arrive every 16 ms, only one
     * checkCardShow runs, about 100 ms after the last event.
     */
    private fun handleScrollChange(
        view: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        setPollingActive(true)
        handler?.removeMessages(MSG_REFRESH_STATE)
        handler?.sendEmptyMessageDelayed(MSG_REFRESH_STATE, 100)
    }

    private fun isHttpUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * Updates only a card already in the adapter. The adapter decides what happens when no card
     * has that businessID, because nothing is inserted here.
     */
    private fun applyCardEvent(event: EventCardEvent) {
        val adapter = binding?.rvCard?.adapter as? InteractiveCardRVAdapter
        event.cardEventBean?.let { adapter?.updateItem(it) }
    }

    /**
     * An empty URL gives the no-device or the device drawable, depending on whether a current
     * device exists; otherwise the image at the URL is loaded. With a device present, a blur
     * redraw is scheduled 300 ms later, because both blur panels sample the background that just
     * changed.
     */
    internal fun applyBackground(bgUrl: String?) {
        if (bgUrl.isNullOrEmpty()) {
            if (this.viewModel.currentDevice.value == null) {
                binding?.root?.setBackgroundResource(R.drawable.bg_home_no_device)
            } else {
                binding?.root?.setBackgroundResource(R.drawable.bg_wowhome)
            }
        } else {
            binding?.root?.let { HomeUITools.setFragmentBackgroundImage(this, it, bgUrl) }
        }
        if (this.viewModel.currentDevice.value != null) {
            handler?.removeMessages(MSG_REFRESH_STATE)
            setPollingActive(true)
            handler?.sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME)
        }
    }

    /**
     * A null bean or empty guide content hides the whole error panel. Callers reach this only
     * while the status is CONNECTED: the bean observer checks for it, and so does the deviceStatus
     * fallback branch. So the hiding does not remove a disconnection or upgrade message.
     */
    private fun showQuarkAccountGuide(quarkAccountRemindBean: QuarkAccountRemindBean?) {
        if (TextUtils.isEmpty(quarkAccountRemindBean?.guideContent)) {
            binding?.layoutDeviceInfo?.layoutError?.visibility = View.GONE
            return
        }
        binding?.layoutDeviceInfo?.layoutError?.visibility = View.VISIBLE
        binding?.layoutDeviceInfo?.ivConnecting?.visibility = View.GONE
        binding?.layoutDeviceInfo?.ivError?.visibility = View.GONE
        binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.VISIBLE
        binding?.layoutDeviceInfo?.tvUpgrade?.text =
            this.resources.getText(R.string.see_quark_account_guide)
        binding?.layoutDeviceInfo?.tvConnectTip?.visibility = View.GONE
        binding?.layoutDeviceInfo?.ivSetting?.visibility = View.GONE
        binding?.layoutDeviceInfo?.tvError?.text = quarkAccountRemindBean?.guideContent
        // The link is read from the captured bean when the user taps, and the router receives it
        // even if it is null.
        binding?.layoutDeviceInfo?.layoutError?.setOnClickListener {
            if (activity != null) {
                ORouter.with(activity)
                    .navigate(quarkAccountRemindBean?.jumpLink)
            }
        }
    }


    /**
     * Works from the connection property, so a connected device with an upgrade tip also counts. A
     * null record state removes the card. isRecording == 1 inserts the card or updates it, with
     * the whole state as JSON in extraInfo. Any other value removes the card.
     */
    private fun showRecordingCard() {
        if (!isDeviceConnected) {
            return
        }
        if (ScreenRecordManager.recordState == null) {
            this.deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_CAPTURE_RECORD)
            return
        }
        ScreenRecordManager.recordState?.let { it ->
            if (it.isRecording == 1) {
                this.updateCardEvent(CardEventBean(businessID = InteractiveCardRVAdapter.BUSINESS_ID_CAPTURE_RECORD, title = getString(R.string.main_tab_recording_card_tip_long), titleMini = getString(R.string.main_tab_recording_card_tip_short), extraInfo = JSON.toJSONString(it)))
            } else {
                this.deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_CAPTURE_RECORD)
            }
        }
    }

    /**
     * The receiver clears the cached device data, the current device and the device list, then
     * removes the account-bind and live-guide cards. It leaves other views alone; the view-model
     * LiveData and later updateHomeUI calls decide what is shown next.
     */
    private fun registerLogoutReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                HomeLog.d(
                    TAG,
                    "onReceive:  intent= " + intent
                )

                if (intent.action == "account_state_login_out") {
                    HomeLog.d(TAG, "onReceive: ACCOUNT_STATE_LOGIN_OUT")
                    CacheHelper.clearDeviceCache(WowApp.getApplication())
                    // The stored current-device key is the fixed prefix followed by the app's
                    // device id, so the removal works on this install's entry only.
                    CacheHelper.removeValue(
                        WowApp.getApplication(),
                        "key_current_device" + WowApp.getUtdid()
                    )
                    DeviceManager.currentDevice = null
                    DeviceManager.deviceList.clear()
                    deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_ACCOUNT_BIND)
                    deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_LIVE_GUIDE)
                }
            }
        }
        // Loads the cached device info once, when onCreate registers the receiver, before initView
        // reads DeviceManager.currentDevice.
        DeviceManager.loadCacheDeviceInfo()
        val intentFilter =
            IntentFilter("account_state_login_out")
        activity?.registerReceiver(broadcastReceiver, intentFilter)
    }


    // Stores in the user's key-value storage whether the volume slider has been changed once.
    @Throws(JSONException::class)
    fun saveVolumeFirstSet(value: String? = "true") {
        // The storage result is only logged.
        val serviceCallback = SaveVolumeFirstSetCallback()
        // The value defaults to the string "true", not a boolean. The volume listener reads the
        // entry back with getItem, using the same bizID and key.
        val params = JSONObject().apply {
            put("bizID", BIZ_ID_VOLUME_FIRST_CHANGED)
            put("key", KEY_VALUE)
            put("value", value)
        }
        ProtocolManager.getProtocolProxy(MegaServiceProtocol::class.java)
            .callMegaAbility(
                "userKVStorage",
                "setItem",
                params,
                serviceCallback
            )
    }

    private lateinit var viewModelLazy: Lazy<HomeMainTabViewModel>
    private lateinit var bindingLazy: Lazy<FragmentMainTabBinding>

    /**
     * 附加设备详情 - 电池信息
     */
    @SuppressLint("SetTextI18n")
    private fun setPowerVisible(visibility: Boolean) {
        // Hiding also resets the indicator to level 0 and the text to "-%". When the row is shown
        // again before a new mDeviceBattery value arrives, it therefore does not show the previous
        // device's battery.
        val power = binding?.layoutDeviceInfo?.layoutDevicePower
        if (visibility) {
            power?.viewDevicePower?.visibility = View.VISIBLE
            power?.ivPower?.visibility = View.VISIBLE
            power?.tvPower?.visibility = View.VISIBLE
        } else {
            power?.viewDevicePower?.visibility = View.GONE
            power?.ivPower?.visibility = View.GONE
            power?.tvPower?.visibility = View.GONE
            power?.ivPower?.setChargeLevel(0, false, true, true)
            power?.tvPower?.text = "-%"
        }
    }


    /**
     * 设备动画播放期间为true
     */
    private var hasLoadedData: Boolean = false

    /**
     * Turning the blur on always goes through. Turning it off goes through only when hasLoadedData
     * is false. Trace: onAnimationStart sets the flag to true and blurs; onAnimationEnd sets it to
     * false first, so the following applyBlur(false) passes.
     */
    private fun applyBlur(isStart: Boolean) {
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

        // The connected or disconnected animation comes from the current device's iconMap. Without
        // a device or an iconMap the string is null, and null falls into the static-image path.
        val deviceId = viewModel.currentDevice.value?.deviceInfo?.iconMap
        val lottieStr = if (isConnected) {
            deviceId?.connectedLottie
        } else {
            deviceId?.disconnectedLottie
        }

        // Skips the reload when the same string is already applied. Toggling between connected and
        // disconnected with two different URLs reloads each time; two null values in a row do
        // nothing.
        if (cachedUuid == lottieStr) return

        cachedUuid = lottieStr

        HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> lottieStr : $lottieStr")

        if (lottieStr.isNullOrEmpty()) {
            binding?.layoutDeviceInfo?.lottieDevice?.setImageResource(R.drawable.img_device)
            applyBlur(false)
        } else {
            try {
                binding?.layoutDeviceInfo?.lottieDevice?.apply {
                    // A new listener is added on each load that gets past the dedupe check. The
                    // start and end callbacks drive the blur through hasLoadedData.
                    addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationCancel")
                            hasLoadedData = false
                            applyBlur(false)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationEnd")
                            hasLoadedData = false
                            applyBlur(false)
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationRepeat")
                        }

                        override fun onAnimationStart(animation: Animator) {
                            HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> onAnimationStart")
                            hasLoadedData = true
                            applyBlur(true)
                        }
                    })
                    // Only http or https strings load from the network and play. Any other
                    // non-empty string gets the static image and unblurs, as does an exception
                    // thrown while loading.
                    if (isHttpUrl(cachedUuid)) {
                        HomeLog.a("HomeMainTabFragment", "setDeviceLottie >> valid URL format: $cachedUuid")
                        setAnimationFromUrl(cachedUuid)
                        playAnimation()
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
        // Progress 0 sends only isMute=true, which keeps the device's stored level. Any other
        // value sends both keys: for example, 35 gives volume 35 and isMute false.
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

        // canUse toggles the menu, both sliders, the shortcut adapter and the music card.
        // isAllNotUse only dims the card list and the xbone list to 0.4. The cast is not nullable,
        // so initView must have set the shortcut adapter before the first status arrives.
        HomeLog.a("HomeMainTabFragment", "settingsCanUser >> canUse : $canUse, isAllNotUse : $isAllNotUse")

        MainMenuManager.updateAvailable(canUse)

        // 亮度与音量
        binding?.layoutDeviceInfo?.seekbarBrightness?.setCanUse(canUse)
        binding?.layoutDeviceInfo?.seekbarVoice?.setCanUse(canUse)

        // 设备功能
        val adapter = binding?.layoutDeviceInfo?.rvDeviceFunction?.adapter as DeviceFunctionRVAdapter
        adapter.setAvailable(canUse)

        binding?.rvCard?.alpha = if (isAllNotUse) 0.4f else 1.0f

        binding?.rvXbone?.alpha = if (isAllNotUse) 0.4f else 1.0f

        // 音乐卡片
        binding?.musicCard?.setDeviceConnected(canUse)
    }

    /**
     * Re-arms a single 10 s timeout. An older pending timeout is removed first, so calling this
     * again within 10 s restarts the countdown. On timeout, SafeHandler acts only if the dialog is
     * still showing.
     */
    private fun resetNoDeviceTimer() {
        if (!isAttachedWithActivity) return
        val safeHandler = handler
        safeHandler?.removeMessages(LOADING_TIMEOUT)
        loadingDialog.show()
        safeHandler?.sendEmptyMessageDelayed(LOADING_TIMEOUT, 10000L)
    }

    /**
     * The first call adds the child fragment with tag no_device; later calls show the same
     * instance. Using commitAllowingStateLoss lets the transaction run even after the state was
     * saved.
     */
    private fun showNoDeviceFragment() {
        val fragmentManager = childFragmentManager
        if (noDeviceFragment == null) {
            val fragment = HomeNoDeviceFragment().also { noDeviceFragment = it }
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
        if (viewModel.state.value.homeBgUrl.isNullOrEmpty()) {
            binding?.root?.setBackgroundResource(R.drawable.bg_home_no_device)
        }
    }


    /**
     * Reads the connection from DeviceManager, not from the status LiveData. When connected, it
     * hides the error panel and restores the normal panel background. When not connected, it sets
     * the offline title, the disabled background and a fresh tip view.
     */
    private fun resetBackground() {
        // 重置页面 UI 元素，提示先连接设备
        if (isDeviceConnected()) {
            //设备连接成功的情况下，隐藏提示
            binding?.layoutDeviceInfo?.layoutError?.visibility = View.GONE
            binding?.layoutDeviceInfo?.layoutStatusAdjust?.setBackgroundResource(R.drawable.bg_device_info)
        } else {
            binding?.layoutToolsBar?.tvWowName?.text =
                requireContext().getString(com.alibaba.wow.wowmaintab.R.string.device_offline_title)
            binding?.layoutDeviceInfo?.blurDeviceInfo?.visibility = View.VISIBLE
            binding?.layoutDeviceInfo?.layoutStatusAdjust?.visibility = View.VISIBLE
            binding?.layoutDeviceInfo?.layoutStatusAdjust?.setBackgroundResource(R.drawable.bg_device_info_unable)

            // 使用 LayoutInflater 来填充新布局
            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // There is no parent at inflation time, so the root gets no layout params from the
            // XML. That is why MATCH_PARENT params are set by hand before the view is added.
            val tipsView = inflater.inflate(R.layout.layout_tip_connect_device, null)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            tipsView.layoutParams = layoutParams
            // 将填充好的布局添加到界面中的某个容器中 (once: an earlier tips view is replaced)
            binding?.layoutDeviceInfo?.layoutError?.findViewWithTag<View>(TIPS_VIEW_TAG)?.let {
                binding?.layoutDeviceInfo?.layoutError?.removeView(it)
            }
            tipsView.tag = TIPS_VIEW_TAG
            binding?.layoutDeviceInfo?.layoutError?.addView(tipsView)

            // 更改提示文本
            val textView =
                tipsView.findViewById<TextView>(com.alibaba.wow.wowmaintab.R.id.tv_tip_title)
            textView?.text = requireContext().getString(R.string.home_device_info_tip)

            // Tapping the error icon only makes the error panel visible and sends a click event.
            binding?.layoutDeviceInfo?.ivError?.setOnClickListener {
                binding?.layoutDeviceInfo?.layoutError?.visibility = View.VISIBLE
                UTrackEventTool.sendControlEventWithParams(
                    "waoapp_page_home", "clk_root",
                    "a1z26sd3.page_home.c0220250714002.d0220250714002001"
                )
            }
            // These two exposure events are sent on every call while the device is disconnected,
            // and updateHomeUI calls this method on each resume and device change.
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home", "exp_device",
                "a1z26sd3.page_home.c0220250714002.d0220250714002001"
            )
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home", "exp_disconnected",
                "a1z26sd3.page_home.c1620250715001.d1620250715001001"
            )
        }
    }

    /**
     * When the device can't be used, the panel is shown and the blur hidden; only a full lock
     * (isAllNotUse) also sets the disabled background and disables brightness. When it can be
     * used, the normal background and the blur return, and brightness is re-evaluated.
     */
    private fun updateUseState(canUse: Boolean, isAllNotUse: Boolean) {
        HomeLog.info("HomeMainTabFragment", "updateUseState: $canUse, $isAllNotUse")
        if (!canUse) {
            binding?.layoutDeviceInfo?.layoutStatusAdjust?.visibility = View.VISIBLE
            binding?.layoutDeviceInfo?.blurDeviceInfo?.isGone = true
            if (isAllNotUse) {
                binding?.layoutDeviceInfo?.layoutStatusAdjust?.setBackgroundResource(R.drawable.bg_device_info_unable)
                setBrightnessOnEnable(false)
            }
        } else {
            binding?.layoutDeviceInfo?.layoutStatusAdjust?.setBackgroundResource(
                R.drawable.bg_device_info
            )
            binding?.layoutDeviceInfo?.blurDeviceInfo?.isGone = false
            setBrightnessOnEnable(true)
        }
    }

    /**
     * Truth table: if the status is not CONNECTED, the slider is always disabled at 0.4. If
     * CONNECTED and supportBrightness is true, it is always enabled. If CONNECTED but the device
     * lacks brightness support (or the value is null), the isEnable argument decides. For example,
     * NO_POWER with isEnable true is still disabled.
     */
    private fun setBrightnessOnEnable(isEnable: Boolean) {
        val seekbar = binding?.layoutDeviceInfo?.seekbarBrightness ?: return
        val isBrightnessEnabled = viewModel.currentDevice.value?.supportBrightness ?: false
        if (viewModel.deviceStatus.value != CONNECTED) {
            seekbar.isEnabled = false
            seekbar.alpha = 0.4f
        } else {
            if (!isBrightnessEnabled) {
                if (isEnable) {
                    HomeLog.info(
                        "HomeMainTabFragment",
                        "setBrightnessOnEnable: ${deviceStatusViewModel.mDeviceBrightness.value}"
                    )
                    seekbar.isEnabled = true
                    seekbar.alpha = 1f
                } else {
                    seekbar.alpha = 0.4f
                    seekbar.isEnabled = false
                }
            } else {
                seekbar.alpha = 1f
                seekbar.isEnabled = true
            }
        }
    }

    private fun refreshHomeData() {
        HomeLog.info("HomeMainTabFragment", "refreshHomeData: ${DeviceManager.deviceList}")
        getDeviceList()
        updateConnectionState()
        getHomeStatus()
    }

    private fun getHomeStatus() {
        HomeLog.info("HomeMainTabFragment", "getHomeStatus: ${DeviceManager.deviceList}")
        if (DeviceManager.deviceList.isEmpty()) {
            return
        }
        updateHomeUI(viewModel.currentDevice.value)
        updateCardInfo()
        updateTaskCenter(viewModel.currentDevice.value)
    }

    private fun updateCardInfo() {
        HomeLog.info(
            "HomeMainTabFragment",
            "updateCardInfo: DeviceStatus = ${viewModel.deviceStatus.value}, brightnessValue: ${deviceStatusViewModel.mDeviceBrightness.value}"
        )
        if (viewModel.deviceStatus.value == CONNECTED) {
            checkScreenRecording()
            checkDeviceOSUpgrade()
        }
    }

    /**
     * Uses the cached status, so only exactly CONNECTED passes; checkDeviceOTA calls it with 11
     * after an OTA finishes. The view model decides which card to drop for the id.
     */
    internal fun notifyBusinessChanged(bizId: Int) {
        HomeLog.info("HomeMainTabFragment", "notifyBusinessChanged: $bizId")
        if (!isDeviceConnected(true)) {
            return
        }
        viewModel.loadFailureDismissCard(bizId)
    }

    /**
     * With no argument, it trusts DeviceManager.isConnected, which may differ from the LiveData
     * status while a change is still being delivered. With fromCache, it reads the status
     * LiveData. A false result is logged either way.
     */
    private fun isDeviceConnected(fromCache: Boolean = false): Boolean {
        val connected = if (fromCache) {
            viewModel.deviceStatus.value == CONNECTED
        } else {
            DeviceManager.isConnected
        }
        if (!connected) {
            HomeLog.info("HomeMainTabFragment", "Device is not connected")
        }
        return connected
    }

    private fun hideLoadingDialog() {
        //在设备连接成功的时候，关闭老的单台选择的加载Dialog
        HomeLog.info("HomeMainTabFragment", "dismissDialog: connect success.")
        loadingDialog.dismissIfShowing()
    }

    /**
     * A null device clears the header, hides the refresh layout and the switch icon, shows the
     * default title and turns the menu off, then returns. Otherwise the header is rebuilt from the
     * device.
     */
    @SuppressLint("SetTextI18n")
    private fun updateHomeUI(device: DeviceInfo?) {
        HomeLog.info("HomeMainTabFragment", "updateHomeUI device: ${device?.deviceInfo?.name}, DeviceManager.deviceList.size : ${DeviceManager.deviceList.size}")

        // 更新UI的代码
        if (device == null) {
            clearDeviceViews()
            binding?.smartRefreshLayout?.visibility = View.GONE
            binding?.layoutToolsBar?.tvWowName?.text =
                getString(R.string.device_default_title)
            binding?.layoutToolsBar?.ivChangeDevice?.visibility = View.GONE
            MainMenuManager.updateDeviceState(false)
            return
        }
        resetBackground()
        updateConnectionState(isDeviceConnected())
        binding?.smartRefreshLayout?.visibility = View.VISIBLE
        binding?.layoutToolsBar?.tvWowName?.text = device.deviceInfo?.name
        // The switch icon and its exposure event both need deviceCount above 1. The exposure is
        // sent on every call that gets this far.
        binding?.layoutToolsBar?.ivChangeDevice?.visibility =
            if (DeviceManager.deviceCount > 1) View.VISIBLE else View.GONE

        if (DeviceManager.deviceCount > 1) {
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home", "exp_home_switch",
                "a1z26sd3.page_home.c0320250714002.d0320250714002001"
            )
        }

        HomeLog.info(
            "HomeMainTabFragment",
            "updateHomeUI deviceListSize: ${DeviceManager.deviceCount}, DeviceManager.deviceList.size : ${DeviceManager.deviceList.size}"
        )
        MainMenuManager.exposeMenu(null)
        MainMenuManager.updateDeviceState(true)
        MainMenuManager.updateAvailable(isDeviceConnected())

        // Only an explicit false hides the brightness slider; a null value leaves it visible.
        if (device.supportBrightness == false) {
            binding?.layoutDeviceInfo?.seekbarBrightness?.visibility = View.GONE
        } else {
            binding?.layoutDeviceInfo?.seekbarBrightness?.visibility = View.VISIBLE
        }
        // With no entrances, the method returns before submitItems, so the shortcut adapter keeps
        // whatever it showed before.
        if (device.entrance.isNullOrEmpty()) {
            return
        }
        try {
            binding?.layoutDeviceInfo?.rvDeviceFunction?.adapter?.let {
                (it as DeviceFunctionRVAdapter).submitItems(device.entrance, isDeviceConnected())
            }
        } catch (e: Exception) {
            HomeLog.error("HomeMainTabFragment", "updateHomeUI: $e")
        }
    }

    /**
     * Runs on each record tick. Unlike showRecordingCard, a null state changes nothing here. While
     * recording, the card's extraInfo is refreshed, and the card is removed once duration exceeds
     * maxDuration. For example, duration 601 with maxDuration null gives 601 > 600, so the card is
     * removed; a null duration counts as 0.
     */
    private fun checkScreenRecording() {
        if (!isDeviceConnected()) {
            return
        }
        val screenRecord = ScreenRecordManager.recordState ?: return
        if (screenRecord.isRecording != 1) {
            deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_CAPTURE_RECORD)
        } else {
            //更新一下数据
            val adapter = binding?.rvCard?.adapter as? InteractiveCardRVAdapter
            adapter?.updateItemExtraInfo(InteractiveCardRVAdapter.BUSINESS_ID_CAPTURE_RECORD, JSON.toJSONString(screenRecord))

            if ((screenRecord.duration ?: 0) > (screenRecord.maxDuration ?: 600)) {
                deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_CAPTURE_RECORD)
            }
        }
    }

    /**
     * Internal entry point for deleting a card by businessID, used by the companion handlers, the
     * event subscribers and the view-model observers.
     */
    internal fun deleteCardEvent2(businessID: Int) {
        deleteCardEvent(businessID)
    }

    /**
     * If a card with this id exists (the last match), it is replaced after the next layout pass.
     * Otherwise the card goes in at the top. About 200 ms later the list scrolls to position 0,
     * and about 100 ms after that the whole adapter is notified. Both steps run after the 250 ms
     * insert animation has started.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateCardEvent(cardEventBean: CardEventBean) {
        if (binding?.rvCard?.visibility == View.GONE) {
            binding?.rvCard?.visibility = View.VISIBLE
        }
        val bean =
            (binding?.rvCard?.adapter as? InteractiveCardRVAdapter)?.items?.lastOrNull { it.businessID == cardEventBean.businessID }
        if (bean != null) {
            binding?.rvCard?.post {
                (binding?.rvCard?.adapter as? InteractiveCardRVAdapter)?.updateItem(cardEventBean)
            }
        } else {
            (binding?.rvCard?.adapter as? InteractiveCardRVAdapter)?.insertItemAtTop(
                cardEventBean
            )
            binding?.rvCard?.postDelayed({
                binding?.rvCard?.smoothScrollToPosition(0)
                binding?.rvCard?.postDelayed({
                    (binding?.rvCard?.adapter as? InteractiveCardRVAdapter)?.notifyDataSetChanged()
                }, 100)
            }, 200)
        }
    }

    /**
     * Returns early when DeviceManager reports no connection. Otherwise the next check is
     * re-posted an hour ahead before the command is sent, and removeMessages keeps a single
     * pending one. Through MSG_REFRESH_STATUS and pollDevice, this loops hourly and stops at the
     * first check that finds no connection.
     */
    private fun checkDeviceOSUpgrade() {
        if (!isDeviceConnected()) {
            return
        }
        handler?.removeMessages(MSG_REFRESH_STATUS)
        handler?.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, ONE_HOUR_MILLIS)
        val commandInfo = CommandInfo<Byte>()
        commandInfo.namespace = 0x12
        commandInfo.command = 0xd0.toByte()
        commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        HomeLog.info("HomeMainTabFragment", "checkDeviceOSUpgrade: sendGMACommand = $commandInfo")
        // On success, the reply is read as JSON. A missing currentVersion throws JSONException,
        // which the catch swallows. The firmware version, the app version and the device uuid
        // (empty without a device) go to the OTA info request, and its callback receives the
        // version and this fragment.
        RuntimeAPI.sendGMACommand(commandInfo, object : IResponseCallback<Byte?> {
            override fun onFail() {
                HomeLog.error("HomeMainTabFragment", "checkDeviceOSUpgrade: onFail")
            }

            override fun onSuccess(data: CommandInfo<Byte?>?) {
                if (data == null) {
                    return
                }
                if (data.data == null || data.data.isNullOrEmpty()) {
                    return
                }
                try {
                    val jsonObject = JSONObject(data.data)
                    val currentOSVersion = jsonObject.getString("currentVersion")
                    val appVersionName = WowApp.getVersionName()
                    HomeLog.info(
                        "HomeMainTabFragment",
                        "checkDeviceOSUpgrade: onSuccess: $data, currentOSVersion = $currentOSVersion, appVersionName = $appVersionName"
                    )
                    Network.getService(HomeDeviceApi::class.java)
                        .getDeviceOTAInfo(
                            mapOf(
                                "uuid" to (viewModel.currentDevice.value?.deviceInfo?.uuid ?: ""),
                                "currentFirmwareVersion" to currentOSVersion,
                                "appVersion" to appVersionName
                            )
                        )
                        .enqueue(CheckDeviceOsUpgradeCallback(currentOSVersion, this@HomeMainTabFragment))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Asks the device for its upgrade result. isInUpgrade true sets OTA_ING and posts
     * MSG_OTA_TIMEOUT after 10 s. onOtaTimeout sends the query again while the status is still
     * OTA_ING, so the device is polled every 10 s until it reports no upgrade.
     */
    private fun checkDeviceOTA() {
        val gmaCommand = CommandInfo<Byte>()
        gmaCommand.namespace = 0x12
        gmaCommand.command = 0xd4.toByte()
        gmaCommand.dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        gmaCommand.data = "{\"getUpgradeResult\": true}"
        HomeLog.info("HomeMainTabFragment", "checkDeviceOTA: sendGMACommand = $gmaCommand")
        RuntimeAPI.sendGMACommand(gmaCommand, object : IResponseCallback<Byte?> {
            override fun onFail() {
                HomeLog.info("HomeMainTabFragment", "checkDeviceOTA: onFail")
            }

            override fun onSuccess(data: CommandInfo<Byte?>?) {
                HomeLog.info("HomeMainTabFragment", "checkDeviceOTA: onSuccess: $data")
                data?.let {
                    try {
                        val upgradeStatus = JSON.parseObject((it.data))
                        // An empty or missing JSON object returns from onSuccess; let is inline,
                        // so this return leaves the callback itself.
                        if (upgradeStatus.isNullOrEmpty()) {
                            return
                        }
                        val isInUpgrade = upgradeStatus.getBoolean("isInUpgrade")
                        var isNeedReport = false
                        var upgradeType = "idle"
                        var success = false
                        // Defaults used when keys are missing. isNeedReport false skips the
                        // report; otherwise a missing reason reports 9.
                        var reason = 0x09

                        if (isInUpgrade == true) {
                            HomeLog.info("HomeMainTabFragment", "checkDeviceOTA : DeviceStatus = OTA_ING")
                            viewModel.changeDeviceStatus(OTA_ING)
                            handler?.sendEmptyMessageDelayed(MSG_OTA_TIMEOUT, 10 * 1000)
                        } else if (viewModel.deviceStatus.value == OTA_ING) {
                            HomeLog.info(
                                "HomeMainTabFragment",
                                "checkDeviceOTA : DeviceStatus = OTA_ING Success DeviceStatus = CONNECTED"
                            )
                            viewModel.changeDeviceStatus(CONNECTED)
                            notifyBusinessChanged(11)
                        }

                        upgradeStatus.getBoolean("isNeedReport")?.let { isNeedReport = it }
                        upgradeStatus.getString("upgradeType")?.let { upgradeType = it }
                        upgradeStatus.getBoolean("success")?.let { success = it }
                        upgradeStatus.getInteger("reason")?.let { reason = it }

                        HomeLog.info(
                            "HomeMainTabFragment",
                            "checkDeviceOTA : isNeedReport = $isNeedReport, upgradeType = $upgradeType, success = $success, reason = $reason"
                        )

                        // The result code is "0" on success, otherwise the reason as a string. The
                        // reason is also sent separately. For example, success false with reason 3
                        // sends "3" twice; success true with reason 3 sends "0" and "3".
                        if (isNeedReport) {
                            viewModel.upgradeReportStatus(
                                WowApp.getVersionName(),
                                upgradeType,
                                if (success) "0" else reason.toString(),
                                viewModel.currentDevice.value?.deviceInfo?.uuid ?: "",
                                reason.toString()
                            )
                        }
                    } catch (e: Exception) {
                        HomeLog.info("HomeMainTabFragment", "checkDeviceOTA : error=" + e.message)
                    }
                }
            }
        })
    }

    private var backgroundImage: ImageView? = null
    /**
     * Removes only the first card with this businessID, found by position. Other cards with the
     * same id stay. An exception is logged and swallowed, so callers never see a failure.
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
        deleteCardEvent(InteractiveCardRVAdapter.BUSINESS_ID_OTA)
        deleteCardEvent(InteractiveCardRVAdapter.BUSINESS_ID_DEVICE_WIFI_CHECK)
        deleteCardEvent(InteractiveCardRVAdapter.BUSINESS_ID_TELEPROMPTER)
        deleteCardEvent(InteractiveCardRVAdapter.BUSINESS_ID_AUDIO_RECORD)
        deleteCardEvent(InteractiveCardRVAdapter.BUSINESS_ID_TRANSLATE)
        deleteCardEvent(InteractiveCardRVAdapter.BUSINESS_ID_CAPTURE_RECORD)
    }

    /**
     * 设备快捷入口点击
     */
    private fun onEntranceClicked(position: Int) {
        viewModel.currentDevice.value?.let { deviceInfo ->
            if (position >= (deviceInfo.entrance?.size ?: 0)) {
                return
            }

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
            // Without a connection, every entrance except glassSetting stops here.
            // HomeBizTools.showStatusToast gets the first chance to show a toast; if it returns
            // false, the generic disconnection warning is shown.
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
                        // The setting is sent and the local entrance status is updated at once,
                        // then the header redraws. When the device later reports the same value,
                        // the mSoundEffect observer finds it unchanged and skips a second redraw.
                        override fun onSoundChanged(soundType: String) {
                            viewModel.setDeviceSetting(
                                "soundEffect",
                                mutableMapOf(KEY_VALUE to soundType),
                                true
                            )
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
                        val deviceUuid = viewModel.currentDevice.value?.deviceInfo?.uuid ?: ""
                        // Without notification listener access, the user is routed to the
                        // notification page for this device's uuid. Sync toggles per device only
                        // once access is granted.
                        if (!NotificationConfigDataManager.getInstance()
                                .isNotificationServiceEnabled(activity)
                        ) {
                            ORouter.with(activity)
                                .withParams(mapOf("deviceUuid" to deviceUuid))
                                .navigate("wowai://notification")
                            return
                        }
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
                        // isBannerShown makes this tap query app permissions instead of opening
                        // the settings page.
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
                // Identifiers that match no case above, such as any new entrance, fall through to
                // plain navigation to targetUrl. A null or empty identifier does nothing after
                // tracking.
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
        // API 31 and above use the platform render-effect blur. Older versions use the
        // RenderScript version, which needs the activity.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> RenderEffectBlur()
            else -> RenderScriptBlur(activity!!)
        }
    }


    /**
     * 检查homr关键权限
     */
    private fun checkHomePermission(): Boolean {
        // False when the fragment has no activity, so a detached fragment reads as lacking
        // permission.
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
    private fun hideNoDeviceFragment() {
        noDeviceFragment?.let {
            childFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
        }
        // The default background comes back only when no skin URL is set, mirroring
        // showNoDeviceFragment.
        if (viewModel.state.value.homeBgUrl.isNullOrEmpty()) {
            binding?.root?.setBackgroundResource(R.drawable.bg_wowhome)
        }
    }

    /**
     * 配置模糊效果
     */
    private fun applyBlurEffects() {
        if (activity == null) {
            return
        }
        // Each panel clips to its background outline and blurs what binding.root draws behind it.
        // The window background serves as the base, with radius 15. Each panel gets its own
        // algorithm instance. Contents that change later only show up after invalidate, which
        // checkCardShow calls.
        binding?.layoutDeviceInfo?.blurError?.run {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
            val windowBackground = activity?.window?.decorView?.background
            val algorithm = createBlurAlgorithm()
            setupWith(binding?.root!!, algorithm)
                .setBackgroundDrawable(windowBackground)
                .setBlurRadius(15f)
        }
        binding?.layoutDeviceInfo?.blurDeviceInfo?.run {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true

            val windowBackground = activity?.window?.decorView?.background
            val algorithm = createBlurAlgorithm()
            setupWith(binding?.root!!, algorithm)
                .setBackgroundDrawable(windowBackground)
                .setBlurRadius(15f)
        }

    }

    /**
     * 初始化设备图片间距，小屏设备调整内边距
     */
    private fun initDeviceImage() {
        // smallestScreenWidthDp does not change with rotation. On a 360 dp device, for example,
        // 360 < 375, so the animation gets about 23.4/7.7/4 dp of padding on the left/top/bottom;
        // wider screens keep the layout's padding.
        val screenWidth = resources.configuration.smallestScreenWidthDp
        HomeLog.log("HomeMainTabFragment", "initDeviceImage >> screenWidth : smallestScreenWidthDp : $screenWidth")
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

    /**
     * Both properties return the same InteractiveBizViewModel. A ViewModelProvider scoped to this
     * fragment stores one instance per class, so cardBizViewModel is a second name for it, used
     * for the card LiveData.
     */
    private val interactiveBizViewModel by lazy {
        ViewModelProvider(this)[InteractiveBizViewModel::class.java]
    }
    private val cardBizViewModel by lazy {
        ViewModelProvider(this)[InteractiveBizViewModel::class.java]
    }

    /**
     * All messages go through handler?.run, so while this is null every delayed refresh below is
     * silently dropped.
     */
    private var cachedText: String? = null
    private var isInitialized = false

    /**
     * Called once from initView. LiveData observers are tied to viewLifecycleOwner and stop with
     * the view. The GMA observer and the screen-record listener are stored in fields, and
     * onDestroy unregisters them.
     */
    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // The connector gets the new uuid, or an empty string without a device, before the header
        // redraws and the live-guide card is checked.
        viewModel.currentDevice.observe(viewLifecycleOwner, { t ->
            DeviceConnector.setDeviceUuid(t?.deviceInfo?.uuid ?: "")
            onDeviceInfoChanged(t)
            interactiveBizViewModel.checkShowLiveGuideCard(t?.deviceInfo?.uuid)
        })

        // The emitted value is ignored; any emission redraws the header for the current device.
        viewModel.homeRefreshFlag.observe(viewLifecycleOwner, {
            onDeviceInfoChanged(viewModel.currentDevice.value)
        })

        viewModel.deviceStatus.observe(viewLifecycleOwner, { status ->
            HomeLog.d("HomeMainTabFragment", "deviceStatus : $status")
            when (status) {
                // For OTA, forced upgrade and no power, the link still counts as up, so the
                // connected icon and text show. The panel content depends on the status: OTA shows
                // the settings icon, a forced upgrade shows an OS upgrade button, and no power
                // shows the settings icon with a battery tip.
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

                    // No power only repeats the toast. OTA and forced upgrade both route to the OS
                    // upgrade page. Each tap sends the same click event.
                    binding?.layoutDeviceInfo?.layoutError?.setOnClickListener {
                        if (activity == null) {
                            return@setOnClickListener
                        }

                        if (status == DeviceStatus.NO_POWER) {
                            ToastUtils.showToast(getString(R.string.device_no_power_tips))
                        } else {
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

                    // The layout changed, so a blur redraw is queued 300 ms out. The status
                    // branches below that change the panel do the same.
                    setLayoutChanged(true)
                    handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
                }

                // Missing permission drops the header to disconnected, locks the sliders and
                // removes the device cards. The panel then offers the settings button, and a tap
                // starts the app permission query.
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
                    handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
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
                    // The error panel is shared across statuses. An empty listener replaces the
                    // one set by the previous status, so tapping while connecting does nothing.
                    binding?.layoutDeviceInfo?.layoutError?.setOnClickListener { }
                    binding?.layoutDeviceInfo?.ivConnecting?.visibility = View.VISIBLE
                    binding?.layoutDeviceInfo?.tvUpgrade?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvConnectTip?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivSetting?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.ivError?.visibility = View.GONE
                    binding?.layoutDeviceInfo?.tvError?.text =
                        resources.getText(R.string.device_error_connecting)
                    setLayoutChanged(true)
                    handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )
                }

                // Same teardown as connecting, but the panel shows the connect tip and the
                // settings icon. A tap opens the connect-tips sheet for the current device.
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

                        DeviceConnectTipsSheetDialog.show(activity!!, viewModel.currentDevice.value)
                        UTrackEventTool.sendControlEventWithParams(
                            "waoapp_page_home",
                            "clk_home_device_direction",
                            "a1z26sd3.page_home.c0320250714005.d0320250714005002"
                        )
                    }
                    setLayoutChanged(true)
                    handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )
                }

                // Non-forcing upgrade tips leave the header and the controls as they are and only
                // show the panel. The OS or app upgrade route is chosen by the status.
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
                    handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
                    UTrackEventTool.sendCustomEventWithParams(
                        "waoapp_page_home",
                        "exp_home_device_direction",
                        "a1z26sd3.page_home.c0320250714005.d0320250714005001"
                    )
                }

                else -> {
                    // Every other status, CONNECTED among them, is treated as usable. Device info
                    // reloads, the header and sliders are enabled, and wifi, recording state,
                    // battery, brightness and volume are queried. The OS upgrade check is posted
                    // 300 ms later through MSG_REFRESH_STATUS.
                    loadDeviceInfo()
                    updateDeviceViews(true)
                    updateControlViews(true)
                    deviceStatusViewModel.checkDeviceWifiStatus()
                    ScreenRecordManager.queryRecordState(lifecycleScope, true)
                    handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 300) }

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
                    showQuarkAccountGuide(viewModel.quarkAccountRemindBean.value)
                    showRecordingCard()
                }
            }

            // Runs after every branch. canUse comes from DeviceManager.isConnected, and
            // isAllNotUse is true for any of the four blocking statuses. For example, NO_POWER
            // with the link up gives canUse true and isAllNotUse true: the sliders are usable,
            // both lists are dimmed to 0.4, and brightness stays disabled because the status is
            // not CONNECTED.
            val connected = isDeviceConnected()
            isOtaIng = status == DeviceStatus.OTA_ING
            isLowVersion = status == DeviceStatus.LOW_VERSION
            isNoPower = status == DeviceStatus.NO_POWER
            isNoPermission = status == DeviceStatus.NO_PERMISSION
            applyUseState(connected, isOtaIng || isNoPower || isLowVersion || isNoPermission)
        })


        viewModel.quarkAccountRemindBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "quark account remind bean : $it")
            it?.let { bean ->
                if (viewModel.deviceStatus.value == DeviceStatus.CONNECTED) {
                    // The guide is shown only while connected. A null bean is ignored here, unlike
                    // in showQuarkAccountGuide, where it hides the panel.
                    showQuarkAccountGuide(bean)
                }
            }
        }

        deviceStatusViewModel.mDeviceBattery.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "observe mDeviceBattery : $it")
            // A null level is shown as 0, and only charge state 1 counts as charging. When
            // isBatteryPresent is exactly false, the no-power text replaces the percentage; a null
            // value still shows the number, for example "0%".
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

        // Hides the list for an empty card list. Otherwise the adapter's whole data set is
        // replaced with the emitted list.
        viewModel.cardEventList.observe(viewLifecycleOwner) {
            // 如果交互卡片为空，不需要显示交互卡片
            binding?.rvCard?.visibility = if (it.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            (binding?.rvCard?.adapter as? InteractiveCardRVAdapter)?.updateData(it)
        }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            if (!it) {
                binding?.smartRefreshLayout?.finishRefresh()
            }
        }

        // The value is applied as-is to the slider, and a blur redraw is queued, since the
        // slider's height or state may change.
        deviceStatusViewModel.mDeviceBrightness.observe(viewLifecycleOwner) {
            setLayoutChanged(true)
            binding?.layoutDeviceInfo?.seekbarBrightness?.setData(it)
            handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
        }

        deviceStatusViewModel.mDeviceVolume.observe(viewLifecycleOwner) {
            setLayoutChanged(true)
            // A null volume shows 0, and a null mute flag shows as unmuted.
            binding?.layoutDeviceInfo?.seekbarVoice?.setVolume(it.volume ?: 0, it.isMute ?: false)
            handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
        }

        // A null bean removes its card; otherwise the bean becomes a card through updateCardEvent.
        // The doc-scan and flash-memo observers below follow the same pattern.
        cardBizViewModel.mGoodsCardBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "goodsCardBean : $it")
            if (it == null) {
                deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_PRODUCT_QUERY)
                return@observe
            }
            handleCardEvent(HomeBizTools.toCardEvent(it))
        }

        cardBizViewModel.mDocScanCardBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "mDocScanCardBean : $it")
            if (it == null) {
                deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_DOC_SCAN)
            } else {
                handleCardEvent(HomeBizTools.toCardEvent(it))
            }
        }

        cardBizViewModel.mFlashMemoCardBean.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "mFlashMemoCardBean : $it")
            if (it == null) {
                deleteCardEvent2(InteractiveCardRVAdapter.BUSINESS_ID_FLASH_MEMO)
            } else {
                handleCardEvent(HomeBizTools.toCardEvent(it))
            }
        }

        // Drives the unread badge in the main menu.
        viewModel.hasNewMsg.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "${this@HomeMainTabFragment} hasNewMsg: $it")
            MainMenuManager.setNewMsg(it)
        }

        deviceStatusViewModel.mSoundEffect.observe(viewLifecycleOwner) {
            HomeLog.d("HomeMainTabFragment", "soundEffect change new : $it")
            // An empty value changes nothing. A different value updates the glassSoundEffect
            // entrance's status in place and redraws. An equal value skips the redraw.
            if (it.isNullOrEmpty()) return@observe

            val info = viewModel.currentDevice.value

            val entrance: Entrance? = info?.entrance?.firstOrNull {
                it?.identifier == "glassSoundEffect"
            }

            entrance?.apply {
                if (status != it) {
                    status = it
                    onDeviceInfoChanged(viewModel.currentDevice.value)
                }
            }
        }

        // 注册 GMA 命令观察者
        RuntimeAPI.registerGMACommandObserve(
            GMA_COMMAND_TYPE,
            IGMACommandObserve { info -> onGmaCommand(info) }.also { gmaCommandObserver = it }
        )

        // The manager is initialised before the listener is added. onDestroy releases the manager
        // and then removes the stored listener.
        ScreenRecordManager.init()

        // Ticks re-check card expiry; data updates re-decide whether the card exists. The
        // isRecording parameter is not used, because both paths re-read
        // ScreenRecordManager.recordState.
        ScreenRecordManager.addOnScreenRecordListener(object : ScreenRecordManager.OnScreenRecordListener {
            override fun onRecordTick() {
                onScreenRecordChanged()
            }

            override fun onRecordDataUpdate(isRecording: Boolean) {
                onScreenRecordUpdated()
            }
        }.apply {
            screenRecordListener = this
        })

        // 设置音乐播放卡片，绑定生命周期 :
        try {
            // If binding to the view lifecycle fails, the error is logged and setup continues, so
            // the rest of the observers are still registered.
            binding?.musicCard?.bindLifecycle(viewLifecycleOwner)
        } catch (e: Throwable) {
            TLog.loge(
                "AudioPlay",
                "HOME",
                "onViewCreated failed",
                e
            )
        }

        // The music card appearing or disappearing shifts the layout under the blur panels, so a
        // redraw is queued.
        binding?.musicCard?.setMusicCardVisibleListener(object : MusicCardView.MusicCardVisibleListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                setLayoutChanged(true)
                handler?.run { sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME) }
            }
        })

        binding?.layoutDeviceInfo?.lottieDevice?.setFailureListener {
            onLottieLoadFailure(it)
        }
    }


    /**
     * Type 0 inserts the card or updates it with the insert animation. Type 1 only updates an
     * existing card, after showing the list, and is posted so that it runs after that layout pass.
     * Type 2 deletes by businessID. A null bean and any other type are ignored.
     */
    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_CARD"], threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun onEventCard(event: EventCardEvent) {
        HomeLog.d(
            "HomeMainTabFragment",
            "onEventCard: type = " + event.type.toString() + " , cardEventBean = " + event.cardEventBean
        )
        if (event.cardEventBean == null) {
            return
        }
        when (event.type) {
            0 -> updateCardEvent(event.cardEventBean)
            1 -> {
                val isVisible = binding?.rvCard?.visibility == View.GONE

                if (isVisible) {
                    binding?.rvCard?.visibility = View.VISIBLE
                }
                binding?.rvCard?.post { applyCardEvent(event) }
            }

            2 -> deleteCardEvent2(event.cardEventBean.businessID)
        }
    }

    /**
     * 换绑事件
     */
    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_CHANGE_DEVICE"], threadMode = ThreadMode.MAIN)
    fun onEventChangeDevice(event: MessageEvent<String>) {
        // The string carried by the event is compared with each known device's uuid. An empty
        // device list and an unknown uuid each get their own toast. On a match, refreshHomeState
        // runs before changeDevice, so the old animation and cards are cleared and the loading
        // dialog shows before the new device's data arrives.
        val uuid = event.a()
        HomeLog.d("HomeMainTabFragment", "onEventChangeDevice: $uuid")
        if (DeviceManager.deviceList.isEmpty()) {
            ToastUtils.showToast(WowApp.getApplication().getString(R.string.change_device_all_unbind))
            return
        }
        for (tmpBody in DeviceManager.deviceList) {
            if (tmpBody.deviceInfo?.uuid == uuid) {
                refreshHomeState()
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
        // Removes the first card with the given businessID, as deleteCardEvent does.
        val businessID = event.a()
        HomeLog.d("HomeMainTabFragment", "onEventDeleteCard: $businessID")
        deleteCardEvent2(businessID)
    }

    /**
     * Replaces the stored listener only. It does not attach it to any list, and initView assigns
     * its own listener when it runs.
     */
    fun setScrollListener(scrollListener: RecyclerView.OnScrollListener?) {
        this.scrollListener = scrollListener
    }

    /**
     * Set by slider drags and list scrolls; checkCardShow clears it after it redraws the blur
     * panels.
     */
    private var isUserInteracting = false


    override fun initView(savedInstanceState: Bundle?) {
        // Clearing the cached animation string makes the new view load the header animation, even
        // when the string is the same as for the previous view.
        cachedUuid = null
        // Pads the toolbar by the status bar height so that its content sits below the status bar.
        binding?.layoutToolsBar?.layoutToolsBarRoot?.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
        binding?.layoutToolsBar?.tvWowName?.setOnClickListener {
            onSwitchDeviceClick(it)
        }
        // The menu gets its first enabled state from DeviceManager.isConnected, before any status
        // has been observed.
        MainMenuManager.bindToolsBar(requireContext(), binding?.layoutToolsBar, isDeviceConnected())
        //设定智能刷新事件
        binding?.smartRefreshLayout?.setOnRefreshListener {
            handleRefresh(it)
        }
        Glide.with(requireContext()).load(R.drawable.gif_connecting).into(binding?.layoutDeviceInfo?.ivConnecting!!)
        binding?.layoutDeviceInfo?.seekbarBrightness?.setBrightnessChangListener(object :
            MySeekBarChangeListener {
            // Dragging only marks interaction. The setting is sent once, when the drag stops,
            // together with the auto-brightness flag, and the tracked event depends on that mode.
            override fun onProgressChanged(seekBar: SlideOnlySeekBar?) {
                isUserInteracting = true
            }

            override fun onTrackingStopped(progress: Int, isAutoBrightness: Boolean) {
                handler?.sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME)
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
        binding?.layoutDeviceInfo?.seekbarVoice?.setVoiceChangListener(object : MySeekBarChangeListener {
            //滑条发生变化回调方法
            override fun onProgressChanged(seekBar: SlideOnlySeekBar?) {
                isUserInteracting = true
            }

            // On release, the first-change entry is read back from key-value storage;
            // VolumeSetCallback receives this fragment and the released progress. The speaker
            // setting is sent with the same mapping as applySpeakerVolume: 0 mutes, any other
            // value sets the volume and unmutes.
            override fun onTrackingStopped(progress: Int, isAutoBrightness: Boolean) {
                HomeLog.log("HomeMainTabFragment", "onProgressChanged: progress = ${progress}")
                val requestBody = JSONObject().apply {
                    put("bizID", "slider-voice-slider-hasFirstChanged")
                    put("key", "value")
                }
                ProtocolManager.getProtocolProxy(MegaServiceProtocol::class.java)
                    .callMegaAbility("userKVStorage","getItem", requestBody, VolumeSetCallback(this@HomeMainTabFragment, progress))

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
                handler?.sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME)

            }
        })

        //监听recyclerView的滑动事件，停止滑动时延迟发送消息，滑动时标记为交互中
        scrollListener = object : RecyclerView.OnScrollListener() {
            //监听回调
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // When the list settles, a blur redraw is queued; every other scroll state marks
                // interaction, so that redraw is not skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler?.sendEmptyMessageDelayed(MSG_REFRESH_STATE, MSG_DELAY_TIME)
                } else {
                    isUserInteracting = true
                }
            }
        }

        binding?.layoutDeviceInfo?.rvDeviceFunction?.apply {
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Starts from the current device's entrances, or an empty list; updateHomeUI submits
            // the real items later.
            this.adapter = DeviceFunctionRVAdapter(viewModel.currentDevice.value?.entrance?: arrayListOf(), activity!!)
            this.addOnScrollListener(scrollListener!!)
        }
        binding?.rvXbone?.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        binding?.rvCard?.apply {
            // This return leaves initView itself, not only the apply block. Without an activity,
            // the card list, the scroll listener, the observers and the initial status are never
            // set up.
            if(activity == null){
                return
            }
            layoutManager = SafeLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Item prefetch is turned off for the horizontal card list.
            layoutManager?.isItemPrefetchEnabled = false
            // The card list starts from cardEventList's current value, which must not be null.
            // When the adapter reports itself empty, visibility is checked again after 500 ms,
            // longer than the 250 ms remove animation, and the list is hidden only if it still has
            // no items.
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
            handleScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        // Observers are registered before the first status is posted, so the deviceStatus observer
        // renders it. postValue delivers the value on a later main-thread pass.
        observeViewModel()
        // 基于底层SDK状态绑定界面
        val deviceInfo = RuntimeAPI.getDeviceInfo()
        HomeLog.log("HomeMainTabFragment", "initView deviceInfo: $deviceInfo")
        // Missing permission outranks the device state. Otherwise the SDK's connected and
        // connecting states map directly, and every other state becomes DISCONNECTED.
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
        // The first render uses DeviceManager's cached current device, not the view-model's
        // LiveData.
        updateHomeUI(DeviceManager.currentDevice)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XBoneManager.getInstance().setContext(WowApp.getApplication())
        // Registers this fragment with the event bus so the @Subscribe handlers below receive card
        // and device events.
        EventBus.f().u(this)
        // 注册事件处理插件
        OneServiceProvider.registerPlugin(WowHomeEventPlugin::class.java)
        // 初始化安全的Handler
        handler = SafeHandler(this)
        // The receiver must exist before onDestroy unregisters it. This runs only here, once per
        // fragment instance.
        registerLogoutReceiver()
        lifecycleScope.launch {
            // The state collection starts each time the fragment reaches STARTED and is cancelled
            // when it drops below STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                onRepeatedLifecycle()
            }
        }
        viewModel.checkQwenAccount(activity)
    }

    private var label: String? = null


    /**
     * Teardown mirrors onCreate and observeViewModel. The handler's queue is cleared and the field
     * set to null, so pending timeouts, OTA re-queries and redraws are dropped, and later posts do
     * nothing.
     */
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
        handler?.apply {
            removeCallbacksAndMessages(null)
        }
        handler = null
        activity?.unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        HomeLog.d(TAG, "onResume")
        // With no devices, the status, wifi and refresh steps are skipped. Permission granted
        // since the last visit recomputes the status from the SDK. A live link re-queries any OTA
        // in progress. No link and no permission, outside an OTA, sets NO_PERMISSION.
        if (DeviceManager.deviceList.isNotEmpty()) {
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
            handler?.sendEmptyMessageDelayed(MSG_CHECK_CARD_SHOW, MSG_DELAY_TIME)
        }
        viewModel.checkNewNotifyMsg()

        //存在 businessID 为 14 的卡片时，校验三方账号绑定状态
        val exist = binding?.rvCard?.adapter ?.let {
            if (it is InteractiveCardRVAdapter) {
                it.items ?.firstOrNull { card ->
                    card.businessID == InteractiveCardRVAdapter.BUSINESS_ID_ACCOUNT_BIND
                }
            } else null
        }
        exist ?.apply {
            viewModel.existUnboundThirdPartyAccount()
        }

        updateHomeUI(viewModel.currentDevice.value)
        // Restarts the hourly OS check on each resume; it returns at once when no device is
        // connected.
        checkDeviceOSUpgrade()
    }

    override fun onShow() {
        super.onShow()
        // Reloads the skin, applies gray mode to the root and queues a blur redraw.
        viewModel.getAppSkin()
        HomeUITools.applyHomeGrayMode(binding?.root)
        setTipState(true)
        handler?.sendEmptyMessageDelayed(MSG_CHECK_CARD_SHOW, MSG_DELAY_TIME)
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * Give code elsewhere in this module, at internal visibility, access to private view models,
     * the handler and the loading dialog.
     */
    internal fun peekViewModel(): HomeMainTabViewModel = viewModel

    internal fun peekDeviceStatusViewModel(): DeviceStatusViewModel = deviceStatusViewModel

    internal fun peekHandler(): Handler? = handler

    internal fun peekLoadingDialog(): LoadingDialog = loadingDialog

    internal fun handleCardEvent(bean: CardEventBean) = updateCardEvent(bean)

    /**
     * Bridges to the companion's handlers, which take the fragment as a parameter.
     */
    private fun onGmaCommand(info: CommandInfo<*>) = onGmaCommand(this, info)

    private fun onLottieLoadFailure(e: Throwable) = onLottieLoadFailure(this, e)

    /**
     * Before a device switch: the cached animation and the device cards are dropped, and the
     * loading dialog shows until the new device connects (or the 10 s timeout reloads).
     */
    internal fun refreshHomeState() {
        cachedUuid = null
        deleteDefaultCardEvents()
        resetNoDeviceTimer()
    }

    /** The volume slider has now been changed once: remembered in the user's storage. */
    internal fun updateVolumeSync() = saveVolumeFirstSet()

    /**
     * Applies the speaker setting for a volume value with the same mapping as the slider: 0 mutes.
     */
    internal fun updateVolumeSyncState(volume: Int) = applySpeakerVolume(volume)

    /** MSG_RELOAD_VIEW carries the volume to apply once the sync dialog has been shown. */
    private fun reloadView(volume: Int) = applySpeakerVolume(volume)

    /** MSG_REFRESH_STATUS: the hourly OS upgrade check. */
    private fun pollDevice() = checkDeviceOSUpgrade()

    /** MSG_OTA_TIMEOUT: while the device still reports an OTA, its upgrade result is asked again. */
    private fun onOtaTimeout() {
        // If the status left OTA_ING in the meantime, nothing is sent and the 10 s re-query loop
        // ends.
        if (viewModel.deviceStatus.value == DeviceStatus.OTA_ING) {
            checkDeviceOTA()
        }
    }

    /** Reloads the current device's info and status from the server. */
    private fun loadDeviceInfo() {
        // The loading dialog is closed before the refresh starts. The connected branch and the
        // loading timeout both rely on this.
        dismissLoading()
        viewModel.refreshData()
    }

    private fun getDeviceList() = viewModel.refreshData()

    private fun updateTaskCenter(device: DeviceInfo?) {
        if (device != null) {
            interactiveBizViewModel.init()
        }
    }

    /**
     * The default argument is evaluated at each call, so it reads DeviceManager.isConnected at
     * that moment.
     */
    private fun updateConnectionState(connected: Boolean = isDeviceConnected()) {
        val power = binding?.layoutDeviceInfo?.layoutDevicePower
        power?.viewDeviceConnection?.setBackgroundResource(
            if (connected) R.drawable.ic_device_connection else R.drawable.ic_device_disconnection
        )
        power?.tvDeviceConnection?.text =
            getString(if (connected) R.string.device_connection else R.string.device_disconnection)
    }

    private fun clearDeviceViews() {
        setPowerVisible(false)
        // Clearing the cached string means the next device with any animation loads it again
        // instead of being skipped as a duplicate.
        cachedUuid = null
        binding?.layoutDeviceInfo?.lottieDevice?.setImageResource(R.drawable.img_device)
    }

    /** Shows the device header (animation and battery) as connected or not. */
    private fun updateDeviceViews(connected: Boolean) {
        setPowerVisible(connected)
        applyDeviceLottie(connected)
        // Only a connected header closes the loading dialog that a device switch opened.
        if (connected) {
            dismissLoading()
        }
    }

    /** Brightness and volume sliders follow the connection. */
    private fun updateControlViews(enabled: Boolean) {
        binding?.layoutDeviceInfo?.seekbarBrightness?.setCanUse(enabled)
        binding?.layoutDeviceInfo?.seekbarVoice?.setCanUse(enabled)
    }

    /** Device gone or not ready: the cards that need a connected device are removed. */
    private fun onDeviceUnavailable() = deleteDefaultCardEvents()

    /** A device (or none) became current: no-device page or the device header. */
    private fun onDeviceInfoChanged(device: DeviceInfo?) {
        // The no-device page shows only with no device and an empty list. A null device while
        // devices are still listed hides the page, and updateHomeUI(null) then clears the header.
        if (device == null && DeviceManager.deviceList.isEmpty()) {
            showNoDeviceFragment()
        } else {
            hideNoDeviceFragment()
        }
        updateHomeUI(device)
    }

    private fun applyUseState(canUse: Boolean, isAllNotUse: Boolean) {
        // The settings-level toggles run first, then the panel background and brightness updates.
        applySettingsEnabled(canUse, isAllNotUse)
        updateUseState(canUse, isAllNotUse)
    }

    private fun onScreenRecordChanged() = checkScreenRecording()

    private fun onScreenRecordUpdated() = showRecordingCard()

    /**
     * Trigger flags read by checkCardShow. Setting any of them lets the next MSG_CHECK_CARD_SHOW,
     * or message 103, redraw the blur panels.
     */
    private var layoutChanged = false
    private var pollingActive = false
    private var tipState = false

    private fun setLayoutChanged(changed: Boolean) {
        layoutChanged = changed
    }

    private fun setPollingActive(active: Boolean) {
        pollingActive = active
    }

    private fun setTipState(show: Boolean) {
        tipState = show
    }

    /**
     * MSG_CHECK_CARD_SHOW: after the layout, a scroll or the page changed, the blurred panels are
     * drawn again over what now lies under them.
     */
    private fun checkCardShow(force: Boolean) {
        // With force false and no flag set, nothing happens. Otherwise all four flags are cleared,
        // then both panels are invalidated. For example, a volume change sets layoutChanged, and
        // 300 ms later one redraw runs while later queued messages return early.
        if (!force && !layoutChanged && !pollingActive && !tipState && !isUserInteracting) {
            return
        }
        layoutChanged = false
        pollingActive = false
        tipState = false
        isUserInteracting = false
        binding?.layoutDeviceInfo?.blurDeviceInfo?.invalidate()
        binding?.layoutDeviceInfo?.blurError?.invalidate()
    }

    /** While the fragment is started, its UI state is collected (background image). */
    private suspend fun onRepeatedLifecycle() = coroutineScope {
        // coroutineScope suspends until the collection launched inside it finishes or is
        // cancelled. When the fragment leaves STARTED, repeatOnLifecycle cancels it and launches
        // it again on the next start.
        launchStateCollection(this@HomeMainTabFragment)
    }

    /**
     * Runs on the main looper and holds the fragment through a weak reference, so queued messages
     * do not keep a destroyed fragment alive. A message that arrives after the fragment has been
     * collected is ignored.
     */
    private class SafeHandler(mainTabFragment: HomeMainTabFragment) : Handler(Looper.getMainLooper()) {
        private val fragmentRef: WeakReference<HomeMainTabFragment> = WeakReference(mainTabFragment)
        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get() ?: return
            when (msg.what) {
                MSG_REFRESH_STATUS -> fragment.pollDevice()
                MSG_OTA_TIMEOUT -> fragment.onOtaTimeout()
                // Acts only if the dialog is still open after 10 s: it shows the timeout toast and
                // reloads, which also closes the dialog.
                LOADING_TIMEOUT -> if (fragment.peekLoadingDialog().isShowing) {
                    val tip = fragment.getString(com.alibaba.wow.wowmaintab.R.string.loading_timeout_tips)
                    ToastUtils.showToast(tip)
                    fragment.loadDeviceInfo()
                }

                // Also receives every MSG_REFRESH_STATE, which shares code 103 with
                // MSG_CHECK_CARD_SHOW.
                MSG_CHECK_CARD_SHOW -> fragment.checkCardShow(false)
                // arg1 carries the volume to apply; messages sent without it apply 0, which mutes.
                MSG_RELOAD_VIEW -> fragment.reloadView(msg.arg1)
            }
        }
    }
}
