/*
 * Keeps app-wide navigation state in one object: the user's usual info (home, company, favourite
 * addresses, licence plates) and the latest device location. refreshUsualInfo starts an IO
 * coroutine. If the user is logged in, it reads the cache once per process and then fetches from
 * the repository. If not, it clears both the cache and the in-memory state. dispatchUsualInfo
 * sorts a list of entries by type into the fields and StateFlows and notifies AgentManager.
 * Collect and uncollect call the repository, report progress through SharedFlows, patch the local
 * favourites list and then refresh again. Location results go out to one-shot listeners, which are
 * cleared after each delivery, and to persistent listeners, which stay.
 */
package com.alibaba.wow.navigate.data

import android.Manifest
import android.location.Location
import com.alibaba.wow.agentRuntime.plugin.state.network.WowNetworkState
import com.alibaba.wow.agentRuntime.plugin.state.network.WowNetworkStateManager
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.WowIssueType
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.location.DetailLatLng
import com.alibaba.wow.commonservice.location.OnLocationChangedListener
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.model.PoiModel
import com.alibaba.wow.navigate.model.UsualInfoModel
import com.alibaba.wow.navigate.state.UIState
import com.alibaba.wow.navigate.utils.CacheUtils
import com.alibaba.wow.navigate.utils.MainDispatcherUtils
import com.alibaba.wow.navigate.utils.NaviUtil
import com.alibaba.wow.navigate.utils.permission.PermissionUtils
import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback
import com.alibaba.wow.permission.XXPermissions.XXPermissions
import com.alibaba.wow.router.OService
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object NavigateGlobalInfo {

    const val TAG = "NavigateGlobalInfo"
    /**
     * Coroutines launched directly in this scope run on Main, so the isCollecting and
     * isUncollecting flags are read and written on the main thread; refreshUsualInfo moves its
     * work to IO.
     */
    private val scope = CoroutineScope(Dispatchers.Main + CoroutineName(TAG))
    private val repo: MapRepository = MapRepository()

    /**
     * The same array is used both for the XXPermissions.n check and for the runtime request, so
     * the two always agree on which permissions are involved.
     */
    val foregroundLocationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    // 长期的位置变化监听器列表
    private val foreverLocationChangedListeners = mutableListOf<OnLocationChangedListener>()

    // 临时的位置变化监听器列表
    private var tempLocationChangedListeners = mutableListOf<OnLocationChangedListener>()

    // 当前的位置信息
    var location: Location? = null
        /**
         * Written only by updateLocation, which stores the AMapLocation it receives, including
         * null.
         */
        private set

    // 标志位，记录刷新用户常用信息是否成功
    var refreshUsualInfoSuccess = true

    // 标志位，记录是否是第一次尝试从缓存获取常用信息
    private var firstGetCachedUsualInfo = true

    // 是否正在执行地址收藏操作
    private var isCollecting = false

    // 是否正在执行取消地址收藏操作
    private var isUncollecting = false

    // 常量，定义常用信息缓存的键名
    const val KEY_USUAL_ADDRESS = "key_usual_address"


    // ###### 常用Info数据 #######
    /**
     * 定义一个常量MY_LOCATION_NAME，用于存储当前位置的名称
     */
    const val MY_LOCATION_NAME = "我的位置"

    // 家的信息Flow
    private val _homeAddressFlow = MutableStateFlow<PoiItemModel?>(null)
    val homeAddressFlow: StateFlow<PoiItemModel?> = _homeAddressFlow

    // 家的信息Model
    var homeUsualAddress: UsualInfoModel? = null

    // 公司的信息Flow
    private val _companyAddressFlow = MutableStateFlow<PoiItemModel?>(null)
    val companyAddressFlow: StateFlow<PoiItemModel?> = _companyAddressFlow

    // 公司的信息Model
    var companyUsualAddress: UsualInfoModel? = null

    // 收藏地址Flow
    private val _collectedAddressFlow = MutableStateFlow<List<PoiItemModel>?>(null)
    /**
     * Null until the first dispatch; after any dispatch it holds a list, which is empty when there
     * are no favourites.
     */
    val collectedAddressFlow: StateFlow<List<PoiItemModel>?> = _collectedAddressFlow

    // 收藏地址Model列表
    var collectedUsualAddresses: List<UsualInfoModel>? = null

    // 车牌号信息Flow
    private val _licensePlateFlow = MutableStateFlow<List<UsualInfoModel>?>(null)
    val licensePlateFlow: StateFlow<List<UsualInfoModel>?> = _licensePlateFlow

    // 车牌号信息Model列表
    var licensePlateList: List<UsualInfoModel>? = null


    // 定义一个函数，用于清除缓存中的用户常用信息
    private fun clearCacheUsualInfo() {
        CacheUtils.remove(KEY_USUAL_ADDRESS)
    }

    /**
     * The AgentManager callbacks run after their fields are nulled, so the agent reads the cleared
     * values. Collected addresses are nulled without any agent callback.
     */
    private fun clearLocalUsualInfo() {
        homeUsualAddress = null
        _homeAddressFlow.value = null
        AgentManager.instance.onHomePoiUpdate()
        companyUsualAddress = null
        _companyAddressFlow.value = null
        AgentManager.instance.onCompanyPoiUpdate()
        collectedUsualAddresses = null
        _collectedAddressFlow.value = null
        licensePlateList = null
        _licensePlateFlow.value = null
        AgentManager.instance.onCarNumberUpdate()
    }

    /**
     * 分发用户的常用信息
     *
     * @param usualInfos 包含用户常用信息的列表
     */
    private fun dispatchUsualInfo(usualInfos: List<UsualInfoModel>?) {
        // 初始化变量
        var homeAddress: UsualInfoModel? = null
        // A null or empty input leaves home and company null but makes the favourites and plate
        // lists empty rather than null.
        var companyAddress: UsualInfoModel? = null
        val collectAddress = mutableListOf<UsualInfoModel>()
        val licensePlate = mutableListOf<UsualInfoModel>()

        // 遍历用户常用信息列表
        usualInfos?.forEach {
            // 如果类型为空，则跳过
            val type = it.type ?: return@forEach
            // Unknown types are ignored. For home and company the last matching entry wins. Plates
            // keep every entry in input order. For favourites the first entry with a given
            // settingName is kept, so two favouriteAddress entries named "A" produce one entry.
            when (type) {
                "home" -> homeAddress = it
                "company" -> companyAddress = it
                "licensePlate" -> licensePlate.add(it)
                "favoriteAddress" -> {
                    if (collectAddress.none { existing -> existing.settingName == it.settingName }) {
                        collectAddress.add(it)
                    }
                }
            }
        }

        // 更新全局变量和 Agent
        this.homeUsualAddress = homeAddress
        // The field is assigned before onHomePoiUpdate, so the agent sees the new home entry; the
        // flow is updated after that call.
        AgentManager.instance.onHomePoiUpdate()
        _homeAddressFlow.value = homeAddress?.run {
            // The PoiItemModel takes its id and coordinates from the nested poi, which may be
            // null, and uses settingName as its display name.
            PoiItemModel.create(poi?.poiId, settingName, null, NaviUtil.strToLatLng(poi?.latLon))
        }
        LogUtils.d(TAG, "dispatchUsualInfo >>> homeAddress: ${_homeAddressFlow.value}")

        this.companyUsualAddress = companyAddress
        AgentManager.instance.onCompanyPoiUpdate()
        _companyAddressFlow.value = companyAddress?.run {
            PoiItemModel.create(poi?.poiId, settingName, null, NaviUtil.strToLatLng(poi?.latLon))
        }
        LogUtils.d(TAG, "dispatchUsualInfo >>> companyAddress: ${companyAddressFlow.value}")

        // This list is always non-null here, which lets updateCollectedAddress append to it;
        // before any dispatch it is null, and the plus in updateCollectedAddress then also yields
        // null.
        this.collectedUsualAddresses = collectAddress
        val collectedAddresses = this.collectedUsualAddresses?.map {
            val p = PoiItemModel.create(it.poi?.poiId, it.settingName, null, NaviUtil.strToLatLng(it.poi?.latLon))
            LogUtils.d(TAG, "dispatchUsualInfo >>> collectAddress: $p")
            p
        }
        _collectedAddressFlow.value = collectedAddresses
        _licensePlateFlow.value = licensePlate
        this.licensePlateList = licensePlate
        AgentManager.instance.onCarNumberUpdate()
        LogUtils.d(TAG, "dispatchUsualInfo >>> licensePlate: ${licensePlate.getOrNull(0)}")
    }

    /**
     * 从缓存中获取地址信息
     */
    private fun getUsualInfoFromCache() {
        // Any exception from the cache read is caught and logged, so a bad cache never stops the
        // remote fetch that follows.
        try {
            LogUtils.d(TAG, "getUsualInfoFromCache >>> isFirst: $firstGetCachedUsualInfo")
            if (firstGetCachedUsualInfo) {
                // The flag is cleared before the read, so the cache is tried at most once per
                // process even if the read fails. Logout does not reset it, so a later login skips
                // the cache.
                firstGetCachedUsualInfo = false
                val cacheUsualAddresses = CacheUtils.getList(KEY_USUAL_ADDRESS, UsualInfoModel::class.java)
                LogUtils.d(TAG, "getUsualInfoFromCache >>> models: ${cacheUsualAddresses?.size}")
                // Favourites are filtered out before saving (see 217), so a cache dispatch leaves
                // the collected list empty until the remote data arrives.
                cacheUsualAddresses?.let { dispatchUsualInfo(it) }
            }
        } catch (e: Exception) {
            // 异常捕获
            LogUtils.e(TAG, "getUsualInfoFromCache Failure >>> ${e.message}")
        }
    }

    private suspend fun getUsualInfoFromRemote() {
        // 获取远程用户常用信息
        val userId = OService.getService(AccountService::class.java)?.uid ?: ""
        val type = "home,company,favoriteAddress,licensePlate"
        LogUtils.d(TAG, "getUsualInfoFromRemote >>> userId: $userId type: $type")
        val usualInfoResponse = repo.getUsualInfo(userId, type)
        LogUtils.d(TAG, "getUsualInfoFromRemote >>> response: $usualInfoResponse")
        // Records the result of the latest remote call. On failure, or when data is null, whatever
        // the cache or an earlier fetch produced stays in place.
        refreshUsualInfoSuccess = usualInfoResponse.success
        if (usualInfoResponse.success) {
            val usualInfo = usualInfoResponse.data
            if (usualInfo != null) {
                // 分发用户常用信息
                dispatchUsualInfo(usualInfo)
                // 保存到本地缓存
                val cacheList = usualInfo.filter { info -> info.type != "favoriteAddress" }
                // Only home, company and licence plate entries are stored; favourites always come
                // from the server.
                CacheUtils.put(KEY_USUAL_ADDRESS, cacheList)
            }
        }
    }

    /**
     * The local list is patched right away so the collected flow changes at once. The
     * refreshUsualInfo call at the end then replaces the list with the server's version when that
     * fetch succeeds.
     */
    private fun updateCollectedAddress(isCollect: Boolean, poiItemModel: PoiItemModel) {
        if (isCollect) {
            // The coordinates are stored as "latitude,longitude". A LatLng of (30.1, 120.2) gives
            // "30.1,120.2", and a null latLng gives "null,null".
            collectedUsualAddresses = collectedUsualAddresses?.plus(
                UsualInfoModel(
                    settingName = poiItemModel.name,
                    type = "favoriteAddress",
                    poi = PoiModel(
                        poiId = poiItemModel.poiId,
                        latLon = "${poiItemModel.latLng?.latitude},${poiItemModel.latLng?.longitude}"
                    )
                )
            )
        } else {
            // Removal matches by name only, so every favourite whose settingName equals the
            // model's name is dropped.
            collectedUsualAddresses = collectedUsualAddresses?.filter { it.settingName != poiItemModel.name }
        }
        val addresses = collectedUsualAddresses?.map {
            PoiItemModel.create(
                it.poi?.poiId, it.settingName, null, NaviUtil.strToLatLng(it.poi?.latLon)
            )
        }
        _collectedAddressFlow.value = addresses
        // This refresh is asynchronous, and the function returns before it finishes.
        refreshUsualInfo()
    }


    /**
     * 初始化函数
     */
    fun init() {
        // 刷新常用信息
        refreshUsualInfo()
    }

    /**
     * 刷新常用信息
     */
    fun refreshUsualInfo() {
        // The cache read, the remote fetch, the flow updates and the AgentManager callbacks all
        // run on an IO thread here, not on Main.
        scope.launch(Dispatchers.IO) {
            // 判断用户是否登录，并打印日志
            val logined = OService.getService(AccountService::class.java).isLogin
            LogUtils.d(TAG, "refreshUsualInfo >>> isLogin: $logined")
            // Logout deletes the cached list and nulls every field and flow. The agent is notified
            // as in clearLocalUsualInfo.
            if (logined) {
                // 从缓存中获取常用信息
                getUsualInfoFromCache()
                // 从远程获取常用信息
                getUsualInfoFromRemote()
            } else {
                // 清除缓存中的常用信息
                clearCacheUsualInfo()
                // 清除本地的常用信息
                clearLocalUsualInfo()
            }
        }

    }

    /**
     * 注册一个永久的位置监听器。
     * @param onLocationChangedListener 要注册的监听器。
     */
    fun registerForeverLocationListener(onLocationChangedListener: OnLocationChangedListener) {
        // 将监听器添加到永久监听器列表中。
        foreverLocationChangedListeners.add(onLocationChangedListener)
    }

    /**
     * 注册一个位置监听器
     *
     * @param onLocationChangedListener 位置改变监听器
     */
    fun registerLocationListener(
        needLocationPermission: Boolean,
        onLocationChangedListener: OnLocationChangedListener
    ) {
        // 在主线程中执行以下逻辑
        MainDispatcherUtils.post {
            // The listener is queued before any branch, so it receives the next setLocationResult
            // call, whether that comes from a location fix or from a denied permission.
            tempLocationChangedListeners.add(onLocationChangedListener)
            if (!needLocationPermission) {
                // Without the permission requirement, location starts without any check or
                // request.
                AgentManager.instance.startLocation(true)
            } else {
                if (XXPermissions.n(
                        WowApp.application, foregroundLocationPermissions
                    )
                ) {
                    // 如果已经获得了位置权限，则开始定位
                    AgentManager.instance.startLocation(true)
                } else {
                    // 如果没有获得位置权限，则请求权限
                    PermissionUtils.requestPermissions(
                        WowApp.getCurrentActivity() ?: WowApp.application,
                        foregroundLocationPermissions,
                        object : OnPermissionCallback {
                            // allGranted is not checked, so location starts even if only some of
                            // the requested permissions were granted.
                            override fun onGranted(
                                permissions: List<String>, allGranted: Boolean
                            ) {
                                // 如果获得了权限，则开始定位
                                AgentManager.instance.startLocation(true)
                            }

                            // The null result reaches and clears every queued one-shot listener,
                            // and it also reaches every persistent listener.
                            override fun onDenied(
                                permissions: List<String>, doNotAskAgain: Boolean
                            ) {
                                // 如果被拒绝了权限，则设置定位结果为null
                                setLocationResult(null)
                            }
                        })
                }
            }
        }
    }

    /**
     * A call made while another collect is running returns without emitting anything. The flag is
     * checked and set with no suspension in between on the main thread, so at most one request is
     * in flight.
     */
    fun collectAddress(poiItemModel: PoiItemModel) {
        scope.launch {
            // 如果正在收藏地址，返回
            if (isCollecting) return@launch
            // 如果网络状态为不可达，则返回
            if (WowNetworkStateManager.getNetworkState() == WowNetworkState.WowNetworkStateNotReachable) {
                // Code "-2" marks the offline case, and the flag is never set on this path.
                _collectAddressFlow.emit(
                    UIState.error(
                        "-2", WowIssueType.getDescription(WowIssueType.WowIssueTypeNetworkError)
                    )
                )
                return@launch
            }
            // 标记正在收藏地址
            isCollecting = true
            // 发射加载状态
            _collectAddressFlow.emit(UIState.loading())
            try {
                // 从服务中获取用户id，如果获取不到则为空字符串
                val uid = OService.getService(AccountService::class.java)?.uid ?: ""

                // The coordinates are sent as "longitude,latitude", the reverse of the local
                // format. The point (30.1, 120.2) is sent as "120.2,30.1".
                val response = repo.addAddress(
                    uid,
                    null,
                    "favoriteAddress",
                    poiItemModel.name,
                    "",
                    poiItemModel.poiId,
                    poiItemModel.area,
                    "${poiItemModel.latLng?.longitude},${poiItemModel.latLng?.latitude}"
                )

                // 如果响应成功，则更新地址状态
                if (response.success) {
                    // Success is emitted before the local list is patched and the refresh is
                    // triggered.
                    _collectAddressFlow.emit(UIState.success(response.data))
                    updateCollectedAddress(true, poiItemModel)
                } else {
                    _collectAddressFlow.emit(UIState.error(response.code, response.message))
                }
            } catch (e: Exception) {
                // Any thrown exception becomes code "-1" with its message. The finally block then
                // clears the flag, so a later collect can proceed.
                _collectAddressFlow.emit(UIState.error("-1", e.message))
            } finally {
                // 标记收藏地址结束
                isCollecting = false
            }
        }
    }

    /**
     * A MutableSharedFlow created with no arguments has no replay and no buffer. Events emitted
     * while nobody collects are lost, and emit suspends until every active collector has taken the
     * value.
     */
    private val _collectAddressFlow = MutableSharedFlow<UIState<Any>>()
    val collectAddressFlow: Flow<UIState<Any>> = _collectAddressFlow

    /**
     * 取消收藏地址
     *
     * @param poiItemModel 需要取消收藏的地址信息
     */
    fun uncollectAddress(poiItemModel: PoiItemModel) {
        // 查找需要取消收藏的地址
        val old =
            collectedUsualAddresses?.firstOrNull { it.settingName == poiItemModel.name }
        // The favourite is looked up by name before the coroutine starts. If nothing matches, the
        // delete request carries a null settingName.
        scope.launch {
            // 如果正在取消收藏，直接返回
            if (isUncollecting) return@launch
            // 如果网络状态不可用，发送错误消息并返回
            if (WowNetworkStateManager.getNetworkState() == WowNetworkState.WowNetworkStateNotReachable) {
                // This path matches collectAddress, emitting code "-2" and leaving the flag unset.
                _uncollectAddressFlow.emit(
                    UIState.error(
                        "-2", WowIssueType.getDescription(WowIssueType.WowIssueTypeNetworkError)
                    )
                )
                return@launch
            }
            // 标记正在取消收藏
            isUncollecting = true
            // 发送加载状态
            _uncollectAddressFlow.emit(UIState.loading())
            try {
                // 获取用户ID
                val uid = OService.getService(AccountService::class.java)?.uid ?: ""
                // 删除地址
                val response = repo.deleteUsualInfo(
                    uid, "favoriteAddress", settingName = old?.settingName
                )
                // 根据响应结果发送相应的消息
                if (response.success) {
                    _uncollectAddressFlow.emit(UIState.success(response.data))
                    // The local patch removes entries by the model's name and then triggers a
                    // refresh, the same as after a collect.
                    updateCollectedAddress(false, poiItemModel) // 本地更新
                } else {
                    _uncollectAddressFlow.emit(UIState.error(response.code, response.message))
                }
            } catch (e: Exception) {
                // 发送错误消息
                _uncollectAddressFlow.emit(UIState.error("-1", e.message))
            } finally {
                // 标记取消收藏完成
                isUncollecting = false
            }
        }
    }

    private val _uncollectAddressFlow = MutableSharedFlow<UIState<Any>>()
    val uncollectAddressFlow: Flow<UIState<Any>> = _uncollectAddressFlow


    /**
     * 注销永久的位置监听器。
     * @param onLocationChangedListener 要注销的监听器。
     */
    fun unregisterForeverLocationListener(onLocationChangedListener: OnLocationChangedListener) {
        // 从永久监听器列表中移除指定的监听器。
        foreverLocationChangedListeners.remove(onLocationChangedListener)
    }

    /**
     * myLocationFlow gets a new PoiItemModel on every call, even when the location is null; in
     * that case its LatLng is (0.0, 0.0).
     */
    fun updateLocation(location: AMapLocation?) {
        NavigateGlobalInfo.location = location

        // 更新 myLocation 值
        _myLocationFlow.value = PoiItemModel.create(
            "", MY_LOCATION_NAME, "", LatLng(
                NavigateGlobalInfo.location?.latitude ?: 0.0,
                NavigateGlobalInfo.location?.longitude ?: 0.0
            )
        )
        setLocationResult(location)
    }

    /**
     * Permission is checked at delivery time, not at registration time. A non-null AMapLocation
     * becomes a DetailLatLng that also carries its errorCode and errorInfo, so failed fixes still
     * reach the listeners. Only a null location gives a null latLng.
     */
    fun setLocationResult(location: AMapLocation?) {
        val hasLocationPermission =
            XXPermissions.n(WowApp.application, foregroundLocationPermissions)
        val latLng = location?.run {
            DetailLatLng(latitude, longitude, errorCode, errorInfo)
        }
        // 遍历临时位置监听器列表
        tempLocationChangedListeners.forEach {
            // 触发位置改变回调
            it.onLocationChanged(hasLocationPermission, latLng)
        }
        // 清空临时位置监听器列表
        tempLocationChangedListeners.clear()

        // 遍历永久位置监听器列表
        foreverLocationChangedListeners.forEach {
            // 触发位置改变回调
            it.onLocationChanged(hasLocationPermission, latLng)
        }
    }

    // 定义一个Flow，用于存储当前位置的POI信息
    private val _myLocationFlow = MutableStateFlow<PoiItemModel?>(null)
    // 定义一个公共的Flow，用于获取当前位置的POI信息
    val myLocationFlow: StateFlow<PoiItemModel?> = _myLocationFlow

    /**
     * Before any updateLocation call, this returns a PoiItemModel made by PoiItemModel.create()
     * with no arguments.
     */
    val myLocationPoiItemModel: PoiItemModel
        get() = _myLocationFlow.value ?: PoiItemModel.create()

    /**
     * 获取我的位置
     *
     * @return 我的位置
     */
    fun getMyLocationLatLng(): LatLng {
        // Reads the stored location directly and falls back to (0.0, 0.0) when none is set, the
        // same fallback updateLocation uses.
        return LatLng(
            location?.latitude ?: 0.0, location?.longitude ?: 0.0
        )
    }
}
