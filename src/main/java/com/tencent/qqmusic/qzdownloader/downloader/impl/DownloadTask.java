/*
 * Base for a retrying url download run on a priority thread pool job. setDownloadRequest must be
 * called before execute, because it fixes the retry strategy, request id and headers and has the
 * subclass parse its urls. A subclass calls hasNextRetry before each try, and that call also
 * counts the task in a static running total. handleResponseData streams one response to the file,
 * the listener and an optional MD5. notifyResult reports a cancel, a success or, once the tries
 * run out, a failure to the app presenter and the listener.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.connect.RetryStrategy;
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.Global;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadGlobalStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.HttpDnsStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.IPConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.ResumeTransfer;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download of a url, tried again while its retry strategy allows: the subclass's execute runs
 * the tries, this base keeps the request, the retry count and the state the tries share, writes
 * the response body to the request's file and tells the listener the result.
 */
abstract class DownloadTask {
    /**
     * Shared by all tasks: raised once per task on its first hasNextRetry, lowered each time
     * hasNextRetry returns false.
     */
    private static final AtomicInteger running = new AtomicInteger();

    protected final Context mContext;
    private final String taskUrl;
    private String host;
    protected final boolean useConfig;
    protected DownloadRequest downloadRequest;
    protected ResumeTransfer resumeTransfer;
    protected IPConfigStrategy primaryIpConfigStrategy;
    protected IPConfigStrategy secondaryIpConfigStrategy;
    protected HttpDnsStrategy httpDnsStrategy;
    protected DownloadGlobalStrategy.StrategyInfo strategyInfo;
    protected TaskHandler handler;
    protected Map<String, String> extraHeaders;
    protected HttpURLConnection connection;
    protected int requestId;
    /** Bytes of the file already downloaded, where the next try's range starts. */
    protected long inheritedRange;
    /**
     * Uptime base of getElapsed, so time the device spends in deep sleep is not counted.
     */
    private final long createTime = SystemClock.uptimeMillis();
    private int retryCount;
    /**
     * Guards the one-time increment of running in hasNextRetry.
     */
    private boolean started;
    /**
     * Volatile because abort and cancel come from other threads while the download loop reads
     * these flags.
     */
    private volatile boolean stopped;
    private volatile boolean cancelled;

    DownloadTask(Context context, String taskUrl, String taskHost, boolean useConfig) {
        this.mContext = context;
        this.taskUrl = taskUrl;
        this.host = taskHost;
        this.useConfig = useConfig;
    }

    /** Hooks of the app into each request. */
    interface TaskHandler {
        /** The carrier's proxy as "host:port", or null. */
        String getMobileProxy();

        void onBuildRequest(String url, String host, HttpConnectionBuilder builder);
    }

    /** Takes the request to run, and reads what the subclass needs from its url. */
    void setDownloadRequest(DownloadRequest request) {
        // Filled in here so getMaxRetryCount can read the strategy without a null check.
        if (request.retryStrategy == null) {
            request.retryStrategy = RetryStrategy.createDefault();
        }
        downloadRequest = request;
        requestId = TaskHelper.generateTaskId(taskUrl, null);
        // A copy, so later changes to the request's headers do not reach the task; null rather
        // than an empty map when there are none.
        extraHeaders = request.getHeaders().isEmpty() ? null : new java.util.HashMap<>(request.getHeaders());
        initUrls();
    }

    protected abstract void initUrls();

    public abstract void execute(PriorityThreadPool.JobContext jc, DownloadResult result);

    public String getTaskUrl() {
        return taskUrl;
    }

    public String getHost() {
        return host;
    }

    protected void updateHost(String host) {
        this.host = host;
    }

    protected String resolveUrl(String url) {
        String transformed = Global.getBizPresenter().transformUrl(url);
        // Falls back to the original url when the presenter returns null or empty.
        return TextUtils.isEmpty(transformed) ? url : transformed;
    }

    protected long getElapsed() {
        return SystemClock.uptimeMillis() - createTime;
    }

    /** How many downloads are running now. */
    protected int getConcurrency() {
        return running.get();
    }

    protected int getRetryCount() {
        return retryCount;
    }

    /** The tries allowed: one, then one per ip retry, domain retry and extra url. */
    protected int getMaxRetryCount() {
        RetryStrategy s = downloadRequest.retryStrategy;
        // For example, 2 ip retries, 1 domain retry and 3 extra urls give 1 + 2 + 1 + 3 = 7 tries.
        return 1 + s.ipRetryCount + s.domainRetryCount + s.extraRetryUrls.size();
    }

    /** Counts the next try, unless the task was stopped or its tries are used up. */
    protected boolean hasNextRetry() {
        // The first call, made before any try, adds this task to running.
        if (!started) {
            started = true;
            running.incrementAndGet();
        }
        // retryCount counts tries already started, so with a maximum of 3 the calls return true,
        // true, true, then false; a stopped task gets false at once.
        if (stopped || retryCount >= getMaxRetryCount()) {
            running.decrementAndGet();
            return false;
        }
        retryCount++;
        return true;
    }

    public void abort() {
        stopped = true;
    }

    /**
     * abort only stops further tries and the read loop; cancel also makes notifyResult report a
     * cancel instead of a success or failure.
     */
    public void cancel() {
        stopped = true;
        cancelled = true;
    }

    protected void logInfo(String tag, String msg) {
        QDLog.info(tag, "[" + requestId + "] " + msg);
    }

    protected void logError(String tag, String msg, Throwable t) {
        QDLog.error(tag, "[" + requestId + "] " + msg, t);
    }

    /**
     * Writes the body to the request's first file (appending after inheritedRange on 206) and
     * streams it to the listener. False when the job was cancelled before the end.
     */
    protected boolean handleResponseData(HttpURLConnection connection, DownloadResult result,
                                         PriorityThreadPool.JobContext jc, int responseCode) throws Exception {
        DownloadResult.Content content = result.getContent();
        content.type = connection.getContentType();
        content.length = connection.getContentLengthLong();
        // Appends only when the server answered a range with 206 and bytes are already on disk;
        // otherwise the file is rewritten from the start.
        boolean append = responseCode == 206 && inheritedRange > 0;
        // The size of the whole file: 4000 bytes on disk plus a 206 of length 6000 gives 10000,
        // while an unknown length (-1) stays -1.
        content.realTotalSize = content.length < 0 ? -1 : content.length + (append ? inheritedRange : 0);
        String path = downloadRequest.getFilePath();
        result.setPath(path);
        Downloader.DownloadListener listener = downloadRequest.listener;
        MessageDigest md5 = downloadRequest.checkHash ? MessageDigest.getInstance("MD5") : null;
        byte[] buffer = new byte[8192];
        long begin = SystemClock.elapsedRealtime();
        // Both streams close when the block ends, including the early return on cancel; with no
        // file path the body is read but not written.
        try (InputStream in = connection.getInputStream();
             OutputStream out = path == null ? null : new FileOutputStream(new File(path), append)) {
            // A full response restarts the count, so inheritedRange ends as the file's total
            // length in both cases.
            if (!append) {
                inheritedRange = 0;
            }
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked on every read, so a cancel or abort stops within one buffer; the partial
                // file is left in place and its length stays in inheritedRange.
                if (jc.isCancelled() || stopped) {
                    return false;
                }
                if (out != null) {
                    out.write(buffer, 0, n);
                    content.writesize += n;
                }
                if (md5 != null) {
                    md5.update(buffer, 0, n);
                }
                content.size += n;
                content.realsize += n;
                inheritedRange += n;
                if (listener != null) {
                    // The same buffer is refilled by the next read, so the listener must copy what
                    // it keeps before returning; the time passed is milliseconds since the body
                    // began.
                    listener.onDownloadData(taskUrl, buffer, n, SystemClock.elapsedRealtime() - begin);
                    // Progress is the file total so far, not just this response's bytes.
                    listener.onDownloadProgress(taskUrl, 0, inheritedRange, content.realTotalSize);
                }
            }
        }
        String expected = connection.getHeaderField("Content-MD5");
        // Skipped for appended downloads, because the digest covers only this response and not the
        // whole file, and skipped when the server sends no Content-MD5.
        if (md5 != null && !append && !TextUtils.isEmpty(expected)) {
            // Zero-padded to 32 hex digits, because BigInteger drops leading zeros.
            String actual = String.format("%032x", new BigInteger(1, md5.digest()));
            content.serverMD5 = expected;
            if (!actual.equalsIgnoreCase(expected)) {
                // The file is already fully written when this is thrown.
                throw new HashCheckException("md5 " + actual + " != " + expected);
            }
        }
        return true;
    }

    /** Tells the listener and the app how the try ended. */
    protected void notifyResult(PriorityThreadPool.JobContext jc, DownloadResult result, DownloadReport report) {
        if (report != null) {
            result.setReport(report);
        }
        Downloader.DownloadListener listener = downloadRequest.listener;
        // urlKey, when set, names the download to the presenter, while the listener always gets
        // the task url.
        String key = downloadRequest.urlKey != null ? downloadRequest.urlKey : taskUrl;
        // A cancel takes precedence over success, so a download that finished but was cancelled
        // late is still reported as cancelled.
        if (cancelled || jc.isCancelled()) {
            Global.getBizPresenter().onDownloadCancel(key);
            if (listener != null) {
                listener.onDownloadCanceled(taskUrl);
            }
        } else if (result.getStatus().isSucceed()) {
            Global.getBizPresenter().onDownloadSuccess(key, result);
            if (listener != null) {
                listener.onDownloadSucceed(taskUrl, result);
            }
        } else if (retryCount >= getMaxRetryCount()) {
            Global.getBizPresenter().onDownloadFailure(key, result);
            if (listener != null) {
                listener.onDownloadFailed(taskUrl, result);
            }
        }
    }
}
