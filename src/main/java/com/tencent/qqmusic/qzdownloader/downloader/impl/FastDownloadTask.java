/*
 * Runs one HTTP download attempt loop for a task: execute retries tryFastDownload until it
 * succeeds or no retry is left, with exponential sleeps between later attempts. Each attempt picks
 * a URL (test host map, HTTP-DNS IP, extra retry URLs or the mapped origin), builds headers
 * including a computed Range, connects while following 302 by hand, then hands the response to
 * handleResponse under a partial wake lock. A successful attempt may loop again when the target
 * size grows, blocking on waitLock until updateTargetSize, abort or cancel notifies it. Every
 * attempt ends in fillReport and notifyResult, and then the connection is disconnected and
 * cleared.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wow.advice.proxy.manager.WakelockProxy;
import com.tencent.qqmusic.module.common.connect.RetryStrategy;
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.http.HttpHeader;
import com.tencent.qqmusic.module.common.http.ProxyOption;
import com.tencent.qqmusic.module.common.network.ip.IPValidator;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.module.common.thread.ThreadUtil;
import com.tencent.qqmusic.module.common.url.HostUtil;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusic.qzdownloader.Global;
import com.tencent.qqmusic.qzdownloader.NetworkManager;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.common.IPInfo;
import com.tencent.qqmusic.qzdownloader.downloader.common.Utils;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadGlobalStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.HttpDnsStrategy;
import com.tencent.qqmusic.qzdownloader.module.base.Config;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.module.common.DnsService;
import com.tencent.qqmusic.qzdownloader.module.common.NetworkStatus;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;
import com.tencent.qqmusic.qzdownloader.utils.http.HttpUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Keeps per-attempt timing and URL state in fields, so one instance runs one execute at a time;
 * targetSize and waitForTargetSize are guarded by waitLock when they are read for range or resume
 * decisions.
 */
class FastDownloadTask extends DownloadTask {
    private static final String TAG = "FastDownloadTask";
    /**
     * URL actually requested in the current attempt, set by formatUrl; fillReport and execute
     * extract its host to compare against the IP that was used.
     */
    private String currentUrl;
    /**
     * Authority part of the task URL from initUrls; replaceHostWithIp swaps it for ip:port in the
     * request URL.
     */
    private String originUrl;
    private String referer;
    /**
     * Fixed when the task is constructed, so totalDuration in reports spans every retry, not just
     * the current attempt.
     */
    private final long startUptime = SystemClock.uptimeMillis();
    /**
     * Milliseconds from just before openConnection until connectWithRedirect returns, so it
     * includes any 302 hops.
     */
    private long connectTime = 0;
    private int connectCount = 0;
    private long exeRequestStart = 0;
    private int exeRequestCount = 0;
    private long sendRequestTime = 0;
    private long receiveResponseTime = 0;

    private int taskId = 0;
    /**
     * Set after a 416 answer and never cleared, so every later attempt of this task is sent
     * without a Range header.
     */
    private boolean rangeNotSatisfiable = false;
    /**
     * Port parsed from the task URL; when positive it overrides the strategy IP's port in
     * replaceHostWithIp.
     */
    private int port = 0;


    private boolean useConfigApn;
    private boolean allowProxy;

    /**
     * Grows by one "--[size,requestId]" segment per fillReport call and is reset at the start of
     * each tryFastDownload, so the log shows data from the current attempt.
     */
    private String contentPreview = "";

    /**
     * Finalises an attempt's report after the download loop ends: saves resume progress on
     * failure, feeds the outcome to the HTTP-DNS and IP strategies, fills timing and network
     * fields, then logs the result.
     */
    private void fillReport(PriorityThreadPool.JobContext jc, DownloadResult result) {

        // A missing network at this point overrides the status with a failure code even if the
        // attempt reported another reason, but only for remote URLs with checkNetwork set.
        if (downloadRequest.checkNetwork && !downloadRequest.isLocalUrl) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                result.getStatus().setFailed(6);
                logInfo(TAG, "transform no network");
            }
        }

        connectCount = 0;
        exeRequestStart = 0;
        exeRequestCount = 0;
        sendRequestTime = 0;
        receiveResponseTime = 0;

        DownloadReport report = result.getReport();

        // Resume progress is stored against the task URL only on failure, so the next retry can
        // continue from report.connection's data.
        if (!result.getStatus().isSucceed() && resumeTransfer != null) {
            resumeTransfer.saveProgress(getTaskUrl(), result.getPath(), report.connection);
        }
        HttpDnsStrategy.reportResult(getHost(), Utils.extractHost(currentUrl), result);
        if (jc.isCancelled()) {
            // not update strategy info when cancelled
            return;
        }

        // Placed after the cancel check, so cancelled attempts add nothing to the preview and skip
        // the IP-strategy updates and report fields below.
        contentPreview += "--[" + result.getContent().size + "," + requestId + "]";
        // Only the strategy whose id matches the current strategyInfo gets the pass or fail for
        // the host actually used; exceptions there are logged so reporting still completes.
        if (DownloadGlobalStrategy.SECONDARY_IP_STRATEGY.id == strategyInfo.id) {
            if (secondaryIpConfigStrategy != null) {
                try {
                    secondaryIpConfigStrategy.updateIpResult(getHost(),
                            Utils.extractHost(currentUrl),
                            result.getStatus().isSucceed());
                } catch (Exception e) {
                    logError(TAG, "", e);
                }
            }
        }
        if (DownloadGlobalStrategy.PRIMARY_IP_STRATEGY.id == strategyInfo.id) {
            if (primaryIpConfigStrategy != null) {
                try {
                    primaryIpConfigStrategy.updateIpResult(getHost(),
                            Utils.extractHost(currentUrl),
                            result.getStatus().isSucceed());
                } catch (Exception e) {
                    logError(TAG, "", e);
                }
            }
        }

        // fill common info in report
        report.endTime = System.currentTimeMillis();
        // endTime and elapsed are wall-clock values, while the durations below use uptime relative
        // to task construction.
        report.elapsed = getElapsed();
        report.httpStatus = result.getStatus().httpStatus;
        final NetworkUtils.DNS dns = NetworkStatus.getInstance(mContext).getDns();
        report.dns = (dns == null ? null : dns.toString());
        report.remoteAddress = null;
        report.localAddress = null;
        report.clientIp = result.getContent().clientip;
        report.totalDuration = SystemClock.uptimeMillis() - startUptime;
        // Time spent outside the data-transfer phase; for example totalDuration 3000 ms with
        // process duration 2200 ms gives extraDuration 800 ms.
        report.extraDuration = SystemClock.uptimeMillis() - startUptime
                - result.getProcess().duration;
        report.connectTime = connectTime;
        report.recvRspTime = receiveResponseTime;
        report.requestId = requestId;
        report.recvDataTime = 0;
        report.concurrent = getConcurrency();


        logResult(result);
    }


    /**
     * Builds a GET connection and stores it in the shared connection field, which handleResponse,
     * readContentSnippet and the disconnect at the end of tryFastDownload all read.
     */
    private void openConnection(HttpConnectionBuilder connectionBuilder) throws Exception {
        HttpURLConnection newConnection = connectionBuilder.build("GET");
        // Automatic redirects are disabled so connectWithRedirect can rewrite Host and
        // x-online-host headers for the new location.
        newConnection.setInstanceFollowRedirects(false);
        if (downloadRequest.getFilePath() != null) {
            try {
                long lastModify = new File(downloadRequest.getFilePath()).lastModified();
                // A positive modification time means a local file exists; with check304 it becomes
                // If-Modified-Since so the server may answer 304, otherwise the config is told a
                // cached file exists.
                if (lastModify > 0) {
                    if (downloadRequest.check304) {
                        newConnection.setIfModifiedSince(lastModify);
                    } else {
                        Global
                                .getConfig()
                                .onCachedFileExists(getTaskUrl());
                    }
                }
                QDLog.info(TAG, "[buildAndConnect] setIfModifiedSince: " + lastModify);
            } catch (Throwable ex) {
                QDLog.warn(TAG, "[buildAndConnect] setIfModifiedSince fail, ex: " + ex);
            }
        }
        connection = newConnection;
    }

    /**
     * Replaces only the first occurrence of "https" in the string with "http", used when HTTPS
     * fallback is on.
     */
    private String toHttp(String originUrl) {
        if (originUrl.contains("https")) {
            return originUrl.replaceFirst("https", "http");
        }
        return originUrl;
    }

    /**
     * 建立连接，遇到 302 时按 location 手动重定向
     *
     * @throws Exception
     */
    private void connectWithRedirect(HttpConnectionBuilder connectionBuilder) throws Exception {
        logInfo(TAG, "[buildAndConnect] connect " + connectionBuilder.url);

        // Only 302 is followed here; other 3xx codes go on to handleResponse and count as
        // failures.
        connection.connect();
        if (connection.getResponseCode() == 302) {
            String location = connection.getHeaderField("location");
            if (!TextUtils.isEmpty(location)) {
                QDLog.info(TAG, "[buildAndConnect] redirect " + connectionBuilder.url + " to " + location);

                // The builder is mutated in place, so the new URL and host headers carry over to
                // the rebuilt connection and to any further 302 in the recursive call.
                connectionBuilder.url = location;
                String host = Utils.extractHost(location);
                connectionBuilder.header.replace("x-online-host", host);
                connectionBuilder.header.replace("Host", host);
                openConnection(connectionBuilder);
                connectWithRedirect(connectionBuilder);

            } else {
                QDLog.info(TAG, "[buildAndConnect] need redirect but location is empty");
            }
        }
    }


    /**
     * Decides whether tryFastDownload should fetch again after a successful pass: only when bytes
     * remain past inheritedRange, the target is not the "get all remaining" value, and
     * waitForTargetSize is set.
     */
    private boolean shouldContinueResume(PriorityThreadPool.JobContext jc,
                                         DownloadResult result,
                                         long oldTargetSize) {
        if (inheritedRange < result.getContent().realTotalSize
                && targetSize != 2147483647L) {

            if (waitForTargetSize) {
                synchronized (waitLock) {
                    // If the target changed since this pass started, the new range is fetched at
                    // once without waiting.
                    if (targetSize != oldTargetSize) {
                        return true;
                    }
                    if (jc.isCancelled()) {
                        return false;
                    }
                    // Blocks until updateTargetSize, abort or cancel notifies waitLock; an
                    // interrupt ends resuming.
                    if (!waitForTarget()) {
                        return false;
                    }
                }
                // A wake caused by cancel is caught here, so a cancelled job does not start
                // another pass.
                if (!jc.isCancelled()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Get the last url, takes a chance to redirect the host
     *
     * @param originUrl the origin url
     * @param report    The packaged download report
     */
    private void formatUrl(DownloadReport report, String originUrl) {
        // Picks currentUrl with this priority: test host replacement, then host-to-IP replacement,
        // then an extra retry URL, then the config-mapped URL.
        RetryStrategy downloadRetryStrategy = downloadRequest.retryStrategy;
        int retryCount = getRetryCount();
        // ipListUrl keeps the original scheme even when retUrl is downgraded to http, so the IP
        // branch checks the scheme before any fallback.
        String ipListUrl = Global.getConfig().mapUrl(originUrl);
        String retUrl = ipListUrl;
        // https转http
        boolean fixHttp2Https = downloadRequest.httpsFallback
                && Global.getHttpsConfig()
                .isHttpFallbackEnabled();
        if (fixHttp2Https) {
            retUrl = toHttp(retUrl);
        }
        String host = Global
                .getConfig()
                .mapHost(UrlUtil.extractHost(retUrl));
        Map<String, String> testReplaceHosts = Global.getTestHostMap();
        // Test mapping wins over every strategy: the host text is replaced by the test IP in the
        // URL and the real domain is sent in the Host header.
        if (testReplaceHosts != null && testReplaceHosts.containsKey(host)) {
            String testIp = HostUtil.bracketIPv6(testReplaceHosts.get(host));
            if (extraHeaders == null) {
                extraHeaders = new HashMap<>();
            }
            if (!TextUtils.isEmpty(host) && !HostUtil.isValidIp(host)) {
                // host 为域名时设置 Host 头
                extraHeaders.put("Host", host);
            }
            retUrl = retUrl.replace(host, testIp);
            currentUrl = retUrl;
            QDLog.info(TAG,
                    "[formatUrlByStrategy] test replace ip from " + host + " to " + testIp);
        } else if (!fixHttp2Https && retryCount <= downloadRetryStrategy.ipRetryCount && strategyInfo != null
                && strategyInfo.getIPInfo() != null && !TextUtils.isEmpty(strategyInfo.getIPInfo().ip)
                && !IPValidator.getInstance().isValid(host)
                && !ipListUrl.startsWith("https")) {
            // Reached only while getRetryCount() is at most ipRetryCount, HTTPS fallback is off,
            // strategyInfo has a resolved IP, the mapped host is not already an IP and the URL is
            // not https.
            String newIpUrl = replaceHostWithIp(report, ipListUrl);
            currentUrl = newIpUrl;
            QDLog.info(TAG, "[formatUrlByStrategy] replace ip to " + newIpUrl);
        } else { // default return origin url

            // Retries beyond the IP and domain budgets walk extraRetryUrls: with ipRetryCount 1
            // and domainRetryCount 2, retry 4 gives index 1 and uses element 0, and retry 5 uses
            // element 1 if the list has two or more.
            if (retryCount > (downloadRetryStrategy.ipRetryCount + downloadRetryStrategy.domainRetryCount) &&
                    retryCount - (downloadRetryStrategy.ipRetryCount + downloadRetryStrategy.domainRetryCount) <= downloadRetryStrategy.extraRetryUrls.size()) {
                int index = retryCount - (downloadRetryStrategy.ipRetryCount + downloadRetryStrategy.domainRetryCount);
                String oriUrl = downloadRetryStrategy.extraRetryUrls.get(index - 1);
                if (fixHttp2Https) {
                    oriUrl = toHttp(oriUrl);
                }
                if (!TextUtils.isEmpty(oriUrl)) {
                    final String retryHost = Utils.extractHost(oriUrl);
                    if (!TextUtils.isEmpty(retryHost)) {
                        // The task host is switched to the extra URL's host so later header
                        // building and reporting use it.
                        updateHost(retryHost);
                        currentUrl = oriUrl;
                        QDLog.info(TAG,
                                "[formatUrlByStrategy] use extraRetry " + index + " " + currentUrl);
                        return;
                    }
                }

            }
            // Also reached when the extra-retry URL or its host is empty, falling back to the
            // mapped (possibly http-downgraded) URL.
            currentUrl = retUrl;
            QDLog.info(TAG, "[formatUrlByStrategy] final " + currentUrl);
        }
    }


    /**
     * 读取连接返回内容的前 512 字节，用于出错时记录
     */
    private String readContentSnippet(HttpURLConnection putLog) {
        // Returns an empty string when there is no connection, no stream, or the read throws, so
        // callers can store the result directly.
        String content = "";
        InputStream is = null;
        if (putLog == null) {
            logInfo(TAG, "[getContent]content is null");
            return content;

        }

        try {
            // getInputStream throws for error status codes, so the error stream is used in that
            // case to capture the server's error body.
            try {
                is = putLog.getInputStream();
            } catch (IOException ioe) {
                is = putLog.getErrorStream();
            }
            if (is == null) {
                return content;
            }

            // A single read of at most 512 bytes; the stream is closed in finally whatever
            // happens.
            byte[] recvBuf = new byte[512];
            int readCount = is.read(recvBuf, 0, recvBuf.length);
            content = new String(recvBuf);
            logInfo(TAG, "getContent read ret :" + readCount + ", connection content:"
                    + content);
        } catch (Exception e) {

            logError(TAG, "[getContent] exception", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Starts this attempt's report from the result, stamping the task id, URL, host, referer and
     * start time.
     */
    private DownloadReport createReport(DownloadResult result) {
        final DownloadReport report = result.obtainReport();
        report.id = taskId;
        report.url = getTaskUrl();
        report.domain = getHost();
        report.startTime = System.currentTimeMillis();
        report.refer = referer;
        // Stored zero-based, so the first attempt, where getRetryCount() returns 1, reports retry
        // 0.
        report.retry = getRetryCount() - 1;
        return report;
    }

    /**
     * IP resolved for the host in this attempt; execute compares it with the host finally used to
     * set mErrorHttpDnsIp.
     */
    private String httpDnsIp = null;

    /**
     * Resets strategyInfo to the default on every attempt and, when IP retries are allowed,
     * attaches the resolved IP so formatUrl can use it.
     */
    private void initHttpDnsStrategy() {
        String host = getHost();
        // HTTP-DNS is used only when the retry strategy allows at least one IP retry.
        boolean fHttpDns = downloadRequest.retryStrategy.ipRetryCount > 0;


        if (httpDnsStrategy == null) {
            httpDnsStrategy = DownloadGlobalStrategy.getInstance(mContext).getHttpDnsStrategy(getTaskUrl(), host);
        }
        {
            // online now
            strategyInfo = DownloadGlobalStrategy.DEFAULT_STRATEGY;
            // Proxy flags are taken from the default strategy before any IP is attached, so the
            // clone below keeps them.
            allowProxy = strategyInfo.allowProxy;
            useConfigApn = strategyInfo.useConfigApn;
        }

        if (!fHttpDns) {
            logInfo(TAG, "downloader strategy: 不需要httpDns" + ". threadId:"
                    + Thread.currentThread()
                    .getId());
            httpDnsStrategy.setResolvedIp(null);
            return;
        }

        String ip = null;
        // The domain field of DomainInfo holds the resolved address that is used as the IP here.
        DomainInfo domainInfo = DnsService.getInstance()
                .getDomainInfo(host);
        if (domainInfo != null) {
            ip = domainInfo.domain;
            // DNS源说明
            httpDnsStrategy.setDnsSource(domainInfo.source);
        }
        if (ip != null) {
            httpDnsStrategy.setResolvedIp(ip);
            // The shared default strategy is cloned before setIPInfo so that the resolved IP does
            // not leak into other tasks; port 80 may later be replaced in replaceHostWithIp.
            strategyInfo = strategyInfo.clone();
            strategyInfo.setIPInfo(new IPInfo(ip, 80));
            httpDnsIp = ip;
        } else {
            httpDnsStrategy.setResolvedIp(null);
            httpDnsStrategy.setDnsSource(null);
            logInfo(TAG, "downloader strategy: DNS解析失败" + ". threadId:" + Thread
                    .currentThread()
                    .getId());
        }
    }

    @Override
    protected void initUrls() {
        // Must run before formatUrl, because replaceHostWithIp relies on originUrl and port.
        originUrl = Utils.getAuthority(getTaskUrl());
        port = Utils.getPort(getTaskUrl());
        referer = HttpUtil.getReferer(getTaskUrl());
    }

    /**
     * Created lazily on first use and kept for the task's lifetime; held only while one response
     * is handled.
     */
    private PowerManager.WakeLock wakeLock = null;
    private long wakeLockTime = 0;

    /**
     * Acquire the wake lock, this will prevent the CPU off
     */
    private void acquireWakeLock() throws Throwable {
        // Creation depends on config useWakeLock; when that is false wakeLock stays null and
        // nothing is acquired.
        try {
            if (wakeLock == null) {
                boolean downloadUseWakelock = Global
                        .getConfig()
                        .useWakeLock();
                logInfo(TAG, "lockPower downloadUseWakelock = " + downloadUseWakelock);
                if (downloadUseWakelock) {
                    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            "downloader");
                    if (wakeLock != null) {
                        WakelockProxy.acquire(wakeLock);
                    }
                }
            }
        } catch (Exception e) {
            logError(TAG, "lockPower", e);
        } finally {
            // The finally acquires the lock again on later passes, when it already exists but was
            // released after the previous response, and stamps the start time for the release log.
            if (wakeLock != null) {
                wakeLockTime = System.currentTimeMillis();
                if (!wakeLock.isHeld()) {
                    WakelockProxy.acquire(wakeLock);
                }
            }
        }
    }

    /**
     * 设置 Range 请求头
     *
     * @param header 请求头
     * @param ranged 为 true 时只移除 Range 头
     */
    private void setRangeHeader(HttpHeader header, boolean ranged) {
        // Called with rangeNotSatisfiable, so after a 416 the Range header is only removed and
        // nothing below runs.
        if (ranged) {
            header.remove("Range");
            return;
        }
        logInfo(TAG, "[execute]  mWaitForTargetSize = ["
                + waitForTargetSize + "]. downloadRequest.rangeInherited = ["
                + downloadRequest.rangeInherited + "]. mInheritedRange = [" + inheritedRange
                + "]. mDownloadTargetSize = [" + targetSize + "].");

        // -1 marks "no bound"; no Range header is added at all when rangeStart stays negative,
        // leaving any Range set by resumeTransfer or handler.
        long rangeStart = -1;
        long rangeEnd = -1;
        // 添加锁保证函数的同步
        synchronized (waitLock) {
            // Branch order matters: an inherited range is used only when not waiting for a target;
            // otherwise a zero target falls back to the request's own range.
            if (!waitForTargetSize && downloadRequest.rangeInherited
                    && inheritedRange > 0) {
                rangeStart = inheritedRange;
                logInfo(TAG, "[execute] use mInheritedRange: " + inheritedRange);
            } else if (!waitForTargetSize || targetSize <= 0) {
                // 不用等待或者无需限制范围
                if (downloadRequest.range > 0) {
                    rangeStart = downloadRequest.range;
                    logInfo(TAG, "[execute] use downloadRequest.range: "
                            + downloadRequest.range);
                }
            } else if (targetSize == 2147483647L) {
                // 获取所有剩余的
                rangeStart = inheritedRange;
                logInfo(TAG, "[execute] use mInheritedRange: " + inheritedRange);
            } else if (inheritedRange == 0) {
                // 第一次下载
                rangeStart = downloadRequest.range;
                logInfo(TAG, "[execute] use downloadRequest.range: "
                        + downloadRequest.range);
                // First pass with a target: range 100 and targetSize 500 give bytes=100-499; with
                // targetSize 50 the end 49 is below the start, so an open range bytes=100- is
                // sent.
                rangeEnd = targetSize - 1;
                if (rangeEnd < rangeStart) {
                    rangeEnd = -1;
                }
            } else {
                // 用当前的起点，重新设置终点
                rangeStart = inheritedRange;
                rangeEnd = targetSize - 1;
                logInfo(TAG, "[execute] use mInheritedRange: " + inheritedRange);
            }
        }

        String range;
        // Any earlier Range is removed first so only one Range header is sent.
        if (rangeStart >= 0) {
            header.remove("Range");
            if (rangeEnd >= 0) {
                range = String.format("bytes=%d-%d", rangeStart, rangeEnd);
                header.add("Range", range);
                logInfo(TAG, "Use range " + range);
            } else {
                range = String.format("bytes=%d-", rangeStart);
                header.add("Range", range);
                logInfo(TAG, "Use range " + range);
            }
        }
    }

    /**
     * Builds one multi-line summary of status, network, retry and timing values; failures add the
     * captured headers and body snippet and are logged with report.exception.
     */
    private void logResult(DownloadResult result) {
        // logging result
        final DownloadReport report = result.getReport();
        final boolean succeed = result.getStatus().isSucceed();
        String logMsg = (succeed ? "succeed" : "fail") + " to download: " + currentUrl + "\n" +
                "thread=" + Thread.currentThread()
                .getId() + ", " +
                "httpStatus=" + result.getStatus().httpStatus + ", " +
                "contentType=" + result.getContent().type + "" +
                (succeed ? "" : ", reason=" + result.getStatus().getFailReason() + ", netAvailable=" + NetworkUtils.isNetworkAvailable(mContext)) + ", " +
                "dns=" + report.dns + ", " +
                "apn=" + NetworkManager.getApn() + ", " +
                "clientIp=" + result.getContent().clientip + ", " +
                "ipUrl:" + (strategyInfo != null && strategyInfo.getIPInfo() != null ? strategyInfo.getIPInfo().ip : "") + ", " +
                "retry=(" + getRetryCount() + "," + getMaxRetryCount() + "), " +
                "duration=" + result.getProcess().duration + ", " +
                "totalDuration=" + (SystemClock.uptimeMillis() - startUptime) + ", " +
                "length=" + result.getContent().length + ", " +
                "size=" + result.getContent().size + ", " +
                "realSize=" + result.getContent().realsize + ", " +
                "writeSize=" + result.getContent().writesize + "\n" +

                "prepareConnectTime:" + report.prepareConnectTime + ", " +
                "connect:(" + connectTime + "," + connectCount + "), " +
                "exeRequest:(" + exeRequestStart + "," + exeRequestCount + "), " +
                "sendReq:" + sendRequestTime + ", " +
                "recvRsp:" + receiveResponseTime + ", " +
                "recvData:" + contentPreview + ", " +
                "concurrent:" + getConcurrency() + ", " +
                "mobileProxy=" + (handler != null ? handler.getMobileProxy() : null) + ", " +
                "allowProxy=" + allowProxy + ", " +
                "apnProxy=" + useConfigApn + ", " +
                "useProxy=" + ", " +
                "remoteAddress=" + report.remoteAddress + ", " +
                "localAddress=" + report.localAddress;

        if (!succeed) {
            logMsg += "\nheaderOnError=" + result.getContent().headerOnError;
            logMsg += "\ncontentOnError=" + result.getContent().contentOnError;
        }
        if (succeed) {
            logInfo(TAG, logMsg);
        } else {
            logError(TAG, logMsg, report.exception);
        }
    }


    /**
     * Maps the status code to success or failure; 200 and 206 succeed only if handleResponseData
     * accepts the body.
     */
    private boolean handleResponse(PriorityThreadPool.JobContext jc, DownloadResult result, HttpURLConnection connection)
            throws Exception {
        logInfo(TAG, "get response: " + getTaskUrl());

        int responseCode = connection.getResponseCode();
        result.getStatus().httpStatus = responseCode;
        if (200 == responseCode ||
                206 == responseCode) { // 200 || 206
            if (handleResponseData(connection, result, jc, responseCode)) {
                result.getStatus().setSucceed();
                return true;
            }
        } else if (304 == responseCode) { // 304
            // 304 counts as success without reading data, matching the If-Modified-Since set in
            // openConnection from the local file.
            result.getStatus().setSucceed();
            return true;
        } else if (416 == responseCode) { // 416
            // 下次请求不再带 Range 头
            rangeNotSatisfiable = true;
            // The flag makes the next attempt drop the Range header; resume progress is kept here,
            // unlike the generic failure branch.
            result.getStatus().setFailed(12);
        } else { //处理有误
            // Any other status fails the attempt and clears saved resume progress, so the next
            // retry starts from scratch.
            result.getStatus().setFailed(3);
            if (resumeTransfer != null) {
                resumeTransfer.clearProgress(getTaskUrl(), true);
            }
        }
        return false;
    }


    /**
     * Release the wake lock
     */
    private void releaseWakeLock() {
        // Safe to call when no lock was created or it is already released; errors are only logged.
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                WakelockProxy.release(wakeLock);
                logInfo(TAG, "releaseWakeLock FastDownloadTask time at " + wakeLockTime + " for "
                        + (System.currentTimeMillis() - wakeLockTime));
            }
        } catch (Throwable e) {
            logError(TAG, "releasePower", e);
        }
    }

    /**
     * Rewrites ipUrl to point at the strategy IP and records the IP and strategy in the report.
     */
    private String replaceHostWithIp(DownloadReport report, String ipUrl) {
        report.remoteAddress = strategyInfo.getIPInfo().ip;
        String realIp = HostUtil.bracketIPv6(report.remoteAddress);
        {
            // A port from the task URL wins and is written back into the IPInfo; otherwise the
            // IPInfo port is used, and an invalid one becomes 80, giving for example ip:8080.
            int finalPort = port;
            if (finalPort > 0) {
                strategyInfo.getIPInfo().port = finalPort;
            } else {
                finalPort = strategyInfo.getIPInfo().port;
            }
            realIp = realIp + ":" + (Utils.isValidPort(finalPort) ? finalPort : 80);
        }

        // Only the first match of the authority is replaced, so a query string that repeats it is
        // left intact.
        if (originUrl != null) {
            ipUrl = ipUrl.replaceFirst(originUrl, realIp);
        }
        report.strategyInfo = strategyInfo.toString();
        return ipUrl;
    }


    /**
     * Runs one attempt and returns its success; execute stops retrying when this returns true.
     */
    private boolean tryFastDownload(final PriorityThreadPool.JobContext jc, final DownloadResult result) {
        logInfo(TAG, "[execute] cancelled : " + jc.isCancelled() + ". jc = [" + jc + "].");
        // Returning true on cancel ends execute's retry loop without a network call; the result is
        // still delivered, with no report.
        if (jc.isCancelled()) {
            notifyResult(jc, result, null);
            return true;
        }
        final DownloadReport report = createReport(result);

        boolean isSucceed = false;
        // Cleared here so fillReport's preview covers only this attempt.
        contentPreview = "";
        final long exeStart = SystemClock.uptimeMillis();
        try {
            long connectStart = System.currentTimeMillis();
            // Must run before formatUrl, which reads the strategyInfo and IP set here.
            initHttpDnsStrategy();

            HttpConnectionBuilder connectionBuilder = new HttpConnectionBuilder();

            // proxy config
            if (!downloadRequest.isLocalUrl) {
                ProxyOption proxyOption = new ProxyOption();
                proxyOption.proxyConfig = downloadRequest.proxyConfig;
                proxyOption.allowProxy = allowProxy;
                proxyOption.apnProxy = useConfigApn;
                proxyOption.mobileProxy = (handler != null ? handler.getMobileProxy() : null);
                proxyOption.httpsFallback = downloadRequest.httpsFallback;
                connectionBuilder.proxyOption = proxyOption;
            }

            final String originUrl = resolveUrl(getTaskUrl());
            formatUrl(report, originUrl);

            // finalUrl is the URL before prepareUrl and before any 302 redirect.
            result.finalUrl = currentUrl;

            final String redirectUrl = HttpUtil.prepareUrl(currentUrl);
            connectionBuilder.url = redirectUrl;

            boolean lastTryRet;
            long oldTargetSize;
            // Each pass fetches one range; it repeats only while passes succeed and
            // shouldContinueResume sees a new target.
            do {
                oldTargetSize = targetSize;

                long now = System.currentTimeMillis();
                report.prepareConnectTime = now - connectStart;
                long sendReqT = System.currentTimeMillis();
                final HttpHeader header = connectionBuilder.header;
                // Headers are rebuilt from scratch on every pass, so the Range and host headers
                // from the previous pass or redirect do not linger.
                header.clear();
                // custom's
                if (extraHeaders != null) {
                    for (Map.Entry<String, String> e :
                            extraHeaders.entrySet()) {
                        header.add(e.getKey(), e.getValue());
                    }
                }
                // Built from getHost(), so formatUrl's updateHost for an extra retry URL is
                // reflected here, while test-map or IP URLs keep the domain in Host.
                String host = Global
                        .getConfig()
                        .mapHost(getHost());

                header.set("x-online-host", host);
                header.set("Q-UA", Config.getQua());
                if (!TextUtils.isEmpty(host) && !HostUtil.isValidIp(host)) {
                    header.set("Host", host);
                }

                header.set("Referer", referer);
                header.set("User-Agent", Config.getUserAgent());
                header.set("Connection",
                        downloadRequest.keepAlive ? "Keep-Alive" : "Close");
                // Resume and handler hooks run after the defaults so they can override them;
                // setRangeHeader runs last among the header steps.
                if (resumeTransfer != null) {
                    resumeTransfer.prepareRequest(connectionBuilder, getTaskUrl(), getHost());
                }
                if (handler != null) {
                    handler.onBuildRequest(getTaskUrl(), getHost(), connectionBuilder);
                }

                setRangeHeader(header, rangeNotSatisfiable);

                if (!downloadRequest.isLocalUrl) {
                    HttpUtil
                            .setupProxy(mContext, connectionBuilder);
                }
                int connectTimeout = downloadRequest.connectTimeout;
                if (connectTimeout > 0) {
                    connectionBuilder.timeout.connectTimeout = connectTimeout;
                }
                int soTimeout = downloadRequest.soTimeout;
                if (soTimeout > 0) {
                    connectionBuilder.timeout.readTimeout = soTimeout;
                }

                {
                    // connectWithRedirect reassigns connection on each 302, so handleResponse
                    // below reads the final hop.
                    openConnection(connectionBuilder);
                    connectWithRedirect(connectionBuilder);
                }

                long connectEnd = System.currentTimeMillis();
                connectTime = connectEnd - sendReqT;

                // wake up phone
                acquireWakeLock();
                // The wake lock is released in finally so it is never left held when response
                // handling throws.
                try {
                    lastTryRet = handleResponse(jc, result, connection);
                    report.connection = connection;
                } finally {
                    releaseWakeLock();
                }
                isSucceed = lastTryRet;
            } while (isSucceed && shouldContinueResume(jc, result, oldTargetSize));

        } catch (ProtocolException e) {
            // Catch order matters: the subclasses of SocketException and IOException above
            // IOException must come first or they would be reported with the generic IOException
            // code.
            logError(TAG, "ProtocolException", e);
            result
                    .getStatus()
                    .setFailed(8, e);
        } catch (SocketTimeoutException e) {
            logError(TAG, "SocketTimeoutException", e);
            result
                    .getStatus()
                    .setFailed(9, e);
        } catch (ConnectTimeoutException e) {
            logError(TAG, "ConnectTimeoutException", e);
            result
                    .getStatus()
                    .setFailed(7, e);
        } catch (ConnectException e) {
            logError(TAG, "ConnectException", e);
            result
                    .getStatus()
                    .setFailed(19, e);
        } catch (SocketException e) {
            // A socket error invalidates the cached DNS entry for the host so the next retry
            // resolves again.
            DnsService
                    .getInstance()
                    .invalidate(getHost());
            logError(TAG, "SocketException", e);
            result
                    .getStatus()
                    .setFailed(10, e);
        } catch (EOFException e) {
            logError(TAG, "EOFException", e);
            result
                    .getStatus()
                    .setFailed(17, e);
        } catch (UnknownHostException e) {
            logError(TAG, "UnknownHostException", e);
            result
                    .getStatus()
                    .setFailed(18, e);
        } catch (IOException e) {
            logError(TAG, "IOException", e);
            result
                    .getStatus()
                    .setFailed(11, e);
        } catch (IllegalStateException e) {
            logError(TAG, "IllegalStateException", e);
            result
                    .getStatus()
                    .setFailed(14, e);
        } catch (HashCheckException e) {
            logError(TAG, "HashCheckException", e);
            result
                    .getStatus()
                    .setFailed(15, e);
        } catch (Throwable e) {
            logError(TAG, "", e);
            // Only unclassified throwables are stored on the report, which logResult passes to
            // logError.
            report.exception = e;
            result
                    .getStatus()
                    .setFailed(e);
        }
        result
                .getProcess()
                .setDuration(exeStart, SystemClock.uptimeMillis());

        // Headers and a body snippet are captured before disconnect, because the connection is
        // closed and cleared afterwards.
        if (result.getStatus().isFailed()) {
            if (connection != null) {
                if (connection.getHeaderFields() != null) {
                    result.getContent().headerOnError = connection.getHeaderFields()
                            .toString();
                }
                result.getContent().contentOnError = readContentSnippet(connection);
            }
        }
        // fillReport must run before notifyResult so the listener receives a completed report.
        fillReport(jc, result);
        notifyResult(jc, result, report);

        // Disconnecting here means every attempt opens a new connection on the next retry.
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                QDLog.error(TAG, "[tryFastDownload] ", e);
            }
            connection = null;
        }

        return isSucceed;
    }

    /**
     * Changes the target size and wakes up a waiting download
     *
     * @param targetSize the target size
     */
    void updateTargetSize(long targetSize) {
        // Logs only on an actual change, but the assignment and notify always happen, waking one
        // waiter in waitForTarget.
        if (this.targetSize != targetSize) {
            logInfo(TAG, "change target size to " + targetSize);
        }
        synchronized (waitLock) {
            this.targetSize = targetSize;
            waitLock.notify();
        }
    }

    /**
     * Written by updateTargetSize and read by setRangeHeader and shouldContinueResume under
     * waitLock; the "get all remaining" value is the largest int.
     */
    long targetSize = 0;
    boolean waitForTargetSize = false;
    /**
     * Monitor shared by the range computation, the resume wait and the notifications from
     * updateTargetSize, abort and cancel.
     */
    private final Object waitLock = new Object();

    /**
     * Waits with no timeout, so only a notify on waitLock or an interrupt ends it; returns false
     * on interrupt.
     */
    private boolean waitForTarget() {
        synchronized (waitLock) {
            try {
                logInfo(TAG, "start wait from " + inheritedRange);
                waitLock.wait();
                logInfo(TAG, "finish wait");
            } catch (InterruptedException e) {
                // abort while wait
                return false;
            }
        }
        return true;
    }

    @Override
    public void abort() {
        super.abort();
        // Wakes a thread blocked in waitForTarget so the job can notice the abort instead of
        // waiting forever.
        synchronized (waitLock) {
            logInfo(TAG, "notify by abort");
            waitLock.notify();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Same wake-up as abort; shouldContinueResume then sees jc.isCancelled() and stops.
        synchronized (waitLock) {
            logInfo(TAG, "notify by cancel");
            waitLock.notify();
        }
    }

    @Override
    public void execute(final PriorityThreadPool.JobContext jc, final DownloadResult result) {
        // The task id comes from the URL and result and is stamped on every report this execute
        // creates.
        boolean ret = false;
        taskId = TaskHelper.generateTaskId(getTaskUrl(), result);

        logInfo(TAG, "start execute task: " + getTaskUrl());
        // Retries until one attempt succeeds or hasNextRetry says the budget is spent; a cancelled
        // attempt returns true and stops the loop.
        while (!ret && hasNextRetry()) {

            result.retryTotalCount = getRetryCount();
            result.retryMaxCount = getMaxRetryCount();
            final long retryInterval = downloadRequest.retryStrategy.retryIntervalMs;
            // From the fourth retry the wait doubles: interval 1000 ms gives 2000 ms at retry 4
            // and 4000 ms at retry 5.
            if (retryInterval > 0 && getRetryCount() > 3) {
                ThreadUtil.sleep((int) Math.pow(2, getRetryCount() - 3) * retryInterval);
            }

            // Remote downloads pause one second when no network is reported, then attempt anyway.
            if (!downloadRequest.isLocalUrl && !NetworkUtils.isNetworkAvailable(mContext)) {
                ThreadUtil.sleep(1 * 1000);
            }
            // Each attempt's outcome and content length are recorded in the config, whether it
            // passed or failed.
            ret = tryFastDownload(jc, result);
            Global.getConfig().recordDownload(ret, result.getContent().length, requestId);
        }
        // 记录高危IP
        if (ret && !TextUtils.isEmpty(httpDnsIp) && !httpDnsIp.equals(Utils.extractHost(currentUrl))) {
            // Set only after success, when an HTTP-DNS IP was resolved but the final URL's host
            // was something else.
            result.mErrorHttpDnsIp = httpDnsIp;
        }
    }

    /**
     * useConfig and the host are passed through unchanged; URL parsing happens later in initUrls.
     */
    FastDownloadTask(Context context, String taskUrl, String taskHost, boolean useConfig) {
        super(context, taskUrl, taskHost, useConfig);
    }


}
