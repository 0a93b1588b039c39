/*
 * Provides the default network setup by answering every IInitNetworkApi query. Most values are
 * read from Global or from Cyclone's own config, controllers and adapters on each call. Only the
 * default Cgi is built once and cached. The remaining answers are fixed empties: no module items,
 * null domain switches, false, and empty host strings. getCycloneEnvironment puts together the app
 * context, version values from Global, and the process name and debug flag from this same class.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.network.IInitNetworkApi
import com.tencent.qqmusic.qplayer.impl.report.CycloneReportController
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.CycloneCurrent
import com.lordaren.cyclone.builder.CycloneEnvironment
import com.lordaren.cyclone.builder.adapter.WnsAdapter
import com.lordaren.cyclone.builder.adapter.mer.MerAdapterBase
import com.lordaren.cyclone.builder.controller.CidController
import com.lordaren.cyclone.builder.controller.CommonHeadersController
import com.lordaren.cyclone.builder.controller.CommonParamsController
import com.lordaren.cyclone.builder.controller.HttpProxyController
import com.lordaren.cyclone.builder.controller.ReportController
import com.lordaren.cyclone.builder.controller.ReqBlockController
import com.lordaren.cyclone.builder.controller.RetryController
import com.lordaren.cyclone.builder.controller.UrlConvertController
import com.lordaren.cyclone.domain.DomainSwitchItem
import java.io.File

/**
 * The network setup used when the host registers no IInitNetworkApi with Global: the SDK's own
 * endpoints and common values from Global, Cyclone's own controllers, and the SDK's report controller.
 */
class DefaultInitNetworkApi : IInitNetworkApi {

    /**
     * Because this is lazy, UrlConfig is read with the value Global.isDebugMode has on first use.
     * A later change of debug mode does not change this Cgi.
     */
    private val musicCgi by lazy { Cgi(UrlConfig.getMusicUrl(Global.isDebugMode)) }

    /**
     * Each call returns a new list in the order default, primary, fallback. The last two are read
     * from Cyclone.config every time.
     */
    override fun getCgiList(): ArrayList<Cgi> = arrayListOf(getDefaultCgi(), getPrimaryCgi(), getFallbackCgi())

    override fun getDefaultCgi(): Cgi = musicCgi

    override fun getPrimaryCgi(): Cgi = Cyclone.config.musicwCgi

    override fun getFallbackCgi(): Cgi = Cyclone.config.musicsCgi

    override fun getModuleRequestItems(): ArrayList<ModuleRequestItem> = arrayListOf()

    /**
     * Returns null rather than an empty map. CycloneDomainSwitcher turns this null into emptyMap()
     * for Cyclone.
     */
    override fun getDomainSwitches(): HashMap<String, DomainSwitchItem>? = null

    /**
     * Always false, whatever items are passed in.
     */
    override fun checkModules(item: Map<String, ModuleRequestItem>): Boolean = false

    /**
     * Empty strings are returned for both the stat host and the music host.
     */
    override fun getStatHost(): String = ""

    override fun getMusicHost(): String = ""

    override fun isRetryEnabled(): Boolean = Cyclone.config.retryEnabled

    override fun isReportEnabled(): Boolean = Global.isReportingEnabled

    override fun getProxyController(): HttpProxyController = Cyclone.controller.proxyController

    /**
     * A new CycloneReportController is made on every call. The other controllers are taken from
     * Cyclone.controller instead.
     */
    override fun getReportController(): ReportController = CycloneReportController()

    override fun getUrlConvertController(): UrlConvertController = Cyclone.controller.urlConvertController

    /**
     * A new context is built on each call from Global.opiAppId and Global.appToken, as they stand
     * at that moment.
     */
    override fun getDnsResolverContext(): DnsResolverContext = DnsResolverContext(Global.opiAppId, Global.appToken)

    override fun getCidController(): CidController = Cyclone.controller.cidController

    override fun getHeadersController(): CommonHeadersController = Cyclone.controller.headersController

    override fun getParamsController(): CommonParamsController = Cyclone.controller.paramsController

    override fun getReqBlockController(): ReqBlockController = Cyclone.controller.reqBlockController

    override fun getRetryController(): RetryController = Cyclone.controller.retryController

    override fun getMerAdapter(): MerAdapterBase = Cyclone.adapter.mer

    override fun getWnsAdapter(): WnsAdapter = Cyclone.adapter.wns

    /**
     * The name depends only on the debug flag: "test" in debug mode, otherwise "release".
     */
    override fun getEnvironmentName(): String = if (Global.isDebugMode) "test" else "release"

    /**
     * WNS mode follows Global.isPushEnabled.
     */
    override fun isWnsMode(): Boolean = Global.isPushEnabled

    override fun isDebugEnabled(): Boolean = Global.isDebugMode

    /**
     * Gives an empty string when ProcessUtil returns no cached name.
     */
    override fun getProcessName(): String = ProcessUtil.getCachedProcessName(UtilContext.getApp()) ?: ""

    /**
     * Each call returns a new SDKCycloneCurrent.
     */
    override fun getCycloneCurrent(): CycloneCurrent = SDKCycloneCurrent()

    /**
     * Builds a new environment on every call.
     */
    override fun getCycloneEnvironment(): CycloneEnvironment {
        val context = UtilContext.getApp()
        // The userAgent falls back to an empty string when the http.agent system property is
        // unset. The logPath is "netlog" plus a separator, appended directly to MLog's log file
        // path.
        return CycloneEnvironment(
            context = context,
            ct = 5002,
            appVersion = Global.versionCode,
            appVersionName = Global.versionName,
            channelId = Global.channel,
            userAgent = System.getProperty("http.agent") ?: "",
            isDebug = isDebugEnabled(),
            processName = getProcessName(),
            logPath = MLog.getLogFilePath() + "netlog" + File.separator
        )
    }
}
