/*
 * Runs the live-streaming screen. It checks whether the device supports streaming, gates a stream
 * start behind permissions, broadcast SDK authorization and glasses checks, and reacts to glasses
 * Wi-Fi P2P, first-frame and publisher callbacks. The device-support result decides whether a
 * BroadcastManager and a PermissionManager are built; their listeners then feed back into
 * checkPreCondition, the state observers and the BroadcastListener overrides here. Flags such as
 * firstFrameReady, openLive, broadcastStarting and observersRegistered carry state between these
 * callbacks, and the start button does nothing until the first frame arrives. A timeout job and
 * BroadcastSlSMonitor stage timers track each step, and onDestroy tears down dialogs, the manager,
 * the shared view models and the runtime task.
 */
package com.alibaba.wow.broadcast.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.plugin.state.network.WowNetworkState
import com.alibaba.wow.agentRuntime.plugin.state.network.WowNetworkStateManager
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.broadcast.databinding.ActivityBroadcastMainBinding
import com.alibaba.wow.broadcast.dialog.BroadcastDeviceSupportDialog
import com.alibaba.wow.broadcast.douyin.BroadCastConfig
import com.alibaba.wow.broadcast.manager.BroadcastManager
import com.alibaba.wow.broadcast.repository.InitStatus
import com.alibaba.wow.broadcast.manager.BroadcastPublishStateManager
import com.alibaba.wow.broadcast.manager.PermissionManager
import com.alibaba.wow.broadcast.repository.AuthState
import com.alibaba.wow.broadcast.repository.DeviceCheckResult
import com.alibaba.wow.broadcast.utils.BroadcastSlSCode
import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor
import com.alibaba.wow.broadcast.utils.PermissionUtils
import com.alibaba.wow.broadcast.utils.SdkLeakFix
import com.alibaba.wow.broadcast.utils.StringUtils
import com.alibaba.wow.broadcast.viewmodel.BroadcastMainViewModel
import com.alibaba.wow.broadcast.viewmodel.BroadcastWiFiViewModel
import com.alibaba.wow.broadcast.viewmodel.SharedViewModelManager
import com.alibaba.wow.broadcast.viewmodel.WiFiConnectionState
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener
import com.alibaba.wow.commonservice.gma.GMAMessageData
import com.alibaba.wow.commonui.dialog.LoadingDialog
import com.alibaba.wow.commonui.dialog.MessageDialog
import com.alibaba.wow.commonui.model.TopBarImageBean
import com.alibaba.wow.router.ORouter
import com.bumptech.glide.Glide
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.text.Charsets

/**
 * 直播主页面
 */
@Route(path = "wowai://live")
class BroadcastMainActivity : BaseMvvmActivity<ActivityBroadcastMainBinding, BroadcastMainViewModel>(),
    BroadcastManager.BroadcastListener {

    /**
     * Shared constants. The two frequencies are the only values wifiFrequency can return, and
     * NETWORK_TIMEOUT_MS limits how long the screen waits for the first frame once P2P reports
     * Connected.
     */
    companion object {
        private const val TAG = "PublisherBroadcastMainActivity"

        /**
         * WiFi频率 - 2.4G
         */
        private const val WIFI_24G_FREQUENCY = 2400

        /**
         * WiFi频率 - 5G
         */
        private const val WIFI_5G_FREQUENCY = 5200

        /**
         * 配网超时时间（毫秒）
         */
        private const val NETWORK_TIMEOUT_MS = 15000L
    }

    /**
     * 当前选中的WiFi频率
     */
    private val wifiFrequency: Int
        get() {
            // Reads the radio group on every access, so the value always follows the currently
            // checked button. Any state other than wifi_type_0 maps to 5200, including no
            // selection, where checkedRadioButtonId is -1.
            return if (findViewById<RadioGroup>(R.id.wifi_type_rg).checkedRadioButtonId == R.id.wifi_type_0) {
                WIFI_24G_FREQUENCY
            } else {
                WIFI_5G_FREQUENCY
            }
        }

    /**
     * Null until initializeLiveManagers passes the runtime task check. Every use goes through ?.,
     * so calls made before then, or after a task conflict, quietly do nothing.
     */
    internal var broadcastManager: BroadcastManager? = null

    /**
     * Created together with broadcastManager. Its success listener runs checkPreCondition again
     * once permissions are granted, so the whole precondition chain restarts from permissions.
     */
    private var permissionManager: PermissionManager? = null

    /**
     * Created lazily by showLoadingDialog and set to null by dismissLoadingDialog, so every show
     * after a dismiss builds a new dialog instance.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Read from the open_live intent extra in initializeLiveManagers and onNewIntent. When true,
     * the first frame or a later authorization success starts the stream without a button tap.
     */
    private var openLive = false

    /**
     * The single pending timeout coroutine. startNetworkTimeoutTimer replaces it, and
     * cancelNetworkTimeoutTimer cancels it and clears it.
     */
    private var networkTimeoutJob: Job? = null

    /**
     * elapsedRealtime stamp taken when P2P connects or fails. The first-frame and remote-failure
     * logs measure their durations from it.
     */
    private var stageStartTime = 0L

    /**
     * Stamped when the Wi-Fi button is tapped. The P2P success and failure logs measure from it;
     * it stays 0 if no tap happened.
     */
    private var wifiClickTime = 0L

    /**
     * Guards addDeviceWiFiObserver so the Wi-Fi LiveData observer and the broadcastState collector
     * are added at most once per activity instance. Nothing resets it.
     */
    private var observersRegistered = false

    /**
     * Built once by showDouYinFailedDialog and reused after that; onDestroy dismisses it and
     * clears the reference.
     */
    internal var messageDialog: MessageDialog? = null

    /**
     * Set on the first startBroadcast call. Only onBroadcastStartFailed clears it, so after a
     * successful start every later call returns early.
     */
    private var broadcastStarting = false

    /**
     * Built on the first unsupported result and reused for later ones.
     */
    private var deviceSupportDialog: BroadcastDeviceSupportDialog? = null

    /**
     * With START, an authorization success starts the stream on its own. The start button click
     * resets it to PUBLISH.
     */
    internal var broadcastMode = BroadcastManager.BroadcastMode.PUBLISH

    /**
     * Resolved on first use from SharedViewModelManager. onDestroy clears the manager after the
     * stream cleanup.
     */
    private val sharedViewModel: BroadcastWiFiViewModel by lazy { SharedViewModelManager.getWiFiViewModel() }

    /**
     * Becomes true only in onFirstFrameAvailable, and is reset when P2P drops before streaming. It
     * gates the start button, the timeout report and the one-time setup that runs on Connected in
     * refreshWifiStatus.
     */
    private val firstFrameReady = AtomicBoolean(false)

    /**
     * Starts true, so the first resume check after an unauthorized state does not show the failure
     * dialog. It becomes false after that check, or whenever authorization has to be retried.
     */
    internal var isFirstLogin = true

    /**
     * 随机生成的 traceId
     */
    private var traceId: String = StringUtils.generateRandomString()

    /**
     * 命令监听器引用，用于在收到响应或失败时移除
     */
    private val commandListenerRef = AtomicReference<GMACommandDataReceiverListener?>(null)

    /**
     * 发送命令的 Callback 引用
     */
    private val canStartCallbackRef = AtomicReference<IResponseCallback<Byte>?>(null)

    /**
     * 屏幕常亮生命周期观察者
     */
    private val screenOnObserver = object : DefaultLifecycleObserver {
        // Keeps the screen on only while the activity is resumed. The observer is added in
        // initView and removed in onDestroy, and onPause clears the flag again.
        override fun onResume(owner: LifecycleOwner) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        override fun onPause(owner: LifecycleOwner) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * 返回按钮点击事件
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 设置按钮点击事件
     */
    private fun onSettingClick(view: View) {
        LogUtils.d(TAG, "OnClickListener wifiStatus: ${sharedViewModel.wifiStatus}")
        // Opens the live settings route with a from parameter naming this screen as the caller.
        ORouter.with(this)
            .withParams(mapOf("from" to "broadcast_live"))
            .navigate("wowai://live_setting")
    }

    override fun getLayoutResId(): Int = R.layout.activity_broadcast_main

    override fun initData() {
        super.initData()
        try {
            // The analytics event carries the device model. Any exception it throws is logged and
            // swallowed, so data setup still continues.
            UTrackEventTool.commitCustomEvent(
                TAG, Build.getMODEL(), ""
            )
        } catch (e: Exception) {
            LogUtils.i(TAG, "onStart  commitCustomEvent e : ${e.message}")
        }
    }

    override fun initTopBar() {
        // Both top-bar icons use this one pixel size for width and height.
        val iconSize = resources.getDimensionPixelSize(R.dimen.top_bar_icon_size)
        binding.broadcastCropTopBar
            .setTitleText(getString(R.string.wow_broadcast_title))
            .setTitleColor(resources.getColor(R.color.white))
            .setBarBackground(R.color.transparent)
            .setLeftButton(
                TopBarImageBean(
                    { onBackClick(it) }, ContextCompat.getDrawable(this, R.drawable.wow_broadcast_back), iconSize, iconSize
                )
            ).setRightButtons(
                arrayListOf(
                    TopBarImageBean(
                        { onSettingClick(it) },
                        ContextCompat.getDrawable(this, R.drawable.wow_broadcast_setting),
                        iconSize, iconSize
                    )
                )
            )
    }

    override fun initView(savedInstanceState: Bundle?) {
        LogUtils.i(TAG, "initView")
        // Registered first, so the screen-on behaviour covers everything that follows. The support
        // check's result arrives later through deviceSupportLiveLiveData in observeData.
        lifecycle.addObserver(screenOnObserver)

        /**
         *  上报 traceId
         */
        BroadcastSlSMonitor.setTraceId(traceId)

        LogUtils.i(TAG, "initView  checkDeviceSupportLive")
        /**
         *  检查是否支持直播
         */
        viewModel.checkDeviceSupportLive()
    }

    override fun observeData() {
        // false shows the support dialog, reused across emissions. true builds the managers, so
        // every true emission runs initializeLiveManagers again.
        viewModel.deviceSupportLiveLiveData.observe(this) {
            LogUtils.i(TAG, "是否支持直播  ：$it")
            if (!it) {
                //显示支持页面
                if (deviceSupportDialog == null) {
                    deviceSupportDialog = BroadcastDeviceSupportDialog(this)
                }
                deviceSupportDialog?.show()
            } else {
                initializeLiveManagers()
            }
        }
        // Maps the SDK init status to stage timers. null starts defineSDK; Success initializes the
        // manager and moves timing from defineSDK to checkLogin; Failed reports against whichever
        // timer is running. Each startStage is guarded by isStartedTimer, so a repeated emission
        // does not restart a stage that is already running.
        lifecycleScope.launch {
            viewModel.getInitStatus().collect { status ->
                when (status) {
                    null -> {
                        LogUtils.i(TAG, "viewModel  InitializingStatus")
                        if (!BroadcastSlSMonitor.isStartedTimer("defineSDK")) {
                            BroadcastSlSMonitor.startStage("defineSDK")
                        }
                    }

                    is InitStatus.Success -> {
                        LogUtils.i(TAG, "viewModel  InitSuccess")
                        // If broadcastManager is still null here, because support was not
                        // confirmed or a task conflict blocked it, this call does nothing.
                        broadcastManager?.init()
                        if (BroadcastSlSMonitor.isStartedTimer("defineSDK")) {
                            BroadcastSlSMonitor.endStage("defineSDK", true)
                        }
                        if (!BroadcastSlSMonitor.isStartedTimer("checkLogin")) {
                            BroadcastSlSMonitor.startStage("checkLogin")
                        }
                    }

                    is InitStatus.Failed -> {
                        LogUtils.i(TAG, "viewModel  InitError")
                        // Reports an init error while defineSDK is timing, otherwise an auth error
                        // while checkLogin is timing. If neither timer runs nothing is reported,
                        // but the pre container is shown in every failed case.
                        if (BroadcastSlSMonitor.isStartedTimer("defineSDK")) {
                            val initError = BroadcastSlSCode.INITERROR
                            BroadcastSlSMonitor.reportError(initError.code, initError.message, mutableMapOf("errorMsg" to status.toString()))
                        } else if (BroadcastSlSMonitor.isStartedTimer("checkLogin")) {
                            val authError = BroadcastSlSCode.AUTHERROR
                            BroadcastSlSMonitor.reportError(authError.code, authError.message, mutableMapOf("errorMsg" to status.toString()))
                        }
                        binding.broadcastPreContainer.visibility = View.VISIBLE
                    }

                    else -> {
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Unauthorized hides the pre container and launches login. Initializing starts
            // checkLogin. AuthFailed with errorCode -1 re-initializes the SDK behind a loading
            // dialog. Every other state is handled as authorized.
            viewModel.authStateLiveData.observe(this@BroadcastMainActivity) { result ->
                when (result) {
                    is AuthState.Unauthorized -> {
                        messageDialog?.dismiss()
                        LogUtils.i(TAG, "请授权抖音登录")
                        binding.broadcastPreContainer.visibility = View.GONE
                        viewModel.login(this@BroadcastMainActivity)
                    }

                    is AuthState.Initializing -> {
                        if (!BroadcastSlSMonitor.isStartedTimer("checkLogin")) {
                            BroadcastSlSMonitor.startStage("checkLogin")
                        }
                    }

                    is AuthState.AuthFailed -> {
                        messageDialog?.dismiss()
                        if (BroadcastSlSMonitor.isStartedTimer("checkLogin")) {
                            val authError = BroadcastSlSCode.AUTHERROR
                            BroadcastSlSMonitor.reportError(authError.code, authError.message,
                                mutableMapOf("errorMsg" to (result.errorMsg ?: ""))
                            )
                        }
                        // Only errorCode -1 triggers re-initialization. Any other failure code
                        // only dismisses the dialog and reports.
                        if (result.errorCode == -1) {
                            LogUtils.i(TAG, "抖音未初始化")
                            isFirstLogin = false
                            showLoadingDialog()
                            //登录失败后需要重新初始化
                            viewModel.initBroadcast()
                        }
                    }

                    else -> {
                        // While checkLogin is still timing, reportStartSuccess is the only work
                        // done. The start path lives in the else branch.
                        if (BroadcastSlSMonitor.isStartedTimer("checkLogin")) {
                            BroadcastSlSMonitor.reportStartSuccess()
                        } else {
                            // Only the startStage call depends on this if. The log and the start
                            // check below run in every case of the else branch.
                            if (!BroadcastSlSMonitor.isStartedTimer("createLive"))
                            BroadcastSlSMonitor.startStage("createLive")
                            LogUtils.i(TAG, "授权成功 openLive: $openLive start: ${broadcastMode}")
                            // Starts when the intent asked for open_live or the mode is START.
                            // startBroadcast's own broadcastStarting flag stops a second start
                            // while one is in progress.
                            if (openLive || broadcastMode == BroadcastManager.BroadcastMode.START) {
                                startBroadcast()
                            }
                        }
                    }
                }
            }
        }

        // 观察获取用户信息结果
        viewModel.userInfoResultLiveData.observe(this, UserInfoResultObserver(this))
        // AuthStateObserver, InitStatusCollector and DeviceConnectedCollector receive this
        // activity. They run alongside the inline observers above on the same sources, so each
        // emission reaches both.
        viewModel.authStateLiveData.observe(this, AuthStateObserver(this))
        lifecycleScope.launch { viewModel.getInitStatus().collect(InitStatusCollector(this@BroadcastMainActivity)) }

        //观察设备连接状态
        lifecycleScope.launch {
            // Device connection changes are collected for the lifetime of lifecycleScope.
            sharedViewModel.deviceConnectedStatus.collect(DeviceConnectedCollector(this@BroadcastMainActivity))
        }
    }

    override fun onResume() {

        super.onResume()
        try {
            // While streaming or paused with a non-empty push URL, resuming the broadcast is the
            // only work, and the authorization checks below are skipped.
            if (isBroadcastActive()) {
                if (broadcastManager?.getRtmpPushUrl() != null && broadcastManager?.getRtmpPushUrl()?.isNotEmpty() == true) {
                    broadcastManager?.resumeBroadcast()
                    return
                }
            }

            // Authorization handling on resume runs only once the SDK reports that it is
            // initialized.
            if (DouyinBroadcastApi.isBroadcastInited()) {
                LogUtils.i(
                    TAG,
                    "onResume() viewModel.authStateLiveData.value=${viewModel.authStateLiveData.value}, isFirstLogin=${isFirstLogin}"
                )
                // After the user quits the broadcast account, the shown name and avatar are
                // cleared and the state is forced to unauthorized; the auth observer turns that
                // state into a new login.
                if (sharedViewModel.isDouYinQuit) {
                    //抖音退出， 清空抖音用户信息
                    isFirstLogin = false
                    binding.tvDouyinName.text = resources.getString(R.string.wow_broadcast_douyin_title)
                    Glide.with(this).clear(binding.ivDouyinAvatar)
                    binding.ivDouyinAvatar.setImageDrawable(null)
                    viewModel.setUnauthorizedState()
                } else {
                    /**
                     * 抖音全局授权恢复检测
                     */
                    val handle = Handler(Looper.getMainLooper())
                    // The check runs 1500 ms later on the main looper. checkAuthOnResume returns
                    // early if by then the activity is finishing, destroyed or streaming.
                    handle.postDelayed(checkAuthOnResume, 1500)
                }

            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "onResume e：${e.message}")
        }
    }

    override fun onPause() {
        super.onPause()
        // Resets the manager's retry counter only for an active stream that has a push URL, the
        // same condition onResume uses before resumeBroadcast.
        if (isBroadcastActive()) {
            if (broadcastManager?.getRtmpPushUrl() != null && broadcastManager?.getRtmpPushUrl()?.isNotEmpty() == true) {
                broadcastManager?.resetRetryCounter()
            }
        }
    }

    /**
     * super runs first, then the publish state and SDK references are reset. Each dialog dismissal
     * has its own try, so one dialog error does not stop the others; a throw from a step outside
     * those inner blocks, such as release or cleanup, skips every step after it.
     */
    override fun onDestroy() {
        super.onDestroy()

        BroadcastPublishStateManager.reset()
        SdkLeakFix.clearDySdkReferences()
        try {
            // ============ 释放其他资源 ============
            LogUtils.i(TAG, "onDestroy  clean  resource")
            // 移除屏幕常亮观察者
            lifecycle.removeObserver(screenOnObserver)

            // 重置dialog
            if (permissionManager?.isDialogShowing() == true) {
                permissionManager?.dismissDialog()
            }
            try {
                if (messageDialog?.isShowing == true) {
                    messageDialog?.dismiss()
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "dismiss messageDialog error: ${e.message}")
            }
            // Cleared even when the dismissal threw, so the next showDouYinFailedDialog builds a
            // new dialog.
            messageDialog = null
            try {
                if (deviceSupportDialog?.isShowing == true) {
                    deviceSupportDialog?.dismiss()
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "dismiss deviceSupportDialog error: ${e.message}")
            }
            deviceSupportDialog = null
            permissionManager?.release()
            //释放直播流资源
            broadcastManager?.cleanup()
            try {
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismissIfShowing()
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "dismiss loadingDialog error: ${e.message}")
            }
            // Dropped here so no later dismissLoadingDialog touches a dialog from this instance.
            loadingDialog = null
            cancelNetworkTimeoutTimer()
            // The shared Wi-Fi view model state is released only after the stream resources have
            // been freed.
            SharedViewModelManager.clear()
            // Ends the LiveStreaming runtime task that catStartTask checked in
            // initializeLiveManagers. The boolean result is not used.
            exitLiveTask("LiveStreaming")
        } catch (e: Exception) {
            LogUtils.i(TAG, "onDestroy  e =${e.message} ")
        }
    }

    /**
     * 初始化各个模块
     */
    private fun initializeLiveManagers() {
        try {
            // Asks the runtime whether the LiveStreaming task may start. On a conflict the
            // managers stay null, a toast gives the reason, and the activity finishes after 2.5 s.
            val interactionInfo = RuntimeAPI.catStartTask("LiveStreaming")
            LogUtils.i(
                TAG,
                "initView isCanStart: ${interactionInfo.isCanStart},recommandDesc: ${interactionInfo.recommandDesc},comparedTaskName: ${interactionInfo.comparedTaskName},targetTaskName: ${interactionInfo.targetTaskName}"
            )
            if (!interactionInfo.isCanStart) {
                handleTaskConflict(interactionInfo.recommandDesc)
                return
            }
            LogUtils.i(TAG, "start init BroadcastManager")
            // The manager starts in PUBLISH mode with this activity as its listener, so its
            // callbacks land in the BroadcastListener overrides below.
            broadcastManager = BroadcastManager(this)
            broadcastManager?.setListener(this)
            broadcastManager?.setMode(BroadcastManager.BroadcastMode.PUBLISH)
            permissionManager = PermissionManager(this)
            // Once permissions are granted, the precondition chain runs again from the start.
            permissionManager?.setListener(object : PermissionManager.PermissionRequestListener {
                override suspend fun onSuccess() {
                    checkPreCondition()
                }
            })
            // A missing extra gives false, so only an explicit open_live request starts the stream
            // by itself.
            openLive = intent.getBooleanExtra("open_live", false)
            LogUtils.i(TAG, "initView openLive: $openLive")
            //检查预前置条件
            checkPreCondition()
            // Listeners are set whatever checkPreCondition returned, so the buttons work even when
            // a precondition failed first.
            setupClickListeners()

            //先注册一些设备连接相关的监听
            sharedViewModel.registerDeviceObserve()
        } catch (e: Exception) {
            // Any exception here is only logged, and fields assigned before the throw keep their
            // values.
            LogUtils.i(TAG, "initializeLiveManagers e：${e.message}")
        }
    }

    /**
     * 判断是否正在开播或暂停
     *
     * @return true: 正在开播或暂停; false: 未开播
     */
    fun isBroadcastActive(): Boolean {
        // PAUSED counts as active, so onResume, onPause, checkAuthOnResume and the P2P-disconnect
        // handling treat a paused stream like a live one. A null manager gives false.
        return broadcastManager?.getState() == BroadcastManager.BroadcastState.BROADCASTING
                || broadcastManager?.getState() == BroadcastManager.BroadcastState.PAUSED
    }

    /**
     * 记录耗时时间统计
     *
     * @param event     事件描述
     * @param startTime 开始时间戳（毫秒）
     */
    private fun logElapsedTime(event: String, startTime: Long) {
        // Clamped at 0, so a start stamp later than now never logs a negative value. Example:
        // start 10000 and now 12500 log 2.5 seconds. A start of 0 logs the time since boot.
        val currentTime = SystemClock.elapsedRealtime()
        val timeDiff = Math.max(
            0.0, ((currentTime - startTime).toDouble() / 1000.0)
        )
        LogUtils.i(
            TAG, "broadcast耗时时间统计 $event，总耗时: ${timeDiff}秒 (开始时间: $startTime, 结束时间: $currentTime)"
        )
    }

    /**
     * 检测抖音恢复状态
     */
    private val checkAuthOnResume = Runnable {
        // Streaming or paused sessions skip the whole resume check.
        if (isBroadcastActive()) return@Runnable
        // 检查 Activity 是否有效
        if (isFinishing || isDestroyed) return@Runnable
        LogUtils.i(
            TAG,
            "onResume check DouyinBroadcastApi.isAuthorized()=${DouyinBroadcastApi.isAuthorized()} viewModel.authStateLiveData.value=${viewModel.authStateLiveData.value}, isFirstLogin=${isFirstLogin},sharedViewModel.isDouYinQuit=${sharedViewModel.isDouYinQuit}"
        )

        // If either the SDK or the cached state says authorized, any failure dialog is hidden and
        // user info is fetched with true as its argument.
        if (DouyinBroadcastApi.isAuthorized() || viewModel.authStateLiveData.value is AuthState.Authorized) {
            if (messageDialog?.isShowing == true) {
                messageDialog?.dismiss()
            }
            LogUtils.i(TAG, "onResume() 获取用户信息")
            viewModel.getUserInfo(true)
        } else if (!isFirstLogin && !sharedViewModel.isDouYinQuit) {
            if (permissionManager?.isDialogShowing() != true) {
                showDouYinFailedDialog()
            }
        } else {
            if (messageDialog?.isShowing == true) {
                messageDialog?.dismiss()
            }
        }
        // Reached on every run that gets past the early returns, so only the first check after
        // launch can skip the dialog.
        isFirstLogin = false
    }

    /**
     * 观察设备WiFi连接状态变化
     */
    fun refreshWifiStatus(it: WiFiConnectionState) {
        // On Connected, the Wi-Fi button becomes a disabled label and the start button is enabled.
        // If no first frame has arrived yet, the timeout starts, stageStartTime is reset, and the
        // publisher is set up from the glasses' current state value.
        if (it is WiFiConnectionState.Connected) {
            try {
                dismissLoadingDialog()
                // 更新WiFi按钮状态
                updateWifiButtonUI(
                    R.string.broadcast_wifi_btn_connected,
                    false,
                    R.drawable.wow_broadcast_wifi_bg,
                    R.color.aiGreen07,
                    false
                )
                updateNetworkDescription()
                // Enabled here, but the click handler still refuses to start until firstFrameReady
                // is true.
                binding.btStartBroadcast.isEnabled = true
                LogUtils.i(TAG, "wifiConnectionState ：${it} 眼镜网络P2P已连接成功")
                if (!firstFrameReady.get()) {
                    firstFrameReady.set(false)
                    startNetworkTimeoutTimer()
                    stageStartTime = SystemClock.elapsedRealtime()
                    // Logs the time since the Wi-Fi tap. If no tap happened, wifiClickTime is 0
                    // and the log shows the time since boot.
                    logElapsedTime("P2P连接成功", wifiClickTime)
                    //初始化推流器
                    updateBroadcastState(sharedViewModel.glassBroadcastState.value)
                }
            } catch (e: Exception) {
                LogUtils.i(TAG, "refreshWifiStatus state=${it} e =${e.message} ")
            }
        } else if (it == WiFiConnectionState.Disconnected) {
            //断开连接默认状态
            dismissLoadingDialog()
            // Disconnected restores the enabled connect button, disables start and cancels the
            // timeout, because no first frame can arrive now.
            updateWifiButtonUI(
                R.string.broadcast_wifi_btn_connect,
                true,
                R.drawable.bg_button_confirm,
                R.color.grey09,
                false
            )
            binding.layoutDistributionNetwork.broadcastWifiText.text = resources.getString(R.string.broadcast_wifi_not_connect)
            binding.layoutDistributionNetwork.broadcastWifiDes.text = resources.getString(R.string.broadcast_wifi_des)
            binding.btStartBroadcast.isEnabled = false
            cancelNetworkTimeoutTimer()
        } else if (it == WiFiConnectionState.Connecting) {
            // 更新WiFi按钮状态为连接中
            updateWifiButtonUI(
                R.string.broadcast_wifi_btn_connecting,
                false,
                R.drawable.wow_broadcast_wifi_white_bg,
                R.color.grey08,
                true
            )
            // Connecting disables both buttons and shows the loading icon. The timeout does not
            // start until Connected.
            binding.layoutDistributionNetwork.broadcastWifiText.text = resources.getString(R.string.broadcast_wifi_connect)
            binding.layoutDistributionNetwork.broadcastWifiDes.text = resources.getString(R.string.broadcast_wifi_des)
            binding.btStartBroadcast.isEnabled = false
        } else if (it is WiFiConnectionState.ConnectFailed) {
            try {
                dismissLoadingDialog()
                LogUtils.i(TAG, "wifiConnectionState ：${it} 眼镜网络P2P失败")
                // The retry button stays enabled. The start button's look is reset and it is
                // disabled, the timeout is cancelled, and the time since the tap is logged.
                updateWifiButtonUI(
                    R.string.broadcast_wifi_btn_retry,
                    true,
                    R.drawable.wow_broadcast_wifi_red_bg,
                    R.color.red06,
                    false
                )
                binding.layoutDistributionNetwork.broadcastWifiText.text = resources.getString(R.string.broadcast_wifi_not_connect)
                binding.layoutDistributionNetwork.broadcastWifiDes.text = resources.getString(R.string.broadcast_wifi_des)
                binding.btStartBroadcast.setBackgroundResource(R.drawable.wow_broadcast_button_green)
                binding.btStartBroadcast.setTextColor(resources.getColor(R.color.grey05))
                binding.btStartBroadcast.isEnabled = false
                cancelNetworkTimeoutTimer()

                stageStartTime = SystemClock.elapsedRealtime()
                logElapsedTime("P2P连接失败", wifiClickTime)
            } catch (e: Exception) {
                LogUtils.i(TAG, "refreshWifiStatus state=${it} e =${e.message} ")
            }
        }
    }

    /** 设置点击监听器
     *
     */
    private fun setupClickListeners() {
        //WiFi连接按钮点击
        binding.layoutDistributionNetwork.broadcastWifiBtn.setOnClickListener {
            // The tap is stamped before connecting, so the P2P logs include the whole connection
            // attempt.
            wifiClickTime = SystemClock.elapsedRealtime()
            connectWifiP2P()
        }

        //开播按钮点击事件：未收到第一帧时提示，否则异步检查前置条件
        binding.btStartBroadcast.setOnClickListener {
            try {
                // Before the first frame a tap only shows a toast. After it, the mode is reset to
                // PUBLISH and startLiveAfterPreCondition runs in a lifecycle-bound coroutine.
                if (!firstFrameReady.get()) {
                    ToastUtils.showToast(resources.getString(R.string.broadcast_glasses_connecting))
                    return@setOnClickListener
                }
                broadcastManager?.setMode(BroadcastManager.BroadcastMode.PUBLISH)
                broadcastMode = BroadcastManager.BroadcastMode.PUBLISH
                LogUtils.i(TAG, "startBroadcastView   checkPreConditionAsync ")
                lifecycleScope.launch { startLiveAfterPreCondition() }
            } catch (e: Exception) {
                LogUtils.i(TAG, "btStartBroadcast   setOnClickListener e =${e.message} ")
            }
        }
    }

    /**
     * 更新WiFi按钮UI状态
     *
     * @param textRes 文本资源ID
     * @param enabled 是否启用
     * @param background 背景资源ID
     * @param textColor 文本颜色
     * @param showLoading 是否显示加载图标
     */
    private fun updateWifiButtonUI(
        textRes: Int,
        enabled: Boolean,
        background: Int,
        textColor: Int,
        showLoading: Boolean
    ) {
        // The background goes on the layout that wraps the button, not on the button itself. The
        // icon is visible only with showLoading; Glide either loads the connecting drawable or
        // clears the view, which also cancels a pending load.
        binding.layoutDistributionNetwork.broadcastWifiBtnLayout.setBackgroundResource(background)
        binding.layoutDistributionNetwork.broadcastWifiBtn.text = resources.getString(textRes)
        binding.layoutDistributionNetwork.broadcastWifiBtn.isEnabled = enabled
        binding.layoutDistributionNetwork.broadcastWifiBtn.setTextColor(resources.getColor(textColor))
        binding.layoutDistributionNetwork.broadcastWifiBtnIcon.visibility =
            if (showLoading) View.VISIBLE else View.GONE

        if (showLoading) {
            Glide.with(this).load(R.drawable.broadcast_wifi_conning).into(binding.layoutDistributionNetwork.broadcastWifiBtnIcon)
        } else {
            Glide.with(this).clear(binding.layoutDistributionNetwork.broadcastWifiBtnIcon)
        }
    }

    /**
     * 更新网络描述
     */
    private fun updateNetworkDescription() {
        try {
            // The texts follow the state WowNetworkStateManager reports: Wi-Fi, cellular, or
            // anything else, which is shown as not connected. An exception leaves the previous
            // texts in place.
            val networkState = WowNetworkStateManager.getNetworkState()
            when (networkState) {
                WowNetworkState.WowNetworkStateReachableViaWiFi -> {
                    binding.layoutDistributionNetwork.broadcastWifiText.text = resources.getString(R.string.broadcast_wifi_connect_success)
                    binding.layoutDistributionNetwork.broadcastWifiDes.text = resources.getString(R.string.broadcast_wifi_success_des)
                }

                WowNetworkState.WowNetworkStateReachableViaWWAN -> {
                    binding.layoutDistributionNetwork.broadcastWifiText.text = resources.getString(R.string.broadcast_wifi_connect_success_cellular)
                    binding.layoutDistributionNetwork.broadcastWifiDes.text = resources.getString(R.string.broadcast_wifi_cellular_des)
                }

                else -> {
                    binding.layoutDistributionNetwork.broadcastWifiText.text = resources.getString(R.string.broadcast_wifi_not_connect)
                    binding.layoutDistributionNetwork.broadcastWifiDes.text = resources.getString(R.string.broadcast_wifi_des)
                }
            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "updateNetworkDescription  e =${e.message} ")
        }
    }

    /**
     * 更新预览容器的可见性
     */
    private fun updatePreContainerVisibility() {
        // Hidden only while a stream is active and the user has not quit; every other combination
        // shows it.
        binding.broadcastPreContainer.visibility =
            if (isBroadcastActive() && !sharedViewModel.isDouYinQuit) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * 添加设备WiFi状态监听器，已注册时跳过
     */
    private fun addDeviceWiFiObserver() {
        // Returns early on repeat calls, because connectWifiP2P and both precondition paths call
        // this each time.
        if (observersRegistered) {
            LogUtils.d(TAG, "观察者已注册，跳过重复注册")
            return
        }
        //监听WiFi 连接状态
        lifecycleScope.launch {
            // The LiveData observer is tied to this activity as lifecycle owner, so it stops at
            // destroy. Each state goes to refreshWifiStatus.
            sharedViewModel.wifiConnectionStateLiveData.observe(this@BroadcastMainActivity) { deviceWifiState ->
                refreshWifiStatus(deviceWifiState)
            }
        }
        //监听设备开播状态
        lifecycleScope.launch {
            // The collector runs until lifecycleScope is cancelled at destroy, and each state goes
            // to updateBroadcastState.
            sharedViewModel.broadcastState.collect { state ->
                updateBroadcastState(state)
            }
        }
        // Set once both registrations have been launched. It is never reset, so later calls on the
        // same instance return early.
        observersRegistered = true
    }

    /**
     * 发送 canStartLive 命令，校验眼镜当前是否允许开播
     *
     * @param callback (permitted: Boolean, onGoingTask: String) 成功回调：permitted 表示是否可开播，onGoingTask 为占用任务名（可能为空）
     */
    private fun requestCanStartLive(callback: (Boolean, String) -> Unit) {
        // 用 WeakReference 持有 Activity，防止内存泄漏
        val activityRef = WeakReference(this@BroadcastMainActivity)
        // 用 AtomicReference 包装 callback，允许在回调中置 null，断开 lambda 对 Activity 的强引用
        val strongCallbackRef = AtomicReference<((Boolean, String) -> Unit)?>(callback)
        // The namespace enum value is picked by ordinal 0x21, matching the namespace byte set on
        // the command below. The same value is used to add the listener and to remove it.
        val namespace = GMAMessageData.GMAPDUNameSpace.values()[0x21]

        // 先移除旧 listener，再创建新 listener
        commandListenerRef.getAndSet(null)?.let { old ->
            RuntimeContext.getInstance().commandManager.gmaService.removeGMACommandDataReceiverObserver(namespace, old)
        }

        // 只在监听器内消费回调，失败由 sendCommand callback onFail 路径处理
        val commandListener = GMACommandDataReceiverListener { messageData: GMAMessageData ->
            try {
                LogUtils.i(TAG, messageData.toString())
                // Only messages with command id 0x09 are handled. Other messages in this namespace
                // are logged and ignored, and the listener stays registered for them.
                if (messageData.commandId.toInt() == 0x09) {
                    // The payload bytes are decoded as UTF-8 before JSON parsing.
                    val raw = String(messageData.commandData, Charsets.UTF_8)
                    LogUtils.i(TAG, "canStartLive response: $raw")
                    // 移除监听器和 Callback 引用
                    commandListenerRef.getAndSet(null)?.let { listenerToRemove ->
                        RuntimeContext.getInstance().commandManager.gmaService.removeGMACommandDataReceiverObserver(
                            namespace, listenerToRemove
                        )
                    }
                    // The listener and the send callback are released before the activity check,
                    // so a late response never leaves the listener registered.
                    canStartCallbackRef.set(null)

                    // 检查 Activity 是否已销毁
                    val activity = activityRef.get()
                    // A collected or finishing activity drops the callback without ever invoking
                    // it.
                    if (activity == null) {
                        LogUtils.w(TAG, "canStartLive response: Activity already destroyed, skip callback")
                        strongCallbackRef.set(null)
                        return@GMACommandDataReceiverListener
                    }
                    if (activity.isFinishing || activity.isDestroyed) {
                        LogUtils.w(TAG, "canStartLive response: Activity is finishing or destroyed, skip callback")
                        strongCallbackRef.set(null)
                        return@GMACommandDataReceiverListener
                    }

                    val json = JSON.parseObject(raw)
                    // A missing permitted field counts as permitted. When it is false, the task
                    // name comes from context.taskName, or is empty if either is missing. Example:
                    // {"permitted":false,"context":{"taskName":"X"}} gives (false, "X"), and {}
                    // gives (true, "").
                    val permitted = json.getBoolean("permitted") ?: true
                    LogUtils.i(TAG, "canStartLive response: permitted = $permitted")
                    val onGoingTask = if (permitted) "" else {
                        (json.getJSONObject("context") ?: JSONObject()).getString("taskName") ?: ""
                    }
                    LogUtils.i(TAG, "canStartLive response: onGoingTask = $onGoingTask")
                    // 切回主线程回调，用完 strongCallbackRef 置 null 释放
                    activity.runOnUiThread {
                        // getAndSet(null) runs the callback at most once, even if the onFail path
                        // also reaches the same reference.
                        val cb = strongCallbackRef.getAndSet(null)
                        cb?.invoke(permitted, onGoingTask)
                    }
                }
            } catch (e: Exception) {
                // A parse error clears the callback, so it is never invoked later.
                LogUtils.e(TAG, "canStartLive response error: ${e.message}")
                // 解析异常时清空 callback
                strongCallbackRef.set(null)
            }
        }

        // Stored before sending, so onFail can find this listener and remove it.
        commandListenerRef.set(commandListener)

        // The request carries namespace byte 0x21, command 0x08, requestType 2 and an empty JSON
        // object as its data.
        val commandInfo = CommandInfo<Byte>()
        commandInfo.namespace = 0x21.toByte()
        commandInfo.command = 0x08.toByte()
        commandInfo.requestType = 2
        commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        commandInfo.data = JSONObject().toString()

        // The callback holds only the weak activity reference and the shared atomics, so a pending
        // send does not keep the activity alive.
        val responseCallback = CanStartLiveResponseCallback(activityRef, commandListenerRef, namespace, strongCallbackRef)
        canStartCallbackRef.set(responseCallback)
        // The checkGlassesState stage starts just before the send, so its timing includes the
        // round trip.
        BroadcastSlSMonitor.startStage("checkGlassesState")
        RuntimeAPI.sendCommandToAR1(commandInfo, responseCallback)

        // Responses are handled only once this observer has been added, which happens after the
        // send call returns.
        RuntimeContext.getInstance().commandManager.gmaService.addGMACommandDataReceiverObserver(namespace, commandListener)
    }

    /**
     * sendCommand 专用的 IResponseCallback 实现。
     * 嵌套类（非匿名 object）不捕获外部类 BroadcastMainActivity 的引用。
     */
    private class CanStartLiveResponseCallback(
        private val activityRef: WeakReference<BroadcastMainActivity>,
        private val listenerRef: AtomicReference<GMACommandDataReceiverListener?>,
        private val namespace: GMAMessageData.GMAPDUNameSpace,
        private val callbackRef: AtomicReference<((Boolean, String) -> Unit)?>
    ) : IResponseCallback<Byte> {
        /**
         * Both references are left in place, because the result arrives through the listener.
         */
        override fun onSuccess(data: CommandInfo<Byte>?) {
            LogUtils.i(TAG, "canStartLive sendCommand onSuccess (waiting for observer)")
            // commandListener 收到响应后会消费 callback
        }

        /**
         * Removes the listener first, so a response arriving after the failure is not handled. The
         * callback then runs on the UI thread unless the activity is gone.
         */
        override fun onFail() {
            LogUtils.e(TAG, "canStartLive sendCommand onFail")
            // 清理 commandListener
            listenerRef.getAndSet(null)?.let { listener ->
                RuntimeContext.getInstance().commandManager.gmaService.removeGMACommandDataReceiverObserver(namespace, listener)
            }
            val activity = activityRef.get()
            if (activity == null) {
                LogUtils.w(TAG, "canStartLive onFail: Activity already destroyed, skip callback")
                callbackRef.set(null)
                return
            }
            if (activity.isFinishing || activity.isDestroyed) {
                LogUtils.w(TAG, "canStartLive onFail: Activity is finishing or destroyed, skip callback")
                callbackRef.set(null)
                return
            }
            activity.runOnUiThread {
                val cb = callbackRef.getAndSet(null)
                cb?.invoke(true, "")  // sendCommand 失败，默认放行
            }
        }
    }

    /**
     * 处理任务冲突
     */
    private fun handleTaskConflict(recommandDesc: String?) {
        // Uses the runtime's description when there is one, otherwise the generic mutual-exclusion
        // text.
        if (recommandDesc != null) {
            ToastUtils.showToast(recommandDesc)
        } else {
            ToastUtils.showToast(
                resources.getString(R.string.broadcast_mutual_exclusion)
            )
        }

        // The finish is delayed 2500 ms on lifecycleScope, so the pending finish is cancelled if
        // the activity is destroyed first.
        lifecycleScope.launch {
            delay(2500)
            finish()
        }

    }

    /**
     * 显示权限申请对话框
     */
    private fun stopPermissionRequest() {
        // Shows the permission dialog. checkPermissions calls this when any permission is missing.
        permissionManager?.showPermissionDialog()
    }

    /**
     * 显示加载对话框
     */
    private fun showLoadingDialog() {
        // Reuses an existing dialog, otherwise creates one bound to this activity.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }

    /**
     * 隐藏加载对话框
     */
    fun dismissLoadingDialog() {
        // While finishing or destroyed, only the reference is dropped and the window is not
        // touched. Otherwise the dialog is dismissed if it is showing. Either way, the next
        // showLoadingDialog creates a new dialog.
        if (isFinishing || isDestroyed) {
            loadingDialog = null
            return
        }
        loadingDialog?.dismissIfShowing()
        loadingDialog = null
    }

    /**
     * 启动网络超时检测
     *
     */
    private fun startNetworkTimeoutTimer() {
        try {
            // Cancels any earlier job first, so at most one timeout runs, and each reconnect
            // restarts the full 15 s window.
            cancelNetworkTimeoutTimer()
            LogUtils.w(TAG, "startNetworkTimeoutTimer：")
            networkTimeoutJob = lifecycleScope.launch {
                delay(NETWORK_TIMEOUT_MS)

                // After 15000 ms, a missing first frame dismisses the loading dialog, shows an
                // error and reports a timeout. If the frame arrived in time, onFirstFrameAvailable
                // has already cancelled this job.
                if (!firstFrameReady.get()) {
                    LogUtils.w(
                        TAG, "配网超时：${NETWORK_TIMEOUT_MS}ms 内未收到第一帧回调"
                    )
                    dismissLoadingDialog()
                    ToastUtils.showErrorToast(
                        resources.getString(R.string.broadcast_config_timeout)
                    )
                    val timeOutCode = BroadcastSlSCode.TIMEOUT
                    BroadcastSlSMonitor.reportFailure(timeOutCode.code, timeOutCode.message)
                }
            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "startNetworkTimeoutTimer e =${e.message} ")
        }
    }

    /**
     * 取消网络超时检测
     */
    private fun cancelNetworkTimeoutTimer() {
        LogUtils.w(TAG, "cancelNetworkTimeoutTimer：")
        // Cancelling a job that has already finished has no effect, so callers can call this in
        // any state.
        networkTimeoutJob?.cancel()
        networkTimeoutJob = null
    }

    /**
     * 显示抖音登录失败提示Dialog
     */
    fun showDouYinFailedDialog() {
        // 避免在 Activity 销毁时显示 Dialog
        try {
            // Posted to the main thread through MainTaskHandler. The activity state is checked
            // inside the post, because the activity may finish before the post runs.
            MainTaskHandler.post {
                if (isFinishing || isDestroyed) {
                    LogUtils.w(TAG, "showDouYinFailedDialog: Activity is finishing or destroyed, skip showing dialog")
                    return@post
                }

                // The dialog is built once and kept. Close and cancel both finish the activity,
                // and confirm calls login with an extra true argument.
                if (messageDialog == null) {
                    // 创建授权提示对话框
                    messageDialog = MessageDialog(this@BroadcastMainActivity).apply {
                        setTitleText(getString(R.string.broadcast_auth_dialog_title))
                        setMessage("")
                        setCloseButtonVisible(true)
                        setDismissible(false)
                        setCloseListener {
                            finish()
                        }
                        // 设置确认按钮
                        setConfirmButton(getString(R.string.broadcast_auth_to_switch)) {
                            viewModel.login(this@BroadcastMainActivity, true)
                        }

                        // 设置取消按钮
                        setCancelButton(getString(R.string.broadcast_auth_to_switch_cancel)) {
                            finish()
                        }

                    }
                }

                // 再次检查状态，避免在创建 Dialog 过程中 Activity 被销毁
                if (isFinishing || isDestroyed) return@post

                // Guards against showing the same dialog twice when several resume checks post in
                // a row.
                if (messageDialog?.isShowing != true) {
                    messageDialog?.show()
                }
            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "showDouYinFailedDialog  e=${e.message}")
        }
    }

    /**
     * 检查抖音授权状态
     */
    private fun handleAuthState(): Boolean {
        // Returns true only for an authorized state whose openId matches the saved one, or for a
        // state that is none of the three checked types. In both cases user info is requested.
        val authResult = viewModel.checkAuthorization()
        if (authResult is AuthState.Unauthorized) {
            LogUtils.i(TAG, "请授权抖音登录")
            binding.broadcastPreContainer.visibility = View.GONE
            viewModel.login(this)
            return false
        }
        if (authResult is AuthState.AuthFailed) {
            if (authResult.errorCode == -1) {
                LogUtils.i(TAG, "抖音未初始化")
                isFirstLogin = false
                showLoadingDialog()
                //登录失败后需要重新初始化
                viewModel.initBroadcast()
            }
            return false
        }
        if (authResult is AuthState.Authorized) {
            LogUtils.i(TAG, "授权成功")
            //授权成功后还需要判断授权的openID和保存的openID是否匹配
            val oldOpenId = BroadCastConfig().getDouYinUserInfo()
            val isAuth = (authResult).openId
            if (oldOpenId != isAuth) {
                LogUtils.i(
                    TAG, "授权成功 openId不一致，则重新获取用户信息 oldOpenId: $oldOpenId, isAuthorized.openId: $isAuth"
                )
                viewModel.logout()
                binding.broadcastPreContainer.visibility = View.GONE
                viewModel.login(this)
                return false
            } else {
                LogUtils.i(TAG, "授权成功 获取用户信息")
                viewModel.getUserInfo()
            }
        } else {
            LogUtils.i(TAG, "授权成功")
            // Any other state, neither unauthorized, failed nor authorized, is handled as success
            // and fetches user info.
            viewModel.getUserInfo()
        }
        return true
    }

    /**
     * 检查权限：蓝牙、定位、相机、录音权限
     */
    private fun checkPermissions(): Boolean {
        try {
            // Missing permissions hide the pre container and show the permission dialog; granting
            // them later runs checkPreCondition through the PermissionManager listener. An
            // exception counts as not granted.
            if (!PermissionUtils().hasPermissions(this)) {
                LogUtils.i(TAG, "请授权蓝牙、定位、相机、录音权限")
                binding.broadcastPreContainer.visibility = View.GONE
                stopPermissionRequest()
                return false
            }
            LogUtils.i(TAG, "权限已全部授权")
            // Dismisses the permission dialog, if one is open, once every permission is held.
            permissionManager?.dismissDialog()
        } catch (e: Exception) {
            LogUtils.i(TAG, "checkPermission  e：${e.message}")
            return false
        }
        return true
    }

    /**
     * Starts two stage timers on every call, then checks permissions before authorization. A
     * permissions failure skips the authorization check entirely.
     */
    private fun checkLocalPreconditions(): Boolean {
        // 检查本地前置条件
        BroadcastSlSMonitor.startStage("localNetwork")
        BroadcastSlSMonitor.startStage("permissionCheck")
        if (!checkPermissions()) return false
        if (!handleAuthState()) return false
        return true
    }

    /**
     * 依次检查设备状态、电量和佩戴状态
     */
    private suspend fun checkDeviceStatusAndBattery(): Boolean {
        // The checks run in order and stop at the first failure. Every failure shows the pre
        // container again, but only the connection and battery failures show a toast here.
        val deviceStatusResult = sharedViewModel.checkDeviceStatus()
        if (deviceStatusResult is DeviceCheckResult.Failed) {
            ToastUtils.showErrorToast(resources.getString(R.string.broadcast_glasses_not_connected))
            binding.broadcastPreContainer.visibility = View.VISIBLE
            return false
        }

        // 电量检查，提示文案中的最低电量为30%
        val batteryResult = sharedViewModel.checkBattery()
        if (batteryResult is DeviceCheckResult.Failed) {
            ToastUtils.showErrorToast(
                WowApp.getApplication().getString(R.string.broadcast_battery_insufficient, 30)
            )
            binding.broadcastPreContainer.visibility = View.VISIBLE
            return false
        }

        val wearResult = sharedViewModel.checkGlassesWear()
        if (wearResult is DeviceCheckResult.Failed) {
            binding.broadcastPreContainer.visibility = View.VISIBLE
            return false
        }

        // Reached only when every device check passed. The container then depends on whether a
        // stream is active.
        updatePreContainerVisibility()
        return true
    }

    /**
     * 检查预前置条件（同步版本，用于观察者回调）
     * @return true 表示本地条件满足，false 表示有条件未满足
     */
    internal fun checkPreCondition(): Boolean {
        // The return value reflects the local checks only. The device results arrive later in a
        // coroutine and do not change it, and the Wi-Fi observers are added even if those later
        // checks fail.
        if (!checkLocalPreconditions()) return false

        // 设备和电量检查异步执行
        lifecycleScope.launch {
            checkDeviceStatusAndBattery()
        }

        addDeviceWiFiObserver()
        return true
    }

    /**
     * 检查预前置条件（挂起版本，用于点击事件）
     * @return true 表示所有条件都满足，false 表示有条件未满足
     */
    internal suspend fun checkPreConditionAsync(): Boolean {
        // Unlike checkPreCondition, this waits for the device checks, and adds the observers only
        // when every check passes.
        if (!checkLocalPreconditions()) return false

        if (!checkDeviceStatusAndBattery()) return false

        addDeviceWiFiObserver()
        return true
    }

    /**
     * 连接WiFi P2P
     */
    private fun connectWifiP2P() {
        // Observers are added before connecting, so every state change from this attempt reaches
        // refreshWifiStatus.
        addDeviceWiFiObserver()
        lifecycleScope.launch {
            // The frequency is read from the radio group when the coroutine runs. A false result
            // is only logged, and the UI is left to the state observers.
            val success = sharedViewModel.connectWifiP2P(wifiFrequency)
            if (!success) {
                // 前置条件检查失败，取消配网
                LogUtils.w(TAG, "前置条件检查失败，取消配网")
            }
        }
    }

    /**
     * 处理眼镜端直播状态变化
     * ready 时初始化推流器
     */
    internal fun updateBroadcastState(state: String) {
        // States other than the three named ones are ignored.
        LogUtils.d(TAG, "updateBroadcastState: $state")
        when (state) {
            "ready" -> {
                //初始化推流器
                if (broadcastManager?.getPublisher() == null) {
                    LogUtils.i(TAG, "initPublisher")
                    broadcastManager?.initPublisher(binding.broadcastContainer)
                }
            }

            "p2p_disconnected" -> {
                try {
                    // While streaming, a toast suggesting the phone camera is the only reaction.
                    // When not streaming, a Connected state becomes ConnectFailed, the publisher
                    // is dropped and firstFrameReady is reset, so the next Connected runs the
                    // setup again.
                    if (isBroadcastActive()) {
                        LogUtils.i(TAG, "P2P连接已断连  请切换手机摄像头")
                        ToastUtils.showToast(
                            resources.getString(R.string.broadcast_p2p_disconnected_switch_camera)
                        )
                    } else {
                        ToastUtils.showToast(
                            resources.getString(R.string.broadcast_p2p_disconnected_reconnect)
                        )
                        // 未开播状态：重置设备连接状态，触发UI回调
                        LogUtils.i(TAG, "设备连接状态：deviceConnectedStatus: ${sharedViewModel.wifiStatus}")
                        if (sharedViewModel.wifiStatus is WiFiConnectionState.Connected) {
                            LogUtils.i(TAG, "设备连接状态：P2P连接已断连")
                            firstFrameReady.set(false)
                            // 1. 销毁推流器
                            broadcastManager?.setPublisher(null)

                            // 2. 更新WiFi状态为连接失败
                            sharedViewModel.wifiStatus = (WiFiConnectionState.ConnectFailed("P2P连接已断连", sharedViewModel.wifiTraceId ?: ""))
                            // Glass state observation stops before the UI is refreshed from the
                            // new status.
                            sharedViewModel.stopGlassBroadcastStateObserving()
                            refreshWifiStatus(sharedViewModel.wifiStatus)
                        } else {
                            // 设备未连接状态：重置为未连接
                            sharedViewModel.wifiStatus = (WiFiConnectionState.Disconnected)
                            refreshWifiStatus(sharedViewModel.wifiStatus)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.i(TAG, "updateBroadcastState  STATE_P2P_DISCONNECTED e：${e.message}")
                }
            }

            "stopped_close" -> {
                LogUtils.i(TAG, "眼镜端停止直播")
                //如果是直播状态
                if (isBroadcastActive()) {
                    LogUtils.i(TAG, "眼镜端停止直播, 开播中，开始关闭直播")
                    broadcastManager?.closeLive()
                    ToastUtils.showToast(resources.getString(R.string.broadcast_closing))
                } else {
                    LogUtils.i(TAG, "眼镜端停止直播, 在预览页面未开播")
                    finish()
                }
            }

            else -> {
            }
        }
    }

    /**
     * Cancels the timeout before setting firstFrameReady, then marks the preview ready and enables
     * the start button. With openLive, the full suspend chain runs and starts the stream only if
     * every check passes.
     */
    override fun onFirstFrameAvailable() {
        try {
            LogUtils.i(TAG, "onFirstFrameAvailable: 画面开始预览  第一帧画面可用")
            cancelNetworkTimeoutTimer()
            firstFrameReady.set(true)
            BroadcastPublishStateManager.onPreviewReady()

            dismissLoadingDialog()
            binding.broadcastView.visibility = View.VISIBLE
            binding.broadcastContainer.visibility = View.VISIBLE

            binding.btStartBroadcast.setBackgroundResource(R.drawable.wow_broadcast_button_confirm)
            binding.btStartBroadcast.setTextColor(resources.getColor(R.color.grey09))
            binding.btStartBroadcast.isEnabled = true
            if (openLive) {
                // Set before the checks run, so a login started by a failing check still knows
                // that a start is pending; startBroadcast sets it back to false.
                viewModel.isNeedOpenLive = true
                lifecycleScope.launch {
                    if (checkPreConditionAsync()) {
                        startBroadcast()
                    }
                }
            }
            // Measured from stageStartTime, the moment P2P reported Connected.
            logElapsedTime("第一帧画面可用", stageStartTime)
            BroadcastSlSMonitor.reportFirstFrame()
            BroadcastSlSMonitor.startStage("firstVideoFrame")
        } catch (e: Exception) {
            LogUtils.i(TAG, "onFirstFrameAvailable  e=${e.message}")
        }
    }

    /**
     * 启动广播
     */
    fun startBroadcast() {
        try {
            // The flag is set before the manager call, so a second tap or open_live path during a
            // start returns at once. Only onBroadcastStartFailed clears it.
            if (broadcastStarting) return
            broadcastStarting = true
            LogUtils.i(TAG, "startBroadcastView   startBroadcast ")
            showLoadingDialog()
            broadcastManager?.startBroadcast()
            // The pending open request is cleared once a start has been handed to the manager.
            viewModel.isNeedOpenLive = false
        } catch (e: Exception) {
            LogUtils.i(TAG, "startBroadcastView   e=${e.message} ")
        }
    }

    override fun onBroadcastStartSuccess(openRoomId: String, rtmpUrl: String) {
        // Dismisses the dialog from startBroadcast and hides the pre container; the monitor then
        // ends its start statistics and starts the startDouyinLive stage.
        dismissLoadingDialog()
        binding.broadcastPreContainer.visibility = View.GONE
        BroadcastSlSMonitor.reportStartSuccess()//开播成功后结束统计
        BroadcastSlSMonitor.startStage("startDouyinLive")
    }

    override fun onBroadcastEvent(event: Int, message: String) {
        LogUtils.i(TAG, "onBroadcastEvent event: $event, message: $message")
        // Only event 1 finishes the activity; every other event is only logged.
        if (event == 1) {
            finish()
        }
    }

    override fun onBroadcastStartFailed(code: Int, message: String) {
        // Cleared first, so a later tap or open_live path can start again.
        broadcastStarting = false
        dismissLoadingDialog()
        // A message exactly equal to this string logs out and logs in again with isNeedOpenLive
        // set, so the pending start is remembered. Any other message is shown as an error toast.
        // The failure is reported in both cases.
        if (message == "未授权") {
            //token失效，重新授权
            viewModel.logout()
            viewModel.isNeedOpenLive = true
            viewModel.login(this, true)
        } else {
            ToastUtils.showErrorToast(message)
        }
        BroadcastSlSMonitor.reportStartFailed(code, message)
    }

    override fun onRemoteConnectionFailed(message: String) {
        try {
            LogUtils.e(TAG, "onRemoteConnectionFailed message: $message")
            logElapsedTime("远程连接失败", stageStartTime)
            dismissLoadingDialog()
            // A remote failure hides the preview, disables start and cancels the timeout, because
            // no first frame will follow; the error is then reported with the message.
            binding.btStartBroadcast.isEnabled = false
            binding.broadcastView.visibility = View.INVISIBLE
            binding.broadcastContainer.visibility = View.INVISIBLE
            cancelNetworkTimeoutTimer()
            val sLS = BroadcastSlSCode.STOCKETAILED
            BroadcastSlSMonitor.reportError(sLS.code, sLS.message, mutableMapOf("errorMsg" to message))
        } catch (e: Exception) {
            LogUtils.i(TAG, "onRemoteConnectionFailed  e=${e.message}")
        }
    }

    override fun onRemoteConnectionSuccess() {
        LogUtils.i(TAG, "onRemoteConnectionSuccess ")
        // If the container is already visible, for example after the first frame, nothing changes.
        // Otherwise both views stay invisible until onFirstFrameAvailable shows them.
        if (binding.broadcastContainer.visibility == View.VISIBLE) return
        binding.broadcastView.visibility = View.INVISIBLE
        binding.broadcastContainer.visibility = View.INVISIBLE
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A missing intent or extra resets openLive to false, replacing the value from the earlier
        // launch.
        this.openLive = intent?.getBooleanExtra("open_live", false) ?: false
        //处在非开播状态下，检查预前置条件
        if (!isBroadcastActive()) {
            // With the first frame already shown, an open_live request starts only after every
            // precondition passes, through the same guarded start as the other paths.
            if (firstFrameReady.get()) {
                if (openLive) {
                    lifecycleScope.launch {
                        if (checkPreConditionAsync()) {
                            startBroadcast()
                        }
                    }
                }
            } else {
                // Before the first frame only the synchronous checks run. An openLive request is
                // then carried out by onFirstFrameAvailable.
                checkPreCondition()
            }
        }
    }

    private fun exitLiveTask(code: String): Boolean {
        // Returns the task manager's result for the given task code.
        return RuntimeContext.getInstance().taskManager.exitTask(code)
    }
}
