package com.alibaba.wow.wowmaintab.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonui.dialog.LoadingDialog
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceCallback
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.EventCardEvent
import com.alibaba.wow.wowmaintab.data.QuarkAccountRemindBean
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.ui.viewmodel.DeviceStatusViewModel
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.ui.viewmodel.InteractiveBizViewModel
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject
import unnamed.DeviceSelectSheetDialog

@Route(path = "/home/main_tab")
@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
class HomeMainTabFragment : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {
    companion object {
        const val TAG = "HomeMainTabFragment"
        const val COMMAND_TYPE: Byte = 0x12

        const val MSG_REFRESH_STATUS = 100
        const val MSG_OTA_TIMEOUT = 101
        const val MSG_HIDE_CARD_BASE = 102
        const val MSG_REFRESH_STATE = 103
        const val MESSAGE_WHAT_REFRESH = 104

        /**
         * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; one hour is 3,600,000 ms.
         */
        const val THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000L
        const val ONE_HOUR_MILLIS = 60 * 60 * 1000L

        const val REFRESH_INTERVAL_MS = 10 * 1000L

        const val SCROLL_ALPHA_THRESHOLD = 0.4f
        const val BIZ_ID_VOLUME_FIRST_CHANGED = "slider-voice-slider-hasFirstChanged"
        const val KEY_VALUE = "value"

        /**
         * Companion flags are shared by every instance in the process.
         */
        var homeFlag = false
        var tabFlag = false
        var pageFlag = false
        var bannerShown = false
    }

    private var imageView: ImageView? = null
    private var cachedUuid: String? = null
    private lateinit var broadcastReceiver: BroadcastReceiver
    private var gmaCommandObserver: IGMACommandObserve? = null
    private var screenRecordListener: ScreenRecordManager.OnScreenRecordListener? = null
    private var stateFlag = false
    private var noDeviceFragment: HomeNoDeviceFragment? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var handler: SafeHandler? = null

    /**
     * NONE skips locking, so this must be first read on one thread only.
     */
    private val interactiveViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(InteractiveBizViewModel::class.java)
    }
    private val deviceStatusViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(DeviceStatusViewModel::class.java)
    }
    /**
     * The first access needs an attached activity; activity!! throws otherwise.
     */
    private val loadingDialog by lazy { LoadingDialog(activity!!) }

    private val isAttachedWithActivity: Boolean
        get() = isAdded && !isDetached && activity != null

    /**
     * Low-version tip states count as connected, so the device picker and the recording card treat
     * them like CONNECTED.
     */
    private val isDeviceConnected: Boolean
        get() = viewModel.deviceStatus.value==DeviceStatus.CONNECTED || viewModel.deviceStatus.value==DeviceStatus.OS_LOW_VERSION_TIP || viewModel.deviceStatus.value==DeviceStatus.APP_LOW_VERSION_TIP

    private fun onSwitchDeviceClick(view: View) {
        if (activity != null) {
            // The picker opens only when there are at least two devices; one device leaves nothing
            // to switch to.
            if (DeviceManager.deviceList.isNotEmpty() && DeviceManager.deviceList.size > 1 && isAdded) {
                DeviceSelectSheetDialog.show(activity!!, isDeviceConnected) { device ->
                    viewModel.switchDevice(device)
                }
                UTrackEventTool.trackClickEvent(
                    "waoapp_page_home",
                    "clk_home_switch",
                    "a1z26sd3.page_home.c0320250714002.d0320250714002002"
                )
            }
        }
    }

    private fun handleRefresh(refreshLayout: RefreshLayout) {
        HomeLog.d(TAG, "smartRefreshLayout：onRefresh")
        viewModel.refreshData()
    }

    private fun handleScrollChange(
        view: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Each scroll event drops the pending MSG_REFRESH_STATE and posts a new one, so it fires
        // only 100 ms after scrolling stops.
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

    private fun applyCardEvent(event: EventCardEvent) {
        // If the adapter is missing or of another type, the event is dropped.
        val adapter = binding?.rvCard?.adapter as? InteractiveCardRVAdapter
        adapter?.updateCard(event.cardEventBean)
    }

    private fun applyBackground(bgUrl: String?) {
        if (bgUrl.isNullOrEmpty()) {
            // With no background URL, the fallback drawable depends on whether a device is
            // selected.
            if (this.viewModel.currentDevice.value == null) {
                binding?.root?.setBackgroundResource(R.drawable.bg_home_no_device)
            } else {
                binding?.root?.setBackgroundResource(R.drawable.bg_wowhome)
            }
        } else {
            binding?.root?.let { HomeUITools.setFragmentBackgroundImage(this, it, bgUrl) }
        }
        // Only with a selected device: any queued MSG_REFRESH_STATE is dropped first so that one
        // state refresh runs 300 ms after the background is applied.
        if (this.viewModel.currentDevice.value != null) {
            handler?.removeMessages(MSG_REFRESH_STATE)
            setPollingActive(true)
            handler?.sendEmptyMessageDelayed(MSG_REFRESH_STATE, 300)
        }
    }

    private fun showQuarkAccountGuide(quarkAccountRemindBean: QuarkAccountRemindBean?) {
        // A null bean also counts as empty here, so the error layout is hidden.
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
        // The listener captures this bean, so a click navigates to the jumpLink from the latest
        // call.
        binding?.layoutDeviceInfo?.layoutError?.setOnClickListener {
            if (activity != null) {
                ORouter.with(activity)
                    .navigate(quarkAccountRemindBean?.jumpLink)
            }
        }
    }


    private fun showRecordingCard() {
        if (!isDeviceConnected) {
            return
        }
        // With no record state, card 16 is removed; it is shown only while isRecording == 1, with
        // the state serialized as JSON into spmId.
        if (ScreenRecordManager.recordState == null) {
            this.deleteCardEventById(16)
            return
        }
        ScreenRecordManager.recordState?.let { it ->
            if (it.isRecording == 1) {
                this.updateCardEvent(CardEventBean(businessID = 16, title = getString(R.string.main_tab_recording_card_tip_long), shortTitle = getString(R.string.main_tab_recording_card_tip_short), originX = " ", spmId = JSON.toJSONString(it)))
            } else {
                this.deleteCardEventById(16)
            }
        }
    }

    private fun registerLogoutReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                HomeLog.d(
                    TAG,
                    "onReceive:  intent= " + intent
                )

                // Logout clears the disk cache, the per-utdid current-device key and the in-memory
                // device list, then removes cards 14 and 18 so no stale device cards remain.
                if (intent.action == "account_state_login_out") {
                    HomeLog.d(TAG, "onReceive: ACCOUNT_STATE_LOGIN_OUT")
                    CacheHelper.clearDeviceCache(WowApp.getApplication())
                    CacheHelper.removeValue(
                        WowApp.getApplication(),
                        "key_current_device" + WowApp.getUtdid()
                    )
                    DeviceManager.currentDevice = null
                    DeviceManager.deviceList.clear()
                    deleteCardEventById(14)
                    deleteCardEventById(18)
                }
            }
        }
        // Cached device info is loaded before the receiver is registered.
        DeviceManager.loadCacheDeviceInfo()
        val intentFilter =
            IntentFilter("account_state_login_out")
        // With no activity the receiver is never registered, although it has already been
        // assigned.
        activity?.registerReceiver(broadcastReceiver, intentFilter)
    }


    // Stores in the user's key-value storage whether the volume slider has been changed once.
    @Throws(JSONException::class)
    fun saveVolumeFirstSet(value: String? = "true") {
        // The empty callback means the storage result is ignored.
        val serviceCallback = object : MegaServiceCallback {}
        val params = JSONObject().apply {
            put("bizID", BIZ_ID_VOLUME_FIRST_CHANGED)
            put("key", KEY_VALUE)
            // With a null value, org.json removes the key instead of storing null.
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
}
