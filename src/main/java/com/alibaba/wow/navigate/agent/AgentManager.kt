/*
 * Wraps the map SDK's navigation, location, link and LLM-agent clients in one process-wide object.
 * Nothing works until initAgent runs: it builds the SDK objects, registers every callback and
 * starts a one-shot location, and before that most calls do nothing because they go through
 * null-safe calls. Navigation info from the in-process SDK goes through NaviInfoTask into
 * tftpSender, link-client info goes to AMapControl, and agent query results go to NaviStateCenter.
 * The navigation lifecycle callbacks (onStartNavi, onStopNavi, onArriveDestination) switch
 * naviState, the location mode and the heartbeat, and send stop events through aguiController.
 * Delayed work is posted on one main-looper handler, and the lists of registered listeners and the
 * session fields are shared by all of these paths.
 */
package com.alibaba.wow.navigate.agent

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.interaction.InteractionInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.commonservice.location.AMapAuthCallback
import com.alibaba.wow.commonservice.location.NaviModuleState
import com.alibaba.wow.commonservice.location.OnNaviStateListener
import com.alibaba.wow.commonservice.location.OnTaxiInfoListener
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.amap.AMapControl
import com.alibaba.wow.navigate.agent.config.CurrentAMapNaviEnv
import com.alibaba.wow.navigate.agent.gma.tftp.BlockingQueueSender
import com.alibaba.wow.navigate.agent.gma.tftp.TftpTimeReport
import com.alibaba.wow.navigate.agent.state.NaviState
import com.alibaba.wow.navigate.agent.state.NaviStateCenter
import com.alibaba.wow.navigate.agent.state.NaviStateRestore
import com.alibaba.wow.navigate.agent.task.NaviInfoTask
import com.alibaba.wow.navigate.agent.voice.data.NaviInfoReport
import com.alibaba.wow.navigate.data.EmulateNavigationConfig
import com.alibaba.wow.navigate.data.GpsStatus
import com.alibaba.wow.navigate.data.MapRepository
import com.alibaba.wow.navigate.data.NavigateCardManager
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorConfig
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorSettings
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.model.UsualInfoModel
import com.alibaba.wow.navigate.ui.view.mapview.NaviMapView
import com.alibaba.wow.navigate.utils.MainDispatcherUtils
import com.alibaba.wow.navigate.utils.NaviUtil
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.alibaba.wow.navigate.utils.SlsNaviReport
import com.alibaba.wow.permission.XXPermissions.XXPermissions
import com.alibaba.wow.router.OService
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapNaviPath
import com.amap.llm.agent.api.AMapAgentCallback
import com.amap.llm.agent.api.AMapAgentQueryParam
import com.amap.llm.agent.api.AMapAgentQueryResult
import com.amap.llm.agent.api.AMapApi
import com.amap.llm.agent.api.AMapContext
import com.amap.llm.agent.api.AMapLinkStateCallback
import com.amap.llm.agent.api.AMapNaviEnv
import com.amap.llm.agent.api.AMapNaviInfoCallback
import com.amap.llm.agent.api.AMapNaviRouteGroupCallback
import com.amap.llm.agent.api.AMapTaxiInfoCallback
import com.amap.llm.agent.api.AgentClient
import com.amap.llm.agent.api.NaviInfo
import com.taobao.orange.OrangeConfig

/**
 * Singleton that extends SimpleNaviListener, so it gets AMapNavi callbacks once initAgent
 * registers it. It also implements the device-connect callback and passes each connect or
 * disconnect on to the listeners in deviceConnectList.
 */
class AgentManager private constructor() : SimpleNaviListener(), IDeviceConnectStateChangeCallback {

    companion object {
        /**
         * Created eagerly when the companion loads. The constructor is private, so this is the
         * only instance.
         */
        val instance: AgentManager = AgentManager()
        val TAG: String = "AgentManager"
    }

    /**
     * One sender shared by NaviInfoTask and AMapControl; enableTrivial() switches its
     * enableTrivial flag on while SDK navigation runs and off when it stops.
     */
    val tftpSender = BlockingQueueSender()
    /**
     * Reused for every SDK navi info callback: each callback sets flag 0 and the new data, then
     * starts it again.
     */
    private var mNaviInfoTask = NaviInfoTask(tftpSender)

    private var mAMapNavi: AMapNavi? = null
    private var mAMapApi: AMapApi? = null
    private var mAMapContext: AMapContext? = null
    private var mAMapNaviEnv: AMapNaviEnv? = null
    /**
     * Stays null until setCurrentTransportType first runs, which builds it from mAMapNaviEnv.
     * After that the home, work and car setters write to both envs so they stay in step.
     */
    var mCurrentAMapNaviEnv: CurrentAMapNaviEnv? = null
    private var mAMapLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mAMapAuthCallback: AMapAuthCallback? = null
    /**
     * List positions are what selectRouteAndStartNavi takes as its index. Each id in the list is a
     * key into currentRouteMap.
     */
    var currentRouteIds: ArrayList<Int>? = null
    var currentRouteMap: HashMap<Int, AMapNaviPath>? = null

    private val mAgentContext = AgentContext
    /**
     * Blocks a second initAgent and makes the home, company and car updates no-ops before init.
     * destroy() clears it.
     */
    private var isInit: Boolean = false
    /**
     * Set true only by an error-free location fix, and nothing here sets it back.
     * checkLocationUpdate uses it to decide whether another one-shot location is needed.
     */
    var isLocationUpdate: Boolean = false
    /**
     * Set by arrival or the end of emulator navigation, and cleared by onStartNavi and onStopNavi.
     * getOnStopNaviType reads it to label a stop as "Arrival" or "UserExit".
     */
    var isArriveState: Boolean = false
    private var mNaviMapView: NaviMapView? = null
    private var mTtsNaviListener: SimpleNaviListener? = null
    /**
     * Makes the location listener call stopGPS at most once. Nothing in this class sets it back to
     * false.
     */
    var isSdkStopGPS: Boolean = false
    private var mContext: Context? = null
    /**
     * The result of the last SEARCH_POI or ROUTE_SEARCH answer. agentQuery attaches it to the next
     * query and then clears it, so it is used once.
     */
    var lastType: AMapAgentQueryResult.ActionType? = null
    var resultObj: Any? = null
    /**
     * Preference key whose stored value is the string "true" or "false", not a boolean.
     */
    val KEY_AUTH: String = "amap_auth"

    /**
     * Heartbeat, permission checks, location starts and delayed link connects are all posted here,
     * so they run on the main thread in the order they were posted.
     */
    var handler = Handler(Looper.getMainLooper())

    val mAMapControl: AMapControl = AMapControl(mAgentContext, tftpSender)
    val mNaviStateRestore: NaviStateRestore = NaviStateRestore()
    /**
     * Owns the navigation state; the naviState property reads and writes through it.
     */
    var mNaviStateCenter: NaviStateCenter = NaviStateCenter()

    /**
     * Plain ArrayLists with no duplicate check, so registering the same listener twice makes it
     * get every event twice.
     */
    private val agentNaviStateList = ArrayList<OnNaviStateListener>()
    private var deviceConnectList = ArrayList<IDeviceConnectStateChangeCallback>()
    private var mTaxiInfoList = ArrayList<OnTaxiInfoListener>()
    /**
     * Non-empty means a navigation session whose stop event is still owed. stopNaviEvent sends
     * that event, and resetNaviSession clears the field after a successful stop.
     */
    var mStartNaviSession: String = ""
    var mStartNaviTraceId: String = ""
    /**
     * stopNavi reads this to skip stopping TTS after "Arrival", then clears it. This class only
     * ever writes the empty string to it.
     */
    var mLastStopNaviType: String = ""

    var mStartInteractionInfo: JSONObject? = null
    /**
     * 当前默认的导航渠道
     */
    val TYPE_CHANNEL_WOW = "Wow"
    /**
     * Two channel labels. startNavChannel is the default for stop events, and
     * mLastScreenCastChannel picks the branch taken in startRealtimeNavi.
     */
    val TYPE_CHANNEL_AMAP = "Amap"

    /**
     * wow导航 还是 高德 导航
     */
    var startNavChannel: String = TYPE_CHANNEL_WOW
    private var mLastScreenCastChannel: String = TYPE_CHANNEL_WOW

    val mapRepository = MapRepository()

    /**
     * Maps state to a business code: NAVIGATING gives 1 and NAVIGATING_AMAP gives 3, both chosen
     * before the AMapControl state is checked. AMAP_APP_NAVIGATING gives 2, and anything else
     * gives 0. For example, naviState INITIAL while the app reports AMAP_APP_NAVIGATING gives 2.
     * Each read builds a new NaviModuleState.
     */
    val naviModuleBusinessState: NaviModuleState
        get() {
            val state = NaviModuleState()
            val naviState = this.naviState
            val aMapState = this.aMapState
            if (naviState == NaviState.NAVIGATING) {
                state.state =
                    1
            } else if (naviState == NaviState.NAVIGATING_AMAP) {
                state.state =
                    3
            } else if (aMapState == AMapControl.AMAP_APP_NAVIGATING) {
                state.state =
                    2
            } else {
                state.state = 0
            }
            LogUtils.d(
                TAG,
                "getAgentNaviState moduleState: " + state.state
            )
            return state
        }

    /**
     * Keeps the callback until onAMapAuthSuccess or onAMapAuthFailed answers it once and clears
     * it. Before initAgent the link client is null, so no auth starts, but the callback is still
     * stored and the click event still reported.
     */
    fun startAuth(callback: AMapAuthCallback?) {
        mAMapAuthCallback = callback
        mAMapApi?.linkClient?.startAuth()
        val report = SlsNaviReport
        report.send(report.event_amap_auth_click)
        LogUtils.d(TAG, "startAuth>>>>>>>>>>>>")
    }

    fun onAMapAuthSuccess() {
        // The flag is saved before connectLinkServer because that method checks isAMapAuth and
        // would do nothing otherwise.
        SharedPreferencesUtils.putString(KEY_AUTH, "true")
        connectLinkServer()
        mAMapAuthCallback?.onAMapAuthSuccess()
        mAMapAuthCallback = null
        NavigateCardManager.onAMapAuthSuccess()
        LogUtils.d(TAG, "onAMapAuthSuccess>>>>>>>>>>>>")
        val report = SlsNaviReport
        report.send(report.event_amap_auth, mutableMapOf(Pair("code", "1")))
    }

    /**
     * True only when the stored string is exactly "true". A missing key reads as "false".
     */
    fun isAMapAuth(): Boolean {
        val isAuth =
            SharedPreferencesUtils.getString(KEY_AUTH, "false") == "true"
        LogUtils.d(TAG, "isAMapAuth isAuth: $isAuth")
        return isAuth
    }

    fun onAMapAuthFailed(infoCode: String?) {
        // Saving "false" makes later connectLinkServer and cancelConnectLinkServer calls no-ops
        // until auth succeeds.
        SharedPreferencesUtils.putString(KEY_AUTH, "false")
        mAMapAuthCallback?.onAMapAuthFailed(infoCode)
        mAMapAuthCallback = null
        LogUtils.d(TAG, "onAMapAuthFailed>>>>>>>>>>>>")
        val report = SlsNaviReport
        report.send(report.event_amap_auth, mutableMapOf(Pair("code", "0")))
    }

    /**
     * Sends a heartbeat, then posts itself again 10 000 ms later, so the beats repeat every 10 s.
     * stopHeartbeat ends the loop by removing every pending post of this runnable.
     */
    private var mHeartbeatRunnable = object : Runnable {
        override fun run() {
            NavigateManager.instance.aguiController.heartBeatEvent()
            handler.postDelayed(this, 10 * 1000L)
            LogUtils.d(
                TAG,
                "heartBeatEvent send-------------------> mStartNaviSession: $mStartNaviSession"
            )
        }
    }

    var naviState: NaviState
        get() = mNaviStateCenter.naviState
        set(navigationState) {
            mNaviStateCenter.naviState = navigationState
        }

    val aMapState: Int
        get() = mAMapControl.aMapState

    val agentContext: AgentContext
        get() = mAgentContext

    fun screenAlwaysBright(isScreenAlwaysBright: Boolean) {
        mAMapNavi?.naviSetting?.setScreenAlwaysBright(isScreenAlwaysBright)
    }

    /**
     * Runs only once until destroy(). The env gets the navigator, map view and trip mode before it
     * is attached to the context, and the context is complete before mAMapApi.init. Callbacks are
     * set only after init.
     */
    fun initAgent(context: Context) {
        LogUtils.d(TAG, "initAgent isInit: " + isInit)
        if (isInit) return
        mContext = context
        isInit = true

        mAMapApi = AMapApi.create()
        mAMapContext = AMapContext(context)
        mAMapNaviEnv = AMapNaviEnv()
        mAMapNavi = AMapNavi.getInstance(context)
        mAMapNavi?.addAMapNaviListener(this)
        mAMapNaviEnv!!.amapNavi = mAMapNavi

        // The agent owns its own NaviMapView, created with no saved state. Its inner map view is
        // the one handed to the SDK env, and destroy() releases it.
        val amapNaviView = NaviMapView(context)
        amapNaviView.onCreate(null)
        mNaviMapView = amapNaviView
        mAMapNaviEnv!!.amapNaviView = amapNaviView.mapView()
        mAMapNaviEnv!!.transportType = mAgentContext.tripMode
        mAMapContext!!.setAMapNaviEnv(mAMapNaviEnv)

        mAMapContext!!.setSendMultiPath(false)

        // SDK log lines at level 5 go to the track tag, and every other level goes to the debug
        // tag.
        mAMapContext!!.setLogger { level, msg ->
            if (level == 5) {
                LogUtils.i("amap_sdk_track", msg)
            } else {
                LogUtils.i("amap_sdk_debug", msg)
            }
        }

        AMapNavi.setFullLinkLogCallback { code, message ->
            LogUtils.i("amap_sdk_debug", "onLogCallback: $code, $message")
        }
        screenAlwaysBright(false)

        mAMapApi?.init(mAMapContext)
        mAMapApi?.naviClient?.configNaviEnv(mAMapNaviEnv)
        // Asks the navi client for location info every 1000 ms.
        mAMapApi?.naviClient?.setLocationInfoInterval(1000)
        mAMapApi?.naviClient?.setNaviInfoCallback(mNaviInfoCallback)
        mAMapApi?.agentClient?.setAgentCallback(mAMapAgentCallback)
        mAMapApi?.linkClient?.setLinkStateCallback(mAMapLinkStateCallback)
        mAMapApi?.linkClient?.setNaviInfoCallback(mNaviInfoFromAMapCallback)

        mAMapApi?.linkClient?.setTaxiInfoCallback(mTaxiInfoFromAMapCallback)

        mAMapApi?.linkClient?.addNaviRouteGroupCallback(mAMapNaviRouteGroupCallback)

        mNaviStateRestore.init(context)
        // Runs only after init(context), because the first-launch session check works on the
        // restore state that init sets up.
        mNaviStateRestore.checkSessionWhenFirstLaunch()

        // Only posts to the handler, so the location client is created after initAgent returns.
        initAndUpdateLocation()

        setAMapNaviListener()
        // These pushes run after isInit is set true, so their isInit guards pass and the stored
        // home, company and plate reach the SDK env.
        onHomePoiUpdate()
        onCompanyPoiUpdate()
        onCarNumberUpdate()
    }

    /**
     * Writes to both envs. The current env may still be null, and then only the base env changes.
     */
    private fun setCompanyPoi(workPoi: Poi?) {
        mAMapNaviEnv?.workLocation = workPoi
        mCurrentAMapNaviEnv?.workLocation = workPoi
    }

    private fun setHomePoi(homePoi: Poi?) {
        mAMapNaviEnv?.homeLocation = homePoi
        mCurrentAMapNaviEnv?.homeLocation = homePoi
    }

    /**
     * A null number clears the car info. Any non-null string, including the empty one, makes a car
     * info that holds that string.
     */
    private fun setCarNumber(num: String?) {
        val carInfo = if (num == null) null else AMapCarInfo().apply {
            carNumber = num
        }
        mAMapNaviEnv?.amapCarInfo = carInfo
        mCurrentAMapNaviEnv?.amapCarInfo = carInfo
    }

    /**
     * Pushes the trip mode to the SDK env and the report, and turns the map mode into a north-up
     * or car-up view. It then refreshes the plate, since avoidLimitedTraffic may have changed.
     */
    fun onAgentContextChange() {
        mAMapContext?.aMapNaviEnv?.transportType = mAgentContext.tripMode
        mNaviInfoReport.transportType = mAgentContext.tripMode
        updateAMapVoice()
        if (mAgentContext.mapMode == AgentContext.MapMode.NORTH_UP) {
            mAMapNaviEnv?.amapNaviView?.naviMode = AMapNaviView.NORTH_UP_MODE
        } else {
            mAMapNaviEnv?.amapNaviView?.naviMode = AMapNaviView.CAR_UP_MODE
        }
        onCarNumberUpdate()
        LogUtils.d(
            TAG,
            "onAgentContextChange tripMode: " + mAgentContext.tripMode +
                    " gaodeProjectionMode: " + mAgentContext.gaodeProjectionMode +
                    " tripMode: " + mAMapNaviEnv?.amapNaviView?.naviMode
        )
    }

    fun updateAMapVoice() {
    }

    fun onHomePoiUpdate() {
        val home = NavigateGlobalInfo.homeUsualAddress
        LogUtils.d(TAG, "onHomePoiUpdate home: $home isInit: $isInit")
        // The home POI is set only when coordinates and a name are both present; otherwise it is
        // cleared. Before init nothing is written.
        if (isInit) {
            if (home != null && !home.poi?.latLon.isNullOrEmpty() && !home.settingName.isNullOrEmpty()) {
                setHomePoi(getPoi(home))
            } else {
                setHomePoi(null)
            }
        }
    }

    fun onCompanyPoiUpdate() {
        val company = NavigateGlobalInfo.companyUsualAddress
        LogUtils.d(TAG, "onCompanyPoiUpdate company: $company isInit: $isInit")
        if (isInit) {
            // Same rule as for home: a company without coordinates or a name clears the work
            // location.
            if (company != null && !company.poi?.latLon.isNullOrEmpty() && !company.settingName.isNullOrEmpty()) {
                setCompanyPoi(getPoi(company))
            } else {
                setCompanyPoi(null)
            }
        }
    }

    fun onCarNumberUpdate() {
        // This branch runs even before init. It passes the empty string, so the env gets a car
        // info with an empty number rather than none.
        if (!mAgentContext.avoidLimitedTraffic) {
            LogUtils.d(TAG, "onCarNumberUpdate avoidLimitedTraffic disable!!!")
            setCarNumber("")
            return
        }
        val carNumbers = NavigateGlobalInfo.licensePlateList
        // Only the first plate is used. A null or empty list gives null, which clears the car
        // info.
        val licensePlate =
            carNumbers?.getOrNull(0)
        LogUtils.d(
            TAG,
            "onCarNumberUpdate licensePlate: $licensePlate"
        )
        if (isInit) {
            setCarNumber(licensePlate?.settingName)
        }
    }

    /**
     * Builds the POI from the setting name, the coordinates parsed from the latLon string, and the
     * POI id.
     */
    private fun getPoi(model: UsualInfoModel): Poi {
        return Poi(
            model.settingName,
            NaviUtil.strToLatLng(model.poi?.latLon),
            model.poi?.poiId
        )
    }

    /**
     * Hops to the main thread, then hands every fix, failed ones included, to the navi client and
     * the global location. While idle (INITIAL) each fix stops the location client, and the SDK
     * GPS is stopped only the first time.
     */
    private val aMapLocationListener: AMapLocationListener =
        AMapLocationListener { aMapLocation ->
            MainDispatcherUtils.post {
                if (mAMapApi != null) {
                    LogUtils.d(
                        TAG,
                        "aMapLocationListener latitude: " + aMapLocation?.latitude + " longitude: " + aMapLocation?.longitude
                                + " errorCode: " + aMapLocation?.errorCode + " errorInfo: " + aMapLocation?.errorInfo +
                                " locationType: " + aMapLocation?.locationType + " accuracy: " + aMapLocation?.accuracy + " gpsAccuracyStatus: " + aMapLocation?.gpsAccuracyStatus
                    )
                    mAMapApi?.naviClient?.updateMyLocation(aMapLocation)
                    if (aMapLocation != null && aMapLocation.errorCode == 0) {
                        isLocationUpdate = true
                    }
                }
                NavigateGlobalInfo.updateLocation(aMapLocation)
                if (naviState == NaviState.INITIAL) {
                    stopLocation()
                    LogUtils.d(
                        TAG,
                        "onLocationChanged isOnceLocation isSdkStopGPS: $isSdkStopGPS"
                    )
                    if (!isSdkStopGPS) {
                        isSdkStopGPS = true
                        AMapNavi.getInstance(mContext!!).stopGPS()
                    }
                }
            }
        }

    /**
     * Posted so that the client is created and the one-shot location started on the main thread,
     * after initAgent has finished.
     */
    private fun initAndUpdateLocation() {
        handler.post {
            mContext?.let {
                initAMapLocationClient(it)
                startLocation(true)
            }
        }
    }

    /**
     * naviState is checked when the posted block runs, not when this is called. When INITIAL,
     * isOnceLocation is used as given; in any other state location always runs continuously. If
     * the client was never created, the option is null and nothing starts.
     */
    fun startLocation(isOnceLocation: Boolean, gpsFirst: Boolean = false) {
        LogUtils.d(
            TAG,
            "do startLocation: $isOnceLocation" + " isStarted: " + mAMapLocationClient?.isStarted + " naviState: " + naviState
        )
        handler.post {
            if (mContext != null) {
                if (naviState == NaviState.INITIAL) {
                    mLocationOption?.setOnceLocation(isOnceLocation)
                    // The no-location CGI flag is changed only while the remote switch is open:
                    // off when idle, on during navigation.
                    if (isCgiControllerOpen()) {
                        mLocationOption?.isNoLocReqCgiEnable = false
                    }
                } else {
                    mLocationOption?.setOnceLocation(false)
                    if (isCgiControllerOpen()) {
                        mLocationOption?.isNoLocReqCgiEnable = true
                    }
                }

                mAMapLocationClient?.setLocationOption(mLocationOption)
                mAMapLocationClient?.startLocation()
                LogUtils.d(
                    TAG,
                    "real startLocation; client is null: " + (mAMapLocationClient == null) + " isNoLocReqCgiEnable: " + mLocationOption?.isNoLocReqCgiEnable
                )
            }
        }
    }

    /**
     * Reads a remote switch whose default is "true", so the check passes when no config arrives.
     * Only the exact string "true" counts as open.
     */
    private fun isCgiControllerOpen(): Boolean {
        val cgiController = OrangeConfig.getInstance().getConfig(
            "wow_switch",
            "isCgiControllerOpen", "true"
        )
        LogUtils.d(TAG, "isCgiControllerOpen: $cgiController")
        return "true" == cgiController
    }

    /**
     * Creates the client once. If the constructor throws, the exception is logged and the client
     * stays null, which makes later startLocation and stopLocation calls no-ops.
     */
    private fun initAMapLocationClient(context: Context) {
        if (mAMapLocationClient == null) {
            try {
                // 初始化定位
                mAMapLocationClient = AMapLocationClient(context)
                // 初始化定位参数
                mLocationOption = AMapLocationClientOption()
                // 设置定位回调监听
                mAMapLocationClient!!.setLocationListener(aMapLocationListener)
                // Defaults: a 1000 ms interval and one-shot mode. startLocation rewrites the
                // one-shot setting on every call.
                mLocationOption!!.interval = 1000
                mLocationOption!!.isOnceLocation = true
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //设置是否返回地址信息
                mLocationOption!!.isNeedAddress = false
                // 给定位客户端对象设置定位参数
                mAMapLocationClient!!.setLocationOption(mLocationOption)
                LogUtils.d(TAG, "initAMapLocationClient>>>")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d(
                    TAG,
                    "initAMapLocationClient Exception: " + e.message
                )
            }
        }
    }

    fun selectRouteAndStartNavi(index: Int) {
        LogUtils.d(
            TAG,
            "selectRouteAndStartNavi select: " + index + ", currentRouteIds size: " + currentRouteIds?.size
        )
        // The index must be below the list size. For example, with 3 routes, index 3 only logs
        // "over size". A negative index passes this check, but getOrNull returns null, so nothing
        // starts.
        if (index < (currentRouteIds?.size ?: 0)) {
            val id = currentRouteIds?.getOrNull(index)
            if (id != null) {
                LogUtils.d(
                    TAG,
                    "selectRouteAndStartNavi Long id: $id Int id $id"
                )
                mAMapNavi?.selectRouteId(id)
                val path = currentRouteMap?.get(id)
                // The report gets the chosen path and the sender is enabled before startNavi, so
                // the first navi info after the start is already sent.
                updateNaviInfoReport(path)
                enableTrivial(true)
                mAMapNavi?.setEmulatorNaviSpeed(EmulateNavigationConfig.mCurSpeed)
                // Start type 2 when the emulator is enabled and 1 otherwise, at the speed set just
                // before.
                mAMapNavi?.startNavi(if (EmulateNavigationConfig.mEnabledEmulator) 2 else 1)
            }
        } else {
            LogUtils.d(
                TAG,
                "selectRouteAndStartNavi over size: " + index + ", current size: " + currentRouteIds?.size
            )
        }
    }

    /**
     * Stores the caller's list and map as they are, so later changes the caller makes are seen by
     * selectRouteAndStartNavi.
     */
    fun setRoutesData(routeIds: ArrayList<Int>, routeMap: HashMap<Int, AMapNaviPath>?) {
        this.currentRouteIds = routeIds
        this.currentRouteMap = routeMap
    }

    fun getMapScreenShot(mapScreenShotListener: AMap.OnMapScreenShotListener) {
        mNaviMapView?.mapView()?.map?.getMapScreenShot(mapScreenShotListener)
    }

    fun cancelConnectLinkServer() {
        // Runs only when authorized. It disconnects and sets reconnect to (true, 1, 10), smaller
        // than the 4320 (1440 * 3) that connectLinkServer uses.
        if (isAMapAuth()) {
            mAMapApi?.linkClient?.disConnectLinkServer()
            mAMapApi?.linkClient?.setReconnectConfig(true, 1, 10)
        }
    }

    fun connectLinkServer() {
        // Needs both a stored authorization and a connected device; otherwise the call is silently
        // dropped.
        if (isAMapAuth() && NavigateManager.instance.isDeviceConnect()) {
            mAMapApi?.linkClient?.connectLinkServer()
            mAMapApi?.linkClient?.setReconnectConfig(true, 1440 * 3, 10)
        }
    }

    /**
     * Waits 1000 ms on the main handler before trying to connect.
     */
    fun connectLinkServerDelay() {
        handler.postDelayed({
            connectLinkServer()
        }, 1000)
    }

    fun getPartialRouteGroup(flag: Int): NaviInfo? {
        // Flag 1 reads the route group from the link client; any other value reads it from the
        // in-process navi client. Both pass 300.
        val info: NaviInfo? = if (flag == 1) {
            mAMapApi?.linkClient?.getPartialRouteGroup(300)
        } else {
            mAMapApi?.naviClient?.getPartialRouteGroup(300)
        }
        return info
    }

    /**
     * 开始导航前同步下交通方式
     */
    fun syncTransportType() {
        // Takes the route type of the SDK's current path. With no context or no path, the
        // transport type is left as it is.
        val naviPath = mContext?.let {
            AMapNavi.getInstance(it).naviPath
        }
        val types = naviPath?.routeType
        LogUtils.d(TAG, "syncTransType routeType: $types")
        if (types != null) {
            setCurrentTransportType(types)
        }
    }

    fun setCurrentTransportType(transportType: Int) {
        // The first call copies mAMapNaviEnv into a CurrentAMapNaviEnv and configures the navi
        // client with the copy. Before init mAMapNaviEnv is null and nothing happens. Later calls
        // only change the type and configure again.
        if (mCurrentAMapNaviEnv == null) {
            mAMapNaviEnv?.let {
                mCurrentAMapNaviEnv = CurrentAMapNaviEnv(it)
                mCurrentAMapNaviEnv?.transportType = transportType
                mAMapApi?.naviClient?.configNaviEnv(mCurrentAMapNaviEnv)
                LogUtils.d(TAG, "setCurrentTransportType:: $transportType")
            }
        } else {
            mCurrentAMapNaviEnv?.transportType = transportType
            mAMapApi?.naviClient?.configNaviEnv(mCurrentAMapNaviEnv)
            LogUtils.d(TAG, "setCurrentTransportType>> $transportType")
        }
    }

    /**
     * Skips logging for type 16 while idle. Info reaches NaviInfoTask in every state except
     * NAVIGATING_AMAP, where the link path is in use instead.
     */
    private val mNaviInfoCallback: AMapNaviInfoCallback = AMapNaviInfoCallback { info ->
        if (naviState != NaviState.INITIAL || info.type != 16) {
            LogUtils.d(
                TAG,
                "onNaviInfoFromSdk: " + info.data.size + " --------------------> type: " + info.type
            )
        }
        if (naviState != NaviState.NAVIGATING_AMAP) {
            mNaviInfoTask.setTaskFlag(0)
            mNaviInfoTask.setData(info)
            mNaviInfoTask.start()
        } else {
            LogUtils.d(
                TAG,
                "current is NAVIGATING_AMAP state; return sdk type: " + info.type
            )
        }
    }

    /**
     * Info from the link client goes only to AMapControl.
     */
    private val mNaviInfoFromAMapCallback: AMapNaviInfoCallback =
        AMapNaviInfoCallback { info ->
            LogUtils.w(
                TAG,
                "onNaviInfoFromAMap: " + info.data.size + "--------------------> type: " + info.type
            )
            mAMapControl.onNaviInfo(info)
        }


    /**
     * Converts the info into a fastjson object and sends its string to every taxi listener. If the
     * result is not a JSONObject, nothing is sent, and any exception is only printed.
     */
    private val mTaxiInfoFromAMapCallback: AMapTaxiInfoCallback = AMapTaxiInfoCallback { info ->
        LogUtils.w(TAG, "mTaxiInfoFromAMapCallback:  + $info")
        try {
            val jsonInfo = JSON.toJSON(info) as? JSONObject
            jsonInfo?.toJSONString()?.let { jsonStr ->
                for (listener in mTaxiInfoList) {
                    listener.onTaxiInfo(jsonStr)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAgentCommandDestination(agentCommandDestination: AgentClient.AgentCommandDestination) {
        mAMapApi?.agentClient?.setAgentCommandDestination(agentCommandDestination)
        LogUtils.d(
            TAG,
            "setAgentCommandDestination >>>>>>>>>>>>>>>> $agentCommandDestination"
        )
    }

    private fun setAgentUrl() {
        if (WowApp.isDebug()) {
                if (!EmulateNavigationConfig.mAgentEnv) {
                    mAMapContext?.setUrl("http://agent-gateway.example/llm_na61_pre/aigc")
                }
        }
        LogUtils.d(
            TAG,
            "setAgentUrl url: " + mAMapContext?.url + " , " +
                    "isBeta: " + WowApp.isBeta() + ", isDebug: $" + WowApp.isDebug()
        )
    }

    /**
     * Logs the result, passes it to NaviStateCenter, then keeps its search context for the next
     * query.
     */
    private val mAMapAgentCallback: AMapAgentCallback =
        AMapAgentCallback { result ->
            LogUtils.d(
                TAG,
                "onQueryResult: " + result.sessionId + ", taskId: " + result.taskId + ", sequence: " + result.sequence + ", tppTrace: " + result.tppTrace + " errorCode: " + result.errorCode + " errorMessage: " + result.errorMessage
            )
            LogUtils.d(
                TAG,
                "onQueryResult type: " + result.actionType + ", stateType: " + result.stateType + ", resultType: " + result.resultType + " summary: " + result.summary
            )

            LogUtils.d(
                TAG,
                "onQueryResult type: " + result.actionType + ", resultObj is null: " + (result.resultObj == null)
            )
            mNaviStateCenter.onQueryResult(result)

            setLastType(result)
        }

    /**
     * SEARCH_POI or ROUTE_SEARCH keep their type and object, NONE leaves the earlier context
     * alone, and any other action clears it. A null result has a null action type, which is not
     * NONE, so it clears the context.
     */
    private fun setLastType(queryResult: AMapAgentQueryResult?) {
        if (queryResult?.actionType == AMapAgentQueryResult.ActionType.SEARCH_POI ||
            queryResult?.actionType == AMapAgentQueryResult.ActionType.ROUTE_SEARCH) {
            lastType = queryResult?.actionType
            resultObj = queryResult?.resultObj
        } else if(queryResult?.actionType != AMapAgentQueryResult.ActionType.NONE) {
            lastType = null
            resultObj = null
        }

    }

    private val mAMapLinkStateCallback: AMapLinkStateCallback = object : AMapLinkStateCallback {
        // An error is treated as a disconnect: the link state is set to DISCONNECTED and app
        // navigation is stopped.
        override fun onLinkError(errorCode: Int, errorMessage: String?) {
            LogUtils.d(
                TAG,
                "linkClient errorCode: $errorCode  errorMessage: $errorMessage"
            )
            mAMapControl.setLinkState(AMapLinkStateCallback.LinkState.DISCONNECTED)
            mAMapControl.aMapNaviStopOrDisconnect(true)
        }

        override fun onLinkState(linkState: AMapLinkStateCallback.LinkState?) {
            LogUtils.d(
                TAG,
                "linkClient onLinkState: $linkState"
            )
            mAMapControl.setLinkState(linkState)
            // Only DISCONNECTED stops app navigation; other states are just recorded.
            if (linkState == AMapLinkStateCallback.LinkState.DISCONNECTED) {
                mAMapControl.aMapNaviStopOrDisconnect(true)
            }
        }
    }

    fun sendAMapKeyNaviInfo() {
        LogUtils.d(TAG, "linkClient sendAMapKeyNaviInfo----------------")
        mAMapApi?.linkClient?.sendKeyNaviInfo()
    }

    fun forceStopNaviEvent(channel: String = "") {
        // Forced, so the stop event is sent even without a session. An empty channel falls back to
        // startNavChannel. The "Amap-Navigation" runtime task is exited afterwards.
        stopNaviEvent("Force", true, getCurrentChannel(channel))
        //结束任务
        RuntimeAPI.exitTask("Amap-Navigation")
    }

    fun getOnStopNaviType(): String {
        LogUtils.d(
            TAG,
            "getOnStopNaviType isArriveState: " + isArriveState
        )
        // The type depends only on isArriveState, which arrival sets before an SDK stop arrives.
        return if (isArriveState) {
            "Arrival"
        } else {
            "UserExit"
        }
    }

    /**
     * 导航结束后，需要将各种状态置为初始态
     */
    fun resetStateOnStopNavi() {
        // naviState becomes INITIAL before startLocation, so the one-shot location it posts runs
        // in idle mode. The heartbeat is removed here as well.
        enableTrivial(false)
        stopLocation()
        naviState = NaviState.INITIAL
        stopHeartbeat()
        if (isCgiControllerOpen()) startLocation(true)
    }

    fun stopNaviEvent(type: String, isForceStop: Boolean = false, channel: String = "") {
        // With an open session, the stop is sent, and the session id is queued for retry if the
        // gateway is down. Only success clears the session. A failure keeps it, so a later stop
        // can send the event again.
        if (mStartNaviSession.isNotEmpty()) {
            if (!mNaviStateRestore.gatewayReconnectWork.isGateWayConnected()) {
                mNaviStateRestore.gatewayReconnectWork.addRetrySessionId(mStartNaviSession)
            }
            LogUtils.d(TAG, "stopNaviEvent type: $type")
            NavigateManager.instance.aguiController.stopNaviEventCallback(type, getCurrentChannel(channel), object : IResponseCallback<String?> {
                override fun onFail() {
                    LogUtils.d(
                        TAG,
                        "stopNaviEventCallback onFail mStartNaviSession: $mStartNaviSession"
                    )
                }

                override fun onSuccess(data: CommandInfo<String?>?) {
                    LogUtils.d(
                        TAG,
                        "stopNaviEventCallback onSuccess mStartNaviSession: $mStartNaviSession"
                    )
                    resetNaviSession()
                }

            })
        } else if (isForceStop) {
            NavigateManager.instance.aguiController.stopNaviEventCallback(type, getCurrentChannel(channel), object : IResponseCallback<String?> {
                override fun onFail() {
                    LogUtils.d(
                        TAG,
                        "force stopNaviEventCallback onFail mStartNaviSession: $mStartNaviSession"
                    )
                }

                override fun onSuccess(data: CommandInfo<String?>?) {
                    LogUtils.d(
                        TAG,
                        "force stopNaviEventCallback onSuccess mStartNaviSession: $mStartNaviSession"
                    )
                    resetNaviSession()
                }
            })
        }
    }

    fun sendKeyNaviInfo() {
        // Key info is sent to the client that matches the current mode. INITIAL and any other
        // state send nothing.
        if (naviState == NaviState.NAVIGATING) {
            sendSdkKeyNaviInfo()
        } else if (naviState == NaviState.NAVIGATING_AMAP) {
            sendAMapKeyNaviInfo()
        }
    }

    fun sendSdkKeyNaviInfo() {
        LogUtils.d(TAG, "naviClient sendSdkKeyNaviInfo----------------")
        mAMapApi?.naviClient?.sendKeyNaviInfo()
    }

    fun unregisterNaviState(listener: OnNaviStateListener) {
        agentNaviStateList.remove(listener)
    }

    fun updateBusinessNaviState() {
        // Each listener gets a freshly built state object. The report after the loop is sent once,
        // even when no listener is registered.
        for (listener in agentNaviStateList) {
            val naviState = naviModuleBusinessState
            listener.onStateChanged(naviState)
            LogUtils.d(
                TAG,
                "updateAgentNaviState: " + naviState.state
            )
        }
        val report = SlsNaviReport
        report.send(
            report.event_navigate_state, mutableMapOf(
            Pair("state", naviState.name),
            Pair("amapState", aMapState)
        ))
    }

    fun stopNavi() {
        LogUtils.d(
            TAG,
            "AgentManager stopNavi by user NaviState: " + naviState + " mLastStopNaviType: " + mLastStopNaviType
        )
        // Stops app navigation if active, resets the state to INITIAL, then stops SDK navigation.
        multipleTimesStop()

        // TTS is stopped except after a stop labeled "Arrival", and the label is cleared so it
        // applies to one stop only.
        if (mLastStopNaviType != "Arrival") {
            NavigateManager.instance.stopNavigationTts()
        }
        mLastStopNaviType = ""

    }

    fun stopSdkNavi() {
        mAMapApi?.naviClient?.stopNavi()
        mNaviMapView?.stopNavi()
    }

    fun stopAMapNavi() {
        mAMapApi?.linkClient?.stopNavi()
    }

    fun multipleTimesStop() {
        // The app-navigation branch has to run first, because resetStateOnStopNavi sets the state
        // to INITIAL and the check would then fail.
        if (naviState == NaviState.NAVIGATING_AMAP) {
            stopAMapNavi()
            mAMapControl.aMapNaviStopOrDisconnect()
            LogUtils.d(TAG, "stopNavi for aMap")
        }
        resetStateOnStopNavi()
        stopSdkNavi()
    }

    fun resetAgentScene(scene: String) {
        // Only "home", "search", "route" and "navi" are passed to the agent; any other scene
        // returns early.
        when (scene) {
            "home", "search", "route", "navi" -> {
            }
            else -> return
        }
        LogUtils.d(TAG, "resetAgentScene>>>>> $scene")
        mAMapApi?.agentClient?.resetAgentScene(scene)
    }

    val aMapNavi: AMapNavi?
        get() = mAMapNavi

    val aMapNaviEnv: AMapNaviEnv?
        get() = mAMapNaviEnv

    fun resetAgentStatus() {
        LogUtils.d(TAG, "resetAgentStatus>>>>>")
        mAMapApi?.agentClient?.resetAgentStatus()
    }

    fun isCanStartNavi(interactionInfo: InteractionInfo?): Boolean {
        LogUtils.d(
            "RealTimeNaviWidget",
            "isCanStartNavi " + interactionInfo?.isCanStart + " recommandDesc: " + interactionInfo?.recommandDesc +
                    " comparedTaskName: " + interactionInfo?.comparedTaskName + " targetTaskName: " + interactionInfo?.targetTaskName
        )
        // No interaction info allows the start. Otherwise the start is allowed when isCanStart is
        // true, or when idle and comparedTaskName is "Amap-Navigation". For example, isCanStart
        // false while NAVIGATING gives false.
        if (interactionInfo == null) {
            return true
        }
        return !(!interactionInfo.isCanStart && (naviState != NaviState.INITIAL ||
                interactionInfo.comparedTaskName != "Amap-Navigation"))
    }

    /**
     * Stops location, removes both navi listeners, clears four callbacks, destroys the API and the
     * view, and clears isInit so initAgent can run again.
     */
    fun destroy() {
        mNaviStateCenter.destroy()
        mAMapLocationClient?.stopLocation()
        mAMapLocationClient?.onDestroy()
        mAMapLocationClient = null
        mAMapNavi?.removeAMapNaviListener(this)
        mTtsNaviListener?.let { mAMapNavi?.removeAMapNaviListener(it) }
        mTtsNaviListener = null
        mAMapApi?.agentClient?.setAgentCallback(null)
        mAMapApi?.naviClient?.setNaviInfoCallback(null)
        mAMapApi?.linkClient?.setNaviInfoCallback(null)
        mAMapApi?.linkClient?.setLinkStateCallback(null)
        mAMapApi?.destroy()
        mNaviMapView?.destroy()
        mNaviMapView = null
        isInit = false
    }

    fun agentQuery(param: AMapAgentQueryParam, needStartLocation: Boolean = true) {
        // Starts a one-shot location by default, so the query has a recent position.
        if (needStartLocation) startLocation(true)
        // Attaches the previous search context, then clears it after the query, so one result
        // feeds only the next query.
        if (lastType != null) {
            param.lastActionType = lastType
            param.selectedObject = resultObj
        }
        val sessionId = mAMapApi?.agentClient?.query(param)
        LogUtils.e(
            TAG,
            "query text: " + param.queryText + ", sessionId: " + sessionId + " lastType: " + lastType
        )
        lastType = null
        resultObj = null
    }

    /**
     * Sends the "Arrival" stop, resets to idle with the home scene, and sets isArriveState so a
     * following onStopNavi also reports "Arrival".
     */
    override fun onArriveDestination() {
        super.onArriveDestination()
        LogUtils.d(TAG, "AgentManager onArriveDestination --------------> ")
        stopNaviEvent("Arrival")
        resetStateOnStopNavi()
        resetAgentScene("home")
        isArriveState = true
    }

    /**
     * The end of emulator navigation is handled exactly like a real arrival.
     */
    override fun onEndEmulatorNavi() {
        super.onEndEmulatorNavi()
        LogUtils.d(TAG, "AgentManager onEndEmulatorNavi --------------> ")
        stopNaviEvent("Arrival")
        resetStateOnStopNavi()
        resetAgentScene("home")
        isArriveState = true
    }

    override fun onGpsOpenStatus(enabled: Boolean) {
        super.onGpsOpenStatus(enabled)
    }

    /**
     * Schedules the link connect 1000 ms out, a permission check 2000 ms out, and a one-shot
     * location. It then reports auth and location, using 0.0 for an unknown position, and tells
     * every registered device listener.
     */
    override fun onDeviceConnect() {
        connectLinkServerDelay()
        checkPermission()
        startLocation(true)
        mNaviStateRestore.onGmaConnect()
        val report = SlsNaviReport
        report.send(report.event_amap_auth,
            mutableMapOf(Pair("code", if (isAMapAuth()) "1" else "0")))
        val info = NavigateGlobalInfo
        val lon = info.location?.longitude ?: 0.0
        val lat = info.location?.latitude ?: 0.0
        report.send(report.event_myLocation, mutableMapOf(Pair("lon", lon), Pair("lat", lat)))
        for (callback in deviceConnectList) {
            callback.onDeviceConnect()
        }

        LogUtils.d(TAG, "amap adiu: " + mContext?.let {
            AMapNavi.getDeviceId(it)
        })
    }

    /**
     * Cancels a pending permission check before passing the disconnect on.
     */
    override fun onDeviceDisconnect() {
        handler.removeCallbacks(mCheckPermissionRunnable)
        mNaviStateRestore.onGmaDisconnect()
        for (callback in deviceConnectList) {
            callback.onDeviceDisconnect()
        }
    }

    private var mCheckPermissionRunnable = object : Runnable {
        override fun run() {
            checkAndSetPermissionState()
            LogUtils.d(TAG, "checkAndSetPermissionState start...")
        }
    }

    fun checkPermission() {
        // Removing before posting keeps only the latest call, so repeated calls within 2 s produce
        // one check.
        handler.removeCallbacks(mCheckPermissionRunnable)
        handler.postDelayed(mCheckPermissionRunnable, 2000)
    }

    fun checkAndSetPermissionState() {
        try {
            // Location counts as granted only when the foreground and background permissions are
            // both held.
            val isLocation =
                (XXPermissions.hasPermission(WowApp.getApplication(), PreconditionJudge.foregroundLocationPermissions)
                        && XXPermissions.hasPermission(WowApp.getApplication(), PreconditionJudge.backgroundLocationPermissions))

            val groupKey = "navigatorConfig"
            val json =
            NavigateDeviceMirrorSettings.getDeviceMirror(groupKey)
            // Without a stored mirror config nothing is written; the flag only updates an existing
            // config.
            if (json.isNullOrEmpty()) {
                LogUtils.d("NavigateDeviceMirrorSettings", "checkAndSetPermissionState config isNullOrEmpty")
                return
            }
            val config = JSON.parseObject(json, NavigateDeviceMirrorConfig::class.java)
            config?.let {
                it.hasLocationPermission = isLocation
                val content = JSON.toJSONString(config)
                LogUtils.d("NavigateDeviceMirrorSettings", "checkAndSetPermissionState config: $content")
                NavigateDeviceMirrorSettings.setDeviceMirror(groupKey, content)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportNaviInfo() {
        mNaviInfoReport.reportNaviInfo()
    }

    fun clearNaviInfoReport() {
        mNaviInfoReport.clear()
    }

    /**
     * A null path is ignored, leaving the previous type and path in the report.
     */
    fun updateNaviInfoReport(naviPath: AMapNaviPath?) {
        LogUtils.d(
            TAG,
            "updateNaviInfoReport path is null " + (naviPath == null)
        )
        if (naviPath != null) {
            mNaviInfoReport.transportType = naviPath.routeType
            mNaviInfoReport.naviPath = naviPath
        }
    }

    /**
     * Initialized in declaration order during construction. No earlier initializer reads it, and
     * the callbacks that use it run later.
     */
    var mNaviInfoReport = NaviInfoReport(mAgentContext)

    override fun onReCalculateRouteForTrafficJam() {
        super.onReCalculateRouteForTrafficJam()
        LogUtils.d(TAG, "onReCalculateRouteForTrafficJam")
    }

    override fun onReCalculateRouteForYaw() {
        super.onReCalculateRouteForYaw()
        LogUtils.d(TAG, "onReCalculateRouteForYaw")
    }

    override fun onUpdateGpsSignalStrength(strength: Int) {
        LogUtils.d(
            TAG,
            "onUpdateGpsSignalStrength: " + strength + ", is GpsWeak: " + (GpsStatus.getEnum(
                strength
            ) == GpsStatus.WEAK)
        )
        // Weak GPS is reported as error "1001" only during SDK navigation.
        if (GpsStatus.getEnum(strength) == GpsStatus.WEAK && naviState == NaviState.NAVIGATING) {
            NavigateManager.Companion.instance.aguiController
                .sendApiErrorCode(
                    "1001", "当前GPS信号弱"
                )
        }
    }

    override fun onGpsSignalWeak(isWeak: Boolean) {
        super.onGpsSignalWeak(isWeak)
        LogUtils.d(TAG, "onGpsSignalWeak: $isWeak")
    }

    override fun onStartNavi(type: Int) {
        super.onStartNavi(type)
        LogUtils.d(TAG, "AgentManager onStartNavi--------------->")
        // When the app was casting, that navigation is stopped and AMapControl reset, since the
        // SDK now takes over.
        if (naviState == NaviState.NAVIGATING_AMAP) {
            stopAMapNavi()
            mAMapControl.setAMapState(AMapControl.AMAP_APP_NONE)
            LogUtils.d(TAG, "onStartNavi, stop AMap ScreenCast")
        }
        // The state is set before startLocation, so the posted location block sees NAVIGATING and
        // runs continuously.
        naviState = NaviState.NAVIGATING
        enableTrivial(true)
        startLocation(false)
        syncTransportType()
        AiLabsCore.getInstance()?.startNavigationTts()
        isArriveState = false
    }

    override fun onStopNavi() {
        LogUtils.d(TAG, "AgentManager stopNavi by sdk")
        // The stop type is read before isArriveState is cleared at the end.
        val type = getOnStopNaviType()
        stopNaviEvent(type = type)
        resetStateOnStopNavi()
        mContext?.let {
            AMapNavi.getInstance(it).stopGPS()
        }
        isArriveState = false
    }

    /**
     * Only logs the route count and, when there is at least one route, the length of the first.
     */
    private val mAMapNaviRouteGroupCallback = AMapNaviRouteGroupCallback { groupInfo ->
        LogUtils.d(
            TAG,
            "onUpdateRouteGroup: " + groupInfo?.routeEntries?.size
        )
        val valueCount = groupInfo?.routeEntries?.size ?: 0
        if (valueCount > 0) {
            LogUtils.d(
                TAG,
                "onUpdateRouteGroup allLength: " + groupInfo?.routeEntries?.get(0)?.getNaviRoute()
                    ?.allLength + " size: " + groupInfo?.routeEntries?.size
            )
        }
    }

    private fun getCurrentChannel(channel: String = ""): String {
        // An empty or null channel falls back to startNavChannel.
        return if (TextUtils.isEmpty(channel)) {
            startNavChannel
        } else {
            channel
        }
    }

    private fun setAMapNaviListener() {
        // Turns the SDK's inner voice off, so navigation text is spoken only through
        // NavigateManager.
        setUseInnerVoice(false)
        mAMapNavi?.addAMapNaviListener(object : SimpleNaviListener() {
            override fun onNaviInfoUpdate(naviInfo: com.amap.api.navi.model.NaviInfo?) {
                super.onNaviInfoUpdate(naviInfo)
            }

            override fun onGetNavigationText(naviTTSType: Int, tts: String?) {
                // With voice off, every prompt is dropped.
                if (!mAgentContext.hasVoice) {
                    LogUtils.d(
                        TAG,
                        "onGetNavigationText navi tts 关闭播报: $tts"
                    )
                    return
                }
                // Types 1, 2 and 3 play the text. Types 5 and 6 first stop the current speech so
                // the new prompt is not queued behind it. Any other type is ignored.
                when (naviTTSType) {
                    1 -> {
                        if (tts != null) {
                            NavigateManager.instance.playNavigationTts(tts)
                        }
                    }
                    2, 3 -> {
                        if (tts != null) {
                            NavigateManager.instance.playNavigationTts(tts)
                        }
                    }
                    5, 6 -> {
                        if (tts != null) {
                            NavigateManager.instance.stopNavigationTts()
                            NavigateManager.instance.playNavigationTts(tts)
                        }
                    }
                }
                LogUtils.d(
                    TAG,
                    "onGetNavigationText naviTTSType: " + naviTTSType + " tts: " + tts
                )
            }
        }.also { mTtsNaviListener = it })
    }

    fun setUseInnerVoice(isUseInnerVoice: Boolean) {
        // Passes the flag and its negation, so only one of the two settings is on at a time.
        mAMapNavi?.setUseInnerVoice(isUseInnerVoice, !isUseInnerVoice)
    }

    fun registerHomeStatusListener() {
        // Each call registers a new listener instance.
        OService.getService(HomeStatusService::class.java).addHomeStatusListener(AgentManagerHomeStatusListener())
    }

    fun registerTaxiState(listener: OnTaxiInfoListener?) {
        if (listener != null) {
            mTaxiInfoList.add(listener)
        }
    }

    fun unregisterTaxiState(listener: OnTaxiInfoListener?) {
        if (listener != null) {
            mTaxiInfoList.remove(listener)
        }
    }

    fun updateChannel() {
        // The default channel follows the mode: "Amap" while the app navigates, "Wow" in every
        // other state.
        startNavChannel = if (naviState == NaviState.NAVIGATING_AMAP) {
            TYPE_CHANNEL_AMAP
        } else {
            TYPE_CHANNEL_WOW
        }
    }

    fun updateAgentNaviState() {
        LogUtils.d(TAG, "current naviState: $naviState")
        // SDK and app navigation both report info and choose where agent commands go; app
        // navigation also keeps location continuous.
        if (naviState == NaviState.NAVIGATING) {
            reportNaviInfo()
            setAgentCommandDestination(AgentClient.AgentCommandDestination.AMAP_SDK)
        } else if (naviState == NaviState.NAVIGATING_AMAP) {
            reportNaviInfo()
            setAgentCommandDestination(AgentClient.AgentCommandDestination.AMAP_APP)
            startLocation(false)
        } else if (naviState == NaviState.INITIAL) {
            stopHeartbeat()
            clearNaviInfoReport()
            setAgentCommandDestination(AgentClient.AgentCommandDestination.AMAP_SDK)
            updateScreenCastChannel(TYPE_CHANNEL_WOW)
            mAMapApi?.agentClient?.resetAgentScene("home")
            screenAlwaysBright(false)
            stopLocation()
        }
        // These last steps run for every state, including ones not matched above.
        updateBusinessNaviState()
        updateChannel()
        TftpTimeReport.reportState(naviState != NaviState.INITIAL)
    }

    fun enableTrivial(enable: Boolean) {
        tftpSender.enableTrivial = enable
    }

    fun registerNaviState(listener: OnNaviStateListener) {
        agentNaviStateList.add(listener)
    }

    fun startRealtimeNavi() {
        // With the "Wow" channel, a running SDK navigation is cast and an idle one sends a forced
        // stop. Any other channel starts app casting.
        if (mLastScreenCastChannel == TYPE_CHANNEL_WOW) {
            LogUtils.d(
                TAG,
                "startRealtimeNavi getNaviState: $naviState"
            )
            if (naviState == NaviState.NAVIGATING) {
                mAMapControl.startWowNavi()
            } else if (naviState == NaviState.INITIAL) {
                forceStopNaviEvent(TYPE_CHANNEL_WOW)
            }
        } else {
            mAMapControl.startAMapNavi()
        }
    }

    fun startReconnect() {
        // The queue is emptied first, so after a reconnect the key info is not sent behind stale
        // packets.
        tftpSender.clearQueue()
        sendKeyNaviInfo()
    }

    fun startScreenCastByWow() {
        // Syncs the transport type from the current SDK path, when there is one, before casting.
        mContext?.let {
            val naviPath = AMapNavi.getInstance(it).naviPath
            val types = naviPath?.routeType
            LogUtils.d(TAG, "startScreenCastByWow routeType: $types")
            if (types != null) {
                setCurrentTransportType(types)
            }
        }
        mAMapControl.startScreenCastByWow()
    }

    fun startHeartbeat(sessionId: String?, traceId: String?, interactionInfo: JSONObject?) {
        // A null or empty session id starts nothing. Otherwise the session is saved and the first
        // beat is sent without delay.
        if (sessionId.isNullOrEmpty()) {
            return
        }
        updateStartNaviSession(sessionId, traceId, interactionInfo)
        handler.post(mHeartbeatRunnable)
    }

    fun stopHeartbeat() {
        handler.removeCallbacks(mHeartbeatRunnable)
    }

    fun stopLocation() {
        mAMapLocationClient?.stopLocation()
    }

    fun updateStartNaviSession(sessionId: String, traceId: String?, interactionInfo: JSONObject?) {
        // An empty id changes nothing. A null trace id is saved as the empty string.
        if (sessionId.isNotEmpty()) {
            mStartNaviSession = sessionId
            mStartNaviTraceId = traceId ?: ""
            mStartInteractionInfo = interactionInfo
            mNaviStateRestore.updateStartNaviSession(sessionId)
        }
    }

    fun updateScreenCastChannel(channel: String) {
        mLastScreenCastChannel = channel
    }

    fun updateWearState(isWear: Boolean) {
        mAgentContext.isWear = isWear
    }

    fun checkLocationUpdate() {
        LogUtils.d(
            TAG,
            "checkLocationUpdate isLocationUpdate: $isLocationUpdate"
        )
        // Retries a one-shot location only while no good fix has arrived and foreground location
        // is granted.
        if (!isLocationUpdate) {
            mContext?.let {
                val isGranted = PreconditionJudge.checkPermissions(
                    it, PreconditionJudge.foregroundLocationPermissions
                )
                LogUtils.d(
                    TAG,
                    "checkLocationUpdate start, isGranted: $isGranted"
                )
                if (isGranted) {
                    startLocation(true)
                }
            }
        }
    }

    fun registerDeviceConnectStateChange(listener: IDeviceConnectStateChangeCallback) {
        deviceConnectList.add(listener)
    }

    fun unregisterDeviceConnectStateChange(listener: IDeviceConnectStateChangeCallback) {
        deviceConnectList.remove(listener)
    }

    fun checkStopNaviNeedRetry() {
        // If the device is disconnected, flags the stop event for retry after it reconnects.
        if (!NavigateManager.instance.isDeviceConnect()) {
            mNaviStateRestore.gmaReconnectWork.needRetryStopEvent = true
        }
    }

    fun resetNaviSession() {
        // Clears the session here, in the restore state and in the gateway retry list.
        mStartNaviSession = ""
        mNaviStateRestore.resetNaviSession()
        mNaviStateRestore.gatewayReconnectWork.clearRetry()
    }

}
