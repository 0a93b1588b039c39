/*
 * Queues each download request as a Task on an executor and runs it there. Task.run calls runOnce
 * once per attempt and retries only the reason-2 network failures. runOnce opens the connection,
 * sets any Range header and hands the body to readToFile or readToListener, which report progress
 * to the request's listener. The shared tasks list holds every queued or running Task, and the
 * abort, cancel and pause methods find their tasks there. stop() only sets flags that the running
 * read loops check before each buffer, so a stopped task ends at its next read. Attempts return
 * reason codes: 0 success, 1 stopped, 2 IOException, 3 file error, 6 no network and 7 bad HTTP
 * status.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.module.base.Config;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads over HttpURLConnection, each request on a pool thread: to a file (through a .tmp file
 * that a later request resumes with a Range header), or in stream mode to the listener only.
 * Network failures are retried as the request's retry strategy allows.
 */
public class DownloaderImpl extends Downloader {
    private static final String TAG = "DownloaderImpl";
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 15000;
    private static final int DEFAULT_READ_TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;

    /**
     * Holds queued and running tasks. The list's iterators work on a snapshot, so the loops below
     * can call stop(), which removes from the list, while they iterate.
     */
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    /**
     * Used for normal requests only when Config supplies no executor of its own, so at most four
     * of those run at once here.
     */
    private final ExecutorService ownPool = Executors.newFixedThreadPool(4);
    /**
     * High-speed requests bypass the app executor and get a thread each without a limit.
     */
    private final ExecutorService highSpeedPool = Executors.newCachedThreadPool();
    private volatile boolean enabled = true;
    private final AtomicInteger succeeded = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();

    public DownloaderImpl(Context context, String taskKey) {
        super(context, taskKey);
    }

    /**
     * High speed always uses highSpeedPool; otherwise the app's configured executor wins over
     * ownPool when present.
     */
    private Executor executor(boolean highSpeed) {
        if (highSpeed) {
            return highSpeedPool;
        }
        IDownloadConfig config = Config.getConfig();
        Executor appExecutor = config == null ? null : config.getExecutor();
        return appExecutor != null ? appExecutor : ownPool;
    }

    @Override
    public boolean download(DownloadRequest request, boolean highSpeed) {
        // Answers false and queues nothing when the downloader is disabled or the request has no
        // url. A true result only means the task was queued.
        if (!enabled || request == null || TextUtils.isEmpty(request.url)) {
            return false;
        }
        Task task = new Task(request);
        tasks.add(task);
        executor(highSpeed).execute(task);
        return true;
    }

    @Override
    public boolean doDownload(DownloadRequest request, boolean overwrite) {
        // Deleting the .tmp files makes runOnce find no partial file, so the download starts from
        // byte 0 without a Range header.
        if (overwrite && request.paths != null) {
            for (String path : request.paths) {
                new File(path + ".tmp").delete();
            }
        }
        return download(request, false);
    }

    @Override
    public boolean downloadToFile(String url, String filePath, DownloadListener listener) {
        // Passes overwrite as true, while startDownload and retryDownload below pass false.
        return downloadWithOverwrite(url, filePath, true, listener);
    }

    @Override
    public void startDownload(String url, String localPath, DownloadListener listener) {
        downloadWithOverwrite(url, localPath, false, listener);
    }

    @Override
    public void retryDownload(String url, String localPath, DownloadListener listener) {
        downloadWithOverwrite(url, localPath, false, listener);
    }

    /**
     * The flags are volatile and are read on the pool thread by the read loops and by run().
     * notifyCancel decides whether run() calls onDownloadCanceled. Removing the task here makes it
     * vanish from getDownloadInfo at once, before its thread ends.
     */
    private void stop(Task task, boolean notifyCancel) {
        task.stopped = true;
        task.notifyCancel = notifyCancel;
        tasks.remove(task);
    }

    @Override
    public void abort(String url, String urlKey, DownloadListener listener) {
        // Matches on the url and on the very same listener object, not an equal one. The matched
        // task stops without a cancel callback.
        for (Task task : tasks) {
            if (TextUtils.equals(task.request.url, url) && task.request.listener == listener) {
                stop(task, false);
            }
        }
    }

    @Override
    public void cancel(String url, String urlKey, DownloadListener listener) {
        for (Task task : tasks) {
            // Same match as abort, but the listener gets onDownloadCanceled when the task ends.
            if (TextUtils.equals(task.request.url, url) && task.request.listener == listener) {
                stop(task, true);
            }
        }
    }

    @Override
    public void removeTask(String url, String localPath) {
        for (Task task : tasks) {
            // A task matches when localPath equals any entry of its paths, not only the first one
            // that is written.
            if (TextUtils.equals(task.request.url, url) && task.hasPath(localPath)) {
                stop(task, false);
            }
        }
    }

    @Override
    public void cancelAll() {
        for (Task task : tasks) {
            stop(task, true);
        }
    }

    /** Stops the task; its .tmp file stays, so the next request for the url resumes. */
    @Override
    public void pauseTask(String taskKey, DownloadListener listener) {
        // Matches on the key that Task computed from its url, so every task for that url is
        // paused.
        for (Task task : tasks) {
            if (TextUtils.equals(task.key, taskKey)) {
                stop(task, false);
            }
        }
    }

    @Override
    public void pauseAll() {
        for (Task task : tasks) {
            stop(task, false);
        }
    }

    @Override
    public void cancelTask(String taskKey) {
        for (Task task : tasks) {
            if (TextUtils.equals(task.key, taskKey)) {
                stop(task, true);
            }
        }
    }

    @Override
    public void updateFileSize(String url, long currentLength) {
        setDownloadSize(url, currentLength);
    }

    @Override
    public void setDownloadSize(String url, long size) {
        // Changes downloadSize on live requests only. readToListener reads it again for each
        // buffer, so a new cap takes effect during a stream transfer.
        for (Task task : tasks) {
            if (TextUtils.equals(task.request.url, url)) {
                task.request.downloadSize = size;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFlagSet() {
        return enabled;
    }

    /**
     * running counts tasks from download() until they are stopped or their run() ends.
     */
    public String getDownloadInfo() {
        return "running=" + tasks.size() + ", succeeded=" + succeeded.get() + ", failed=" + failed.get() + ", enabled=" + enabled;
    }

    /**
     * One request's work, run once on a pool thread. Its stopped flag may be set from any thread.
     */
    private final class Task implements Runnable {
        final DownloadRequest request;
        final String key;
        volatile boolean stopped = false;
        volatile boolean notifyCancel = false;

        Task(DownloadRequest request) {
            this.request = request;
            this.key = generateTaskKey(request.url);
        }

        boolean hasPath(String path) {
            if (request.paths != null) {
                for (String p : request.paths) {
                    if (TextUtils.equals(p, path)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void run() {
            DownloadListener listener = request.listener;
            DownloadResult result = new DownloadResult(request.url);
            // A null strategy or a negative count gives 0 retries. Total attempts are maxRetry +
            // 1; with maxRetry 2 there are up to three attempts and retryTotalCount ends at 2.
            int maxRetry = request.retryStrategy == null ? 0 : Math.max(0, request.retryStrategy.maxRetryCount);
            result.retryMaxCount = maxRetry;
            try {
                if (listener != null) {
                    listener.onDownloadStart(request.url);
                }
                for (int attempt = 0; ; attempt++) {
                    int reason = runOnce(result);
                    // Only reason 2 (an IOException) is retried, and never after stop. Because the
                    // loop breaks when attempt >= maxRetry, the sleep is reached only when
                    // maxRetry > 0, which means retryStrategy is non-null.
                    if (reason == 0 || stopped || reason != 2 || attempt >= maxRetry) {
                        if (reason == 0) {
                            result.getStatus().setSucceed();
                        } else {
                            result.getStatus().setFailed(reason);
                        }
                        break;
                    }
                    result.retryTotalCount++;
                    SystemClock.sleep(request.retryStrategy.retryIntervalMs);
                }
            } finally {
                // In finally, so the task leaves the list even if a listener callback throws.
                tasks.remove(this);
            }
            // A stopped task counts as neither success nor failure, even when its last attempt
            // succeeded. It gets the cancel callback only when it was stopped with notifyCancel.
            if (stopped) {
                if (notifyCancel && listener != null) {
                    listener.onDownloadCanceled(request.url);
                }
                return;
            }
            if (result.getStatus().isSucceed()) {
                succeeded.incrementAndGet();
                if (listener != null) listener.onDownloadSucceed(request.url, result);
            } else {
                failed.incrementAndGet();
                QDLog.warn(TAG, "download failed: " + result);
                if (listener != null) listener.onDownloadFailed(request.url, result);
            }
        }

        /** One attempt; answers 0 on success, else the fail reason. */
        private int runOnce(DownloadResult result) {
            // Local urls skip the network check; otherwise no network fails at once with 6, which
            // is not retried.
            if (!request.isLocalUrl && !NetworkUtils.isNetworkAvailable(context)) {
                return 6;
            }
            // Only paths[0] is written; the other paths matter only for removeTask and for
            // doDownload's .tmp deletion.
            boolean toFile = request.paths != null && request.paths.length > 0;
            File target = toFile ? new File(request.paths[0]) : null;
            File tmp = toFile ? new File(target.getPath() + ".tmp") : null;
            // The resume point is the current length of the .tmp file. Stream mode instead starts
            // from request.range.
            long resumeFrom = toFile && tmp.exists() ? tmp.length() : 0;
            long rangeStart = toFile ? resumeFrom : request.range;
            long begin = SystemClock.elapsedRealtime();
            DownloadReport report = new DownloadReport();
            result.setReport(report);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) (proxy == null ? new URL(request.url).openConnection()
                        : new URL(request.url).openConnection(proxy));
                connection.setConnectTimeout(request.connectTimeout > 0 ? request.connectTimeout : DEFAULT_CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(request.soTimeout > 0 ? request.soTimeout : DEFAULT_READ_TIMEOUT_MS);
                String userAgent = Config.getUserAgent();
                if (!TextUtils.isEmpty(userAgent)) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // For example, a 1000-byte .tmp sends "bytes=1000-". A start of 0 sends no Range
                // header.
                if (rangeStart > 0) {
                    connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
                }
                connection.connect();
                int status = connection.getResponseCode();
                report.connectTime = SystemClock.elapsedRealtime() - begin;
                result.getStatus().httpStatus = status;
                result.finalUrl = connection.getURL().toString();
                result.getContent().type = connection.getContentType();
                if (request.listener != null) {
                    request.listener.onHeaderReceived(request.url);
                }
                // Any status other than 200 or 206 fails with 7, keeping the response headers and
                // the start of the error body in the result.
                if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                    result.getContent().headerOnError = String.valueOf(connection.getHeaderFields());
                    result.getContent().contentOnError = readError(connection);
                    return 7;
                }
                // A 200 means the server ignored the Range and sent the whole body, so the partial
                // file is rewritten from the start instead of appended to.
                if (status == HttpURLConnection.HTTP_OK) {
                    resumeFrom = 0;
                }
                long length = connection.getContentLengthLong();
                // Unknown length gives -1. A 206 length covers only the rest, so file mode adds
                // the resume point: with 1000 bytes on disk and a Content-Length of 4000, size is
                // 5000.
                result.getContent().size = length < 0 ? -1 : (toFile ? resumeFrom : 0) + length;
                int reason = toFile ? readToFile(connection, tmp, resumeFrom, result, begin)
                        : readToListener(connection, result, begin);
                report.receiveTime = SystemClock.elapsedRealtime() - begin - report.connectTime;
                if (reason != 0) {
                    return reason;
                }
                if (toFile) {
                    // The old target is deleted before the rename. A failed delete or a failed
                    // rename gives 3 and leaves the .tmp file in place.
                    if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
                        return 3;
                    }
                }
                return 0;
            } catch (IOException e) {
                QDLog.warn(TAG, "download " + request.url + " failed", e);
                result.setExtraMessage(e.toString());
                return 2;
            } finally {
                // Set on every path, including early returns and exceptions, and the connection is
                // always released here.
                report.totalTime = SystemClock.elapsedRealtime() - begin;
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private int readToFile(HttpURLConnection connection, File tmp, long resumeFrom, DownloadResult result, long begin)
                throws IOException {
            File parent = tmp.getParentFile();
            // A parent folder that cannot be created fails with 3 before anything is written.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return 3;
            }
            OutputStream out;
            try {
                // Appends only when resuming; with resumeFrom 0 the file is truncated, which drops
                // stale bytes after a 200.
                out = new FileOutputStream(tmp, resumeFrom > 0);
            } catch (IOException e) {
                return 3;
            }
            long written = resumeFrom;
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                // stopped is checked before each read, so a stop takes effect after the current
                // blocking read returns. Write errors give 3, while read errors propagate to
                // runOnce as 2.
                while (!stopped && (n = in.read(buffer)) != -1) {
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        return 3;
                    }
                    written += n;
                    result.getContent().writesize = written;
                    // Speed uses only this attempt's bytes, while progress is the total in the
                    // file, resumed part included.
                    report(result, written - resumeFrom, written, begin);
                }
            } finally {
                out.close();
            }
            // A stopped download keeps its .tmp file, so a later request resumes it.
            return stopped ? 1 : 0;
        }

        /**
         * Stream mode: the bytes go to the listener and, when the request names a cache path, into
         * that file at their position. Progress counts from the file start.
         */
        private int readToListener(HttpURLConnection connection, DownloadResult result, long begin) throws IOException {
            long read = 0;
            String cachePath = request.getCachePath();
            RandomAccessFile cache = null;
            try (InputStream in = connection.getInputStream()) {
                if (!TextUtils.isEmpty(cachePath)) {
                    try {
                        cache = new RandomAccessFile(cachePath, "rw");
                        // Writing at request.range puts each cached byte at its offset in the
                        // resource.
                        cache.seek(request.range);
                    } catch (IOException e) {
                        return 3;
                    }
                }
                // A 200 answer to a ranged request starts at byte 0, so the bytes before the range
                // are dropped here. skip() may return 0, so one byte is read instead; if the
                // stream ends first, the IOException makes the attempt retryable.
                if (request.range > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    long toSkip = request.range;
                    while (toSkip > 0 && !stopped) {
                        long skipped = in.skip(toSkip);
                        if (skipped <= 0) {
                            if (in.read() == -1) {
                                throw new IOException("stream ended before range start");
                            }
                            skipped = 1;
                        }
                        toSkip -= skipped;
                    }
                }
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    // Caps the bytes passed on at downloadSize: with a cap of 10000 and 8192
                    // already read, a full buffer is trimmed to 1808 and the loop then breaks.
                    long wanted = request.downloadSize;
                    if (wanted > 0 && read + n > wanted) {
                        n = (int) (wanted - read);
                    }
                    // The n > 0 checks keep a trimmed count of zero or less from reaching the
                    // cache or the listener.
                    if (cache != null && n > 0) {
                        try {
                            cache.write(buffer, 0, n);
                        } catch (IOException e) {
                            return 3;
                        }
                    }
                    if (request.listener != null && n > 0) {
                        request.listener.onDownloadData(request.url, buffer, n, SystemClock.elapsedRealtime() - begin);
                    }
                    read += n;
                    result.getContent().writesize = read;
                    report(result, read, request.range + read, begin);
                    if (wanted > 0 && read >= wanted) {
                        break;
                    }
                }
            } finally {
                if (cache != null) {
                    cache.close();
                }
            }
            return stopped ? 1 : 0;
        }

        private void report(DownloadResult result, long receivedNow, long progress, long begin) {
            if (request.listener == null) {
                return;
            }
            // Elapsed is floored at 1 ms to avoid dividing by zero. Speed is in bytes per second:
            // 8192 bytes in 500 ms gives 16384.
            long elapsed = Math.max(1, SystemClock.elapsedRealtime() - begin);
            long speed = receivedNow * 1000 / elapsed;
            request.listener.onDownloadProgress(request.url, speed, progress, result.getContent().size);
        }

        /**
         * Keeps at most the first 1024 bytes from a single read, decoded with the default charset.
         * No error stream, an empty one or an IOException all give null.
         */
        private String readError(HttpURLConnection connection) {
            try (InputStream err = connection.getErrorStream()) {
                if (err == null) {
                    return null;
                }
                byte[] buffer = new byte[1024];
                int n = err.read(buffer);
                return n > 0 ? new String(buffer, 0, n) : null;
            } catch (IOException e) {
                return null;
            }
        }
    }
}
