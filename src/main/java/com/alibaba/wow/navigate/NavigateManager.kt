/*
 * Sets up the navigation feature once at app start and then serves as its single shared entry
 * point. init obtains the map API key, configures the map SDKs, initializes the data and location
 * managers and starts the agent on a background coroutine. It then registers broadcast receivers,
 * a foreground/background listener and runtime observers that route device, command, task and wear
 * events to AgentManager, NavigateSwitch, NavigateDeviceManager and the two controllers. The
 * remaining methods wrap voice playback, command sending and AMap app launching. mContext,
 * mDeviceInfo, mConnectState and lastTts are shared across these paths, so init must run before
 * anything that relies on mContext.
 */
package com.alibaba.wow.navigate

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.fastjson.JSON
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.plugin.state.glass.WowGlassState
import com.alibaba.wow.agentRuntime.plugin.state.glass.WowGlassStateManager
import com.alibaba.wow.agentRuntime.plugin.state.gma.WowGMAState
import com.alibaba.wow.agentRuntime.plugin.state.gma.WowGMAStateManager
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.agentRuntime.status.IStatusChange
import com.alibaba.wow.agentRuntime.status.ITaskChange
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.baseutil.utils.WowIssueType
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.LocationCacheManager
import com.alibaba.wow.navigate.agent.gma.MapGmaController
import com.alibaba.wow.navigate.agent.state.NaviState
import com.alibaba.wow.navigate.agent.voice.MapAGUIController
import com.alibaba.wow.navigate.broadcast.AccountBroadcastReceiver
import com.alibaba.wow.navigate.broadcast.ConnectivityBroadcastReceiver
import com.alibaba.wow.navigate.business.location.GlobalLocationClient
import com.alibaba.wow.navigate.business.sport.SportLocationBusinessLogic
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.data.NavigateCardManager
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorSettings
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.ui.view.mapview.BaseMapView
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.alibaba.wow.navigate.utils.SlsNaviReport
import com.alibaba.wow.navigate.utils.permission.PermissionUtils
import com.alibaba.wow.security.SecuritySDK
import com.amap.api.maps.MapsInitializer
import com.amap.api.navi.AMapNavi
import com.amap.llm.agent.api.AMapApi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Singleton: the constructor is private, and the only instance is the one the companion object
 * creates and exposes through instance.
 */
class NavigateManager private constructor() {
    private val TAG = "NavigateManager"
    var mMapGmaController: MapGmaController = MapGmaController()
    var mMapAGUIController: MapAGUIController = MapAGUIController()
    /**
     * Last device reported by the RuntimeAPI device observer registered in init; null until that
     * observer first fires.
     */
    var mDeviceInfo: DeviceInfo? = null
    /**
     * Id returned by the most recent playTts call, used by stopLastTts; each playTts overwrites
     * it, with null when AiLabsCore has no instance.
     */
    var lastTts: Int? = null
    /**
     * Starts as the DISCONNECTED value and is replaced by the state of every device change that
     * init's RuntimeAPI observer receives.
     */
    var mConnectState = DeviceInfo.CONNECT_STATE.DISCONNECTED.value
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by init and null before it runs; initAgent asserts it non-null, and openAMap does
     * nothing while it is null.
     */
    var mContext: Context? = null
    val aguiController: MapAGUIController
        get() = mMapAGUIController
    companion object {
        /**
         * Returns the eagerly created instanceHolder, so every caller shares the same manager and
         * its state.
         */
        val instance
            get() = instanceHolder

        const val KEY_WEAR = "wear"
        const val amap_security_key =
            "009&40a68fafVUXlK8FoN9g/AhocazMkSK1GZ/hO60Fg4uZs1CojoFAz/jpZZ2w3pinlguumSf/c"
        const val AMAP_API_KEY = "AmapApikey"
        private val instanceHolder = NavigateManager()
        /**
         * Filled by init from getApikey; it stays an empty string before init and becomes null if
         * neither key source yields a value.
         */
        var amapApikey: String? = ""
    }

    /**
     * Reads the key from SecuritySDK's extra data first; debug builds log only its length and
     * release builds log only whether it is empty, so the key itself is never logged.
     */
    private fun getApikey(context: Context, key: String): String? {
        var apiKey = SecuritySDK.getExtraDataByKey(context, key)
        if (WowApp.isDebug()) {
            LogUtils.d(TAG, "apikey length: ${apiKey?.length ?: 0}")
        } else {
            LogUtils.d(TAG, "apikey is null: ${TextUtils.isEmpty(apiKey)}")
        }
        // Falls back to decrypting amap_security_key only when the first lookup returns null or an
        // empty string; the result may still be empty.
        if (TextUtils.isEmpty(apiKey)) {
            apiKey = SecuritySDK.dynamicDataDecrypt(context, amap_security_key)
            LogUtils.d(
                TAG,
                "read apikey empty, read from Decrypt Data! apikey is null: ${
                    TextUtils.isEmpty(apiKey)
                }"
            )
        }
        return apiKey
    }

    /**
     * Runs on GlobalScope, so init returns before the agent, process manager and mirror settings
     * are ready; mContext!! depends on init assigning mContext before calling this.
     */
    private fun initAgent() {
        GlobalScope.launch {
            LogUtils.d(TAG, "NavigateManager initAgent..")
            AgentManager.instance.initAgent(mContext!!)
            AMapNaviProcessManager.registerManager()
            NavigateDeviceMirrorSettings.init()

            BaseMapView.supportGetCalcResult()
        }
    }

    /**
     * Reads the UUID from mDeviceInfo, so it is null until a device change has been observed.
     */
    val deiceUuid: String?
        get() {
            return mDeviceInfo?.UUID
        }

    /**
     * Limits the permission report to one attempt for the singleton's lifetime.
     */
    var isUTLocationPermissionStatus = false

    private fun utLocationPermissionStatus() {
        if (isUTLocationPermissionStatus) return
        // The flag is set before the context check, so a call made while mContext is null skips
        // the report and it is not retried.
        isUTLocationPermissionStatus = true
        val context = mContext ?: return
        val isFixed =
            PermissionUtils.isGranted(context, PreconditionJudge.foregroundLocationPermissions)
        val isPrecise =
            PermissionUtils.isGranted(context, PreconditionJudge.backgroundLocationPermissions)
        val activity = WowApp.getCurrentActivity()
        // With no current activity the do-not-ask-again check cannot run and isStop stays null,
        // which leads to code "3" below.
        val isStop = if (activity != null) {
            PermissionUtils.isDoNotAskAgainPermissions(
                activity,
                PreconditionJudge.foregroundLocationPermissions
            )
        } else {
            null
        }
        // The first match wins: background permission granted gives "1", only foreground granted
        // gives "2", neither granted and foreground marked do-not-ask-again gives "4", and
        // anything else gives "3"; for example, foreground granted without background yields "2".
        val locationPermission = if (isPrecise) {
            "1"
        } else if (isFixed) {
            "2"
        } else if (isStop == true) {
            "4"
        } else {
            "3"
        }

        // Reports the computed code as locationpermi under a fixed page, event and spm value.
        UTrackEventTool.sendControlEventWithParams(
            "waoapp_page_home",
            "location_permissioninfo",
            "a1z26sd3.travel_permission.c0120250108004.d0120250108001004",
            mutableMapOf(
                "spm-cnt" to "a1z26sd3.travel_permission.c0120250108004.d0120250108001004",
                "locationpermi" to locationPermission
            )
        )
    }

    /**
     * Stops any active navigation before tearing down the two controllers, so navigation does not
     * keep running after its controllers are gone.
     */
    fun appModuleOnDestroy() {
        LogUtils.d(TAG, "NavigateModule onDestroy..")
        AgentManager.instance.stopNavi()
        mMapGmaController.appModuleOnDestroy()
        mMapAGUIController.appModuleOnDestroy()
    }

    /**
     * Order matters: the key is set on both map SDKs and the privacy flags are declared before any
     * manager or the agent can use a map API.
     */
    fun init(context: Context) {
        LogUtils.d(TAG, "NavigateManager init..")
        mContext = context
        amapApikey = getApikey(context, AMAP_API_KEY)
        // Both the navigation SDK and the agent API receive the same key, which may be null if
        // getApikey found none.
        AMapNavi.setApiKey(mContext, amapApikey)
        AMapApi.setApiKey(mContext, amapApikey)
        // Privacy display and consent are reported to the map SDK as granted on every init.
        MapsInitializer.updatePrivacyShow(mContext, true, true)
        MapsInitializer.updatePrivacyAgree(mContext, true)

        NavigateGlobalInfo.init()
        NavigateCardManager.init()
        LocationCacheManager.init()
        GlobalLocationClient.instance.initClient(context)
        // Started after the global info, card, location cache and location client are initialized,
        // so the background agent setup can find them.
        initAgent()
        val accountReceiver = AccountBroadcastReceiver()
        // Account login and logout broadcasts go to AccountBroadcastReceiver, with the actions
        // added through PrivacyAdditionalProxy.
        context.registerReceiver(accountReceiver, IntentFilter().apply {
            PrivacyAdditionalProxy.addAction(this, "account_state_login_out")
            PrivacyAdditionalProxy.addAction(this, "account_state_login_success")
        })
        val connectivityReceiver = ConnectivityBroadcastReceiver()
        context.registerReceiver(connectivityReceiver, IntentFilter().apply {
            PrivacyAdditionalProxy.addAction(this, "android.net.conn.CONNECTIVITY_CHANGE")
        })

        // Each time the app returns to the foreground it rechecks location updates, reports AMap
        // authorization as "1" or "0" and lifecycle "1", and attempts the one-time permission
        // report; going to the background reports lifecycle "0".
        WowApp.addForeBackgroundListener(object : WowApp.ForeBackgroundListener() {
            override fun onForeground() {
                AgentManager.instance.checkLocationUpdate()
                SlsNaviReport.send(SlsNaviReport.event_amap_auth, mutableMapOf(
                    "code" to if (AgentManager.instance.isAMapAuth()) "1" else "0"
                ))
                SlsNaviReport.send(SlsNaviReport.event_app_lifecycle, mutableMapOf(
                    "code" to "1"
                ))
                utLocationPermissionStatus()
                LogUtils.d(TAG, "onForeground>>>>>>>>>>>>>>>")
            }

            override fun onBackground() {
                SlsNaviReport.send(SlsNaviReport.event_app_lifecycle, mutableMapOf(
                    "code" to "0"
                ))
                LogUtils.d(TAG, "onBackground>>>>>>>>>>>>>>>")
            }
        })

        // Keeps mDeviceInfo and mConnectState current and notifies AgentManager on connect or
        // disconnect; other states only update the fields.
        RuntimeAPI.registerDeviceObserve(object : IDeviceChange {
            override fun onDeviceChange(deviceInfo: DeviceInfo) {
                LogUtils.d(TAG, "IDeviceChange state::::::::::::: ${deviceInfo.state}")
                mDeviceInfo = deviceInfo
                mConnectState = deviceInfo.state
                if (mConnectState == DeviceInfo.CONNECT_STATE.CONNECTED.value) {
                    AgentManager.instance.onDeviceConnect()
                    // Usual info is refreshed on each connection until one refresh has succeeded,
                    // after which reconnects skip it.
                    if (!NavigateGlobalInfo.refreshUsualInfoSuccess) {
                        NavigateGlobalInfo.refreshUsualInfo()
                    }
                } else if (mConnectState == DeviceInfo.CONNECT_STATE.DISCONNECTED.value) {
                    AgentManager.instance.onDeviceDisconnect()
                }
            }
        })

        // Listens on GMA namespace 15 and acts only on command 0x02; null data gives a null json
        // and no action, and parse errors are caught so they do not escape the callback.
        RuntimeAPI.registerGMACommandObserve(
            15.toByte()
        ) { commandInfo ->
            try {
                if (commandInfo.command == 0x02.toByte()) {
                    LogUtils.d(TAG, "registerGMACommandObserve 0x02 " + commandInfo.data)
                    val data: String? = commandInfo.data
                    val json = data?.let { JSON.parseObject(it) }
                    val codeList = json?.getJSONArray("codeList")
                    // Only a non-empty codeList whose first entry is "Amap-Navigation" stops
                    // navigation; for example, ["Amap-Navigation","x"] stops it, but
                    // ["x","Amap-Navigation"] does not.
                    if (codeList?.isNotEmpty() == true && "Amap-Navigation" == codeList[0]) {
                        AgentManager.instance.multipleTimesStop()
                        LogUtils.d(TAG, "registerGMACommandObserve Amap-Navigation: taskExit")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Every command in namespace 4 goes to MapGmaController unfiltered; the log line runs only
        // if the controller does not throw.
        RuntimeAPI.registerGMACommandObserve(4.toByte()) { commandInfo ->
            try {
                mMapGmaController.onGlobalCommand(commandInfo)
                LogUtils.d(TAG, "registerGMACommandObserve " + "command " + commandInfo.command + " data " + commandInfo.data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only AGUI commands whose JSON data has domain "GPS-Service" are forwarded; data without
        // a domain key makes org.json throw, and that exception is caught and printed.
        RuntimeAPI.registerAGUICommandObserve("AliGenie.APP") {
            try {
                if (it != null && org.json.JSONObject(it.data).get("domain") == "GPS-Service") {
                    mMapAGUIController.onCommand(it)
                    LogUtils.d(TAG, "onAGUICommand nameSpace = AliGenie.APP" + " data = " + it.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Registration is skipped if the runtime has no task manager. Continuous sport location
        // stops only when "running" parses as the boolean false; a missing key throws and is
        // caught.
        RuntimeContext.getInstance().taskManager?.registerTaskCallback(
            "Sport", object : ITaskChange { override fun onTaskInfoChange(taskName: String?, taskInfo: String?) {
            LogUtils.d(TAG, "registerTaskCallback Sport: " + "taskName: " + taskName + " taskInfo: " + taskInfo)
            try {
                val running = taskInfo?.let {
                    org.json.JSONObject(it).get("running")
                }
                if (running == false) {
                    LogUtils.d(TAG, "registerTaskCallback Sport running false")
                    SportLocationBusinessLogic.stopContinuousLocation()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } })

        // Only onStatusInfoChange acts: a non-null value is parsed and its "status" flag is passed
        // to AgentManager as the worn state.
        RuntimeAPI.registerStatusChange(KEY_WEAR, object : IStatusChange {
            override fun onStatusChange(status: String?) {
            }

            override fun onStatusInfoChange(info: String?, value: String?) {
                LogUtils.d(TAG, "wearStatus value: $value")
                try {
                    if (value != null) {
                        val isWorn = JSON.parseObject(value).getBoolean("status")
                        LogUtils.d(TAG, "wearStatus isWorn: $isWorn")

                        AgentManager.instance.updateWearState(isWorn)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // A second device observer, on the status manager, applies the device's "navigator" app
        // config and then syncs the device to NavigateDeviceManager even if the config is absent
        // or fails to parse.
        RuntimeContext.getInstance().statusManager.registerDeviceObserve(object : IDeviceChange {
            override fun onDeviceChange(deviceInfo: DeviceInfo?) {
                LogUtils.d(
                    TAG,
                    "onDeviceChange state: ${deviceInfo?.state} lastDeviceUUID: ${NavigateSwitch.currentDeviceUUID} currentDeviceUUID: ${deviceInfo?.UUID} navigateConfig: ${deviceInfo?.appConfig?.get("navigator")}"
                )
                try {
                    deviceInfo?.appConfig?.get("navigator")?.let { navigateConfig ->
                        org.json.JSONObject(navigateConfig).let { json ->
                            if (json.has("enable")) {
                                val currentEnableState = json.getBoolean("enable")
                                LogUtils.e(
                                    TAG,
                                    "onDeviceChange lastEnableState: ${NavigateSwitch.isEnabled()} currentEnableState: $currentEnableState"
                                )
                                // The UUID is stored before enable or disable runs, so the switch
                                // state always belongs to the device that reported it.
                                NavigateSwitch.currentDeviceUUID = deviceInfo.UUID
                                if (currentEnableState) {
                                    NavigateSwitch.enable()
                                } else {
                                    NavigateSwitch.disable()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.e(TAG, "onDeviceChange navigateConfig parse error ${e.message}")
                }

                // sync new device state
                NavigateDeviceManager.syncNewDevice(deviceInfo?.UUID, deviceInfo?.state)
            }
        })

        // A change of connected device always forces navigation to stop; a change of selected
        // device stops it only while AgentManager is NAVIGATING.
        NavigateDeviceManager.addOnDeviceSwitchListener(object : NavigateDeviceManager.OnDeviceSwitchListener {
            override fun onDeviceConnectedChanged(lastConnectedDeviceUUID: String?, currentConnectedDeviceUUID: String?) {
                LogUtils.e(TAG, "onDeviceConnectedChanged oldUUID: $lastConnectedDeviceUUID newUUID: $currentConnectedDeviceUUID")
                AgentManager.instance.forceStopNaviEvent()
            }

            override fun onDeviceSelectedChanged(lastSelectedDeviceUUID: String?, currentSelectedDeviceUUID: String?) {
                LogUtils.e(TAG, "onDeviceSelectedChanged oldUUID: $lastSelectedDeviceUUID newUUID: $currentSelectedDeviceUUID")
                if (AgentManager.instance.naviState == NaviState.NAVIGATING) {
                    AgentManager.instance.stopNavi()
                }
            }
        })
    }

    /**
     * Connection is judged from the GMA state alone; the disconnected toast is shown only when the
     * caller asks for it and the device is not connected.
     */
    fun isDeviceConnect(showDisconnectedToast: Boolean = false): Boolean {
        val isDeviceConnected = WowGMAStateManager.getGMAState() == WowGMAState.WowGMAStateConnected
        LogUtils.d(TAG, "isDeviceConnect: $isDeviceConnected")
        if (!isDeviceConnected && showDisconnectedToast) {
            ToastUtils.showIssueToast(WowIssueType.WowIssueTypeGMADisconnected)
        }
        return isDeviceConnected
    }

    suspend fun isWorn(showNotWornToast: Boolean = false): Boolean {
        // Returns true only when the glass state check reports no issue; the toast flag is passed
        // through, so any not-worn toast comes from WowGlassStateManager.
        val isWorn = WowGlassStateManager.getGlassState(WowGlassState.WowGlassStateNotWorn.value, showNotWornToast) == WowIssueType.WowIssueTypeNone
        LogUtils.d(TAG, "isWorn: $isWorn")
        return isWorn
    }

    /**
     * Sends the text as a skill query; nothing happens if AiLabsCore has no instance.
     */
    fun mockQuery(query: String) {
        AiLabsCore.getInstance()?.skillAttempt(query)
    }

    fun onAGUICommand(commandInfo: CommandInfo<String>?) {
        LogUtils.d(
            TAG,
            "namespace = " + commandInfo?.namespace + " command = " + commandInfo?.command + "  data = " + commandInfo?.data)
        // The log line runs first, so null commands are still logged before being ignored.
        if (commandInfo == null) return
        mMapAGUIController.onCommand(commandInfo)
    }

    fun onGMACommand(commandInfo: CommandInfo<Byte>?) {
        LogUtils.d(
            TAG,
            "namespace = " + commandInfo?.namespace + " command = " + commandInfo?.command + "  data = " + commandInfo?.data)
        if (commandInfo == null) return
        mMapGmaController.onCommand(commandInfo)
    }

    /**
     * Does nothing while mContext is null. getPackageInfo throws NameNotFoundException when the
     * AMap package is missing, which leads to the install path; an installed package without a
     * launch intent only shows a toast.
     */
    fun openAMap() {
        mContext?.let {
            try {
                val packageManager = it.packageManager
                packageManager.getPackageInfo("com.autonavi.minimap", PackageManager.GET_ACTIVITIES)
                val intent = packageManager.getLaunchIntentForPackage("com.autonavi.minimap")
                if (intent != null) {
                    // NEW_TASK is required because the context may not be an activity; CLEAR_TOP
                    // and RESET_TASK_IF_NEEDED bring AMap's existing task to the front.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    it.startActivity(intent)
                } else {
                    Toast.makeText(it, WowApp.getApplication().getString(R.string.nav_can_not_open_amap_app), Toast.LENGTH_SHORT).show()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Toast.makeText(it, WowApp.getApplication().getString(R.string.nav_please_install_amap_app_firstly), Toast.LENGTH_SHORT).show()
                // Tries the market: scheme first; if no app handles it, startActivity throws and
                // the Play Store web page is opened instead.
                try {
                    val uri = Uri.parse("market://details?id=com.autonavi.minimap")
                    val marketIntent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(marketIntent)
                } catch (e: Exception) {
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.autonavi.minimap")
                    val playStoreIntent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(playStoreIntent)
                }
            } catch (e: Exception) {
                // Any other failure shows a toast with the exception message appended.
                Toast.makeText(it, WowApp.getApplication().getString(R.string.nav_open_amap_app_failed) + e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Plays the text under the "navigate" package as non-interruptible; its id is not stored, so
     * stopLastTts cannot stop it and stopNavigationTts is the matching call.
     */
    fun playNavigationTts(tts: String) {
        AiLabsCore.getInstance()?.playTts(AiLabsCore.TtsInfo().apply {
            text = tts
            pkg = "navigate"
            isInterrupted = false
        })
        LogUtils.d(TAG, "playNavigationTts>>>: $tts")
    }

    /**
     * Stores the returned id in lastTts so stopLastTts can stop this utterance later.
     */
    fun playTts(tts: String) {
        lastTts = AiLabsCore.getInstance()?.playTts(AiLabsCore.TtsInfo().apply {
            text = tts
        })
        LogUtils.d(TAG, "playTts>>>: $tts")
    }

    fun sendAGUICommand(commandInfo: CommandInfo<String>?, callback: IResponseCallback<String>?) {
        LogUtils.d(TAG, "sendAGUICommand: $commandInfo")
    }

    fun sendAGUICommandDirect(commandInfo: CommandInfo<String>) {
        RuntimeAPI.sendAGUICommandDirect(commandInfo)
    }

    /**
     * Sending is delegated to MapGmaController along with the callback; this method only logs.
     */
    fun sendGMACommand(commandInfo: CommandInfo<Byte>?, callback: IResponseCallback<Byte>?) {
        mMapGmaController.sendGMACommand(commandInfo, callback)
        LogUtils.d(TAG, "sendGMACommand: $commandInfo")
    }

    /**
     * Both controllers receive the same module; the log reports this as the module start.
     */
    fun setAppModule(mapAppModule: MapAppModule) {
        LogUtils.d(TAG, "NavigateModule onStart..")
        mMapGmaController.setAppModule(mapAppModule)
        mMapAGUIController.setAppModule(mapAppModule)
    }

    /**
     * Stops the utterance recorded by the latest playTts; does nothing if that call stored null.
     */
    fun stopLastTts() {
        lastTts?.let {
            stopTts(it)
        }
    }

    fun stopNavigationTts() {
        AiLabsCore.getInstance()?.stopNavigationTts()
        LogUtils.d(TAG, "stopNavigationTts>>>>>>")
    }

    /**
     * Does nothing if AiLabsCore has no instance; the id is logged either way.
     */
    fun stopTts(id: Int) {
        AiLabsCore.getInstance()?.stopTts(id)
        LogUtils.d(TAG, "stopTts>>>: $id")
    }
}
