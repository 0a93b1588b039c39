/*
 * A static holder of what every download shares: a lazily made thread pool, the app's business and
 * free-flow presenters, an optional network interface and traffic statistics, and configuration
 * objects for host mapping, wake lock and https fallback. The setters for the two presenters
 * ignore null, so their getters never return null. The network interface and statistics may be
 * null and must be checked by callers. The download config, https config and test host map are
 * fixed objects whose contents callers change in place.
 */
package com.tencent.qqmusic.qzdownloader;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadBizPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IFreeFlowPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.NetworkInterface;

/**
 * What the downloader shares: its thread pool and the presenters and network check the app set.
 * Until the app sets them, downloads are allowed, free flow is off and the system is asked about
 * the network.
 */
public class Global {
    /**
     * Created on the first getThreadPool call, not when the class loads.
     */
    private static volatile PriorityThreadPool threadPool;
    /**
     * In the default presenter, resume and cache are off, urls and paths go through unchanged and
     * the outcome callbacks do nothing; DownloadTask calls transformUrl and the success, failure
     * and cancel hooks on whichever presenter is set.
     */
    private static volatile IDownloadBizPresenter bizPresenter = new IDownloadBizPresenter() {
        @Override
        public boolean isBackgroundAllowed() {
            return true;
        }

        @Override
        public void onDownloadSuccess(String key, DownloadResult result) {
        }

        @Override
        public void onDownloadFailure(String key, DownloadResult result) {
        }

        @Override
        public void onDownloadCancel(String key) {
        }

        @Override
        public void onProgressUpdate(boolean callback, long loaded, long total) {
        }

        @Override
        public boolean isResumeSupported() {
            return false;
        }

        @Override
        public String transformUrl(String url) {
            return url;
        }

        @Override
        public String transformPath(String path) {
            return path;
        }

        @Override
        public boolean isCacheEnabled() {
            return false;
        }
    };
    private static volatile IFreeFlowPresenter freeFlowPresenter = () -> false;
    @Nullable
    private static volatile NetworkInterface networkInterface;
    @Nullable
    private static volatile Downloader.NetworkFlowStatistics networkFlowStatistics;

    public static PriorityThreadPool getThreadPool() {
        if (threadPool == null) {
            synchronized (Global.class) {
                if (threadPool == null) {
                    // Named qzdownloader and run at Android's background thread priority; the
                    // double check under the class lock makes one pool even when threads race
                    // here.
                    threadPool = new PriorityThreadPool("qzdownloader", 4, android.os.Process.THREAD_PRIORITY_BACKGROUND, true, null);
                }
            }
        }
        return threadPool;
    }

    public static IDownloadBizPresenter getBizPresenter() {
        return bizPresenter;
    }

    /**
     * A null presenter is ignored and the previous one is kept, so getBizPresenter never returns
     * null.
     */
    public static void setBizPresenter(IDownloadBizPresenter presenter) {
        if (presenter != null) {
            bizPresenter = presenter;
        }
    }

    public static IFreeFlowPresenter getFreeFlowPresenter() {
        return freeFlowPresenter;
    }

    /**
     * Null is ignored here too, keeping the previous presenter.
     */
    public static void setFreeFlowPresenter(IFreeFlowPresenter presenter) {
        if (presenter != null) {
            freeFlowPresenter = presenter;
        }
    }

    @Nullable
    public static NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    /**
     * Unlike the presenter setters, this accepts null and clears the interface.
     */
    public static void setNetworkInterface(@Nullable NetworkInterface network) {
        networkInterface = network;
    }

    @Nullable
    public static Downloader.NetworkFlowStatistics getNetworkFlowStatistics() {
        return networkFlowStatistics;
    }

    public static void setNetworkFlowStatistics(@Nullable Downloader.NetworkFlowStatistics statistics) {
        networkFlowStatistics = statistics;
    }

    private static final DownloadConfig downloadConfig = new DownloadConfig();
    private static final HttpsConfig httpsConfig = new HttpsConfig();
    private static final Map<String, String> testHostMap = new ConcurrentHashMap<>();

    public static DownloadConfig getConfig() {
        return downloadConfig;
    }

    public static HttpsConfig getHttpsConfig() {
        return httpsConfig;
    }

    /** Hosts that tests point at another host or ip, by host. */
    public static Map<String, String> getTestHostMap() {
        return testHostMap;
    }

    /** Url and host mapping, wake lock use and download totals of the fast downloader. */
    public static class DownloadConfig {
        public final Map<String, String> hostMap = new ConcurrentHashMap<>();
        public volatile boolean wakeLock;
        public final AtomicLong succeeded = new AtomicLong();
        public final AtomicLong failed = new AtomicLong();
        public final AtomicLong bytes = new AtomicLong();

        /**
         * Returns the mapped host, or the host itself when there is no mapping or it is null; with
         * hostMap {a.com → b.com}, mapHost("a.com") gives "b.com" and mapHost("c.com") stays
         * "c.com".
         */
        public String mapHost(String host) {
            String mapped = host == null ? null : hostMap.get(host);
            return mapped != null ? mapped : host;
        }

        public String mapUrl(String url) {
            String host = url == null ? null : com.tencent.qqmusic.qzdownloader.downloader.common.Utils.extractHost(url);
            String mapped = host == null ? null : hostMap.get(host);
            return mapped != null ? url.replaceFirst(java.util.regex.Pattern.quote(host), mapped) : url;
        }

        public boolean useWakeLock() {
            return wakeLock;
        }

        public void onCachedFileExists(String url) {
            com.tencent.qqmusic.qzdownloader.module.base.QDLog.info("Global", "cached file exists for " + url);
        }

        /**
         * Counts each finished download as succeeded or failed; only a success with a positive
         * length adds to bytes, so a length of 0 or -1 leaves the byte total unchanged.
         */
        public void recordDownload(boolean succeed, long length, int requestId) {
            (succeed ? succeeded : failed).incrementAndGet();
            if (succeed && length > 0) {
                bytes.addAndGet(length);
            }
        }
    }

    public static class HttpsConfig {
        /**
         * Volatile so a change is seen by download threads without locking.
         */
        public volatile boolean httpFallback;

        public boolean isHttpFallbackEnabled() {
            return httpFallback;
        }
    }
}
