/*
 * Holds the state of one network call and drives what happens to its result. The constructor picks
 * the IP URL or the normal URL, setBody compresses and encodes the payload, the mark methods stamp
 * phases into timeInfo, and the add methods fill byte counters in trafficInfo. When a response or
 * error comes back, RequestExecutor asks shouldRetry, which may swap url to a retry domain and
 * requeue the request through the attached RequestQueue. Otherwise deliverResponse hands the
 * result to the listener on a thread pool and reports it. Subclasses supply parseResponse and may
 * override getLogTag.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.compress.ZipUtils;
import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.RequestTimeInfo;
import com.tencent.qqmusicplayerprocess.network.business.CgiNetTestStrategy;
import com.tencent.qqmusicplayerprocess.network.business.CgiRetryStrategy;
import com.tencent.qqmusicplayerprocess.network.business.executor.OKHttpRequestExecutor;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.param.CommonHeaderPacker;
import com.tencent.qqmusicplayerprocess.network.util.HtmlUtil;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;
import com.tencent.qqmusicplayerprocess.network.util.TrafficInfo;
import com.tencent.qqmusicplayerprocess.network.util.encoding.MusicPrivateEncodeUtils;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.domain.DomainManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class Request {
    private final static String TAG = "Request";

    /**
     * Source-only int constants for the HTTP verb; DEPRECATED_GET_OR_POST is -1 and the real verbs
     * run from 0 to 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface METHOD {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /**
     * Larger numbers are more urgent. RequestExecutor.toPriority maps each value to a pool
     * priority, and finishDelivery turns caching off for UI.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PRIORITY {
        int UI = 4, HIGH = 3, NORMAL = 2, LOW = 1;
    }

    protected final CgiRetryStrategy retryStrategy;

    /**
     * Flag indicating this request has currently retried times.
     */
    protected int retryCount = 0;
    /**
     * Set through setRequestQueue; while it is null, requeue does nothing and finish skips
     * cancelling the timeout.
     */
    private RequestQueue requestQueue;

    /**
     * Flag indicating this request has been canceled.
     */
    private boolean canceled = false;
    public final RequestTimeInfo timeInfo = new RequestTimeInfo();
    /**
     * Key for area lookups and DNS feedback; it starts as an empty string, not null.
     */
    @NotNull
    public String hostUrl = "";
    private OnResultListener resultListener;

    @NonNull
    public final RequestArgs args;
    public final int type;

    public String url;
    private byte[] body;

    public boolean useIpDomain;
    public boolean cacheable = true;
    /**
     * Also receives the resolved area in shouldRetry; it may stay null.
     */
    @Nullable
    public String primaryUrl = null;

    /**
     * Area of the last chosen retry domain, filtered through OKHttpRequestExecutor. shouldRetry
     * falls back to it when the response carries no usable Area header.
     */
    @Nullable
    public String lastArea = null;
    /**
     * Length of the final encoded body, set by setBody.
     */
    public int bodyLength = 0;
    /**
     * Cleared to zero by buildErrorResponse.
     */
    public int timeoutCount = 0;
    public boolean parsed = false;
    public int redirectCount = 0;
    public boolean finished = false;
    public final TrafficInfo trafficInfo = new TrafficInfo();
    // 重试数据
    protected final ArrayList<String> retryLog = new ArrayList<>();
    /**
     * Filled alongside retryLog by recordResponseLog, but only when args.collectLog is set.
     */
    protected final ArrayList<String> infoLog = new ArrayList<>();
    /**
     * IP-domain mode is chosen only when the wns adapter is enabled and also accepts these args.
     */
    public Request(@NonNull RequestArgs args) {
        this(args, Cyclone.adapter.wns.shouldUseWns() && Cyclone.adapter.wns.checkRequestEligible(args));
    }

    public Request(@NonNull RequestArgs args, boolean useIpDomain) {
        this.args = args;
        this.type = args.type;
        this.useIpDomain = useIpDomain;
        // The URL is fixed from args here; later changes come only from setUrl or from shouldRetry
        // swapping in a retry domain.
        this.url = useIpDomain ? args.ipUrl : args.url;
        this.retryStrategy = new CgiRetryStrategy();
    }

    /**
     * Null-safe length: a null array counts as 0.
     */
    protected static int byteLength(@Nullable byte[] bytes) {
        if (bytes == null) {
            return 0;
        } else {
            return bytes.length;
        }
    }

    @NonNull
    public abstract CommonResponse parseResponse(NetworkResponse response);

    /**
     * Without a listener the result is dropped with only an error log, and reporting in
     * deliverResponse still happens.
     */
    private void deliverToListener(final CommonResponse response) {
        if (resultListener != null) {
            // 按请求参数决定回调在 UI 线程池还是响应线程池执行
            if (!Cyclone.controller.commonConfigController.isUiCallback(args)) {
                Cyclone.async.getRespPool().submitWithPriority(new PriorityThreadPool.Job<Void>() {
                    @Override
                    public Void run(PriorityThreadPool.JobContext jobContext) {
                        notifyResult(response);
                        return null;
                    }
                }, Cyclone.async.toPriority(args.priority));
            } else {
                Cyclone.async.getUiPool().submit(new PriorityThreadPool.Job<Void>() {
                    @Override
                    public Void run(PriorityThreadPool.JobContext jobContext) {
                        notifyResult(response);
                        return null;
                    }
                });
            }
        } else {
            logError("Request", "[onResult] resultListener is null");
        }
    }

    /**
     * Catches every Throwable so that a failing listener cannot break the pool job; the failure is
     * only logged.
     */
    private void notifyResult(CommonResponse response) {
        try {
            resultListener.onResult(response);
        } catch (Throwable e) {
            logError("Request", "[onResult] Catch throwable: %s", NetworkLog.getStackTraceString(e));
        }
    }

    /**
     * Called after the listener job is scheduled, so reporting does not wait for the callback to
     * run.
     */
    protected void reportDelivered(CommonResponse response) {
        Cyclone.controller.reportController.reportRequest(this, response);
    }

    public boolean hasRetried() {
        return retryCount > 0;
    }

    protected void markFinished() {
        this.finished = true;
    }

    /**
     * Decides whether to try again on another domain. On yes it changes url and useIpDomain in
     * place, so the next execute hits the new host. The retry controller must allow it, the
     * host-type condition must hold, NetworkCodeHelper must class the response as retryable, and
     * url must be non-empty. Even when no retry follows, the resolved area is stored for
     * primaryUrl and hostUrl.
     */
    public boolean shouldRetry(@NonNull CommonResponse response) {
        if (!Cyclone.controller.retryController.shouldRetry(this)) {
            return false;
        }

        boolean enableHostRetry = ConditionUtils.check(CgiUtil.getHostType(), 0);
        boolean isRetryResult = NetworkCodeHelper.shouldRetry(this, response);
        boolean needRetry = false;
        // The area falls back in steps: the response's Area header, then lastArea, then the area
        // already known for hostUrl. For example, a response with no Area header and a null
        // lastArea takes CgiDnsManager's area for hostUrl.
        String area = findArea(response);
        if (area == null || "unknown".equals(area)) {
            area = this.lastArea;
        }
        if (area == null || "unknown".equalsIgnoreCase(area)) {
            area = CgiDnsManager.INSTANCE.getArea(hostUrl);
        }
        CgiDnsManager.INSTANCE.setArea(primaryUrl, area);
        CgiDnsManager.INSTANCE.setArea(hostUrl, area);

        String retryUrl = null;
        if (enableHostRetry && !TextUtils.isEmpty(url) && isRetryResult) {
            // Only in domain mode is the domain index updated, pairing the host of args.url with
            // the host currently in use.
            if (!useIpDomain) {
                DomainManager.updateDomainIndex(UrlUtil.extractHost(this.args.url), UrlUtil.extractHost(this.url), area);// 记录域名util最后一个可以使用的域名
            }
            // The retry domain is looked up from the original args.url, not from the current url.
            DomainInfo domainInfo = retryStrategy.getRetryDomain(args.url);
            if (domainInfo != null && !TextUtils.isEmpty(domainInfo.domain)) {
                retryUrl = CgiDnsManager.replaceDomain(this.url, domainInfo.domain);
                logDebug(TAG, this.url + "DomainManager getRetryUrlDomainInfo =" + retryUrl);
                lastArea = OKHttpRequestExecutor.filterSupportedArea(domainInfo.area);
            }
            // 新域名也为空， 则不进行尝试
            if (!TextUtils.isEmpty(retryUrl)) {
                // 记录每个请求日志
                recordResponseLog(response);
                needRetry = true;
                // Retrying leaves IP mode, so every later attempt uses a domain URL.
                useIpDomain = false;
                url = retryUrl;
            }
        }
        if (isRetryResult) {
            logInfo(TAG, "[needRetry] return %b, area=[%s], retry url=[%s]", needRetry, area, retryUrl);
        }
        return needRetry;
    }

    public void logDebug(String tag, String format, Object... args) {
        NetworkLog.debug(getLogTag(), type, tag, format, args);
    }

    public void logInfo(String tag, String format, Object... args) {
        NetworkLog.info(getLogTag(), type, tag, format, args);
    }

    public void logWarn(String tag, String format, Object... args) {
        NetworkLog.warn(getLogTag(), type, tag, format, args);
    }

    public void logError(String tag, String format, Object... args) {
        NetworkLog.error(getLogTag(), type, tag, format, args);
    }

    public void logException(String tag, Exception exception, String format, Object... args) {
        NetworkLog.exception(getLogTag(), type, tag, exception, format, args);
    }

    /**
     * Each mark writes RequestTimeInfo.now() into a fixed timeInfo field. Pairs such as
     * markRequestStart copy the same stamp into a second field, so two adjacent phases share one
     * boundary.
     */
    public void markDispatchStart() {
        timeInfo.sslStart = RequestTimeInfo.now();
    }

    public void markRequestStart() {
        timeInfo.connectEnd = RequestTimeInfo.now();
        timeInfo.sslStart = timeInfo.connectEnd;
    }

    public void markQueueStart() {
        timeInfo.dnsStart = RequestTimeInfo.now();
    }

    /**
     * Also clears trafficInfo, so bytes counted before this mark are discarded.
     */
    public void markDnsEnd() {
        timeInfo.dnsEnd = RequestTimeInfo.now();
        timeInfo.connectStart = timeInfo.dnsEnd;
        trafficInfo.reset();
    }

    public void markParseStart() {
        timeInfo.sendStart = RequestTimeInfo.now();
    }

    public void markSslEnd() {
        timeInfo.sslEnd = RequestTimeInfo.now();
        timeInfo.sendStart = timeInfo.sslEnd;
    }

    public void markDeliveryStart() {
        timeInfo.waitEnd = RequestTimeInfo.now();
    }

    public void markDeliveryEnd() {
        timeInfo.waitStart = RequestTimeInfo.now();
        timeInfo.waitEnd = timeInfo.waitStart;
    }

    public void markDeliverStart() {
        timeInfo.readEnd = RequestTimeInfo.now();
    }

    public void markResponseStart() {
        timeInfo.connectStart = RequestTimeInfo.now();
    }

    public void markDeliverEnd() {
        timeInfo.readStart = RequestTimeInfo.now();
        timeInfo.readEnd = timeInfo.readStart;
    }

    public void markCompleteStart() {
        timeInfo.end = RequestTimeInfo.now();
    }

    public void markCompleteEnd() {
        timeInfo.start = RequestTimeInfo.now();
        timeInfo.end = timeInfo.start;
    }

    /**
     * Request header and body bytes add up in the primary counter and response bytes in the
     * secondary counter, until markDnsEnd resets both.
     */
    public void addRequestHeaderBytes(long bytes) {
        trafficInfo.addPrimaryBytes(bytes);
    }

    public void addRequestBodyBytes(long bytes) {
        trafficInfo.addPrimaryBytes(bytes);
    }

    public void addResponseHeaderBytes(long bytes) {
        trafficInfo.addSecondaryBytes(bytes);
    }

    public void addResponseBodyBytes(long bytes) {
        trafficInfo.addSecondaryBytes(bytes);
    }

    /**
     * Appends one report per retried response. shouldRetry calls it before url is replaced, so
     * getUrl still shows the URL that failed.
     */
    private void recordResponseLog(CommonResponse response) {
        retryLog.add(Cyclone.controller.reportController.buildRequestReport(this, response));
        if (args.collectLog) {
            infoLog.add(buildLogSummary(this, response));
        }
    }

    /**
     * Picks one code for the summary. A -1 status or a non-zero error code reports errorCode, a
     * success status reports the parsed result code, and any other status reports itself. A null
     * response gives code=0.
     */
    private static String buildLogSummary(Request request, CommonResponse response) {
        int resultCode = 0;
        if (response != null) {
            if (response.statusCode == -1 || response.errorCode != 0) {
                resultCode = response.errorCode;
            } else if (Network.isSuccessStatus(response.statusCode)) {
                resultCode = response.getResultCode();
            } else {
                resultCode = response.statusCode;
            }
        }
        return "code=" + resultCode +
                ",url=" + request.getUrl() +
                ",time=" + request.getElapsedTime() +
                ",wait=" + request.getQueueWaitTime();
    }

    public boolean isUseIpDomain() {
        return useIpDomain;
    }

    public void setResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Gzip runs first, so the private encoding is applied to the compressed bytes. If encoding
     * returns null, the M-Encoding header is removed and the unencoded data is sent. bodyLength
     * always reflects the final bytes, and is 0 for null.
     */
    protected void setBody(byte[] data) {
        if (args.gzip) {
            data = ZipUtils.gzip(data);
            args.addHeader("Content-Encoding", "gzip");
        }
        if (args.getEncodeType() == 1) {
            byte[] ret = MusicPrivateEncodeUtils.encodeDataOrNull(data);
            if (ret != null) {
                data = ret;
                args.addHeader("M-Encoding", "m1");
            } else {
                args.removeHeader("M-Encoding");
            }
        }
        body = data;
        bodyLength = byteLength(body);
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Only sets a flag; finishDelivery checks it and then skips delivery, retry, DNS feedback and
     * timeout updates.
     */
    public void cancel() {
        logInfo(TAG, "[cancel]");
        this.canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Timing is applied to the response before the listener sees it. retryable copies the
     * cacheable flag that buildErrorResponse may have set.
     */
    public void deliverResponse(CommonResponse response) {
        markCompleteStart();
        response.applyTimeInfo(timeInfo);
        response.retryable = this.cacheable;
        logInfo(TAG, "[deliverResponse] %s", response.toString());
        deliverToListener(response);
        reportDelivered(response);
    }

    /**
     * retryCount grows before re-execution, so hasRetried is already true during the retry
     * attempt.
     */
    public void requeue() {
        if (requestQueue != null) {
            retryCount++;
            requestQueue.execute(this);
        }
    }

    /**
     * Cancels the queue's timeout for this request; the URL is logged only when
     * Cyclone.environment.isDebug is set.
     */
    public void finish(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelTimeout(this);
        }
        logInfo(TAG, "[finish][sp] %s %s", tag, Cyclone.environment.isDebug ? url : "");
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * 找到对应的area
     */
    protected String findArea(@NonNull CommonResponse response) {
        // Matches the header name case-insensitively. With several matches the last one in map
        // iteration order wins, and a null map gives null.
        Map<String, String> header = response.getHeaderMap();
        String area = null;
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("Area")) {
                    area = entry.getValue();
                }
            }
        }
        return area;
    }

    //******************************* getter  setter *********************************************
    @NonNull
    public byte[] getBody() {
        // Never returns null: a missing body becomes an empty array, while getRawBody returns the
        // null itself.
        return body == null ? new byte[0] : body;
    }

    protected byte[] getRawBody() {
        return body;
    }

    public String getContentType() {
        // With contentType 1, a Content-Type set by the caller wins, else plain form encoding
        // without a charset is used; every other contentType gets form encoding with UTF-8.
        if (args.contentType == 1) {
            if (args.headers.containsKey("Content-Type")) {
                return args.headers.get("Content-Type");
            }
            return "application/x-www-form-urlencoded";
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public String getLogTag() {
        return "";
    }

    @NonNull
    public Map<String, String> getHeaders() {
        // The returned map is args.headers itself, so callers share and can change the request's
        // headers. Values from CommonHeaderPacker are put in last and overwrite any header with
        // the same name.
        args.addDefaultHeader("Accept", "*/*");
        args.addDefaultHeader("Accept-Encoding", "");
        args.addDefaultHeader("User-Agent", Cyclone.environment.userAgent);
        Map<String, String> head = CommonHeaderPacker.INSTANCE.mergeHeaders(null);
        args.headers.putAll(head);
        return args.headers;
    }

    public OnResultListener getResultListener() {
        return resultListener;
    }

    public long getElapsedTime() {
        return timeInfo.connectDelay();
    }

    public long getNetworkTime() {
        return timeInfo.totalDuration();
    }

    public long getStartTimeMs() {
        // Reads the stamp written by markDnsEnd.
        return timeInfo.dnsEnd.time;
    }

    public String getUrl() {
        return url;
    }

    public long getQueueWaitTime() {
        return timeInfo.dnsDuration();
    }
    //******************************* getter  setter *********************************************

    @NonNull
    public CommonResponse buildErrorResponse(NetworkError networkError) {
        // Errors that HtmlUtil flags as HTML are rewritten to code 1000012 with the response
        // dropped, so the result gets status -1 and no headers. For example, a flagged error
        // carrying a 502 response yields statusCode -1. An error already at 1000012 skips the
        // check.
        if (networkError.error != 1000012 && HtmlUtil.isHtmlError(networkError)) {
            logError(TAG, "[parseNetworkError] Illegal HTML content.");
            networkError = new NetworkError(1000012, networkError.message, null);
        }

        this.cacheable = CgiNetTestStrategy.formatError(this, networkError);
        this.timeoutCount = 0;

        NetworkResponse response = networkError.response;
        int statusCode = response != null ? response.statusCode : -1;
        Map<String, String> headers = response != null ? response.headers : null;
        return new CommonResponse(type, statusCode, networkError.error, networkError.toString(), args.extra, headers);
    }
}
