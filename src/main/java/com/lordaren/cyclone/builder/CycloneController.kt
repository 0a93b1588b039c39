/*
 * Gathers the replaceable policy objects Cyclone consults as plain mutable fields, each given a
 * default when the controller is built. Some defaults are Cyclone's own classes; the rest are
 * empty object expressions that take every default method of their interface, so an unchanged
 * field keeps the interface's default behaviour. The class reads none of its fields; replacing one
 * changes only what later reads return.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.controller.CidController
import com.lordaren.cyclone.builder.controller.CommonConfigController
import com.lordaren.cyclone.builder.controller.CommonHeadersController
import com.lordaren.cyclone.builder.controller.CommonParamsController
import com.lordaren.cyclone.builder.controller.DnsPriorityController
import com.lordaren.cyclone.builder.controller.HttpDnsController
import com.lordaren.cyclone.builder.controller.HttpProxyController
import com.lordaren.cyclone.builder.controller.IpPreferenceController
import com.lordaren.cyclone.builder.controller.ProtocolController
import com.lordaren.cyclone.builder.controller.ReportController
import com.lordaren.cyclone.builder.controller.ReqBlockController
import com.lordaren.cyclone.builder.controller.RequestPriorityController
import com.lordaren.cyclone.builder.controller.RetryController
import com.lordaren.cyclone.builder.controller.SensitiveParamsController
import com.lordaren.cyclone.builder.controller.SignPolicy
import com.lordaren.cyclone.builder.controller.TimeoutController
import com.lordaren.cyclone.builder.controller.UrlConvertController

/**
 * The policies Cyclone asks while it builds, sends and reports requests. Each starts with
 * Cyclone's own default and can be replaced by the host app before requests are made.
 */
class CycloneController {

    /**
     * Request ids start after [baseId]; [clientId] marks this client in every request tag.
     */
    class IdConfig(@JvmField val baseId: Int = 0, @JvmField val clientId: Int = 1)

    /**
     * Defaults to baseId 0 and clientId 1; both are read-only, so a change means assigning a new
     * IdConfig.
     */
    @JvmField
    var idConfig: IdConfig = IdConfig()

    /**
     * An empty object expression: every method comes from HttpProxyController's own defaults.
     */
    @JvmField
    var proxyController: HttpProxyController = object : HttpProxyController {}

    /**
     * Timeout, HTTP DNS, retry, request block, sensitive params and common params start from
     * Cyclone's own implementations rather than interface defaults.
     */
    @JvmField
    var timeoutController: TimeoutController = CycloneTimeoutController()

    @JvmField
    var httpDnsController: HttpDnsController = CycloneHttpDnsController()

    /**
     * DnsPriorityController is constructed directly, so the default is that class's own behaviour.
     */
    @JvmField
    var priorityController: DnsPriorityController = DnsPriorityController()

    @JvmField
    var commonConfigController: CommonConfigController = object : CommonConfigController {}

    @JvmField
    var retryController: RetryController = CycloneRetryController()

    @JvmField
    var reqBlockController: ReqBlockController = CycloneReqBlockController()

    @JvmField
    var sensitiveParamsController: SensitiveParamsController = CycloneSensitiveParamsController()

    @JvmField
    var paramsController: CommonParamsController = CycloneCommonParamsController()

    @JvmField
    var headersController: CommonHeadersController = object : CommonHeadersController {}

    @JvmField
    var cidController: CidController = object : CidController {}

    @JvmField
    var reportController: ReportController = object : ReportController {}

    @JvmField
    var urlConvertController: UrlConvertController = object : UrlConvertController {}

    /**
     * Both limits default to false, so neither module nor CGI requests are held to HTTP/1.
     */
    @JvmField
    var protocolController: ProtocolController = object : ProtocolController {}

    /**
     * Both preferences default to false, so no IP family is preferred.
     */
    @JvmField
    var ipPreferenceController: IpPreferenceController = object : IpPreferenceController {}

    /**
     * needSign defaults to false, so no batch is forced onto the signing channel.
     */
    @JvmField
    var signPolicy: SignPolicy = object : SignPolicy {}

    @JvmField
    var requestPriorityController: RequestPriorityController = object : RequestPriorityController {}
}
