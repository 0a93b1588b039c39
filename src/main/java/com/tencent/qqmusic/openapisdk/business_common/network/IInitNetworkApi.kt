/*
 * Declares everything the host supplies to set up the network layer: the CGI list with its
 * default, primary and fallback entries, module request items and domain switches, host overrides
 * and enable flags, the Cyclone controllers and adapters, and environment, mode and process
 * queries. No member has a default body, so an implementation must answer every one.
 */
package com.tencent.qqmusic.openapisdk.business_common.network

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext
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

interface IInitNetworkApi {
    fun getCgiList(): ArrayList<Cgi>
    /**
     * Each of these three returns a non-null Cgi.
     */
    fun getDefaultCgi(): Cgi
    fun getPrimaryCgi(): Cgi
    fun getFallbackCgi(): Cgi
    fun getModuleRequestItems(): ArrayList<ModuleRequestItem>
    /**
     * The only member here whose result may be null, so callers must handle a missing map.
     */
    fun getDomainSwitches(): HashMap<String, DomainSwitchItem>?
    fun checkModules(item: Map<String, ModuleRequestItem>): Boolean
    /** Host that replaces the stat (report) url's host; empty keeps the default. */
    fun getStatHost(): String
    /** Host that replaces the musicu url's host; empty keeps the default. */
    fun getMusicHost(): String
    /**
     * Plain Booleans with no default; each implementation decides whether retry and reporting are
     * on.
     */
    fun isRetryEnabled(): Boolean
    fun isReportEnabled(): Boolean

    //配置
    fun getProxyController(): HttpProxyController
    /**
     * These getters each return one Cyclone controller or adapter, none of them nullable.
     */
    fun getReportController(): ReportController
    fun getUrlConvertController(): UrlConvertController
    fun getDnsResolverContext(): DnsResolverContext
    fun getCidController(): CidController
    fun getHeadersController(): CommonHeadersController
    fun getParamsController(): CommonParamsController
    fun getReqBlockController(): ReqBlockController
    fun getRetryController(): RetryController
    fun getMerAdapter(): MerAdapterBase
    fun getWnsAdapter(): WnsAdapter

    //功能函数
    fun getEnvironmentName(): String
    /**
     * Both flags come from the implementation alone; nothing here derives them from the
     * environment name.
     */
    fun isWnsMode(): Boolean
    fun isDebugEnabled(): Boolean
    fun getProcessName(): String
    /**
     * Returns the non-null Cyclone current and environment objects.
     */
    fun getCycloneCurrent(): CycloneCurrent
    fun getCycloneEnvironment(): CycloneEnvironment
}
