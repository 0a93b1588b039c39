package com.alibaba.wow.broadcast.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.agentRuntime.plugin.state.network.WowNetworkState
import com.alibaba.wow.agentRuntime.plugin.state.network.WowNetworkStateManager
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.broadcast.databinding.ActivityBroadcastSettingBinding
import com.alibaba.wow.broadcast.douyin.BroadCastConfig
import com.alibaba.wow.broadcast.repository.AuthState
import com.alibaba.wow.broadcast.repository.DeviceCheckResult
import com.alibaba.wow.broadcast.repository.InitStatus
import com.alibaba.wow.broadcast.repository.UserInfoResult
import com.alibaba.wow.broadcast.utils.PermissionUtils
import com.alibaba.wow.broadcast.viewmodel.BroadcastMainViewModel
import com.alibaba.wow.broadcast.viewmodel.BroadcastWiFiViewModel
import com.alibaba.wow.broadcast.viewmodel.SharedViewModelManager
import com.alibaba.wow.broadcast.viewmodel.WiFiConnectionState
import com.alibaba.wow.commonui.dialog.LoadingDialog
import com.alibaba.wow.commonui.dialog.MessageDialog
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog
import com.alibaba.wow.commonui.model.TopBarImageBean
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.permission.api.PermissionCallback
import com.alibaba.wow.router.ORouter
import com.bumptech.glide.Glide
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi
import kotlinx.coroutines.launch

@Route(path = "wowai://live_setting")
class BroadcastSettingActivity : BaseMvvmActivity<ActivityBroadcastSettingBinding, BroadcastMainViewModel>() {

    /**
     * Taken lazily from SharedViewModelManager and not scoped to this activity, so its wifiStatus
     * can still hold a value from an earlier visit, which initView replays onto the UI.
     */
    private val sharedViewModel: BroadcastWiFiViewModel by lazy { SharedViewModelManager.getWiFiViewModel() }
    /**
     * Launch origin from the "from" extra; initView and onNewIntent store an empty string when it
     * is absent, and only the value "broadcast_live" makes handleExit skip
     * SharedViewModelManager.clear().
     */
    private var source: String? = null

    /**
     * Created on demand by showLoading and set back to null by dismissLoading and onDestroy, so
     * each show after a dismiss builds a new dialog.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * True when launched with open_live; while set, a Connected Wi-Fi button shows the disabled
     * live label and onBindButtonClick refuses to unbind.
     */
    private var openLive = false


    override fun getLayoutResId(): Int = R.layout.activity_broadcast_setting

    /**
     * Acts only when the SDK is both initialized and authorized: the token's openId is compared
     * with the one saved by the auth observer. A mismatch calls logout only, a match fetches user
     * info, and a null token or openId does nothing.
     */
    override fun initData() {
        super.initData()
        if (DouyinBroadcastApi.isBroadcastInited() && DouyinBroadcastApi.isAuthorized()) {
            val token = DouyinBroadcastApi.getAccessToken()
            val openId = token?.openId
            if (openId != null) {
                val oldOpenId = BroadCastConfig().getDouYinUserInfo()
                if (oldOpenId != openId) {
                    //则重新获取用户信息
                    LogUtils.i(TAG, "授权成功 openId不一致，则重新获取用户信息 oldOpenId: $oldOpenId, isAuthorized.openId: $openId")
                    viewModel.logout()
                } else {
                    LogUtils.i(TAG, "授权成功 获取用户信息")
                    viewModel.getUserInfo()
                }
            }

        }
    }

    override fun initTopBar() {
        val iconSize = resources.getDimensionPixelSize(R.dimen.top_bar_icon_size)
        binding.broadcastSettingBar
            .setTitleText(getString(R.string.broadcast_setting))
            .setTitleColor(resources.getColor(R.color.black))
            .setBarBackground(R.color.transparent)
            .setLeftButton(
                TopBarImageBean(
                    { onBackClick(it) },
                    ContextCompat.getDrawable(this@BroadcastSettingActivity, R.drawable.ic_back),
                    iconSize,
                    iconSize
                )
            )
    }


    override fun initView(savedInstanceState: Bundle?) {
        source = intent.getStringExtra("from") ?: ""
        openLive = intent.getBooleanExtra("open_live", false)
        LogUtils.d(TAG, "from: $source")
        setupClickListeners()
        // 重新进入时，把上次遗留的wifi连接状态更新到UI上
        LogUtils.d(TAG, "initView wifiStatus: ${sharedViewModel.wifiStatus}")
        // Replays the last Wi-Fi state held by the shared view model before any observer fires; a
        // null status leaves the layout's default look.
        sharedViewModel.wifiStatus?.let {
            updateState(it)
        }
        // The bind area always starts unbound here; onBindSuccess switches it once a user-info
        // success arrives.
        resetDouYinBindUi()
    }


    /**
     * Sets up four subscriptions: Wi-Fi state, SDK init status, auth state and user-info results.
     * The last three chain together, because init success or authorization leads to getUserInfo,
     * and that call's success marks the account bound.
     */
    override fun observeData() {
        lifecycleScope.launch {
            // The observe call sits inside repeatOnLifecycle(STARTED), so the registration runs
            // again each time the activity returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                sharedViewModel.wifiConnectionStateLiveData.observe(this@BroadcastSettingActivity) { state ->
                    LogUtils.d(TAG, "wifiConnectionState: $state")
                    updateState(state)
                }

            }
        }

        lifecycleScope.launch {
            // collect suspends for the life of lifecycleScope. On Success the loading dialog
            // closes and user info is fetched only if checkAuthorization reports Authorized. On
            // Failed the dialog only closes, and other statuses are ignored.
            viewModel.getInitStatus().collect { status ->

                if (status is InitStatus.Success) {
                    LogUtils.i(TAG, "抖音sdk初始化成功")
                    dismissLoading()
                    if (viewModel.checkAuthorization() is AuthState.Authorized) {
                        viewModel.getUserInfo()
                    }

                } else if (status is InitStatus.Failed) {
                    LogUtils.i(TAG, "抖音sdk初始化失败：${status.message}")
                    dismissLoading()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.authStateLiveData.observe(this@BroadcastSettingActivity) { state ->

                if (state is AuthState.Unauthorized) {
                    LogUtils.i(TAG, "observe 抖音sdk初始化失败：未授权")
                } else if (state is AuthState.CancelAuthorized) {
                    LogUtils.i(TAG, "observe 抖音sdk取消授权")
                } else if (state is AuthState.Authorized) {
                    LogUtils.i(TAG, "observe 抖音sdk授权  获取用户信息")
                    //存储openId
                    BroadCastConfig().setDouYinUserInfo(state.openId)
                    viewModel.getUserInfo()
                } else if (state is AuthState.AuthFailed) {
                    LogUtils.i(TAG, "observe 授权失败：errorCode ${state.errorCode}, errorMsg ${state.errorMsg}")
                    // Goes through showDouYinFailedDialog, which builds a reusable dialog offering
                    // a logout and re-login.
                    showDouYinFailedDialog()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.userInfoResultLiveData.observe(this@BroadcastSettingActivity) { resultLiveData ->
                if (resultLiveData is UserInfoResult.Success) {
                    LogUtils.i(
                        TAG,
                        "获取用户信息成功：${resultLiveData.nickName}, ${resultLiveData.avatar}"
                    )
                    // 可以在这里更新UI，显示用户信息
                    binding.broadcastBindDes.setText(resultLiveData.nickName)
                    // douYinBound and isDouYinQuit are set as a pair here and reversed as a pair
                    // in the unbind sheet, so both match what the bind button shows.
                    douYinBound = true
                    sharedViewModel.isDouYinQuit = false
                    onBindSuccess()
                } else if (resultLiveData is UserInfoResult.Failure) {
                    // For this one error code the session is reset by logout followed by a new
                    // login from this activity; any other failure is only logged and the bind UI
                    // stays unbound.
                    if (resultLiveData.errorCode == 4019002) {
                        //登录过期
                        viewModel.logout()
                        viewModel.login(this@BroadcastSettingActivity)
                    } else {
                        // 获取用户信息失败
                        LogUtils.i(TAG, resultLiveData.message)
                    }
                }
            }
        }


    }


    /**
     * Single entry for Wi-Fi state, used by both the initView replay and the LiveData observer.
     */
    private fun updateState(state: WiFiConnectionState) {
        LogUtils.d(TAG, "updateState wifiConnectionState: $state")
        refreshWifiStatus(state)
    }


    /**
     * Applies one Wi-Fi button look: background, label, enabled flag and text color. When
     * showRightRes is true, the icon is shown and broadcast_wifi_conning is loaded into it with
     * Glide. Otherwise the icon is hidden and its Glide request cleared, so an earlier load no
     * longer targets it.
     */
    private fun updateWifiButtonUI(
        @StringRes textRes: Int, enabled: Boolean,
        @DrawableRes bgRes: Int, @ColorRes textColorRes: Int, showRightRes: Boolean = false
    ) {
        binding.layoutSettingNetwork.broadcastWifiBtnLayout.setBackgroundResource(bgRes)
        binding.layoutSettingNetwork.broadcastWifiBtn.text = resources.getString(textRes)
        binding.layoutSettingNetwork.broadcastWifiBtn.isEnabled = enabled
        binding.layoutSettingNetwork.broadcastWifiBtn.setTextColor(resources.getColor(textColorRes))
        binding.layoutSettingNetwork.broadcastWifiBtnIcon.visibility =
            if (showRightRes) View.VISIBLE else View.GONE
        if (showRightRes) {
            Glide.with(this@BroadcastSettingActivity)
                .load(R.drawable.broadcast_wifi_conning)
                .into(binding.layoutSettingNetwork.broadcastWifiBtnIcon)
        } else {
            Glide.with(this@BroadcastSettingActivity)
                .clear(binding.layoutSettingNetwork.broadcastWifiBtnIcon)
        }
    }


    /**
     * The top-bar back arrow shares handleExit with the system back key.
     */
    private fun onBackClick(view: View) {
        handleExit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        handleExit()
    }

    /**
     * Entered from the live page, the shared view models are left alone; from any other source,
     * SharedViewModelManager.clear() runs before finish.
     */
    private fun handleExit() {
        if (source == "broadcast_live") {
            // 从直播页进入，正常退出
            finish()
        } else {
            SharedViewModelManager.clear()
            finish()
        }
    }


    /**
     * 前置 Wi-Fi 检查
     */
    private fun preCheckConnectWifiP2P() {
        // Any exception while building or starting the permission request is caught and only
        // logged, and the Wi-Fi state is left unchanged.
        try {
            // Collects the permissions still missing. ACCESS_FINE_LOCATION is added only when
            // isTargetSdkAtLeast(33) is false, and NEARBY_WIFI_DEVICES only on devices running API
            // 33 or later. For example, an app below that target on an API 33 device with neither
            // granted requests both. An empty list goes straight to connectWifiP2P.
            val permissions = ArrayList<String>()
            if (!PermissionUtils().isTargetSdkAtLeast(33)) {
                val hasFineLocation = Permission.isGrant(
                    WowApp.getCurrentActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                if (!hasFineLocation) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val hasNearbyWifi = Permission.isGrant(
                    WowApp.getCurrentActivity(),
                    Manifest.permission.NEARBY_WIFI_DEVICES
                )
                if (!hasNearbyWifi) {
                    permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES)
                }
            }

            LogUtils.i(TAG, "request permissions: $permissions")
            if (permissions.isNotEmpty()) {
                // Checks and the request use WowApp.getCurrentActivity() rather than this, while
                // the failure handlers pass this activity to requestLocationPermission.
                Permission.with(WowApp.getCurrentActivity())
                    .request(
                        *permissions.toTypedArray()
                    )
                    .setListener(object : PermissionCallback {
                        // Only a full grant proceeds to connectWifiP2P. Denial and permanent
                        // denial pass their denied list to requestLocationPermission, and onError
                        // passes the whole requested list.
                        override fun onSuccess() {
                            LogUtils.i(TAG, "request permissions: $permissions  onSuccess")
                            connectWifiP2P()
                        }

                        override fun onFailure(deniedReal: List<String>?, context: Context?) {
                            LogUtils.e(TAG, "request permissions: $deniedReal  onFailure")
                            sharedViewModel.requestLocationPermission(
                                this@BroadcastSettingActivity,
                                deniedReal
                            )
                        }

                        override fun onFailureForever(deniedForever: List<String>?, context: Context?) {
                            LogUtils.e(TAG, "request permissions: $deniedForever  onFailureForever")
                            sharedViewModel.requestLocationPermission(
                                this@BroadcastSettingActivity,
                                deniedForever
                            )
                        }

                        override fun onError(code: Int) {
                            LogUtils.e(TAG, "request permissions: $permissions  onError: $code")
                            sharedViewModel.requestLocationPermission(
                                this@BroadcastSettingActivity,
                                permissions
                            )
                        }
                    })
                    .start()

            } else {
                connectWifiP2P()
            }


        } catch (e: Exception) {
            LogUtils.i(TAG, "preCheckConnectWifiP2P  e=${e.message}")
        }

    }


    /**
     * Built once by createAndShowAuthDialog and reused afterwards.
     */
    private var authDialog: MessageDialog? = null

    private fun createAndShowAuthDialog() {
        // Creation arrives through MainTaskHandler.post and can run after the activity starts
        // finishing, so both building and showing are guarded.
        if (isFinishing || isDestroyed) {
            LogUtils.w(TAG, "showDouYinFailedDialog: Activity is finishing or destroyed, skip showing dialog")
            return
        }

        if (authDialog == null) {
            authDialog = MessageDialog(this)
            authDialog?.setTitleText(getString(R.string.broadcast_auth_dialog_title))
            authDialog?.setMessage("")
            authDialog?.setCloseButtonVisible(true)
            // 设置点击外部不会消失
            authDialog?.setDismissible(false)
            authDialog?.setCloseListener {
                LogUtils.i(TAG, "showDouYinFailedDialog: close")
                authDialog?.dismiss()
            }
            // Confirm dismisses, then runs logout followed by login; close and cancel only
            // dismiss.
            authDialog?.setConfirmButton(getString(R.string.broadcast_auth_to_switch)) {
                authDialog?.dismiss()
                LogUtils.i(TAG, "showDouYinFailedDialog: 重新授权")
                viewModel.logout()
                viewModel.login(this)
            }
            authDialog?.setCancelButton(getString(R.string.broadcast_auth_to_switch_cancel)) {
                LogUtils.i(TAG, "showDouYinFailedDialog: cancel")
                authDialog?.dismiss()
            }
        }
        if (!isFinishing && !isDestroyed) {
            // The isShowing == false test also skips the show when authDialog is null, and avoids
            // a second show on a dialog that is already visible.
            if (authDialog?.isShowing == false) {
                authDialog?.show()
            }
        }
    }


    /**
     * Reads the band from the RadioGroup and asks the shared view model to connect; a false result
     * means its precondition checks failed and is only logged. The try covers launching the
     * coroutine, not failures inside it.
     */
    private fun connectWifiP2P() {
        try {
            lifecycleScope.launch {
                val ghz = getSelectedWifiFrequency()
                val isAllSuccess = sharedViewModel.connectWifiP2P(ghz)
                if (!isAllSuccess) {
                    LogUtils.w(TAG, "前置条件检查失败，取消配网")
                }
            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "connectWifiP2P  e=${e.message}")
        }

    }


    /**
     * Every state change closes the loading dialog first, then sets the button look and the two
     * status texts for that state.
     */
    private fun refreshWifiStatus(state: WiFiConnectionState) {
        dismissLoading()
        when (state) {
            is WiFiConnectionState.Connected -> {
                try {
                    // While openLive is set, the Connected button is disabled and shows the live
                    // label on a green background; otherwise it is enabled as the go-live action.
                    if (openLive) {
                        updateWifiButtonUI(
                            R.string.broadcast_live, false,
                            R.drawable.wow_broadcast_wifi_green_bg,
                            R.color.aiGreen07
                        )
                    } else {
                        updateWifiButtonUI(
                            R.string.broadcast_go_live, true,
                            R.drawable.bg_button_confirm,
                            R.color.grey09
                        )
                    }
                    // The title depends on the current network: Wi-Fi and cellular each get their
                    // own title, and any other network state leaves the earlier title in place.
                    when (WowNetworkStateManager.getNetworkState()) {
                        WowNetworkState.WowNetworkStateReachableViaWiFi -> {
                            binding.layoutSettingNetwork.broadcastWifiText.text =
                                resources.getString(R.string.broadcast_wifi_connect_success)
                            binding.layoutSettingNetwork.broadcastWifiDes.text =
                                resources.getString(R.string.broadcast_wifi_success_des)

                        }

                        WowNetworkState.WowNetworkStateReachableViaWWAN -> {
                            binding.layoutSettingNetwork.broadcastWifiText.text =
                                resources.getString(R.string.broadcast_wifi_connect_success_cellular)
                            binding.layoutSettingNetwork.broadcastWifiDes.text =
                                resources.getString(R.string.broadcast_wifi_cellular_des)
                        }

                        else -> {}
                    }

                    // Assigned after the network branch, so this description applies whichever
                    // network state was found.
                    binding.layoutSettingNetwork.broadcastWifiDes.text =
                        resources.getString(R.string.broadcast_wifi_success_des)
                } catch (e: Exception) {
                    LogUtils.i(TAG, "refreshWifiStatus  state= $state, e=${e.message}")
                }
            }

            WiFiConnectionState.Disconnected -> {
                updateWifiButtonUI(
                    R.string.broadcast_wifi_btn_connect, true,
                    R.drawable.bg_button_confirm,
                    R.color.grey09
                )
                binding.layoutSettingNetwork.broadcastWifiText.text =
                    resources.getString(R.string.broadcast_wifi_not_connect)
                binding.layoutSettingNetwork.broadcastWifiDes.text =
                    resources.getString(R.string.broadcast_wifi_des)

            }

            WiFiConnectionState.Connecting -> {
                // Only this state passes showRightRes = true, so the icon shows only while
                // connecting.
                updateWifiButtonUI(
                    R.string.broadcast_wifi_btn_connecting, false,
                    R.drawable.wow_broadcast_wifi_white_bg,
                    R.color.grey08, showRightRes = true
                )
                binding.layoutSettingNetwork.broadcastWifiText.text =
                    resources.getString(R.string.broadcast_wifi_connect)
                binding.layoutSettingNetwork.broadcastWifiDes.text =
                    resources.getString(R.string.broadcast_wifi_des)

            }

            is WiFiConnectionState.ConnectFailed -> {
                // A failed connection re-enables the button as a retry action on a red background;
                // its texts match Disconnected.
                updateWifiButtonUI(
                    R.string.broadcast_wifi_btn_retry, true,
                    R.drawable.wow_broadcast_wifi_red_bg,
                    R.color.red06
                )
                binding.layoutSettingNetwork.broadcastWifiText.text =
                    resources.getString(R.string.broadcast_wifi_not_connect)
                binding.layoutSettingNetwork.broadcastWifiDes.text =
                    resources.getString(R.string.broadcast_wifi_des)
            }
        }
    }


    private fun onMyBroadcastLinkClick(view: View) {}
    private fun onModelCheckedChange(button: CompoundButton, isChecked: Boolean) {}
    private fun onSaveCheckedChange(button: CompoundButton, isChecked: Boolean) {}
    /**
     * Blocked with a toast while openLive is set; otherwise douYinBound picks between the unbind
     * confirmation and a fresh login.
     */
    private fun onBindButtonClick(view: View) {
        if (openLive) {
            //正在直播
            val content = resources.getString(R.string.broadcast_live_cannot_unbind_douyin)
            ToastUtils.show(content)
            return
        }
        if (douYinBound) {
            //抖音已绑定，点击解绑
            showUnbindDouYinDialog()
        } else {
            //抖音未绑定，点击绑定
            viewModel.login(this)
        }
    }

    /**
     * Set only by a user-info success and cleared only by confirming unbind; it starts false, so a
     * tap before user info arrives starts a login.
     */
    private var douYinBound: Boolean = false

    private fun showUnbindDouYinDialog() {
        try {
            // The title is formatted with the current bind description text, which holds the
            // nickname after a successful fetch.
            val title = resources.getString(
                R.string.broadcast_unbind_douyin_confirm,
                binding.broadcastBindDes.text
            )
            val dialog = SimpleBottomSheetDialog()
                .setContentText(resources.getString(R.string.broadcast_unbind_douyin_warning))
                .setTitle(title)
                .setPrimaryText(resources.getString(R.string.broadcast_unbind))
                .setPrimaryListener {
                    // Confirming unbind dismisses the sheet, logs out, clears the bound flag, sets
                    // isDouYinQuit and restores the unbound look; the secondary button only
                    // dismisses.
                    dismiss()
                    viewModel.logout()
                    douYinBound = false
                    sharedViewModel.isDouYinQuit = true
                    resetDouYinBindUi()
                }
                .setSecondaryText(resources.getString(R.string.broadcast_cancel))
                .setSecondaryListener { dismiss() }
            dialog.show(supportFragmentManager, "showUnbindDouYinDialog")
        } catch (e: Exception) {
            LogUtils.i(TAG, "showUnbindDouYinDialog  e=${e.message}")
        }

    }

    /**
     * Restores the unbound description and bind button look; used on first show and after
     * unbinding.
     */
    private fun resetDouYinBindUi() {
        binding.broadcastBindDes.text = resources.getString(R.string.broadcast_setting_douyin_des)
        binding.broadcastBindBtn.text = resources.getString(R.string.broadcast_setting_douyin_bind)
        binding.broadcastBindBtn.setBackgroundResource(R.drawable.bg_button_confirm)
        binding.broadcastBindBtn.setTextColor(resources.getColor(R.color.grey09))
    }


    /**
     * 获取用户选择的 Wi-Fi 频率（从 RadioGroup）
     */
    private fun getSelectedWifiFrequency(): Int {
        // The group is looked up by id on each call. For example, wifi_type_0 checked gives
        // FREQ_2G_MHZ (2400), while any other id, including -1 when nothing is checked, gives
        // FREQ_5G_MHZ (5200).
        val rgWifiType: RadioGroup = findViewById(R.id.wifi_type_rg)
        val checkedId = rgWifiType.checkedRadioButtonId
        return if (checkedId == R.id.wifi_type_0) FREQ_2G_MHZ else FREQ_5G_MHZ
    }


    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismissIfShowing()
        loadingDialog = null
    }

    /**
     * Dismisses any visible loading dialog so it does not outlive the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismissIfShowing()
        loadingDialog = null
    }


    /**
     * Binds the view callbacks in one place; called once from initView.
     */
    private fun setupClickListeners() {
        binding.layoutSettingNetwork.broadcastWifiBtn.setOnClickListener { onWifiButtonClick(it) }
        binding.tvBroadcastSettingMyBroadcastLink.setOnClickListener { onMyBroadcastLinkClick(it) }
        binding.cbBroadcastSettingModel.setOnCheckedChangeListener { buttonView, isChecked ->
            onModelCheckedChange(
                buttonView,
                isChecked
            )
        }
        binding.cbBroadcastSettingSave.setOnCheckedChangeListener { buttonView, isChecked ->
            onSaveCheckedChange(
                buttonView,
                isChecked
            )
        }
        binding.broadcastBindBtn.setOnClickListener { onBindButtonClick(it) }

    }

    /**
     * Runs device status, battery and wear checks in that order and stops at the first Failed. The
     * first two show a warning toast, while a wear failure returns without a message. Only after
     * all three pass does wifiStatus decide between opening the live route and starting the
     * permission pre-check.
     */
    private fun onWifiButtonClick(view: View) {
        lifecycleScope.launch {
            when (sharedViewModel.checkDeviceStatus()) {
                is DeviceCheckResult.Success -> {
                }

                is DeviceCheckResult.Failed -> {
                    val content = resources.getString(R.string.broadcast_glasses_not_connected)
                    ToastUtils.showWarning(content)
                    LogUtils.d(
                        TAG,
                        "OnClickListener  请连接眼镜后再使用  wifiStatus: ${sharedViewModel.wifiStatus}"
                    )
                    return@launch
                }
            }
            when (val check = sharedViewModel.checkBattery()) {
                is DeviceCheckResult.Success -> {}
                is DeviceCheckResult.Failed -> {
                    // This code never compares a level to 30; the number only fills the message.
                    val content =
                        WowApp.getApplication()
                            .getString(R.string.broadcast_battery_insufficient, 30)
                    ToastUtils.showWarning(content)
                    LogUtils.d(
                        TAG,
                        "OnClickListener  请保证电量高于30%再发起直播  batteryResult: $check"
                    )
                    return@launch
                }
            }

            when (sharedViewModel.checkGlassesWear()) {
                is DeviceCheckResult.Success -> {

                }

                is DeviceCheckResult.Failed -> {
                    return@launch
                }
            }
            LogUtils.d(
                TAG,
                "OnClickListener  wifiStatus: ${sharedViewModel.wifiStatus}"
            )
            when (sharedViewModel.wifiStatus) {
                is WiFiConnectionState.Connected -> {
                    if (source == "broadcast_live") {
                        // 从直播页进入，点击END后直接返回直播页
                        ORouter.with(this@BroadcastSettingActivity)
                            .withParams(mapOf("open_live" to true))
                            .open("wowai://live")
                        finish()
                    } else {
                        //跳转到直播页
                        ORouter.with(this@BroadcastSettingActivity)
                            .withParams(mapOf("open_live" to true))
                            .open("wowai://live")
                        finish()
                    }
                }

                else -> {
                    preCheckConnectWifiP2P()

                }
            }

        }


    }

    /**
     * Gives the bind button its bound look (white background, grey text); the observer sets the
     * nickname before this call.
     */
    fun onBindSuccess() {
        //展示抖音绑定按钮为白色 "已绑定" 文案
        binding.broadcastBindBtn.text =
            resources.getString(R.string.broadcast_setting_douyin_bind_success)
        binding.broadcastBindBtn
            .setBackgroundResource(R.drawable.wow_broadcast_wifi_white_bg)
        binding.broadcastBindBtn.setTextColor(resources.getColor(R.color.grey08))
    }

    fun showDouYinFailedDialog() {
        try {
            // Creation is deferred through MainTaskHandler.post; the try covers only the posting,
            // and the posted block checks on its own whether the activity is finishing.
            MainTaskHandler.post {
                createAndShowAuthDialog()
            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "showDouYinFailedDialog  e=${e.message}")
        }
    }


    override fun onNewIntent(intent: Intent?) {
        // Updates source and openLive for a reused instance without redrawing, so the new openLive
        // applies at the next refreshWifiStatus or bind click. A missing extra gives an empty
        // source and false.
        super.onNewIntent(intent)
        source = intent?.getStringExtra("from") ?: ""
        openLive = intent?.getBooleanExtra("open_live", false) == true

    }

    companion object {
        private const val TAG = "PublisherBroadcastSettingActivity"
        /**
         * These FREQ_ values are what getSelectedWifiFrequency hands to connectWifiP2P.
         */
        private const val FREQ_2G_MHZ = 2400
        private const val FREQ_5G_MHZ = 5200
    }
}
