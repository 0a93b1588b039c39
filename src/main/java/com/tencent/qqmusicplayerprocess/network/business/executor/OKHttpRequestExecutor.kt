/*
 * Runs each network Request synchronously through OkHttp and hands the outcome back through the
 * RequestExecutor base, either as a NetworkResponse or as a NetworkError. performRequest checks
 * for cancellation and for the network state, then calls executeRequest. That builds a per-request
 * client from the shared okHttpClient (proxy, forced http, domain or HTTP DNS choice, Host header,
 * timeouts, protocol) and an okhttp3 request tagged with request.type. An EventListener stamps
 * timing marks and adds up byte counts, and it aborts through checkForceTimeout once the request
 * is finished. onPrepare and onRequestFinish find the live call by that tag, to cancel it or to
 * force it to time out.
 */
package com.tencent.qqmusicplayerprocess.network.business.executor

import android.text.TextUtils
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusic.module.common.url.HostUtil
import com.tencent.qqmusic.module.common.url.UrlUtil
import com.tencent.qqmusicplayerprocess.network.NPDManager
import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.base.NetworkError
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.base.RequestExecutor
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest
import com.tencent.qqmusicplayerprocess.network.business.NetworkTimeoutStrategy
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager
import com.tencent.qqmusicplayerprocess.network.exception.ForceTimeoutException
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import com.lordaren.cyclone.domain.DomainManager
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ProtocolException
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * 所有的http request最终都调用okHttpClient的execute()方法提交请求
 */
class OKHttpRequestExecutor:RequestExecutor() {
    /**
     * Shared base client. buildOkHttpClient derives every per-request client from it with
     * newBuilder(), so those clients share its dispatcher, and that is why onPrepare and
     * onRequestFinish can find their calls through okHttpClient.dispatcher.
     */
    private val okHttpClient = OkHttpClient.Builder().build()
    companion object {
        const val TAG = "OKHttpRequestExecutor"
        // Values logged as cancelType; 0 means that no call carried the tag.
        private const val CANCEL_TYPE_RUNNING = 1
        private const val CANCEL_TYPE_QUEUED = 2
        // Keeps only the area values "sh" and "sz". Null, empty or any other value, such as "bj",
        // becomes null, and the result is stored in request.lastArea.
        @JvmStatic
        fun filterSupportedArea(area: String?): String? {
            return if (TextUtils.isEmpty(area) || (area != "sh" && area != "sz")) {
                null
            } else {
                area
            }
        }
    }
    /**
     * Cancels an OkHttp call that carries the same request.type tag, if one is still queued or
     * running; a null request does nothing.
     */
    override fun onPrepare(request: Request?) {
        // Searches queued calls first, then running ones, for a call tagged with request.type (tag
        // set in buildOkHttpRequest). At most one call is cancelled because the loop breaks on the
        // first match.
        val cancelType = if (request == null) 0 else {
            val rid = request.type
            var targetTag: Any? = null
            for (call in okHttpClient.dispatcher.queuedCalls()) {
                if (call.request().tag() == rid) {
                    targetTag = rid
                    call.cancel()
                    break
                }
            }
            // targetTag stays null unless the queued loop matched, so the running calls are
            // searched only when no queued call was cancelled.
            if (targetTag != null) {
                CANCEL_TYPE_RUNNING
            } else {
                targetTag = null
                for (call in okHttpClient.dispatcher.runningCalls()) {
                    if (call.request().tag() == rid) {
                        targetTag = rid
                        call.cancel()
                        break
                    }
                }
                if (targetTag != null) CANCEL_TYPE_QUEUED else 0
            }
        }
        // Logs only when a call was actually cancelled.
        if (cancelType > 0) {
            CycloneLog.logger.info(TAG,"[cancelRequest] cancel: rid:${request?.type}, type:$cancelType")
        }
    }
    /**
     * Entry point for one request: marks the queue start, notifies executor listeners, then either
     * stops early (cancelled, offline) or executes and delivers. Each NetworkError from
     * executeRequest goes to deliverError. A ForceTimeoutException is swallowed without delivering
     * anything, since it is raised only once request.isFinished is true.
     */
    override fun performRequest(request: Request?) {
        if (request == null) {
            return
        }

        request.markQueueStart()

        logStart(request)

        Cyclone.monitor.executorMonitor.dispatch { listener ->
            listener?.onExecuteStart(request)
        }

        // Checked after the listener dispatch, so a request cancelled while it was queued still
        // reports onExecuteStart but is then finished without any network traffic.
        if (request.isCanceled()) {
            // 请求被取消
            request.finish("request-okhttp-execute-canceled")
            return
        }

        // 如果网络当前是断网状态，这个时候进行http请求基本上都会失败
        if (NetworkStatusManager.getObserver().getNetState() == 1000) {
            // A first attempt is finished through Network.reportNetworkBroken, while a retried
            // request gets error 1100008 through deliverError instead.
            if (!request.hasRetried()) {
                // Network is broken
                Network.reportNetworkBroken(
                    request.type,
                    request.resultListener,
                    "RequestExecuteJob.run",
                    request.args.source
                )
                request.finish("request-http-execute-network-broken")
            } else {
                request.logError(TAG, "[RequestExecuteJob.run] %s", "Network is broken(RequestExecuteJob.run), http request discarded.")
                deliverError(request, NetworkError(1100008, "Network is broken(RequestExecuteJob.run), http request discarded."))
            }
            return
        }

        try {
            val response = executeRequest(request)
            // Re-checked after execute returns. If the request was finished while the call ran,
            // the response is dropped and the exception is swallowed below instead of being
            // delivered.
            checkForceTimeout(request)
            deliverNetworkResponse(request, response)
        } catch (e: NetworkError) {
            deliverError(request, e)
        } catch (ignored: ForceTimeoutException) {

        }
    }

    /**
     * Performs the call on the current thread. When Network.isSuccessStatus accepts the status, it
     * fills headers, protocol name, status and body bytes. Each failure branch below reports to
     * proxyController.onProxyResult and then throws a NetworkError carrying the partly filled
     * response; statusCode stays -1 if the failure comes before a response arrives.
     */
    @Throws(NetworkError::class)
    private fun executeRequest(request: Request): NetworkResponse {
        val response = NetworkResponse()
        var statusCode = -1
        // Declared outside the try so the catch blocks can report client?.proxy; it is still null
        // if the failure happens before build() returns.
        var client: OkHttpClient? = null
        try {
            // Stops before any client is built if the request has already finished.
            checkForceTimeout(request)
            val newClientBuilder = buildOkHttpClient(request)
            val httpRequest = buildOkHttpRequest(request)
            // Every callback except responseBodyEnd re-checks checkForceTimeout, so a
            // request that finishes elsewhere aborts at the next event. The OR-ed values 8, 16, 32
            // and 128 are separate bits in redirectCount, so several can accumulate, e.g. 8 | 16 =
            // 24.
            val okHttpClient = newClientBuilder.eventListener(object: EventListener() {
                override fun secureConnectEnd(call: Call, handshake: Handshake?) {
                    request.markDeliveryStart()
                    checkForceTimeout(request)
                    super.secureConnectEnd(call, handshake)
                }

                override fun secureConnectStart(call: Call) {
                    request.markDeliveryEnd()
                    request.redirectCount = request.redirectCount or 32
                    checkForceTimeout(request)
                    super.secureConnectStart(call)
                }

                // callEnd and callFailed both report the traffic gathered by the header and body
                // byte callbacks, so reportTraffic runs whichever way the call ends.
                override fun callEnd(call: Call) {
                    request.markDeliverStart()
                    reportTraffic(request)
                    checkForceTimeout(request)

                    super.callEnd(call)
                }

                override fun callFailed(call: Call, ioe: IOException) {
                    request.markDeliverStart()
                    reportTraffic(request)
                    checkForceTimeout(request)

                    super.callFailed(call, ioe)
                }

                override fun callStart(call: Call) {
                    request.markCompleteEnd()
                    checkForceTimeout(request)
                    super.callStart(call)
                }

                override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
                    request.markParseStart()
                    checkForceTimeout(request)
                    super.connectEnd(call, inetSocketAddress, proxy, protocol)
                }

                override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
                    request.markResponseStart()
                    request.redirectCount = request.redirectCount or 16
                    checkForceTimeout(request)
                    super.connectStart(call, inetSocketAddress, proxy)
                }

                override fun connectionAcquired(call: Call, connection: Connection) {
                    request.redirectCount = request.redirectCount or 128
                    request.markDeliverEnd()
                    // Stores the IP of the route actually connected, replacing any value the
                    // custom DNS lookup put in hostUrl; getIpAddress gives an empty string on
                    // failure.
                    request.hostUrl = getIpAddress(request, connection)
                    checkForceTimeout(request)
                    super.connectionAcquired(call, connection)
                }

                override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
                    request.markDispatchStart()
                    checkForceTimeout(request)
                    super.dnsEnd(call, domainName, inetAddressList)
                }

                override fun dnsStart(call: Call, domainName: String) {
                    request.markRequestStart()
                    request.redirectCount = request.redirectCount or 8
                    checkForceTimeout(request)
                    super.dnsStart(call, domainName)
                }

                override fun requestBodyEnd(call: Call, byteCount: Long) {
                    request.addRequestBodyBytes(byteCount)
                    checkForceTimeout(request)
                    super.requestBodyEnd(call, byteCount)
                }

                override fun requestBodyStart(call: Call) {
                    checkForceTimeout(request)
                    super.requestBodyStart(call)
                }

                override fun requestHeadersEnd(call: Call, okHttpRequest: okhttp3.Request) {
                    request.addRequestHeaderBytes(okHttpRequest.headers.byteCount())
                    checkForceTimeout(request)
                    super.requestHeadersEnd(call, okHttpRequest)
                }

                override fun requestHeadersStart(call: Call) {
                    checkForceTimeout(request)
                    super.requestHeadersStart(call)
                }

                override fun responseBodyEnd(call: Call, byteCount: Long) {
                    request.addResponseBodyBytes(byteCount)
                    super.responseBodyEnd(call, byteCount)
                }

                override fun responseBodyStart(call: Call) {
                    checkForceTimeout(request)
                    super.responseBodyStart(call)
                }

                override fun responseHeadersEnd(call: Call, response: Response) {
                    request.addResponseHeaderBytes(response.headers.byteCount())
                    checkForceTimeout(request)
                    super.responseHeadersEnd(call, response)
                }

                override fun responseHeadersStart(call: Call) {
                    checkForceTimeout(request)
                    super.responseHeadersStart(call)
                }
            }).build()
            client = okHttpClient
            // 发送同步http请求
            val call = okHttpClient.newCall(httpRequest)
            val okResponse = call.execute()
            statusCode = okResponse.code
            response.headers = flattenHeaders(okResponse.headers.toMultimap())
            // text holds the Protocol enum constant name, for example HTTP_1_1 or HTTP_2.
            response.text = okResponse.protocol.name
            response.statusCode = statusCode

            // The body is read fully into memory and then closed; a null body leaves data null.
            if (Network.isSuccessStatus(statusCode)) {
                // We cannot guarantee the body will not be null;
                response.data = okResponse.body?.bytes()
                okResponse.body?.close()
                okResponse.close()
            } else {
                okResponse.close()
                // A rejected status is thrown as a NetworkError whose code is the HTTP status
                // itself, e.g. 404. The NetworkError catch below catches it and reports it to the
                // proxy controller.
                throw NetworkError(statusCode, "Request failed, statusCode=$statusCode", response)
            }
            // Success is reported with error code 0 and no exception.
            Cyclone.controller.proxyController
                .onProxyResult(okHttpClient.proxy, statusCode, 0, request.url, null)
        } catch (e: NetworkError) {
            // Attaching response here means that a NetworkError thrown anywhere inside the try,
            // not only in the status branch, carries the headers and status read so far.
            e.response = response
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode,-1, request.url, e)
            throw e
        } catch (e: SocketTimeoutException) {
            // The timeout code depends on request.parsed: 1200010 when it is true, 1000003
            // otherwise.
            val error = if (request.parsed) {
                1200010
            } else {
                1000003
            }
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode,error, request.url, e)
            throw NetworkError(error, e, response)
        } catch (e: ConnectException) {
            var errorCode = if (Network.isPermissionDenied(e)) {
                1100010
            } else {
                1100014
            }
            // ENETUNREACH overrides both earlier codes. A permission-denied error that also
            // contains it ends as 1100008 and does not call onPermissionDenied.
            if (Network.containsErrorCode(e, "ENETUNREACH")) {
                errorCode = 1100008
            }
            if (errorCode == 1100010) {
                NPDManager.getInstance().onPermissionDenied()
            }
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode, errorCode, request.url, e)
            throw NetworkError(errorCode, e, response)
        } catch (e: SocketException) {
            // Starts at the generic 1100001. Because of the if/else order, permission denial wins
            // over abort when both match.
            var errorCode = 1100001
            if (Network.isPermissionDenied(e)) {
                errorCode = 1100010
            } else if (Network.isAborted(e)) {
                errorCode = 1100022
            }
            if (errorCode == 1100010) {
                NPDManager.getInstance().onPermissionDenied()
            }
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode, errorCode, request.url, e)
            throw NetworkError(errorCode, e, response)
        } catch (e: EOFException) {
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode, 1100011, request.url, e)
            throw NetworkError(1100011, e, response)
        } catch (e: ProtocolException) {
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode, 1100012, request.url, e)
            throw NetworkError(1100012, e, response)
        } catch (e: UnknownHostException) {
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode,1100013, request.url, e)
            throw NetworkError(1100013, e, response)
        } catch (e: SSLException) {
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode,1100015, request.url, e)
            throw NetworkError(1100015, e, response)
        } catch (e: IOException) {
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode,1100001, request.url, e)
            throw NetworkError(1100001, e, response)
        } catch (timeout: ForceTimeoutException) {
            throw timeout
        } catch (e: Throwable) {
            Cyclone.controller.proxyController
                .onProxyResult(client?.proxy, statusCode, 1000006, request.url, e)
            throw NetworkError(1000006, e, response)
        }
        return response
    }

    private fun replaceToHttp(request: Request, url: String): String {
        var newUrl = url
        try {
            val regex = Regex("https")
            newUrl = regex.replaceFirst(url, "http")
        } catch (e: Exception) {
            request.logError(TAG, "[replaceToHttp] %s", e.toString())
        }
        return newUrl
    }

    /**
     * Decides the final URL and connection settings. As side effects it writes url, primaryUrl, a
     * reset hostUrl, the Host header and lastArea into request, then returns a builder. The proxy
     * is chosen first because resolveUrl and rewriteUrl depend on it. The Host header is read
     * after setUrl, so it reflects the rewritten URL.
     */
    private fun buildOkHttpClient(request: Request): OkHttpClient.Builder {
        // set proxy
        var selectedProxy = if (request.args.noProxy) {
            null
        } else {
            Cyclone.controller.proxyController.getProxy(request)
        }

        var url = resolveUrl(request, selectedProxy)
        val controller = Cyclone.controller
        val httpDnsManager = controller.httpDnsController
        val needHttpDns = httpDnsManager.shouldUseHttpDns(request)
        request.logDebug(TAG, "needHttpDns $needHttpDns   request.isWns ${request.useIpDomain}")
        // Three-way choice. A selected proxy rewrites the URL. Otherwise, a first attempt without
        // useIpDomain may swap in DomainManager's domain. Retries keep the URL as resolveUrl
        // produced it.
        if (selectedProxy != null) {
            url = controller.proxyController.rewriteUrl(url, selectedProxy)
        } else if (!request.useIpDomain && !request.hasRetried()) { // 只有CGI接口选择域名部分
            val domainInfo = DomainManager.getDomainInfo(url)
            val domain = domainInfo?.domain
            // The swap needs a non-empty domain; without one, url and lastArea stay as they were.
            if (domainInfo != null && domain != null && !TextUtils.isEmpty(domain)) {
                val bestByUrl = CgiDnsManager.replaceDomain(url, domain)
                request.logDebug(TAG, "$url -> DomainManager bestByUrl $bestByUrl")
                url = bestByUrl
                request.lastArea = filterSupportedArea(domainInfo.area)
            }
        }

        request.primaryUrl = UrlUtil.extractHost(url)
        // Reset for each attempt. It is later filled by the HTTP DNS lookup or by
        // connectionAcquired, and stays empty if neither runs.
        request.hostUrl = ""
        request.logInfo(TAG, "[performRequest] final url=$url")
        request.setUrl(url)

        // params 添加host
        val extractHostFromUrl: String = UrlUtil.extractHost(request.getUrl())
        // 如果HTTP请求的是IP地址，则使用originUrl的Host属性
        val originalHost = if (HostUtil.isValidIp(extractHostFromUrl)) {
            UrlUtil.extractHost(request.args.originProxy?.originProxyUrl ?: "")
        } else {
            extractHostFromUrl
        }
        request.args.setHeader("Host", originalHost)
        request.logInfo(TAG, "[performRequest] target host=$originalHost")

        // set system proxy
        if (selectedProxy == null && Cyclone.config.isUseSystemProxy) {
            val proxyHost = this.systemProxyHost
            val port = this.systemProxyPort
            // Port 0 is also rejected here, because the port must be greater than 0;
            // systemProxyPort already maps bad values to -1.
            if (!TextUtils.isEmpty(proxyHost) && port > 0) {
                request.logInfo(TAG, "[performRequest] append system proxy $proxyHost:$port")
                selectedProxy = HttpUtil.createProxy(proxyHost, port)
            }
        }

        // Timeouts come from NetworkTimeoutStrategy in milliseconds and apply only to the derived
        // builder, which leaves the shared okHttpClient unchanged.
        val timeout = NetworkTimeoutStrategy.getTimeout(request)
        val httpClientBuilder = okHttpClient.newBuilder()
            .proxy(selectedProxy)
            .connectTimeout(timeout.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeout.readTimeout.toLong(), TimeUnit.MILLISECONDS)
        val httpDns = controller.httpDnsController
        if (httpDns.shouldUseHttpDns(request)) {
            // The lookup chooses by the whole url captured here, not by hostname. It falls back to
            // system DNS when there is no best info, no domain, or a bad score. Otherwise it
            // returns one address for bestInfo.domain and records that domain in hostUrl and its
            // area in lastArea.
            httpClientBuilder.dns(object: Dns {
                override fun lookup(hostname: String): List<InetAddress> {
                    val bestInfo = CgiDnsManager.getBestInfoForUrl(url)
                    val bestByHostname = bestInfo?.domain
                    // 如果为空，直接进行系统路由
                    if (bestInfo == null || bestByHostname == null || CgiDnsManager.isBadScore(bestInfo)) {
                        request.logInfo(TAG, "[lookup] use system host = $hostname")
                        return Dns.SYSTEM.lookup(hostname)
                    } else {
                        request.lastArea = filterSupportedArea(bestInfo.area)
                        request.logInfo(TAG, "[lookup] host = $hostname, ip = ${bestInfo.domain} , source: ${bestInfo.source} , score: ${bestInfo.score}")
                    }

                    request.hostUrl = bestByHostname
                    // getByName returns an IP literal directly and resolves a name through the
                    // system resolver.
                    val inetAddress = InetAddress.getByName(bestByHostname)
                    val list: MutableList<InetAddress> = arrayListOf()
                    list.add(inetAddress)
                    return list
                }
            })
        }

        // set protocol
        // 模块请求和CGI请求限制协议
        val isModuleReq = request is ModuleCgiRequest
        // HTTP_1_1 alone is set only when isModuleHttp1Only is false (for module requests) or
        // isCgiHttp1Only is false (for other CgiRequests). In every other case the builder's
        // default protocol list is kept.
        if (isModuleReq && !controller.protocolController.isModuleHttp1Only) {
            // 不是强制启动HTTP1模式
            val protocols: MutableList<Protocol> = arrayListOf()
            protocols.add(Protocol.HTTP_1_1)
            httpClientBuilder.protocols(protocols)
        } else if (request is CgiRequest && !isModuleReq && !controller.protocolController.isCgiHttp1Only) {
            val protocols: MutableList<Protocol> = arrayListOf()
            protocols.add(Protocol.HTTP_1_1)
            httpClientBuilder.protocols(protocols)
        }
        return httpClientBuilder
    }

    /**
     * Tags the request with request.type, the key that onPrepare and onRequestFinish match
     * against. methodType -1 and 1 both POST. Any unlisted value leaves OkHttp's default method,
     * GET.
     */
    private fun buildOkHttpRequest(request: Request): okhttp3.Request {
        val builder = okhttp3.Request.Builder()
            .url(request.url)
            .tag(request.type)
            .headers(buildHeaders(request.headers))

        when (request.args.methodType) {
            -1 -> builder.post(request.body.toRequestBody(request.contentType?.toMediaTypeOrNull()))
            0 -> builder.get()
            1 -> builder.post(request.body.toRequestBody(request.contentType?.toMediaTypeOrNull()))
            2 -> builder.put(request.body.toRequestBody(request.contentType?.toMediaTypeOrNull()))
            3 -> builder.delete(request.body.toRequestBody(request.contentType?.toMediaTypeOrNull()))
            4 -> builder.head()
            5 -> builder.method("OPTIONS", request.body.toRequestBody(request.contentType?.toMediaTypeOrNull()))
            6 -> builder.method("TRACE", request.body.toRequestBody(request.contentType?.toMediaTypeOrNull()))
            7 -> builder.patch(request.body.toRequestBody(request.contentType?.toMediaTypeOrNull()))
            else -> {}
        }
        return builder.build()
    }

    /**
     * Once request.isFinished is true, each later check throws, and that unwinds executeRequest
     * and the listener callbacks at the next event.
     */
    private fun checkForceTimeout(request: Request) {
        if (request.isFinished) {
            throw ForceTimeoutException()
        }
    }

    /**
     * A null map gives empty headers, and entries with a null key or value are skipped.
     */
    private fun buildHeaders(headers: Map<String?, String?>?): Headers {
        val headersBuilder = Headers.Builder()
        headers?.let {
            for ((key, value) in headers) {
                if (key != null && value != null) {
                    headersBuilder.add(key, value)
                }
            }
        }
        return headersBuilder.build()
    }

    /**
     * Only URLs starting with "https" are changed. An HTTP-type proxy, args.forceHttp or debug
     * mode each downgrades the URL to http. They are checked in that order, and all three give the
     * same result.
     */
    private fun resolveUrl(request: Request, proxy: Proxy?): String {
        var url = request.getUrl()
        //-----------------------------强制HTTP-----------------------------------------------
        return if (url.startsWith("https")) {
            if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
                request.logInfo(TAG, "[getUrl] force http by proxy")
                url = replaceToHttp(request, url)
            } else if (request.args.forceHttp) {
                request.logInfo(TAG, "[getUrl] force http by request")
                url = replaceToHttp(request, url)
            } else if (Cyclone.current.isDebugMode) {
                // 强制HTTP请求
                request.logInfo(TAG, "[getUrl] force http by debug setting")
                url = replaceToHttp(request, url)
            }
            url
        } else {
            url
        }
    }

    /**
     * route().socketAddress is the address the connection actually uses; any exception gives an
     * empty string.
     */
    private fun getIpAddress(request: Request, connection: Connection): String {
        return try {
            connection.route().socketAddress.address.hostAddress
        } catch (e: Exception) {
            request.logInfo(TAG, "getIpAddress error : $e")
            ""
        }
    }

    private val systemProxyHost: String?
        get() = System.getProperty("http.proxyHost")

    /**
     * Parses http.proxyPort. A missing, unparsable or out-of-range value gives -1; for example
     * "8080" gives 8080, while "70000" and "abc" give -1.
     */
    private val systemProxyPort: Int
        get() {
            val portStr = System.getProperty("http.proxyPort")
            var port = -1
            if (!TextUtils.isEmpty(portStr) && portStr != null) {
                try {
                    port = portStr.toInt()
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
            if (port < 0 || port > 65535) {
                port = -1
            }
            return port
        }

    /**
     * Dispatches only when reporting is enabled and the request counted some bytes.
     */
    private fun reportTraffic(request: Request) {
        if (Cyclone.config.reportEnabled && request.trafficInfo.totalBytes > 0) {
            Cyclone.monitor.trafficMonitor.dispatch { listener ->
                listener.onFlowRecorded(request, request.trafficInfo.totalBytes)
            }
        }
    }

    /**
     * Uses timeout() instead of cancel(). When a call matched, it then reports error 1100023 with
     * status -1 to the proxy controller and delivers it through deliverErrorAlways.
     */
    override fun onRequestFinish(request: Request?) {
        // Uses the same queued-then-running search as onPrepare, but calls timeout() on the match
        // instead of cancel().
        val cancelType = if (request == null) 0 else {
            val rid = request.type
            var targetTag: Any? = null
            for (call in okHttpClient.dispatcher.queuedCalls()) {
                if (call.request().tag() == rid) {
                    targetTag = rid
                    call.timeout()
                    break
                }
            }
            if (targetTag != null) {
                CANCEL_TYPE_RUNNING
            } else {
                targetTag = null
                for (call in okHttpClient.dispatcher.runningCalls()) {
                    if (call.request().tag() == rid) {
                        targetTag = rid
                        call.timeout()
                        break
                    }
                }
                if (targetTag != null) CANCEL_TYPE_QUEUED else 0
            }
        }
        // Nothing is reported or delivered when no queued or running call carries the tag, for
        // example when the call has already completed.
        if (cancelType > 0) {
            CycloneLog.logger.info(OKHttpRequestExecutor.TAG,"[forceTimeOut] timeout: rid:${request?.type}, type:$cancelType")
            val error = 1100023
            val forceTimeoutException = ForceTimeoutException()
            Cyclone.controller.proxyController
                .onProxyResult(okHttpClient.proxy, -1, error, request?.url ?: "", forceTimeoutException)
            deliverErrorAlways(request, NetworkError(error, forceTimeoutException, NetworkResponse()))
        }
    }

}
