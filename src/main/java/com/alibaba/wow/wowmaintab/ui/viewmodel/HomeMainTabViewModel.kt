package com.alibaba.wow.wowmaintab.ui.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog
import com.alibaba.wow.kotlin_extension.network.NetworkException
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.MtopCall
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol
import com.alibaba.wow.push.WowPush
import com.alibaba.wow.push.callback.AccsMsgArrivedListener
import com.alibaba.wow.router.OService
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.business.event.AppEventCenter
import com.alibaba.wow.wowmaintab.business.event.Contract
import com.alibaba.wow.wowmaintab.business.event.action.LiveGuideCard
import com.alibaba.wow.wowmaintab.business.event.action.ThirdAccountAuth
import com.alibaba.wow.wowmaintab.business.interactive.InteractiveManager
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.data.QuarkAccountRemindBean
import com.alibaba.wow.wowmaintab.data.VersionBean
import com.alibaba.wow.wowmaintab.service.api.HomeDeviceApi
import com.alibaba.wow.wowmaintab.service.api.HomeMainTabApi
import com.alibaba.wow.wowmaintab.ui.mvi.UiEffect
import com.alibaba.wow.wowmaintab.ui.mvi.UiState
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.xbone.bean.PageBean
import com.alibaba.wow.wowmaintab.xbone.bean.XBoneBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class HomeMainTabViewModel : BaseViewModel() {
    companion object {
        const val TAG = "HomeMainTabViewModel"
        const val KEY_DEVICE_UNBIND = "deviceUnbind"

        const val KEY_SOUND_EFFECT = "soundEffect"

        const val KEY_SCREEN = "screen"

        const val KEY_SPEAKER = "speaker"
        //fluter多配网 设备关闭热点
        const val KEY_WOW_FLUTTER_WIFI_PAGE_CLOSED = "wowFlutterWiFiPageClosed"
    }

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state

    private val _effect = MutableSharedFlow<UiEffect>(extraBufferCapacity = 1)
    val effect: SharedFlow<UiEffect> = _effect

    var currentDevice = MutableLiveData<DeviceInfo?>()
    val deviceStatus =
        MutableLiveData<DeviceStatus>(DeviceStatus.DISCONNECTED)
    var xbonePageList = MutableLiveData<List<PageBean>?>()
    val cardEventList = MutableLiveData<ArrayList<CardEventBean>>(ArrayList())
    val isLoading = MutableLiveData(true)
    val homeRefreshFlag = MutableLiveData(0L)
    val hasNewMsg = MutableLiveData(false)
    var quarkAccountRemindBean = MutableLiveData<QuarkAccountRemindBean>()

    private var deviceObserverListener: IDeviceChange? = null
    private var accsMsgArrivedListener: AccsMsgArrivedListener? = null
    private var deviceUnbindListener: EventCenterProtocol.EventListener? = null
    private var deviceUnbindKey: String? = null
    private var deviceWifiNetUseEndListener: EventCenterProtocol.EventListener? = null
    private var deviceWifiNetUseEndKey: String? = null

    private var onDeviceChangeListener: DeviceManager.OnDeviceChangeListener? = null

    init {
        HomeLog.d(TAG, " init HomeMainTabViewModel")
        //注册设备切换监听
        currentDevice.value = DeviceManager.currentDevice
        getNetData(DeviceManager.currentDevice)
        onDeviceChangeListener = object : DeviceManager.OnDeviceChangeListener {
            override fun onDeviceChanged(newDevice: DeviceInfo?) {
                currentDevice.postValue(newDevice)
                HomeLog.d(TAG, "onDeviceChange: device: ${newDevice?.deviceInfo?.name}")
                if (newDevice != null) {
                    getNetData(newDevice)
                } else {
                    isLoading.postValue(false)
                }
            }
        }
        DeviceManager.deviceChangeListener = onDeviceChangeListener
        val oService = OService.getService(DeviceService::class.java)
        DeviceManager.fetchUserDeviceList(oService.currentDeviceUuid)
        registerDeviceObserve()

        AppEventCenter.events.filterIsInstance<Contract.AppEvent.DeviceStatusChange>()
            .onEach { (it) ->
                changeDeviceStatus(it)
            }.launchIn(viewModelScope)
        AppEventCenter.events.filterIsInstance<Contract.AppEvent.DeviceStatusChangeIfNoPower>()
            .onEach { (it) ->
                changeStatusIfNoPower(it)
            }.launchIn(viewModelScope)
        AppEventCenter.events.filterIsInstance<Contract.AppEvent.RefreshHomePage>().onEach {
            homeRefreshFlag.postValue(System.currentTimeMillis())
        }.launchIn(viewModelScope)
    }

    fun refreshData() {
        isLoading.postValue(true)
        DeviceManager.refreshDeviceData(currentDevice.value?.deviceInfo?.uuid)
    }

    private fun changeStatusIfNoPower(it: DeviceStatus) {
        if (deviceStatus.value == DeviceStatus.NO_POWER) {
            changeDeviceStatus(it)
        }
    }

    private fun getNetData(deviceInfo: DeviceInfo?) {
        if (deviceInfo == null) return
        getCachedData(deviceInfo.deviceInfo?.uuid ?: "")

        HomeLog.d(TAG, "getNetData: getMainTabNetData()")
        getMainTabNetData(deviceInfo.deviceInfo?.uuid ?: "")
    }

    private fun getCachedData(uuid: String) {
        //获取并展示缓存数据
        val xboneBean = CacheHelper.loadXBone(WowApp.getApplication(), uuid)
        if (xboneBean != null) {
            xbonePageList.postValue(xboneBean.children)
        }
        //交互模块
        InteractiveManager.restoreFromCache(uuid)

        //没有网络，查询是否授权了第三方账号，并展示相应的卡片
        val spKey = "key_account_authorization" + WowApp.getUtdid() + uuid
        val accountAuthorization =
            CacheHelper.readBoolean(WowApp.getApplication(), spKey)
        HomeLog.d(
            TAG,
            "getCachedData: spKey = $spKey, accountAuthorization = $accountAuthorization"
        )
        if (accountAuthorization) {
            authorizeThirdAccount(uuid)
        }
    }


    /**
     * 绑定设备鉴权
     */
    private fun authorizeThirdAccount(uuid: String) {
        ThirdAccountAuth.showAccountBindCard(uuid)
    }

    /**
     * 通过网络获取主页tab卡片数据
     */
    private fun getMainTabNetData(uuid: String) {
        val requestParams = mapOf(
            "bizCode" to "app_new_tab_page",
            "sceneId" to "429109",
            "ext" to mapOf("productCode" to "wow_app"),
            "uuid" to uuid
        )

        Network.getService(HomeMainTabApi::class.java).getMainTabData(requestParams)
            .enqueue(object : Callback<XBoneBean> {
                override fun onSuccess(data: XBoneBean?) {
                    HomeLog.d(TAG, "getMainTabNetData onSuccess: $data")
                    if (data != null) {
                        fillSpmTrack(data.children, data.track, data.id)
                        xbonePageList.postValue(data.children)
                        CacheHelper
                            .saveXBone(WowApp.getApplication(), uuid, data)
                    }
                    isLoading.postValue(false)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    HomeLog.e(TAG, "retrofit map onFailure: $errorCode, $errorMessage")
                    isLoading.postValue(false)
                    getCachedData(uuid)
                }
            })


    }

    private fun fillSpmTrack(
        resultList: List<PageBean>?,
        sceneTrack: String?,
        id: String?
    ) {
        val LOCATION_START_INDEX = 1
        if (resultList == null) {
            return
        }
        var moduleIndex = LOCATION_START_INDEX
        for (pageBean in resultList) {
            pageBean.let {
                //a1z26sd3.1547147.MD_1561163_1.d1
                it.spmCnt = "a1z26sd3.${id}_${LOCATION_START_INDEX}.${it.id}_${moduleIndex}"
                var compIndex = LOCATION_START_INDEX
                for (cardBean in pageBean.children ?: ArrayList()) {
                    if (!cardBean.data?.datas.isNullOrEmpty()) {
                        cardBean.spmCnt = "${it.spmCnt}_${cardBean.id}_${compIndex}"
                    }
                    val size = cardBean.data?.datas?.size ?: 0
                    for (i in 0..<size) {
                        cardBean.data?.datas?.get(i)
                            ?.spmCnt = "${cardBean.spmCnt}.d${i + LOCATION_START_INDEX}"
                        cardBean.data?.datas?.get(i)?.sceneTrack = sceneTrack
                        cardBean.data?.datas?.get(i)?.pageTrack = it.track
                        cardBean.data?.datas?.get(i)?.userTrack = cardBean.track
                    }
                    compIndex++
                }
            }
            moduleIndex++
        }

    }


    /**
     * 检查新版本
     */
    fun checkNewVersion() {
        val versionName = WowApp.getVersionName()
        val versionMap = mapOf("versionCode" to versionName)
        Network.getService(HomeMainTabApi::class.java).checkNewVersion(versionMap)
            .enqueue(object : Callback<VersionBean> {
                override fun onSuccess(data: VersionBean?) {
                    HomeLog.d(TAG, "checkNewVersion onSuccess: $data")
                    if (data?.versionName.isNullOrEmpty()) return
                    changeDeviceStatus(DeviceStatus.APP_LOW_VERSION_TIP)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    HomeLog.e(TAG, "checkNewVersion onFailure: $errorCode, $errorMessage")
                }
            })
    }

    /**
     * 检查是否有未读消息
     */
    fun checkNewNotifyMsg() {
        Network.getService(HomeMainTabApi::class.java).getAppUnread()
            .enqueue(object : Callback<String> {
                override fun onSuccess(data: String?) {
                    HomeLog.d(TAG, "getAppUnread onSuccess: $data")
                    if (data == null) return
                    hasNewMsg.postValue(JSON.parseObject(data).getBoolean("hasSysUnRead") ?: false)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    HomeLog.e(TAG, "getAppUnread onFailure: $errorCode, $errorMessage")
                }
            })
    }

    /**
     * 检查新账号夸克
     */
    fun checkQwenAccount(activity: FragmentActivity?) {
        viewModelScope.launch {
            val versionName = WowApp.getVersionName()
            val param = mapOf("versionCode" to versionName)
            Network.getService(HomeMainTabApi::class.java).checkAccountMigration(param)
                .awaitSafely()
                .onSuccess { data ->
                    HomeLog.d(TAG, "checkQwenAccount onSuccess: $data")
                    quarkAccountRemindBean.postValue(data)
                    if (data.needRemind == true && activity != null && !activity.isFinishing) {
                        SimpleBottomSheetDialog()
                            .setTitle(data.popupTitle ?: "")
                            .setContentText(data.popupContent ?: "")
                            .setPrimaryText(data.popupBtnText ?: "")
                            .setSecondaryListener {
                                ORouter.with(activity).navigate(data.jumpLink)
                                dismiss()
                            }
                            .show(activity.supportFragmentManager, "checkQwenAccount")
                    }
                }.onFailure {
                    val netEx = it as? NetworkException
                    HomeLog.e(TAG, "checkQwenAccount onFailure: ${netEx?.errorCode}, ${netEx?.errorMessage}")
                }
        }
    }

    /**
     * 更新设备配置项
     */
    fun setDeviceSetting(key: String, valueMap: Map<String, Any>, isSettings: Boolean) {
        DeviceConnector.setDeviceMirror(key, valueMap, isSettings)
    }

    /**
     * 检查是否存在未绑定的第三方账号
     */
    fun existUnboundThirdPartyAccount() {
        ThirdAccountAuth.existUnboundThirdPartyAccount()
    }

    /**
     * 取消第三方账号绑定鉴权卡片
     */
    private fun cancelThirdAccountAuth() {
        ThirdAccountAuth.deleteCard()
    }

    /**
     * The cause of a card is gone (e.g. the OTA finished): the card with this business id leaves
     * the list.
     */
    fun loadFailureDismissCard(bizId: Int) {
        val list = cardEventList.value ?: return
        if (list.any { it.businessID == bizId }) {
            cardEventList.postValue(ArrayList(list.filter { it.businessID != bizId }))
        }
    }

    fun changeDevice(selectDevice: DeviceInfo) {
        HomeLog.d(TAG, "changeDevice. selectDevice: ${selectDevice.deviceInfo}")
        cancelThirdAccountAuth()
        LiveGuideCard.hideCard()
        RuntimeAPI.connectGMADeviceMac(
            selectDevice.deviceInfo?.mac?.uppercase(),
            selectDevice.deviceInfo?.uuid,
            selectDevice.deviceInfo?.name
        )
        HomeLog.d(
            TAG,
            "updateDevice connectGMADeviceMac mac: ${selectDevice.deviceInfo?.mac}, uuid: ${selectDevice.deviceInfo?.uuid}"
        )
        DeviceManager.updateDevice(selectDevice)
    }

    fun getAppSkin() {
        viewModelScope.launch {
            val requestParams = mapOf(
                "bundleId" to "429109",
                "bundleCode" to "wow_app_home_page"
            )
            Network.getService(HomeMainTabApi::class.java).getAppSkin(requestParams)
                .awaitSafely()
                .onSuccess { data ->
                    HomeLog.d(TAG, "getAppSkin onSuccess: $data")
                    val bgImg = try {
                        JSONObject(data).getString("bgImg")
                    } catch (e: Exception) {
                        null
                    }
                    _state.update { it.copy(homeBgUrl = bgImg) }
                }.onFailure {
                    val netEx = it as? NetworkException
                    HomeLog.e(TAG, "getAppSkin onFailure: ${netEx?.errorCode}, ${netEx?.errorMessage}")
                }
        }

    }

    /**
     * Waits for the result of an mtop call; other call types are not supported.
     * The call is aborted when the coroutine is cancelled.
     */
    private suspend fun <T> Call<T>.awaitSafely(): Result<T> {
        if (this !is MtopCall<*>) {
            throw RuntimeException("not support yet")
        }
        @Suppress("UNCHECKED_CAST")
        val call = this as MtopCall<T>
        return runCatching {
            suspendCancellableCoroutine { continuation ->
                continuation.invokeOnCancellation { call.abort() }
                call.enqueue(object : Callback<T> {
                    override fun onSuccess(data: T?) {
                        @Suppress("UNCHECKED_CAST")
                        continuation.resume(data as T)
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        continuation.resumeWithException(NetworkException(errorCode, errorMessage))
                    }
                })
            }
        }
    }

    fun upgradeReportStatus(
        appVersion: String,
        biz: String,
        status: String,
        uuid: String,
        errorMessage: String
    ) {
        val upgradeReportStatusMap = mapOf(
            "appVersion" to appVersion,
            "biz" to biz,
            "status" to status,
            "uuid" to uuid,
            "errorMessage" to errorMessage
        )
        Network.getService(HomeDeviceApi::class.java).upgradeReportStatus(upgradeReportStatusMap)
            .enqueue(object : Callback<String> {
                override fun onSuccess(data: String?) {
                    HomeLog.d(TAG, "upgradeReportStatus onSuccess: $data")
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    HomeLog.e(TAG, "upgradeReportStatus onFailure: $errorCode, $errorMessage")
                }
            })
    }

    /**
     * 注册设备观察者
     */
    private fun registerDeviceObserve() {
        deviceObserverListener = IDeviceChange { deviceStatus ->
            HomeLog.d(TAG, "registerDeviceObserve deviceStatus: $deviceStatus ")
            if (deviceStatus.UUID.isNullOrEmpty()) return@IDeviceChange
            //如果设备被解绑了
            if (deviceStatus.isDelete) {
                HomeLog.d(TAG, "registerDeviceObserve deleteDevice: $deviceStatus ")
                val currentDevice = DeviceManager.currentDevice
                if (currentDevice?.deviceInfo?.uuid == deviceStatus.UUID) {
                    //取消证书卡片绑定
                    cancelThirdAccountAuth()
                    LiveGuideCard.hideCard()
                }
                //删除设备
                deleteDevice(deviceStatus.UUID)
            } else {
                //如果是第一次连接，授权第三方账号
                if (deviceStatus.isNew) {
                    authorizeThirdAccount(deviceStatus.UUID)
                    //保存授权第三方账号的状态
                    val spKey =
                        "key_account_authorization" + WowApp.getUtdid() + deviceStatus.UUID
                    CacheHelper
                        .saveBoolean(WowApp.getApplication(), spKey, true)
                    HomeLog.d(
                        TAG,
                        "registerDeviceObserve saveBooleanSp: $spKey "
                    )
                }

                if (DeviceManager.deviceList.isNotEmpty()) {
                    //判断是否包含新添加的设备
                    val contain = DeviceManager.deviceList.any { device ->
                        device.deviceInfo?.uuid == deviceStatus.UUID
                    }
                    if (!contain) {
                        DeviceManager.refreshDeviceData(deviceStatus.UUID)
                    }
                } else {
                    //手机之前没有绑定过音箱，这时候又连接了新的音箱，需要刷新数据
                    DeviceManager.refreshDeviceData(deviceStatus.UUID)
                }

                var currentState = when (deviceStatus.state) {
                    com.alibaba.wow.agentRuntime.status.DeviceInfo.CONNECT_STATE.CONNECTED.value -> {
                        DeviceStatus.CONNECTED
                    }

                    com.alibaba.wow.agentRuntime.status.DeviceInfo.CONNECT_STATE.CONNECTING.value -> {
                        DeviceStatus.CONNECTING
                    }

                    com.alibaba.wow.agentRuntime.status.DeviceInfo.CONNECT_STATE.DISCONNECTED.value -> {
                        DeviceStatus.DISCONNECTED
                    }

                    else -> {
                        DeviceStatus.DISCONNECTED
                    }
                }
                if (currentState == DeviceStatus.CONNECTED
                    && DeviceManager.deviceList.isNotEmpty()
                    && !deviceStatus.UUID.isNullOrEmpty()
                ) {
                    val filter = DeviceManager.deviceList.find { device ->
                        device.deviceInfo?.uuid == deviceStatus.UUID
                    }
                    if (filter == null) {
                        DeviceManager.refreshDeviceData(deviceStatus.UUID)
                    }

                    if (filter != null && !filter.isCurrentDevice) {
                        DeviceManager.updateDevice(filter)
                    }
                }
                if (currentState != this@HomeMainTabViewModel.deviceStatus.value
                    && this@HomeMainTabViewModel.deviceStatus.value != DeviceStatus.NO_PERMISSION
                ) {
                    if (deviceStatus.UUID != currentDevice.value?.deviceInfo?.uuid || currentState != DeviceStatus.CONNECTED
                        || this@HomeMainTabViewModel.deviceStatus.value == DeviceStatus.CONNECTING
                        || this@HomeMainTabViewModel.deviceStatus.value == DeviceStatus.DISCONNECTED
                    ) {
                        changeDeviceStatus(currentState)
                    }

                }
                if (!deviceStatus.UUID.isNullOrEmpty()) {
                    val currentUuidSp =
                        CacheHelper.readString(
                            WowApp.getApplication(),
                            "key_current_device" + WowApp.getUtdid()
                        )
                    if (currentUuidSp.isEmpty()) {
                        CacheHelper.saveString(
                            WowApp.getApplication(),
                            "key_current_device" + WowApp.getUtdid(),
                            deviceStatus.UUID
                        )
                    } else {
                        if (currentState == DeviceStatus.CONNECTED) {
                            CacheHelper.saveString(
                                WowApp.getApplication(),
                                "key_current_device" + WowApp.getUtdid(),
                                deviceStatus.UUID
                            )
                        }
                    }
                }
            }
        }
        deviceObserverListener?.let { RuntimeAPI.registerDeviceObserve(it) }
        accsMsgArrivedListener = AccsMsgArrivedListener { eventPushMsg ->
            HomeLog.d(
                TAG,
                "registerAccsMsgArrivedListener onMsgArrived: eventPushMsg = $eventPushMsg"
            )
            hasNewMsg.postValue(true)
        }
        accsMsgArrivedListener?.let { WowPush.getInstance().addAccsListener(it) }
        deviceUnbindListener = EventCenterProtocol.EventListener { event, data ->
            HomeLog.d(TAG, "onEvent deviceUnbind: event = $event, data = $data")
            val json = JSON.parseObject(data)
            json.getString("uuid")?.let { uuid ->
                //取消证书卡片绑定
                cancelThirdAccountAuth()
                LiveGuideCard.hideCard()
                //删除设备
                deleteDevice(uuid)
            }
        }
        deviceUnbindKey = UUID.randomUUID().toString()
        deviceUnbindListener?.let {
            ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
                .subscribe(KEY_DEVICE_UNBIND, deviceUnbindKey, it)
        }

        //fluter多配网 设备关闭热点
        deviceWifiNetUseEndListener = EventCenterProtocol.EventListener { event, data ->
            cancelDeviceWifiUse(event, data)
        }
        deviceWifiNetUseEndKey = UUID.randomUUID().toString()
        deviceWifiNetUseEndListener?.let {
            ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
                .subscribe(KEY_WOW_FLUTTER_WIFI_PAGE_CLOSED, deviceWifiNetUseEndKey, it)
        }
    }

    private fun cancelDeviceWifiUse(event: String, data: String) {
        HomeLog.d(TAG, "onEvent: event = $event, data = $data")
        var cmdInfo: CommandInfo<Byte> = CommandInfo<Byte>().apply {
            namespace = 6.toByte()
            command = 10.toByte()
            dataType = CommandInfo.GMA_DATA_TYPE.CBOR_DATA
            this.data = "{\"businessID\": 6 }"
        }
        HomeLog.d(
            TAG,
            "cancelDeviceWifiUse: sendGMACommand = $cmdInfo"
        )
        RuntimeAPI.sendGMACommand(cmdInfo, object : IResponseCallback<Byte?> {
            override fun onFail() {
                HomeLog.e(TAG, "cancelDeviceWifiUse: onFail")
            }

            override fun onSuccess(info: CommandInfo<Byte?>?) {
                HomeLog.d(TAG, "cancelDeviceWifiUse: onSuccess: $info")
            }
        })
    }

    fun changeDeviceStatus(newStatus: DeviceStatus) {
        if (deviceStatus.value == newStatus) {
            HomeLog.d(TAG, "changeDeviceStatus: currentState = ${deviceStatus.value.toString()}")
            return
        }
        if (newStatus == DeviceStatus.OTA_ING && deviceStatus.value == DeviceStatus.NO_POWER) {
            HomeLog.d(TAG, "changeDeviceStatus: NO_POWER higher than OTA_ING")
            return
        }
        //现在当前状态是 OTA_ING 或者 NO_POWER，更新状态是 LOW_VERSION，不允许更新状态
        if (newStatus == DeviceStatus.LOW_VERSION || newStatus == DeviceStatus.OS_LOW_VERSION_TIP || newStatus == DeviceStatus.APP_LOW_VERSION_TIP) {
            if (deviceStatus.value == DeviceStatus.NO_POWER || deviceStatus.value == DeviceStatus.OTA_ING) {
                HomeLog.d(
                    TAG,
                    "changeDeviceStatus: currentState = ${deviceStatus.value.toString()} newStatus = $newStatus change invalid"
                )
                return
            }
        }
        HomeLog.d(
            TAG,
            "changeDeviceStatus: currentState = ${deviceStatus.value.toString()} newStatus = $newStatus"
        )
        MainTaskHandler.post {
            deviceStatus.value = newStatus
        }
    }

    private fun deleteDevice(uuid: String) {
        HomeLog.d(TAG, "deleteDevice: uuid = $uuid")
        if (DeviceManager.deviceList.isEmpty()) {
            HomeLog.d(
                TAG,
                "deleteDevice: DeviceManager.deviceList.size = ${DeviceManager.deviceList.size}"
            )
            return
        }
        val filter = DeviceManager.deviceList.find { device ->
            device.deviceInfo?.uuid == uuid
        }
        if (filter == null) {
            HomeLog.d(TAG, "deleteDevice: device == null")
            return
        }
        try {
            DeviceManager.deviceList.remove(filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val appContext = WowApp.getApplication()
        val cacheHelper = CacheHelper

        // 清理设备相关缓存
        cacheHelper.removeDeviceInfo(appContext, uuid)

        var currentDevice = DeviceManager.currentDevice
        // 如果删除的是当前设备，状态置为未连接
        if (currentDevice?.deviceInfo?.uuid == uuid) {
            DeviceManager.currentDevice = null
            changeDeviceStatus(DeviceStatus.DISCONNECTED)
            HomeLog.d(TAG,"deleteDevice:  deviceStatus = DISCONNECTED")
        }

        // 更新设备列表状态
        if (DeviceManager.deviceList.isEmpty()) {
            DeviceManager.updateDevice(null)
        } else {
            DeviceManager.updateDevice(DeviceManager.deviceList.get(0))
        }
    }

    override fun onCleared() {
        super.onCleared()
        HomeLog.d(TAG, "onCleared: clear all listeners")
        onDeviceChangeListener = null
        DeviceManager.deviceChangeListener = null
        deviceObserverListener?.let { RuntimeAPI.unRegisterDeviceObserve(it) }
        deviceObserverListener = null
        accsMsgArrivedListener?.let { WowPush.getInstance().removeAccsListener(it) }
        accsMsgArrivedListener = null
        deviceUnbindListener?.let {
            ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
                .unsubscribe(KEY_DEVICE_UNBIND, deviceUnbindKey)
        }
        deviceUnbindListener = null
        deviceWifiNetUseEndListener?.let {
            ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
                .unsubscribe(KEY_WOW_FLUTTER_WIFI_PAGE_CLOSED, deviceWifiNetUseEndKey)
        }
        deviceWifiNetUseEndListener = null
    }

}
