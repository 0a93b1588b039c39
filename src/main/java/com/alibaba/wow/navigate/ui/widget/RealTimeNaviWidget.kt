/*
 * Shows the live navigation screen over a map and keeps it in step with the AMap navigation SDK.
 * initView sets fonts and click handlers, and initData reaches initNaviMap. initNaviMap reads the
 * current route, registers the SDK and map-view listeners and may open a one-time countdown
 * dialog. SDK callbacks flow through mAMapNaviListener into the update methods, which store speed,
 * limit, restriction and camera state in fields. combineLimitLabelOrCameraLabel and
 * updateLimitSpeedUIState turn that shared state into the warning icon and speed colours. enter
 * registers the mirror-settings listener, and exit dismisses the dialog and removes the listeners
 * added by enter and initNaviMap.
 */
package com.alibaba.wow.navigate.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.agent.AgentContext
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.constant.NavigateRouteUrl
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.data.EmulateNavigationConfig
import com.alibaba.wow.navigate.data.GpsStatus
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorConfig
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorSettings
import com.alibaba.wow.navigate.databinding.WidgetRealTimeNaviBinding
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.base.widget.BaseMvvmWidget
import com.alibaba.wow.navigate.ui.dialog.SimpleDialog
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.popup.SelectVoiceModePopup
import com.alibaba.wow.navigate.ui.view.turnview.NaviTurnIconPool
import com.alibaba.wow.navigate.ut.UTrackTool
import com.alibaba.wow.navigate.utils.NaviUtils
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.navigate.utils.TimeUtils
import com.alibaba.wow.navigate.utils.setFontWeight
import com.alibaba.wow.navigate.viewmodel.RoutePlanningViewModel
import com.alibaba.wow.router.ORouter
import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNotAvoidInfo
import com.amap.api.navi.model.AMapTravelInfo
import com.amap.api.navi.model.NaviInfo
import java.util.Arrays

/**
 * Also acts as the click listener for the seven buttons wired in initView, which onClick tells
 * apart by view id.
 */
class RealTimeNaviWidget : BaseMvvmWidget<WidgetRealTimeNaviBinding, RoutePlanningViewModel>,
    View.OnClickListener {

    /**
     * Starts as 1 in each constructor and is replaced by naviPath.routeType in initNaviMap. Type 1
     * is the case that gets the driving icon. For other types, initNaviMap hides the traffic bar
     * and speed badge, and the restriction icon and the broadcast-mode call are skipped.
     */
    private var mRouteType: Int

    /** 当前车速 */
    private var mCurSpeed = 0

    /** 当前道路限速 */
    private var mCurLimitSpeed = 0

    /** 当前限行类型 */
    private var mCurNotAvoidType: Int

    /** 当前禁止限行类型 */
    private var mCurNotAvoidForbidType: Int

    /** 距离最近电子眼的限速 */
    private var mCurNearestCameraLimitSpeed = 0

    /** 最近电子眼类型 */
    private var mCurNearestCameraType: Int

    /** 语音模式（0：播报；1：静音） */
    private var mVoiceMode = SelectVoiceModePopup.VOICE_MODE_OPEN

    /**
     * A new popup is built on every showVoiceModePopupWindow call; this reference's isShowing
     * check stops a second one from opening while one is up.
     */
    private var mSelectVoiceModePopup: SelectVoiceModePopup? = null

    private var mAllPoiItems: ArrayList<PoiItemModel>? = null

    private var isEnd = false

    /**
     * Set by expandNaviInfo and true while the top panel is collapsed for a cross view; together
     * with isShowLane it picks the top panel background.
     */
    private var isShowCross = false

    /**
     * True after showAMapLaneInfo, even when laneInfo is null and the lane view is hidden, and
     * false after hideAMapLaneInfo.
     */
    private var isShowLane = false

    /**
     * Written only by mAMapNaviViewListener, where show mode 2 counts as overview; onClick reads
     * it to choose the target mode.
     */
    private var isOverview = false

    /**
     * The dialog and timer belong to the start-of-navigation prompt: the timer counts the confirm
     * button down and closes the dialog, and exit dismisses and cancels both.
     */
    private var mInteractionDialog: SimpleDialog? = null
    private var mInteractionTimer: CountDownTimer? = null

    companion object {
        const val TAG = "RealTimeNaviWidget"
        const val FIRST_SHOW_DIALOG_AFTER_START_NAVI_KEY = "first_show_dialog_after_start_navi"

        /**
         * Runs once when the class is first initialized, so the first-show key is registered with
         * AMapNaviProcessManager before initNaviMap compares it.
         */
        init {
            AMapNaviProcessManager.registerKey(FIRST_SHOW_DIALOG_AFTER_START_NAVI_KEY)
        }
    }

    /**
     * Identifies this widget as the navigation page.
     */
    override fun getType(): MapPageType {
        return MapPageType.NAVI
    }

    /**
     * All three constructors set the same defaults: route type 1, and -1 for the restriction,
     * forbid and camera types. -1 maps to no icon in combineLimitLabelOrCameraLabel.
     */
    constructor(context: Context) : super(context) {
        mRouteType = 1
        mCurNotAvoidType = -1
        mCurNotAvoidForbidType = -1
        mCurNearestCameraType = -1
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mRouteType = 1
        mCurNotAvoidType = -1
        mCurNotAvoidForbidType = -1
        mCurNearestCameraType = -1
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mRouteType = 1
        mCurNotAvoidType = -1
        mCurNotAvoidForbidType = -1
        mCurNearestCameraType = -1
    }

    override fun initView() {
        super.initView()
        initTrafficProgressBar()
        // Voice mode starts from AgentContext.hasVoice; later changes come from the popup or from
        // mConfigChangedListener.
        mVoiceMode = if (AgentContext.hasVoice) SelectVoiceModePopup.VOICE_MODE_OPEN else SelectVoiceModePopup.VOICE_MODE_CLOSE
        setVoiceModeUI()
        binding?.tvSpeed?.setFontWeight(600)
        binding?.tvToHome?.setFontWeight(500)
        binding?.tvExit?.setFontWeight(500)
        binding?.tvDistanceTime?.setFontWeight(600)
        binding?.tvLightCount?.setFontWeight(600)
        binding?.tvCollapseDistance?.setFontWeight(500)
        binding?.tvCollapseEnter?.setFontWeight(500)
        binding?.tvCollapseNextRoad?.setFontWeight(500)
        binding?.tvCurRoadName?.setFontWeight(500)
        binding?.llToHome?.setOnClickListener(this)
        binding?.llExit?.setOnClickListener(this)
        binding?.llOverview?.setOnClickListener(this)
        binding?.llVoice?.setOnClickListener(this)
        binding?.llSetting?.setOnClickListener(this)
        binding?.llParallelRoad?.setOnClickListener(this)
        binding?.llParallelBridge?.setOnClickListener(this)
    }

    /**
     * The SDK and map-view listeners are registered through this call to initNaviMap, not in
     * enter.
     */
    override fun initData() {
        super.initData()
        initNaviMap()
    }

    override fun enter() {
        super.enter()
        // Paired with the unregister call in exit; the listener refreshes the voice button when
        // mirror settings change.
        NavigateDeviceMirrorSettings.registerSettingChangedListener(mConfigChangedListener)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        LogUtils.d(
            TAG,
            "enter: mapMode = ${naviMapView?.mapView()?.naviMode}"
        )
    }

    override fun exit() {
        super.exit()
        // Dismissing and cancelling here keeps the countdown from touching the dialog after the
        // widget has left.
        mInteractionDialog?.dismiss()
        mInteractionTimer?.cancel()
        // These removals mirror the registrations in initNaviMap, so SDK and view callbacks stop
        // updating this widget.
        AMapNavi.getInstance(context).removeParallelRoadListener(mParallelRoadListener)
        AMapNavi.getInstance(context).removeAMapNaviListener(mAMapNaviListener)
        naviMapView?.mapView()?.setAMapNaviViewListener(null)
        NavigateDeviceMirrorSettings.unregisterSettingChangedListener(mConfigChangedListener)
    }

    /**
     * Updates the button icon and label and asks the map to enter or leave overview. It does not
     * write isOverview, which follows from the view's show-mode callback.
     */
    private fun changeOverviewMode(isOverview: Boolean) {
        binding?.ivOverview?.setImageResource(if (isOverview) R.drawable.ic_nav_cancel_overview else R.drawable.ic_nav_overview)
        binding?.tvOverview?.text = if (isOverview) context.getString(R.string.nav_cancel_overview) else context.getString(R.string.nav_overview)
        naviMapView?.showOverview(isOverview)
    }

    private fun initTrafficProgressBar() {
        // Unknown and smooth traffic share one colour, and jam and very-jam share another, so the
        // bar uses three colours in all.
        binding?.trafficBarView?.setUnknownTrafficColor(Color.parseColor("#20D49F"))
        binding?.trafficBarView?.setSmoothTrafficColor(Color.parseColor("#20D49F"))
        binding?.trafficBarView?.setSlowTrafficColor(Color.parseColor("#F9D100"))
        binding?.trafficBarView?.setJamTrafficColor(Color.parseColor("#EB0E3E"))
        binding?.trafficBarView?.setVeryJamTrafficColor(Color.parseColor("#EB0E3E"))
    }

    /**
     * A mode other than the two constants leaves the button as it was.
     */
    private fun setVoiceModeUI() {
        when (mVoiceMode) {
            SelectVoiceModePopup.VOICE_MODE_OPEN -> {
                binding?.ivVoice?.setImageResource(R.drawable.ic_nav_detail)
                binding?.tvVoice?.text = context.getString(R.string.nav_open_broadcast)
            }

            SelectVoiceModePopup.VOICE_MODE_CLOSE -> {
                binding?.ivVoice?.setImageResource(R.drawable.ic_nav_silence)
                binding?.tvVoice?.text = context.getString(R.string.nav_close_broadcast)
            }
        }
    }

    private fun changeTopNaviInfoUIBackground() {
        // While a lane or cross view is up, both the expanded and collapsed panels switch to the
        // tl_tr drawable variant. When both flags are false, they go back to the plain one.
        if (isShowLane || isShowCross) {
            binding?.clExpandTopNaviInfo?.setBackgroundResource(R.drawable.shape_nav_bg_tl_tr_r8_1a1a1a)
            binding?.clCollapseTopNaviInfo?.setBackgroundResource(R.drawable.shape_nav_bg_tl_tr_r8_1a1a1a)
        } else {
            binding?.clExpandTopNaviInfo?.setBackgroundResource(R.drawable.shape_nav_bg_r8_1a1a1a)
            binding?.clCollapseTopNaviInfo?.setBackgroundResource(R.drawable.shape_nav_bg_r8_1a1a1a)
        }
    }

    /**
     * 展开或收起导航信息View
     */
    fun expandNaviInfo(expand: Boolean) {
        // Collapsed means a cross view is showing, so isShowCross is the inverse of expand. The
        // traffic bar is hidden with the collapsed panel and made visible again on expand.
        isShowCross = !expand
        if (expand) {
            binding?.clExpandTopNaviInfo?.visibility = View.VISIBLE
            binding?.clCollapseTopNaviInfo?.visibility = View.GONE
            binding?.trafficBarView?.visibility = View.VISIBLE
        } else {
            binding?.clExpandTopNaviInfo?.visibility = View.GONE
            binding?.clCollapseTopNaviInfo?.visibility = View.VISIBLE
            binding?.trafficBarView?.visibility = View.GONE
        }
        changeTopNaviInfoUIBackground()
    }

    private fun initNaviMap() {
        // With no active path the method stops here, leaving the route type at 1 and registering
        // no listeners.
        val naviPath = AMapNavi.getInstance(context).naviPath
        if (naviPath == null) {
            LogUtils.d(TAG, "naviPath is null")
            return
        }
        // The route type sets the travel info given to the SDK and the visibility rules below. For
        // example, type 3 hides the traffic bar and speed badge and passes true to
        // setIsNaviTravelView.
        mRouteType = naviPath.routeType
        AMapNavi.getInstance(context).setTravelInfo(AMapTravelInfo(mRouteType))
        binding?.trafficBarView?.visibility = if (mRouteType == 1) View.VISIBLE else View.GONE
        binding?.llSpeed?.visibility = if (mRouteType == 1) View.VISIBLE else View.GONE
        // Each registration here is undone in exit.
        AMapNavi.getInstance(context).addParallelRoadListener(mParallelRoadListener)
        AMapNavi.getInstance(context).addAMapNaviListener(mAMapNaviListener)
        naviMapView?.mapView()?.setAMapNaviViewListener(mAMapNaviViewListener)
        // North up is used only for the NORTH_UP agent mode; any other mode gives car up.
        if (AgentManager.instance.agentContext.mapMode == AgentContext.MapMode.NORTH_UP) {
            naviMapView?.setNaviMode(AMapNaviView.NORTH_UP_MODE)
        } else {
            naviMapView?.setNaviMode(AMapNaviView.CAR_UP_MODE)
        }
        LogUtils.d(
            TAG,
            "initNaviMap: mapMode = ${naviMapView?.mapView()?.naviMode}"
        )
        // Syncs the overview button with the current flag, which is false on a fresh widget.
        changeOverviewMode(isOverview)
        AMapNavi.getInstance(context).setIsNaviTravelView(mRouteType != 1)
        // Simulated navigation speed is taken from the shared emulation config.
        AMapNavi.getInstance(context).setEmulatorNaviSpeed(EmulateNavigationConfig.mCurSpeed)
        // The dialog opens only when compareAndSwapFirstFlag returns true for the key registered
        // in the companion init. It is called with true as the expected value and false as the new
        // one.
        if (AMapNaviProcessManager.compareAndSwapFirstFlag(
                FIRST_SHOW_DIALOG_AFTER_START_NAVI_KEY,
                true,
                false
            )
        ) {
            // 当前导航任务刚启动的代码
            showInteractionDialog()
        }
    }

    /**
     * 展示弹窗
     */
    private fun showInteractionDialog() {
        // This guard stops a second dialog and timer from starting while one is already showing.
        if (mInteractionDialog?.isShowing == true) {
            return
        }

        // Confirming cancels the countdown so it cannot update or dismiss the dialog afterwards,
        // then sends a tracking event.
        val confirmListener: (SimpleDialog) -> Unit = { _: SimpleDialog ->
            mInteractionTimer?.cancel()
            UTrackEventTool.sendPageEventWithParams(
                "page_wmap_start_disp",
                "clk_wmap_confirm_disp",
                "a1z26sd3.page_wmap_start_disp.c0320250813004.d0320250813004001",
                mutableMapOf("spm-cnt" to "a1z26sd3.page_wmap_start_disp.c0320250813004.d0320250813004001")
            )
        }

        // The button first reads 5 seconds, matching the 5000 ms timer below. The close listener
        // reports the start page disappearing and the navigation page appearing, and does so only
        // when the context is an Activity.
        mInteractionDialog = SimpleDialog.Builder(context)
            .setTitle(R.string.nav_displayed_on_glasses)
            .setMessage(R.string.nav_interaction_tips)
            .setLeftButton(
                context.getString(R.string.nav_confirm_with_seconds, 5),
                ContextCompat.getColor(context, R.color.color1F1F1F),
                R.drawable.shape_nav_bg_r20_0d1f1f1f,
                confirmListener
            )
            .setOnCloseListener {
                val activity = context as? Activity
                activity?.let {
                    UTrackTool.onPageDisAppear(
                        it,
                        "page_wmap_start_disp",
                        "a1z26sd3.page_wmap_start_disp"
                    )
                    UTrackTool.onPageAppear(
                        it,
                        "page_wmap_nav",
                        "a1z26sd3.page_wmap_nav"
                    )
                }
            }
            .build()
        mInteractionDialog?.show()
        // Page-appear tracking needs an Activity; with any other context it is skipped.
        val activity = context as? Activity
        activity?.let {
            UTrackTool.onPageAppear(it, "page_wmap_start_disp", "a1z26sd3.page_wmap_start_disp")
        }

        // 创建并启动倒计时器
        mInteractionTimer =
            object : CountDownTimer(5000, 1000) { // 5秒倒计时，每1秒更新一次
                // Integer division floors the remaining time, and the +1 makes the label count
                // from 5 down to 1: a tick at 4999 ms shows 5, one at 999 ms shows 1. Each tick
                // rebuilds the confirm button with the same colour, background and listener.
                override fun onTick(millisUntilFinished: Long) {
                    // 更新弹窗上的文本
                    val secondsRemaining = millisUntilFinished / 1000 + 1
                    mInteractionDialog?.setLeftButton(
                        context.getString(R.string.nav_confirm_with_seconds, secondsRemaining),
                        ContextCompat.getColor(context, R.color.color1F1F1F),
                        R.drawable.shape_nav_bg_r20_0d1f1f1f,
                        confirmListener
                    )
                }

                // If confirm was not pressed first, the timer closes the dialog itself.
                override fun onFinish() {
                    // 倒计时结束，自动关闭弹窗
                    mInteractionDialog?.dismiss()
                }
            }
        // Started after show, so the countdown runs while the dialog is visible.
        mInteractionTimer?.start()
    }

    /**
     * 隐藏高德地图车道信息
     */
    private fun hideAMapLaneInfo() {
        // Clearing the flag lets changeTopNaviInfoUIBackground return to the plain background once
        // no cross view is showing.
        isShowLane = false
        binding?.laneView?.visibility = View.GONE
        changeTopNaviInfoUIBackground()
    }

    /**
     * 展示高德地图车道信息
     */
    private fun showAMapLaneInfo(laneInfo: AMapLaneInfo?) {
        // The flag is set even when laneInfo is null; the lane view is then hidden but the panel
        // keeps the lane-style background.
        isShowLane = true
        binding?.laneView?.visibility = if (laneInfo == null) View.GONE else View.VISIBLE
        binding?.laneView?.loadDriveWayBitmap(laneInfo)
        changeTopNaviInfoUIBackground()
    }

    /**
     * 展示模型路口放大图
     */
    private fun showModeCrossView(model: AMapModelCross?, bitmapReadyBlock: (Boolean, Bitmap?) -> Unit) {
        // Does nothing when the map view or its map is unavailable; in that case bitmapReadyBlock
        // is not called from here.
        naviMapView?.mapView()?.map?.let {
            binding?.crossView?.showModelCross(it, model, bitmapReadyBlock)
        }
    }

    /**
     * 隐藏模型路口放大图
     */
    private fun hideModelCrossView() {
        binding?.crossView?.hideModelCross()
    }

    /**
     * 展示路口放大图
     */
    private fun showNaviCrossView(model: AMapNaviCross?) {
        // Uses the same map guard as the model cross view.
        naviMapView?.mapView()?.map?.let {
            binding?.crossView?.showNaviCross(it, model)
        }
    }

    /**
     * 隐藏路口放大图
     */
    private fun hideNaviCrossView() {
        binding?.crossView?.hideNaviCross()
    }

    /**
     * 展示平行路信息
     */
    private fun showParallelStatus(status: AMapNaviParallelRoadStatus?) {
        // The container shows when either flag is non-zero, and each button follows its own flag.
        // The spacer appears only when both are non-zero. Example: parallel 2 with elevated 0
        // shows the container and the road button with the main-road label, and hides the bridge
        // button and spacer.
        binding?.llParallel?.visibility =
            if (status != null && (status.getmParallelRoadStatusFlag() != 0 || status.getmElevatedRoadStatusFlag() != 0)) View.VISIBLE else View.GONE
        binding?.llParallelRoad?.visibility =
            if (status != null && status.getmParallelRoadStatusFlag() != 0) View.VISIBLE else View.GONE
        binding?.llParallelBridge?.visibility =
            if (status != null && status.getmElevatedRoadStatusFlag() != 0) View.VISIBLE else View.GONE
        binding?.parallelSpace?.visibility =
            if (status != null && status.getmParallelRoadStatusFlag() != 0 && status.getmElevatedRoadStatusFlag() != 0) View.VISIBLE else View.GONE

        // Flag 1 offers the side road and 2 the main road; any other non-zero value keeps the
        // previous icon and text. A null status hides everything above and changes no labels.
        if (status != null && status
                .getmParallelRoadStatusFlag() == 1
        ) {
            binding?.ivParallelRoad?.setImageResource(R.drawable.ic_nav_side_road)
            binding?.tvParallelRoad?.text = context.getString(R.string.nav_switch_side_road)
        } else if (status != null && status
                .getmParallelRoadStatusFlag() == 2
        ) {
            binding?.ivParallelRoad?.setImageResource(R.drawable.ic_nav_main_road)
            binding?.tvParallelRoad?.text = context.getString(R.string.nav_switch_main_road)
        }
        // The elevated flag follows the same pattern: 1 offers going under the bridge and 2 going
        // onto it.
        if (status != null && status
                .getmElevatedRoadStatusFlag() == 1
        ) {
            binding?.ivParallelBridge?.setImageResource(R.drawable.ic_nav_under_bridge)
            binding?.tvParallelBridge?.text = context.getString(R.string.nav_switch_under_bridge)
        } else if (status != null && status
                .getmElevatedRoadStatusFlag() == 2
        ) {
            binding?.ivParallelBridge?.setImageResource(R.drawable.ic_nav_on_bridge)
            binding?.tvParallelBridge?.text = context.getString(R.string.nav_switch_on_bridge)
        }
    }

    /**
     * 展示播报模式选择弹窗
     */
    private fun showVoiceModePopupWindow() {
        if (mSelectVoiceModePopup?.isShowing == true) {
            return
        }
        // The voice button is tinted while the popup is open; the dismiss listener below restores
        // its normal background, icon and text colour.
        binding?.llVoice?.setBackgroundResource(R.drawable.shape_nav_bg_r10_1a20d49f)
        binding?.ivVoice?.setColorFilter(
            ResourcesCompat.getColor(resources, R.color.color20D49F, null)
        )
        binding?.tvVoice?.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.color20D49F,
                null
            )
        )
        // The change listener stores the mode, refreshes the button, pushes the config, and
        // reports the choice with type "01" for open and "00" for closed.
        mSelectVoiceModePopup = SelectVoiceModePopup(context).apply {
            onVoiceModeChangeListener = object : SelectVoiceModePopup.OnVoiceModeChangeListener {
                override fun onVoiceModeChange(voiceMode: Int) {
                    mVoiceMode = voiceMode
                    setVoiceModeUI()
                    updateVoiceModeConfig()
                    UTrackEventTool.sendPageEventWithParams(
                        "page_wmap_nav",
                        "clk_wmap_report_mode",
                        "a1z26sd3.page_wmap_nav.c0320250813006.d0320250813006001",
                        mutableMapOf("type" to (if (mVoiceMode == SelectVoiceModePopup.VOICE_MODE_OPEN) "01" else "00"), "spm-cnt" to "a1z26sd3.page_wmap_nav.c0320250813006.d0320250813006001")
                    )
                }
            }
        }
        mSelectVoiceModePopup?.setOnDismissListener {
            binding?.llVoice?.setBackgroundResource(R.drawable.shape_nav_bg_r10_e6ffffff)
            binding?.ivVoice?.clearColorFilter()
            binding?.tvVoice?.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorB81F1F1F,
                    null
                )
            )
        }
        // Anchored to the voice button and shifted 110 dp left and 50 dp up, converted to pixels
        // for the screen density.
        mSelectVoiceModePopup?.showAsDropDown(
            binding?.llVoice,
            -ScreenUtils.dp2px(context, 110f),
            -ScreenUtils.dp2px(context, 50f)
        )
    }

    /**
     * 更新语音配置
     */
    private fun updateVoiceModeConfig() {
        // The remote mirror config gets the new hasVoice value before the early return below, so
        // it is pushed for both modes.
        val isCloseVoice = mVoiceMode == SelectVoiceModePopup.VOICE_MODE_CLOSE
        NavigateDeviceMirrorSettings.updateToRemoteNavigateDeviceMirrorConfig { config ->
            config.hasVoice = !isCloseVoice
        }
        // Broadcast mode is set only when voice is open on route type 1. Closing voice, or any
        // other route type, returns without touching the SDK.
        if (isCloseVoice || mRouteType != 1) {
            return
        }
        AMapNavi.getInstance(context).setBroadcastMode(2)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Finishes the host activity when the context is one; otherwise the click does
            // nothing.
            R.id.ll_to_home -> {
                val activity = context as? Activity
                activity?.finish()
            }

            // The cancel handler is empty, and the exit handler stops SDK navigation and then
            // exits the runtime task. The tracking event below fires when the dialog is opened,
            // not when exit is confirmed.
            R.id.ll_exit -> {
                SimpleDialog.Builder(context)
                    .setTitle(R.string.nav_confirm_exit_navi)
                    .setLeftButton(
                        context.getString(R.string.nav_cancel),
                        ContextCompat.getColor(context, R.color.color1F1F1F),
                        R.drawable.shape_nav_bg_r20_0d1f1f1f
                    ) {
                    }
                    .setRightButton(
                        context.getString(R.string.nav_exit_navi),
                        ContextCompat.getColor(context, R.color.colorFF5968),
                        R.drawable.shape_nav_bg_r20_1aff5968
                    ) {
                        AMapNavi.getInstance(context).stopNavi()
                        RuntimeAPI.exitTask("Amap-Navigation")
                    }
                    .build()
                    .show()
                UTrackEventTool.sendPageEventWithParams(
                    "page_wmap_nav",
                    "clk_wmap_exit_nav",
                    "a1z26sd3.page_wmap_nav.c0320250813005.d0320250813005001",
                    mutableMapOf("spm-cnt" to "a1z26sd3.page_wmap_nav.c0320250813005.d0320250813005001")
                )
            }

            R.id.ll_overview -> {
                // isOverview itself is updated by the navi view show-mode callback
                val targetMode = !isOverview
                // Example: with isOverview false, targetMode is true, so the button switches to
                // the cancel-overview label and the tracking type is "01".
                changeOverviewMode(targetMode)
                UTrackEventTool.sendPageEventWithParams(
                    "page_wmap_nav",
                    "clk_wmap_view_mode",
                    "a1z26sd3.page_wmap_nav.c0320250813008.d0320250813008001",
                    mutableMapOf("type" to (if (targetMode) "01" else "00"), "spm-cnt" to "a1z26sd3.page_wmap_nav.c0320250813008.d0320250813008001")
                )
            }

            R.id.ll_voice -> {
                showVoiceModePopupWindow()
            }

            // Opens the settings page through the router.
            R.id.ll_setting -> {
                ORouter.with(context).navigate(NavigateRouteUrl.SETTING_PAGE)
            }

            // Both parallel buttons call switchParallelRoad: 1 for the road button here and 2 for
            // the bridge button below.
            R.id.ll_parallel_road -> {
                AMapNavi.getInstance(context).switchParallelRoad(1)
            }

            R.id.ll_parallel_bridge -> {
                AMapNavi.getInstance(context).switchParallelRoad(2)
            }
        }
    }

    /**
     * 更新Gps状态
     */
    fun updateGpsStatus(strength: Int) {
        // Only a WEAK reading shows the label; every other strength hides it.
        binding?.tvExpandGpsStatus?.visibility =
            if (GpsStatus.getEnum(strength) == GpsStatus.WEAK) View.VISIBLE else View.GONE
    }

    /**
     * 更新实时速度
     */
    fun updateSpeed(speed: Float) {
        // The float is truncated, so 59.9 becomes 59 and 0.8 becomes 0, which is shown as "--".
        mCurSpeed = speed.toInt()
        binding?.tvSpeed?.text = if (mCurSpeed == 0) "--" else mCurSpeed.toString()
        // Rechecks the colours, because the speed is one input to the over-limit test.
        updateLimitSpeedUIState()
    }

    /**
     * 更新导航信息
     */
    @Throws(AMapException::class)
    fun updateNaviInfo(naviInfo: NaviInfo?) {
        // A null update leaves every view as it was. onNaviInfoUpdate still calls updateLimitLabel
        // afterwards, which then clears the restriction state.
        if (naviInfo == null) {
            return
        }
        // 更新当前道路
        val currentRoadName = naviInfo.currentRoadName
        // A null or empty road name hides the road label container.
        binding?.flCurRoadName?.visibility = if (currentRoadName.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding?.tvCurRoadName?.text = currentRoadName

        // 更新距离
        val distance = naviInfo.curStepRetainDistance
        // The expanded panel uses size 36 for the number and 20 for the unit; the collapsed panel
        // uses 24 and 12. Both use white numbers and a shared unit colour.
        val unitTextSize = 20
        val unitTextColor = ResourcesCompat.getColor(resources, R.color.color80FFFFFFF, null)

        binding?.tvExpandDistance?.text = NaviUtils.formatDisFontSize(
            context,
            distance,
            36,
            ResourcesCompat.getColor(resources, R.color.white, null),
            unitTextSize,
            unitTextColor
        )
        binding?.tvCollapseDistance?.text = NaviUtils.formatDisFontSize(
            context,
            distance,
            24,
            ResourcesCompat.getColor(resources, R.color.white, null),
            unitTextSize - 8,
            unitTextColor
        )

        // 更新下一个动作
        val enterStr = if (naviInfo.nextRoadName == "目的地") context.getString(
            R.string.nav_arrival
        ) else if (naviInfo.nextRoadName.isNullOrBlank()) "" else context.getString(
            R.string.nav_enter
        )
        // When the next road name is blank, the enter label is empty and the text falls back to
        // the turn icon's description for iconType. When the name equals the compared literal
        // above, the arrival label replaces the enter label.
        val nextRoadStr = if (naviInfo.nextRoadName.isNullOrBlank())
            NaviTurnIconPool.getNaviTurnIconEntry(naviInfo.iconType)?.description
        else naviInfo.nextRoadName
        binding?.tvExpandEnter?.text = enterStr
        binding?.tvCollapseEnter?.text = enterStr
        binding?.tvExpandNextRoad?.text = nextRoadStr
        binding?.tvCollapseNextRoad?.text = nextRoadStr
        // A bitmap from the SDK is used when present; otherwise both direction icons are drawn
        // from iconType.
        if (naviInfo.iconBitmap != null) {
            binding?.ivExpandDirectionIcon?.setImageBitmap(naviInfo.iconBitmap)
            binding?.ivCollapseDirectionIcon?.setImageBitmap(naviInfo.iconBitmap)
        } else {
            binding?.ivExpandDirectionIcon?.setTurnType(naviInfo.iconType)
            binding?.ivCollapseDirectionIcon?.setTurnType(naviInfo.iconType)
        }

        // 更新剩余距离和时间
        binding?.tvDistanceTime?.text = NaviUtils.formatDisAndTime(
            context,
            naviInfo.pathRetainDistance,
            naviInfo.pathRetainTime
        )
        // The light count and its icon share one rule: both are hidden when no lights remain, or
        // when pathRetainDistance is 100000 or more. Example: 3 lights at 50000 shows both; 3
        // lights at 120000 hides both.
        binding?.tvLightCount?.text = naviInfo.routeRemainLightCount.toString()
        binding?.ivLight?.visibility =
            if (naviInfo.routeRemainLightCount == 0)View.GONE else if (naviInfo.pathRetainDistance < 100000) View.VISIBLE else View.GONE
        binding?.tvLightCount?.visibility = if (naviInfo.routeRemainLightCount == 0) View.GONE else if (naviInfo.pathRetainDistance < 100000) View.VISIBLE else View.GONE
        // Types 2 and 4 share the riding icon; an unknown type passes resource id 0.
        binding?.ivTransportationType?.setImageResource(
            when (mRouteType) {
                1 -> R.drawable.ic_nav_black_driving
                2 -> R.drawable.ic_nav_black_riding
                3 -> R.drawable.ic_nav_black_walking
                4 -> R.drawable.ic_nav_black_riding
                else -> 0
            }
        )
        // pathRetainTime is multiplied by 1000 before formatting, so 600 becomes 600000.
        binding?.tvArrivalTime?.text = TimeUtils.formatArrivalTime(
            context,
            naviInfo.pathRetainTime * 1000
        ).toString()

        // 更新道路颜色条
        val trafficStatuses = AMapNavi.getInstance(context).naviPath.trafficStatuses
        // The bar is redrawn from the path's total length, the distance still to go, and the
        // path's traffic statuses.
        val routeLength = AMapNavi.getInstance(context).naviPath.allLength
        binding?.trafficBarView?.update(
            routeLength,
            naviInfo.pathRetainDistance,
            trafficStatuses
        )
    }

    /**
     * 更新电子眼信息
     */
    fun updateCameraLabel(cameraInfos: Array<out AMapNaviCameraInfo>?) {
        // Each search first takes the earliest entry at a non-negative distance, restricted to
        // type 0 for the speed camera. The loop below then replaces it with any strictly closer
        // entry, so ties keep the earlier one.
        var nearestSpeedCameraInfo = cameraInfos?.find { it.cameraDistance >= 0 && it.cameraType == 0 }
        var nearestCameraInfo = cameraInfos?.find { it.cameraDistance >= 0 }
        // With no match the distance starts at Int.MAX_VALUE, so the loop takes the first valid
        // entry it meets.
        var nearestSpeedCameraDis = nearestSpeedCameraInfo?.cameraDistance ?: Int.MAX_VALUE
        var nearestCameraDis = nearestCameraInfo?.cameraDistance ?: Int.MAX_VALUE
        // Example: entries (300, type 2), (120, type 0, speed 60) and (-5, type 0) give the 120
        // entry for both results. The camera limit becomes 60 and the camera type 0.
        cameraInfos?.let {
            for (i in it) {
                if (i.cameraDistance >= 0 && i.cameraDistance < nearestCameraDis) {
                    nearestCameraDis = i.cameraDistance
                    nearestCameraInfo = i
                }
                if (i.cameraDistance >= 0 && i.cameraDistance < nearestSpeedCameraDis && i.cameraType == 0) {
                    nearestSpeedCameraDis = i.cameraDistance
                    nearestSpeedCameraInfo = i
                }
            }
        }
        // A null or empty array, or one with no usable entry, gives limit 0, which the speed check
        // ignores, and type -1, which shows no camera icon.
        mCurNearestCameraLimitSpeed = nearestSpeedCameraInfo?.cameraSpeed ?: 0
        mCurNearestCameraType = nearestCameraInfo?.cameraType ?: -1
        // The icon is recomputed first and the speed colours second, since the camera limit feeds
        // the over-limit test.
        combineLimitLabelOrCameraLabel()
        updateLimitSpeedUIState()
        LogUtils.d(TAG, "updateCameraLabel: cameraSize = ${cameraInfos?.size}")
        LogUtils.d(TAG, "updateCameraLabel: nearestSpeedCameraInfo = ${nearestSpeedCameraInfo?.cameraType}-${nearestSpeedCameraInfo?.cameraDistance}-${nearestSpeedCameraInfo?.cameraSpeed}")
        LogUtils.d(TAG, "updateCameraLabel: nearestCameraInfo = ${nearestCameraInfo?.cameraType}-${nearestCameraInfo?.cameraDistance}-${nearestCameraInfo?.cameraSpeed}")
    }

    /**
     * 更新限行/限重信息
     */
    fun updateLimitLabel(notAvoidInfo: AMapNotAvoidInfo?) {
        // An entry is dropped when it is null, invalid, or at a negative distance. Only a valid
        // entry with a distance of 0 or more is shown.
        if (notAvoidInfo == null || !notAvoidInfo.valid || notAvoidInfo.distToCar < 0) {
            // Setting -1 makes combineLimitLabelOrCameraLabel fall back to the camera icon.
            mCurNotAvoidType = -1
            mCurNotAvoidForbidType = -1
        } else {
            mCurNotAvoidType = notAvoidInfo.type
            mCurNotAvoidForbidType = notAvoidInfo.forbidType
        }
        combineLimitLabelOrCameraLabel()
    }

    fun combineLimitLabelOrCameraLabel() {
        // The restriction icon takes priority. Types 1 to 3 map directly, type 4 depends on the
        // forbid type, and any other value gives 0. Example: type 4 with forbid type 2 shows the
        // left-round turn icon, whatever camera is near.
        var labelResId = when (mCurNotAvoidType) {
            1 -> R.drawable.ic_nav_limit_height
            2 -> R.drawable.ic_nav_limit_width
            3 -> R.drawable.ic_nav_limit_weight
            4 -> when (mCurNotAvoidForbidType) {
                0 -> R.drawable.ic_nav_limit_turn_left // 禁止左转
                1 -> R.drawable.ic_nav_limit_turn_right // 禁止右转
                2 -> R.drawable.ic_nav_limit_turn_left_round // 禁止掉头
                3 -> R.drawable.ic_nav_limit_turn_right_round // 禁止掉头
                4 -> R.drawable.ic_nav_limit_go_straight // 禁止直行
                else -> 0
            }
            else -> 0
        }
        // 限行/限重信息没有，则展示电子眼
        if (labelResId == 0) {
            // The nearest camera type is used only when no restriction icon was chosen. Types 8
            // and 9 share an icon, as do 0 and 10, and 1 and 3; type 7 or an unknown type gives 0.
            labelResId = when (mCurNearestCameraType) {
                0 -> R.drawable.ic_nav_camera_speed // 测速-单点固定摄像头或疑似测速
                1 -> R.drawable.ic_nav_camera_surveillance_and_breakrule // 监控拍摄-单点违法监控拍摄
                2 -> R.drawable.ic_nav_camera_trafficlight // 红绿灯抓拍
                3 -> R.drawable.ic_nav_camera_surveillance_and_breakrule // 混合摄像头 (监控拍摄 + 违章拍摄)
                4 -> R.drawable.ic_nav_camera_busway // 公交专用
                5 -> R.drawable.ic_nav_camera_emergency // 应急车道
                6 -> R.drawable.ic_nav_camera_bicycle // 非机动车道
                8,
                9 -> R.drawable.ic_nav_camera_interval_velocity // 电子警察：区间测速
                10 -> R.drawable.ic_nav_camera_speed // 固定测速
                11 -> R.drawable.ic_nav_camera_etc // ETC
                else -> 0
            }
        }
        // The icon is hidden when no resource was chosen or the route type is not 1; in the first
        // case setImageResource(0) also clears the image.
        binding?.ivRestricted?.visibility = if (labelResId == 0 || mRouteType != 1) View.GONE else View.VISIBLE
        binding?.ivRestricted?.setImageResource(labelResId)
        LogUtils.d(TAG, "combineLimitLabelOrCameraLabel: labelResId=${labelResId}, mCurNotAvoidType=${mCurNotAvoidType}, mCurNotAvoidForbidType=${mCurNotAvoidForbidType}, mCurNearestCameraType=${mCurNearestCameraType}")
    }

    /**
     * 更新限制速度UI状态
     */
    fun updateLimitSpeedUIState() {
        // The speed counts as over the limit when it exceeds a positive road limit or a positive
        // camera limit; a limit of 0 is ignored. Example: speed 70 with road limit 80 and camera
        // limit 60 is over and gets the FF5968 styling. With both limits at 0 it keeps the 20D49F
        // styling.
        val isNormalSpeed = !((mCurLimitSpeed > 0 && mCurSpeed > mCurLimitSpeed)
                || (mCurNearestCameraLimitSpeed > 0 && mCurSpeed > mCurNearestCameraLimitSpeed))
        if (isNormalSpeed) {
            binding?.llSpeed?.setBackgroundResource(R.drawable.shape_nav_bg_r32_ffffff_w4_20d49f)
            binding?.tvSpeed?.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color20D49F,
                    null
                )
            )
            binding?.tvSpeedUnit?.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color20D49F,
                    null
                )
            )
        } else {
            binding?.llSpeed?.setBackgroundResource(R.drawable.shape_nav_bg_r32_ffffff_w4_ff5968)
            binding?.tvSpeed?.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorFF5968,
                    null
                )
            )
            binding?.tvSpeedUnit?.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorFF5968,
                    null
                )
            )
        }
        LogUtils.d(TAG, "updateLimitSpeedUIState: mCurSpeed=$mCurSpeed, mCurLimitSpeed=$mCurLimitSpeed, mCurNearestCameraLimitSpeed=$mCurNearestCameraLimitSpeed")
    }

    /**
     * Each status change redraws the parallel-road buttons.
     */
    private val mParallelRoadListener = ParallelRoadListener { status ->
        showParallelStatus(status)
        LogUtils.d(TAG, "showParallelStatus: $status")
    }

    /**
     * Registered in initNaviMap and removed in exit. Each override calls super before updating
     * this widget.
     */
    private val mAMapNaviListener = object : SimpleNaviListener() {
        // The section value is stored as the road limit, and the speed colours are rechecked at
        // once.
        override fun onUpdateNaviSpeedLimitSection(section: Int) {
            super.onUpdateNaviSpeedLimitSection(section)
            mCurLimitSpeed = section
            updateLimitSpeedUIState()
        }

        // A cross view first collapses the top panel, which also sets isShowCross, and then draws.
        // hideCross expands the panel and clears the drawing.
        override fun showCross(cross: AMapNaviCross?) {
            super.showCross(cross)
            expandNaviInfo(false)
            showNaviCrossView(cross)
            LogUtils.d(TAG, "showCross")
        }

        override fun hideCross() {
            super.hideCross()
            expandNaviInfo(true)
            hideNaviCrossView()
            LogUtils.d(TAG, "hideCross")
        }

        // Lane display updates isShowLane and the panel background; the log prints the front and
        // background lane arrays.
        override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
            super.showLaneInfo(laneInfo)
            showAMapLaneInfo(laneInfo)
            LogUtils.d(
                TAG,
                "showLaneInfo>>> laneCount: ${laneInfo?.laneCount} frontLane: ${
                    laneInfo?.frontLane?.let {
                        Arrays.toString(
                            it
                        )
                    }
                } backgroundLane:${laneInfo?.backgroundLane?.let { Arrays.toString(it) }}"
            )
        }

        override fun hideLaneInfo() {
            super.hideLaneInfo()
            hideAMapLaneInfo()
            LogUtils.d(TAG, "hideLaneInfo")
        }

        // Route notifications are only logged.
        override fun onNaviRouteNotify(notifyData: AMapNaviRouteNotifyData?) {
            super.onNaviRouteNotify(notifyData)
            LogUtils.d(TAG, "onNaviRouteNotify >>> $notifyData")
        }

        override fun onUpdateGpsSignalStrength(strength: Int) {
            super.onUpdateGpsSignalStrength(strength)
            updateGpsStatus(strength)
            LogUtils.d(TAG, "onUpdateGpsSignalStrength: $strength")
        }

        // Runs updateNaviInfo and then updateLimitLabel. Restriction state is therefore cleared
        // whenever the update has no valid notAvoidInfo, including a null update.
        @Throws(AMapException::class)
        override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
            super.onNaviInfoUpdate(naviInfo)
            updateNaviInfo(naviInfo)
            updateLimitLabel(naviInfo?.notAvoidInfo)
        }

        override fun showModeCross(modeCross: AMapModelCross?) {
            super.showModeCross(modeCross)
            // The panel collapses only if the model cross bitmap was ready; on failure the
            // expanded panel stays. hideModeCross expands the panel in every case.
            showModeCrossView(modeCross) { isSuccess, _ ->
                if (isSuccess) {
                    expandNaviInfo(false)
                }
            }
            LogUtils.d(TAG, "showModeCross")
        }

        override fun hideModeCross() {
            super.hideModeCross()
            expandNaviInfo(true)
            hideModelCrossView()
            LogUtils.d(TAG, "hideModeCross")
        }

        // Camera lists go to updateCameraLabel, which also refreshes the icon and speed colours.
        override fun updateCameraInfo(cameraInfos: Array<out AMapNaviCameraInfo>?) {
            super.updateCameraInfo(cameraInfos)
            updateCameraLabel(cameraInfos)
        }

        override fun onLocationChange(location: AMapNaviLocation?) {
            super.onLocationChange(location)
            // A null location leaves the speed unchanged.
            location?.let {
                updateSpeed(it.speed)
            }
        }
    }

    /**
     * hasVoice false closes voice, and true or null opens it. Only the button is refreshed;
     * updateVoiceModeConfig is not called, so nothing is pushed back from here.
     */
    private val mConfigChangedListener: (NavigateDeviceMirrorConfig) -> Unit = { config ->
        mVoiceMode = if (config.hasVoice == false) SelectVoiceModePopup.VOICE_MODE_CLOSE else SelectVoiceModePopup.VOICE_MODE_OPEN
        setVoiceModeUI()
    }

    /**
     * 导航页面模式变更监听
     */
    private val mAMapNaviViewListener = object : SimpleNaviViewListener() {
        override fun onNaviViewShowMode(mode: Int) {
            LogUtils.d(TAG, "onNaviViewShowMode: $mode")
            // Mode 2 counts as overview and any other mode as not. changeOverviewMode runs only
            // when this changes the flag, so repeated callbacks with the same mode redraw nothing.
            if (isOverview != (mode == 2)) {
                isOverview = (mode == 2)
                changeOverviewMode(isOverview)
            }
        }
    }
}
