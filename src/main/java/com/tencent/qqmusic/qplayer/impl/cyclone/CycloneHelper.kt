/*
 * Sets up the Cyclone networking library and runs blocking JSON requests through it. init() copies
 * hosts, CGIs, device info, controllers, adapters and thread pools from an IInitNetworkApi into
 * Cyclone and marks Cyclone ready. It then sets hasInit and runs any work queued by doAfterInit.
 * request() and requestModule() build RequestArgs with the shared timeouts, block the caller until
 * the async callback arrives or the wait times out, and turn failures into NetworkException. The
 * DNS and retry hooks read remoteConfig live, and each finished request adds to a two-minute
 * status history used for reporting.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import android.content.Context
import com.google.gson.JsonObject
import com.tencent.qqmusic.component.log.Logger
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.module.common.CMLog
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusic.module.common.network.ip.IPValidator
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.network.CycloneRunnable
import com.tencent.qqmusic.openapisdk.business_common.network.IInitNetworkApi
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.openapisdk.core.network.NetworkParamsBuilder
import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusic.openapisdk.core.thread.ExecutorImpl
import com.tencent.qqmusic.openapisdk.core.thread.IOExcutorImpl
import com.tencent.qqmusic.openapisdk.core.thread.ThreadPool
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.IDeviceInfo
import com.lordaren.cyclone.builder.controller.CommonConfigController
import com.lordaren.cyclone.builder.controller.DnsPriorityController
import com.lordaren.cyclone.builder.controller.HttpDnsController
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Singleton state holder. init() is meant to run before requests, and work that must wait for it
 * goes through doAfterInit.
 */
object CycloneHelper {

    private const val TAG = "CycloneHelper"

    /**
     * Set by updateConfig or setRemoteConfig. The controllers built in init() read it on each
     * call, so a new config takes effect without running init again.
     */
    private var remoteConfig: NetworkRemoteConfig? = null

    /**
     * Assigned only in init(). While it is null, applyTimeouts and request() fall back to 40 s
     * call and 10 s connect timeouts.
     */
    private var timeoutConfig: NetworkTimeoutConfig? = null
    /**
     * Epoch seconds of the last entry written to networkStatusHistory. It starts at 0, so the
     * first saveNetworkStatus call always writes.
     */
    private var lastSaveTime = 0L

    /**
     * Holds runnables submitted by doAfterInit before init finishes. activeInitJob runs them once
     * on the UI scope and then clears the list.
     */
    private val pendingRunnables = ArrayList<Runnable>()

    /**
     * Becomes true only at the very end of init(), in activeInitJob. It is never reset here, so
     * the body of init() runs at most once.
     */
    private val hasInit = AtomicBoolean(false)

    /**
     * Resolved on first access and then fixed: it uses the global API when one is registered,
     * otherwise DefaultInitNetworkApi.
     */
    private val initNetworkApiLazy = lazy<IInitNetworkApi> {
        Global.getInitNetworkApi() ?: DefaultInitNetworkApi()
    }

    /**
     * Maps epoch seconds to "errorCode,reqTime,tcpTime". saveNetworkStatus keeps only the last 120
     * s, with entries at least 10 s apart.
     */
    private val networkStatusHistory = LinkedHashMap<Long, String>()

    fun getRemoteConfig() = remoteConfig

    fun setRemoteConfig(config: NetworkRemoteConfig?) {
        remoteConfig = config
    }

    private fun getInitNetworkApi() = initNetworkApiLazy.value

    /**
     * Replaces remoteConfig from JSON. A null string leaves the current config untouched.
     */
    fun updateConfig(configJson: String?) {
        MLog.debug(TAG, "updateConfig(), config: $configJson")
        if (configJson == null) return
        remoteConfig = GsonHelper.safeFromJsonString(configJson, NetworkRemoteConfig::class.java)
        // These test IPs are only stored in preferences. They reach cycloneConfig when init()
        // reads them back, and only if they pass IPv4 or IPv6 validation there.
        remoteConfig?.ipConfig?.let {
            ConfigPreferences.getInstance().putString("KEY_CYCLONE_TEST_V4_IP", it.testV4Ip, false)
            ConfigPreferences.getInstance().putString("KEY_CYCLONE_TEST_V6_IP", it.testV6Ip, false)
        }
        remoteConfig?.thirdTestUrls?.let {
            // Unlike the test IPs, this is applied to the live Cyclone config at once. Null URLs
            // are dropped and duplicates collapse in the set.
            Cyclone.config.domainSet = it.filterNotNull().toSet()
        }
    }

    fun init(
        context: Context,
        config: NetworkTimeoutConfig?,
        networkChecker: INetworkCheckInterface? = null
    ) {
        // An early return makes repeat calls no-ops once activeInitJob has run, including calls
        // that pass a different config or checker.
        if (hasInit.get()) {
            MLog.debug(TAG, "CycloneHelper already init")
            return
        }
        MLog.debug(TAG, "init start")
        MLog.debug(
            TAG,
            "init start, networkChecker: $networkChecker, host: ${getInitNetworkApi().getStatHost()}, normal: ${getInitNetworkApi().getMusicHost()}"
        )
        // The stat host set here is what shouldRetry later checks through UrlConfig.isStatUrl to
        // exclude stat URLs from retry.
        UrlConfig.setStatHost(getInitNetworkApi().getStatHost())
        UrlConfig.setMusicHost(getInitNetworkApi().getMusicHost())

        com.tencent.qqmusic.module.common.Global.setContext(context)
        // Routes CMLog output into MLog, but only for tags containing "NetworkObserver"; see
        // runIfNetworkObserver.
        setCommonLogProxy()
        ApnManager.refresh(context)
        setNetworkChecker(networkChecker)

        this.timeoutConfig = config

        Cyclone.environment = getInitNetworkApi().getCycloneEnvironment()
        Cyclone.current = getInitNetworkApi().getCycloneCurrent()

        Cyclone.log.setLogger(QQMusicLogHelper.logProxy)
        val cycloneConfig = Cyclone.config
        MLog.debug(TAG, "init(), set defaultTestUrl to ${Global.appName}")
        if (Global.appName.isNotEmpty()) {
            cycloneConfig.onePngUrl = Global.appName
        }
        cycloneConfig.musicuCgi = getInitNetworkApi().getDefaultCgi()
        cycloneConfig.musicwCgi = getInitNetworkApi().getPrimaryCgi()
        cycloneConfig.musicsCgi = getInitNetworkApi().getFallbackCgi()
        cycloneConfig.cgiList = getInitNetworkApi().getCgiList()
        cycloneConfig.moduleRequests = getInitNetworkApi().getModuleRequestItems()
        cycloneConfig.retryEnabled = getInitNetworkApi().isRetryEnabled()
        cycloneConfig.reportEnabled = getInitNetworkApi().isReportEnabled()
        cycloneConfig.wnsEnabled = true
        // Test IPs saved by an earlier updateConfig are read here. An empty or malformed value
        // leaves Cyclone's own DNS defaults in place.
        var testIp = ConfigPreferences.getInstance().getString("KEY_CYCLONE_TEST_V4_IP", "")
        if (!testIp.isNullOrEmpty() && IPValidator.getInstance().isValidIPv4(testIp)) {
            MLog.debug(TAG, "init(), set thirdPartyTestV4Ip to $testIp")
            cycloneConfig.ipv4Dns = testIp
        }
        testIp = ConfigPreferences.getInstance().getString("KEY_CYCLONE_TEST_V6_IP", "")
        if (!testIp.isNullOrEmpty() && IPValidator.getInstance().isValidIPv6(testIp)) {
            MLog.debug(TAG, "init(), set thirdPartyTestV6Ip to $testIp")
            cycloneConfig.ipv6Dns = testIp
        }

        // The getters call DeviceInfoManager each time they are read, so Cyclone sees current
        // values rather than a snapshot taken at init.
        cycloneConfig.deviceInfo = object : IDeviceInfo {
            override val uuid: String
                get() = DeviceInfoManager.getUuid2()

            override val imei: String
                get() = ""

            override val mcc: String
                get() = DeviceInfoManager.getMcc2()

            override val mnc: String
                get() = DeviceInfoManager.getMnc2()

            override val androidID: String
                get() = DeviceInfoManager.getQ36Value()

            override val model: String
                get() = DeviceInfoManager.getModel2()
        }
        Cyclone.controller.apply {
            proxyController = getInitNetworkApi().getProxyController()
            reportController = getInitNetworkApi().getReportController()
            urlConvertController = getInitNetworkApi().getUrlConvertController()
            cidController = getInitNetworkApi().getCidController()
            headersController = getInitNetworkApi().getHeadersController()
            paramsController = getInitNetworkApi().getParamsController()
            reqBlockController = getInitNetworkApi().getReqBlockController()
            retryController = getInitNetworkApi().getRetryController()
            // Each override checks remoteConfig when Cyclone calls it, and defers to the interface
            // default when the field is absent.
            httpDnsController = object : HttpDnsController {
                override fun getShortTtl(): Long {
                    remoteConfig?.dnsConfig?.dnsAutoCacheInterval?.let {
                        // dnsAutoCacheInterval is in minutes. For example, 5 gives 300000 ms.
                        return TimeUnit.MINUTES.toMillis(it.toLong())
                    }
                    return super.getShortTtl()
                }

                override fun getResolverContext(): DnsResolverContext {
                    return getInitNetworkApi().getDnsResolverContext()
                }

                override fun getLongTtl(): Long {
                    remoteConfig?.dnsConfig?.dnsCacheTime?.let {
                        // dnsCacheTime is in days. For example, 1 gives 86400000 ms.
                        return TimeUnit.DAYS.toMillis(it.toLong())
                    }
                    return super.getLongTtl()
                }

                override fun shouldUseHttpDns(req: Request): Boolean {
                    // Global.loginOverride wins when it is non-null. Otherwise needHttpDns from
                    // remoteConfig decides, and HttpDNS stays on when neither is set.
                    return Global.loginOverride ?: remoteConfig?.dnsConfig?.needHttpDns ?: true
                }
            }
            // Cost limits come from the remote DNS config when present, otherwise from
            // DnsPriorityController's own values.
            priorityController = object : DnsPriorityController() {
                override val tcpLimit: Long
                    get() = remoteConfig?.dnsConfig?.maxTcpCost ?: super.tcpLimit

                override val tlsLimit: Long
                    get() = remoteConfig?.dnsConfig?.maxTlsCost ?: super.tlsLimit
            }

            commonConfigController = object : CommonConfigController {
                // Whether a batch of module requests is blocked is decided entirely by the init
                // API's checkModules.
                override fun shouldBlockBatch(requestMap: Map<String, ModuleRequestItem>): Boolean {
                    return getInitNetworkApi().checkModules(requestMap)
                }

                override fun isCacheEnabled(): Boolean {
                    return remoteConfig?.ipConfig?.onlyUseIpv4 ?: false
                }

                override fun isDebugMode(): Boolean {
                    return remoteConfig?.ipConfig?.onlyUseIpv6 ?: false
                }
            }
        }
        // Only the domain switcher is created here. The WNS and MER adapters come from the init
        // API.
        Cyclone.adapter.apply {
            wns = getInitNetworkApi().getWnsAdapter()
            domain = CycloneDomainSwitcher()
            mer = getInitNetworkApi().getMerAdapter()
        }
        // Four separate priority pools for background, IO, request and response work, plus the
        // default ThreadPool as the single pool.
        Cyclone.async.apply {
            setBgPool(PriorityThreadPool(ExecutorImpl()))
            setIoPool(PriorityThreadPool(IOExcutorImpl()))
            setReqPool(PriorityThreadPool(ExecutorImpl()))
            setRespPool(PriorityThreadPool(ExecutorImpl()))
            setSinglePool(ThreadPool.getDefault())
        }

        // Set only after all config, controllers, adapters and pools above are assigned, so
        // Cyclone never sees a half-built setup as ready.
        cycloneConfig.ready = true
        Cyclone.monitor.traffic.register(CycloneTrafficMonitor())
        MLog.debug(TAG, "init finish")
        // Runs last, so queued runnables start only after Cyclone is fully configured.
        activeInitJob()
    }

    /**
     * All three must hold: a response exists, its HTTP status passes
     * NetworkCodeHelper.isHttpSuccess, and its body is non-null. A 2xx status with null data still
     * counts as failure.
     */
    fun isResponseSuccess(response: CommonResponse?): Boolean {
        return response != null
                && NetworkCodeHelper.isHttpSuccess(response.statusCode)
                && response.data != null
    }

    fun shouldRetry(req: Request): Boolean {
        // req.url must be non-null, because !! throws otherwise. Stat URLs are never retried,
        // whatever the remote config says.
        if (UrlConfig.isStatUrl(req.url!!)) {
            return false
        }
        // Retry is opt-in: it stays off with no remote config or no retryConfig.
        return remoteConfig?.retryConfig?.needRetry ?: false
    }

    @JvmStatic
    fun doAfterInit(runnable: CycloneRunnable) {
        // After init the runnable runs right away on the caller's thread. Before init it is queued
        // and later runs on the UI scope.
        if (hasInit.get()) {
            MLog.info(TAG, "[doAfter] hasInit=true ${runnable.tag()}")
            runnable.run()
        } else {
            MLog.info(TAG, "[doAfter] hasInit=false ${runnable.tag()}")
            pendingRunnables.add(runnable)
        }
    }

    private fun activeInitJob() {
        // The flag is set before the queue drains. New doAfterInit calls then run directly instead
        // of adding to a list that is being iterated.
        hasInit.set(true)
        AppScope.launchUI {
            pendingRunnables.forEach { it.run() }
            pendingRunnables.clear()
        }
    }

    /**
     * The stack parameter receives the log tag from the proxy below. Messages are forwarded only
     * when that tag contains "NetworkObserver", and all others are dropped.
     */
    private fun runIfNetworkObserver(stack: String?, function: () -> Unit) {
        if (stack != null && stack.contains("NetworkObserver")) {
            function()
        }
    }

    private fun setCommonLogProxy() {
        CMLog.setProxy(object : Logger.LogProxy {
            override fun error(tag: String?, msg: String?) {
                runIfNetworkObserver(tag) {
                    MLog.error(tag, msg)
                }
            }

            override fun error(tag: String?, msg: String?, throwable: Throwable?) {
                runIfNetworkObserver(tag) {
                    MLog.errorThrowable(tag, msg, throwable)
                }
            }

            override fun debug(tag: String?, msg: String?) {
                runIfNetworkObserver(tag) {
                    MLog.debug(tag, msg)
                }
            }

            override fun info(tag: String?, msg: String?) {
                runIfNetworkObserver(tag) {
                    MLog.info(tag, msg)
                }
            }
        })
    }

    private fun setNetworkChecker(inci: INetworkCheckInterface?) {
        NetworkStatusManager.getObserver().setNetworkCheckProxy(inci)
    }

    /**
     * Uses MLog's log directory plus "netlog/" when MLog has one, otherwise filesDir/log/netlog/.
     * It returns an empty string if building that path throws.
     */
    private fun getNetLogPath(context: Context): String {
        return if (MLog.getLogFilePath().isNotEmpty()) {
            MLog.getLogFilePath() + "netlog" + File.separator
        } else {
            try {
                context.filesDir.absolutePath + File.separator + "log" + File.separator + "netlog" + File.separator
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/impl/cyclone/CycloneHelper", "getNetLogPath")
                MLog.debug(TAG, "getNetLogPath error: $e")
                ""
            }
        }
    }

    /**
     * Builds plain RequestArgs from the URL, headers and body, then blocks in the private
     * request() until a result or NetworkException.
     */
    @Throws(NetworkException::class)
    fun request(
        url: String,
        builder: NetworkParamsBuilder?,
        apiName: String?
    ): JsonObject? {
        val requestArgs = buildRequestArgs(url, builder)
        return request(requestArgs, apiName)
    }

    /**
     * Wraps a single module/method call with optional JSON params. The result is the data of the
     * first module response.
     */
    @Throws(NetworkException::class)
    fun requestModule(
        url: String,
        method: String,
        module: String,
        json: JsonObject?,
    ): JsonObject? {
        val requestArgs = buildModuleRequestArgs(url, method, module, json)
        return request(requestArgs, null)
    }

    @Synchronized
    private fun saveNetworkStatus(errorCode: Int, response: CommonResponse?) {
        // History timestamps are in seconds, the same unit as lastSaveTime. For example, saves at
        // t=1000 and t=1005 store only 1000, t=1010 stores again, and a call at t=1125 removes
        // 1000 because 1000 < 1005.
        val timestamp = System.currentTimeMillis() / 1000
        // Remove entries older than 2 minutes
        networkStatusHistory.keys.removeAll { it < (timestamp - 120) }
        // Save only if 10 seconds have passed since the last save
        if (timestamp - lastSaveTime >= 10) {
            // A missing response is recorded as -1 for both times, for example "-200,-1,-1" when
            // there is no network.
            val value = "$errorCode,${response?.reqTime ?: -1L},${response?.tcpTime ?: -1L}"
            networkStatusHistory[timestamp] = value
            lastSaveTime = timestamp
        }
    }

    /**
     * Output is "ts,errorCode,reqTime,tcpTime;" per entry in time order, for example
     * "1000,0,35,12;1010,-200,-1,-1;". It returns "" when nothing was saved in the last two
     * minutes.
     */
    @Synchronized
    fun getNetworkStatusHistoryReportStr(): String {
        // Sort by timestamp and concatenate all entries
        val entries = networkStatusHistory.entries.sortedBy { it.key }
        if (entries.isEmpty()) {
            MLog.debug(TAG, "Network status history is empty")
            return ""
        } else {
            val sb = StringBuilder("")
            entries.forEach { (timestamp, value) ->
                sb.append("$timestamp,$value;")
            }
            return sb.toString()
        }
    }

    @Throws(NetworkException::class)
    private fun request(requestArgs: RequestArgs, apiName: String?): JsonObject? {
        // Fails fast before building a request: it records -200 in the history and throws code
        // 1000 without touching Cyclone.
        if (!ApnManager.isConnected()) {
            saveNetworkStatus(-200, null)
            throw NetworkException(
                1000,
                "当前网络不可用，请检查网络设置"
            )
        }
        // The callback runs on another thread. The latch makes the caller wait, and the captured
        // vars carry the outcome back.
        val countDownLatch = CountDownLatch(1)
        var ret: JsonObject? = null
        var requestSuccess = false
        var errMsg = ""
        var errorCode = -1
        var response: CommonResponse? = null
        try {
            // Collects the result of the async call and releases the waiting thread
            val request = requestArgs.request { element ->
                response = element
                requestSuccess = isResponseSuccess(element)
                errorCode = element.errorCode
                var result: JsonObject? = null
                if (requestSuccess) {
                    // Type 400 marks module requests, such as those from buildModuleRequestArgs.
                    // For these only the first module's data becomes the result, and any other
                    // modules are ignored.
                    if (requestArgs.requestType == 400) {
                        result = element.moduleResp?.respMap()?.values?.firstOrNull()?.data?.let { GsonHelper.toJsonObject(it) }
                    } else {
                        // Other requests parse the whole raw body as a JSON object.
                        result = GsonHelper.stringToJsonObject(String(element.data))
                    }
                } else {
                    errMsg = "rid=" + requestArgs.requestId + ", 接口：" + (apiName ?: "") + ", 请求失败！错误码：" + element.errorCode + ", 错误信息：" + element.errorMessage
                }
                ret = result
                // Counted down on every path through the callback, success or failure, so a
                // delivered response always releases the caller.
                countDownLatch.countDown()
            }
            LogUtil.putIfInBlackList(apiName, request)
            // The wait is the call timeout plus 3 s of margin. For example, with no timeoutConfig
            // it is 40 + 3 = 43 s, while the request itself was given 40000 ms in applyTimeouts.
            val countDownTim : Long = (timeoutConfig?.callTimeout ?: 40L) + 3
            // If the callback has not arrived by then, the outcome is forced to failure code 1001,
            // even if a late callback arrives afterwards.
            if (!countDownLatch.await(countDownTim, TimeUnit.SECONDS)) {
                requestSuccess = false
                errorCode = 1001
                errMsg = "${"接口：" + (apiName ?: "")} 请求超时，超时时间为：${countDownTim} s"
            }
            if (!requestSuccess) {
                // Both callback failures and timeouts throw here, and the catch below records the
                // status once before rethrowing.
                throw NetworkException(errorCode, errMsg)
            }
            logSlowRequest(response, apiName)
            // Success is recorded only after slow-request logging. Failures are recorded in the
            // catch blocks instead, so each call adds to the history at most once.
            saveNetworkStatus(errorCode, response)
        } catch (e: NetworkException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/impl/cyclone/CycloneHelper", "request")
            if (apiName.isNullOrEmpty()) {
                QLog.logInfo(TAG, "request() NetworkException: $e")
            } else {
                QLog.logInfo(TAG, "request() from: $apiName, NetworkException: ${e.errCode}, msg: ${e.msg}")
            }
            saveNetworkStatus(errorCode, response)
            throw e
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/impl/cyclone/CycloneHelper", "request")
            QLog.logInfo(TAG, "request() Exception: $e")
            saveNetworkStatus(errorCode, response)
            throw NetworkException(1002, "${e.javaClass.name}: ${e.message}")
        }

        return ret
    }

    /**
     * The callback of a request, for a CycloneResponseListener: fills the caller's refs (error
     * message, success, error code, response, data) the way request() does, then releases the latch.
     */
    @Suppress("UNCHECKED_CAST")
    fun dispatchResponse(
        errorRef: Ref.ObjectRef<*>,
        finishedRef: Ref.BooleanRef,
        attemptRef: Ref.IntRef,
        responseRef: Ref.ObjectRef<*>,
        requestArgs: RequestArgs,
        dataRef: Ref.ObjectRef<*>,
        url: String,
        latch: CountDownLatch,
        element: CommonResponse
    ) {
        (responseRef as Ref.ObjectRef<CommonResponse?>).element = element
        finishedRef.element = isResponseSuccess(element)
        attemptRef.element = element.errorCode
        var result: JsonObject? = null
        // Data is parsed only on success, so dataRef ends up null for every failed response.
        if (finishedRef.element) {
            result = if (requestArgs.requestType == 400) {
                element.moduleResp?.respMap()?.values?.firstOrNull()?.data?.let { GsonHelper.toJsonObject(it) }
            } else {
                GsonHelper.stringToJsonObject(String(element.data))
            }
        } else {
            (errorRef as Ref.ObjectRef<String>).element = "rid=" + requestArgs.requestId + ", 接口：" + url + ", 请求失败！错误码：" + element.errorCode + ", 错误信息：" + element.errorMessage
        }
        (dataRef as Ref.ObjectRef<JsonObject?>).element = result
        // Released last, so a thread waiting on the latch sees every Ref already filled in.
        latch.countDown()
    }

    private fun logSlowRequest(
        commonResponse: CommonResponse?,
        apiName: String?
    ) {
        // Requests that produced no response, such as timeouts, are never logged here.
        if (commonResponse == null) return

        // Blacklisted api names are never printed, even when they are slow.
        if (LogUtil.isInBlackList(apiName)) {
            // In black list, skip logging details

        } else if (commonResponse.totalTime > 1000) {
            val detailMsg =
                "请求耗时详情：总耗时" + commonResponse.totalTime + "ms，排队耗时：" + commonResponse.waitTime + "ms，网络请求耗时：" + commonResponse.reqTime + "ms，建立tcp连接耗时：" + commonResponse.tcpTime + "ms，tls阶段耗时：" + commonResponse.tlsTime + "ms"
            ConsolePrinter.log(
                "Network",
                apiName + " 请求耗时过长！详情: " + detailMsg,
                InsightLevel.W
            )
        }
    }

    fun buildModuleRequestArgs(
        url: String,
        method: String,
        module: String,
        param: JsonObject?
    ): RequestArgs {
        // Without params the item carries none. With params, the JSON is sent as its string form.
        val requestItem = ModuleRequestItem.get(module, method)
        if (param != null) {
            requestItem.setParams(param.toString())
        }
        val moduleRequestArgs = ModuleRequestArgs.get()
        moduleRequestArgs.put(requestItem)
        // The module args are turned into RequestArgs for the given CGI URL, then given the shared
        // timeouts and the global common params.
        val requestArgs = moduleRequestArgs.cgi(Cgi(url))
        applyTimeouts(requestArgs)
        // Every common param value is turned into a string with toString(), so non-string values
        // are sent in their string form.
        requestArgs.commonParams = Global.getCommonParamsMap().mapValues { it.value.toString() }
        return requestArgs
    }

    private fun buildRequestArgs(url: String, builder: NetworkParamsBuilder?): RequestArgs {
        // The CGI object is created with setEnabled(false) before being wrapped in type 300
        // RequestArgs with empty content.
        val cgi = Cgi(url).setEnabled(false)
        val requestArgs = RequestArgs(300, cgi)
        requestArgs.content = ""
        applyTimeouts(requestArgs)
        // Headers are taken from the builder as name/value pairs, and a null builder adds none.
        builder?.getHeaders()?.forEach { requestArgs.addHeader(it.first, it.second) }
        val commonParams = builder?.getBody()
        // A null or empty body selects method 0. Any body selects method 1 and is set as the post
        // content.
        if (commonParams.isNullOrEmpty()) {
            requestArgs.setRequestMethod(0)
        } else {
            requestArgs.setRequestMethod(1)
            requestArgs.setPostContent(commonParams)
        }
        // Open API URLs get an Accept-Encoding header with a null value.
        if (UrlConfig.isOpenApiUrl(url)) {
            requestArgs.addHeader("Accept-Encoding", null)
        }
        return requestArgs
    }

    private fun applyTimeouts(requestArgs: RequestArgs) {
        // Config values are in seconds and RequestArgs takes milliseconds. For example, the
        // default call timeout of 40 becomes 40000.
        requestArgs.setTimeout((timeoutConfig?.callTimeout ?: 40L) * 1000)
        // The same connect timeout is passed for both arguments. For example, the default 10 s
        // becomes 10000 ms each, and the value is truncated to Int before it is multiplied.
        requestArgs.setConnectTimeout(
            (timeoutConfig?.connectTimeout ?: 10L).toInt() * 1000,
            (timeoutConfig?.connectTimeout ?: 10L).toInt() * 1000
        )

    }

}
