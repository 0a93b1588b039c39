/*
 * Holds the state of the Douyin broadcast main screen: it checks whether the device may go live,
 * initializes the SDK, loads account info and runs login and logout. Results reach the UI through
 * LiveData for auth, device support and user info, and through a StateFlow for the init status.
 * login depends on initBroadcast having finished, because it fails at once with code -1 while the
 * SDK reports it is not inited. getUserInfo runs on the IO dispatcher and uses postValue, while
 * checkDeviceSupportLive and initBroadcast run on viewModelScope's main dispatcher.
 */
package com.alibaba.wow.broadcast.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.douyin.BroadCastConfig
import com.alibaba.wow.broadcast.repository.AuthState
import com.alibaba.wow.broadcast.repository.DouYinRepository
import com.alibaba.wow.broadcast.repository.InitStatus
import com.alibaba.wow.broadcast.repository.NetWorkRepository
import com.alibaba.wow.broadcast.repository.UserInfoResult
import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi
import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback
import com.taobao.orange.OrangeConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BroadcastMainViewModel : BaseViewModel() {

    // 数据仓库
    private val douYinRepository = DouYinRepository()
    private val networkRepository = NetWorkRepository()

    // 授权状态LiveData
    private val authState = MutableLiveData<AuthState?>()
    val authStateLiveData: LiveData<AuthState?> = authState

    // 设备可开播LiveData
    private val deviceSupportLiveState = MutableLiveData<Boolean>()
    val deviceSupportLiveLiveData: LiveData<Boolean> = deviceSupportLiveState

    // 初始化状态Flow
    private val _initStatus = MutableStateFlow<InitStatus?>(null)
    /**
     * Read-only view returned by getInitStatus; it stays null until initBroadcast has stored a
     * status.
     */
    private val initStatus: StateFlow<InitStatus?> = _initStatus.asStateFlow()

    // 用户信息LiveData
    private val userInfoResultState = MutableLiveData<UserInfoResult>()
    val userInfoResultLiveData: LiveData<UserInfoResult> = userInfoResultState

    /** 是否需要开播，开启直播间 */
    var isNeedOpenLive = false

    /** 获取初始化状态 */
    fun getInitStatus() = initStatus

    /**
     * 校验设备是否支持开播
     *
     */
    fun checkDeviceSupportLive() {
        viewModelScope.launch {
            // 是否支持直播
            val isSupportLive = networkRepository.checkDeviceSupportLive()
            LogUtils.i(TAG, "checkDeviceSupportLive isSupported: $isSupportLive")
            // 开播白名单配置
            val whiteListEnabledConfig = OrangeConfig.getInstance()
                .getConfig("wow_switch", "enable_live_whitelist", "true")
            LogUtils.i(TAG, "initView whiteListEnabledConfig: $whiteListEnabledConfig")

            // 设备是否支持直播
            val isDeviceSupport = if (whiteListEnabledConfig != "false") {
                isSupportLive
            } else {
                true
            }
            // Setting value directly is allowed because this coroutine runs on viewModelScope's
            // main dispatcher.
            deviceSupportLiveState.value = isDeviceSupport
        }
    }

    /** 获取用户信息 */
    fun getUserInfo(isResume: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.d(TAG, "获取用户信息")
            try {
                val accountInfo = DouyinBroadcastApi.getAccountInfo()
                var result: UserInfoResult
                // A null account is reported as a network failure with code -1.
                if (accountInfo == null) {
                    result = UserInfoResult.Failure(-1, "获取用户信息失败，网络请求失败")
                    LogUtils.d(TAG, "用户信息结果: $result")
                    userInfoResultState.postValue(result)
                } else {
                    if (accountInfo.statusCode != 0) {
                        result = UserInfoResult.Failure(
                            accountInfo.statusCode,
                            "获取用户信息失败，statusCode:${accountInfo.statusCode}, msg:${accountInfo.prompts}"
                        )
                        LogUtils.d(TAG, "用户信息结果: $result")
                        // onResume 时不发布失败结果
                        if (!isResume) {
                            userInfoResultState.postValue(result)
                        }
                    } else {
                        LogUtils.i(TAG, "获取用户信息成功")
                        // Missing nickname or avatar become empty strings, so Success never
                        // carries null.
                        val nickname = accountInfo.nickName ?: ""
                        val avatar = accountInfo.avatarThumb ?: ""
                        result = UserInfoResult.Success(nickname, avatar)
                        LogUtils.d(TAG, "用户信息结果: $result")
                        userInfoResultState.postValue(result)
                    }

                }
            } catch (e: Exception) {
                val result = UserInfoResult.Failure(-1, "获取用户信息异常: ${e.message}")
                LogUtils.d(TAG, "用户信息结果: $result")
                userInfoResultState.postValue(result)
            }
        }
    }


    /** 初始化抖音 SDK */
    fun initBroadcast() {
        viewModelScope.launch {
            LogUtils.d(TAG, "初始化抖音 SDK")
            val status = douYinRepository.initBroadcast()
            LogUtils.d(TAG, "SDK初始化状态: $status")
            // A StateFlow drops a value equal to the current one, so collectors see a repeated
            // status only once.
            _initStatus.value = status
        }
    }

    /** 用户授权 */
    fun login(activity: Activity, needOpenLive: Boolean = false) {
        LogUtils.d(TAG, "开始登录授权: needOpenLive = $needOpenLive")

        // The checks run in a fixed order: SDK inited, then already authorized, and only then the
        // interactive login.
        if (!DouyinBroadcastApi.isBroadcastInited()) {
            LogUtils.d(TAG, "未初始化")
            authState.postValue(AuthState.AuthFailed(-1, "SDK 未初始化"))
            return
        }

        if (DouyinBroadcastApi.isAuthorized()) {
            LogUtils.d(TAG, "已授权")
            val token = DouyinBroadcastApi.getAccessToken()
            if (null != token) {
                // If openId is null, let yields null, and null is posted into the nullable
                // authState instead of a failure.
                authState.postValue(
                    token.openId?.let { AuthState.Authorized(it) }
                )
            } else {
                authState.postValue(AuthState.AuthFailed(-2, "已授权但 token 为空"))
            }
            return
        }

        LogUtils.d(TAG, "开始授权")
        // Initializing is posted before the SDK login starts, and the auth phase is counted for
        // monitoring.
        authState.postValue(AuthState.Initializing)
        BroadcastSlSMonitor.countPhase("douyinAuth")
        try {
            DouyinBroadcastApi.login(activity, object : AccountAuthCallback {
                override fun onFailed(errorCode: Int, errorMsg: String?) {
                    LogUtils.d(TAG, "授权失败：errorCode $errorCode, errorMsg $errorMsg")
                    val state: AuthState
                    // Error code 1 maps to CancelAuthorized. Any other code maps to AuthFailed,
                    // with a fallback message when errorMsg is null.
                    state = if (errorCode != 1) {
                        AuthState.AuthFailed(errorCode, errorMsg ?: "授权失败")
                    } else {
                        AuthState.CancelAuthorized
                    }
                    authState.postValue(state)
                }

                override fun onSuccess() {
                    // The token is handled as in the already-authorized branch, including posting
                    // null when openId is null.
                    val exchangeToken = DouyinBroadcastApi.getAccessToken()
                    if (exchangeToken != null) {
                        LogUtils.d(
                            TAG,
                            "授权成功，openid: ${exchangeToken.openId}"
                        )
                        authState.postValue(
                            exchangeToken.openId?.let { AuthState.Authorized(it) }
                        )
                        return
                    }
                    LogUtils.d(TAG, "授权成功，但 token 为空")
                    authState.postValue(AuthState.AuthFailed(-2, "授权成功，但 token 为空"))
                }
            })
        } catch (e: Exception) {
            LogUtils.d(TAG, "授权失败：errorCode -2, errorMsg= ${e.message}")
            authState.postValue(AuthState.AuthFailed(-2, "登录异常"))
        }
    }

    /** 退出登录 */
    fun logout() {
        viewModelScope.launch {
            LogUtils.d(TAG, "退出登录")
            DouyinBroadcastApi.quitLogin()
            // Stored user info is overwritten with an empty string. authState is not updated here;
            // setUnauthorizedState posts Unauthorized separately.
            BroadCastConfig().setDouYinUserInfo("")
        }
    }

    /** 检查授权状态 */
    fun checkAuthorization(): AuthState {
        // Returns the repository's answer synchronously and leaves authStateLiveData unchanged.
        return douYinRepository.checkAuthorization()
    }

    /** 设置未授权状态 */
    fun setUnauthorizedState() {
        authState.postValue(AuthState.Unauthorized)
    }

    companion object {
        private const val TAG = "PublisherBroadcastMainViewModel"
    }
}
