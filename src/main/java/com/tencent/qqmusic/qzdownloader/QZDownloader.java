/*
 * Gives callers integer handles for downloads run by a lazily created downloader. Callers set
 * config, log and presenters with the chained setters, then call download or startDownload.
 * startDownload checks the URL, builds a DownloadRequest, wraps the caller's listener and records
 * the task in beans under an index taken from nextIndex. The wrapper removes the task from beans
 * on success or failure, then notifies the caller and the global business presenter. download also
 * adapts results into a Bundle with remapped error codes for a DownloadServiceListener, and abort,
 * cancel, pauseTask and resumeTask find tasks by index in beans or paused.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.UrlKeyGenerator;
import com.tencent.qqmusic.qzdownloader.downloader.common.Utils;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DownloaderImpl;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadBizPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IFreeFlowPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QZDownloader {

    private static final String downloaderName = "file_downloader";
    private static final String TAG = "QZDownloader";

    /**
     * Counter for handles returned by startDownload and downloadRaw; getAndIncrement makes
     * concurrent callers get distinct values starting at 0.
     */
    private final AtomicInteger nextIndex = new AtomicInteger(0);
    /**
     * Tasks handed to the downloader and not yet finished, keyed by handle. Entries are only added
     * by startDownload after the downloader exists, so code that finds a bean here can use
     * downloader without a null check.
     */
    private final Map<Integer, DownloadBean> beans = new ConcurrentHashMap<>();
    /**
     * Tasks stopped by pauseTask, kept so resumeTask can resubmit them under the same handle.
     */
    private final Map<Integer, DownloadBean> paused = new ConcurrentHashMap<>();

    private final Context context;

    /**
     * Read only by ensureInitDownloader, so config and log must be set before the first download;
     * changing them later does not reach a downloader that already exists.
     */
    private IDownloadConfig config;
    private com.tencent.qqmusic.qzdownloader.module.base.inter.Log log;

    public QZDownloader(Context context) {
        this.context = context;
    }

    private void removeBean(int index) {
        QDLog.info(TAG, "clear by index:" + index);
        beans.remove(index);
    }

    private Downloader downloader;

    /**
     * Builds the downloader once, on the first download call, and installs the URL key generator
     * and pool strategy. If the factory returns null, the method returns early and callers report
     * -1.
     */
    private void ensureInitDownloader() {
        if (downloader != null) {
            return;
        }
        DownloaderFactory.setContext(context);
        DownloaderFactory.setConfigAndLog(config, log);
        DownloaderFactory.setContext(context);
        downloader = DownloaderFactory.getDownloader(downloaderName);

        if (downloader == null) {
            QDLog.info(TAG, "[ensureInitDownloader] create downloader fail");
            return;
        }
        downloader.setUrlKeyGenerator(new UrlKeyGenerator() {
            @Override
            public String extractPath(String url) {
                // Drops the query string first, so "?" parameters never appear in the key.
                int index = url.indexOf("?");
                if (index > 0) {
                    url = url.substring(0, index);
                }
                index = url.lastIndexOf("/");
                int index2 = url.lastIndexOf("/", index - 1);
                // keep the last two path segments when the url has a path
                if (index > 7) {
                    index = index2;
                }
                if (index > 0) {
                    url = url.substring(index + 1);
                }
                return url;
            }
        });
        downloader.setPreprocessStrategy(new DownloadPreprocessStrategy() {
            @Override
            public String prepareHost(String originHost) {
                return originHost;
            }


            @Override
            public DownloadPool getDownloadPool(String bizDomain, String targetHost) {
                // Only an exact, case-insensitive match of the target host goes to SPECIFIC1;
                // every other host shares the COMMON pool.
                if (isSpecificHost(targetHost)) {
                    return DownloadPool.SPECIFIC1;
                }
                return DownloadPool.COMMON;
            }

            @Override
            public void prepareRequest(String bizDomain, String targetHost, HttpConnectionBuilder builder) {

            }
        });
        downloader.setEnabled(true);
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so a null host gives false.
     */
    private static boolean isSpecificHost(String url) {
        boolean ret = false;

        try {
            ret = "dldir1.qq.com".equalsIgnoreCase(url);
        } catch (Exception ignored) {
        }

        return ret;
    }


    /**
     * Stops the task through the downloader using the same URL, key and wrapper listener stored
     * when it started, then forgets the handle. Unknown or finished handles only log.
     */
    public void abort(int index) {
        DownloadBean bean = beans.get(index);
        if (bean == null) {
            QDLog.info(TAG, "abort fail, no such index:" + index);
            return;
        }
        downloader.abort(bean.url, bean.urlKey, bean.listener);

        removeBean(index);
    }


    /**
     * Runs abort on the shared thread pool. The handle is looked up when the job runs, so a task
     * that finished in the meantime just logs.
     */
    public void abortAsync(final int index) {
        Global.getThreadPool().submit(new PriorityThreadPool.Job<Object>() {
            @Override
            public Object run(PriorityThreadPool.JobContext jc) {
                abort(index);
                return null;
            }
        });
    }

    /**
     * Stored globally in Global, so it is shared by every QZDownloader; startDownload, downloadRaw
     * and the wrapper listener read it from there.
     */
    public QZDownloader setBizPresenter(IDownloadBizPresenter presenter) {
        Global.setBizPresenter(presenter);
        return this;
    }

    /**
     * Same lookup and bookkeeping as abort, but calls the downloader's cancel instead.
     */
    public void cancel(int index) {
        DownloadBean bean = beans.get(index);
        if (bean == null) {
            QDLog.info(TAG, "cancel fail, no such index:" + index);
            return;
        }

        downloader.cancel(bean.url, bean.urlKey, bean.listener);
        removeBean(index);
    }

    public void cancelAsync(final int index) {
        Global.getThreadPool().submit(new PriorityThreadPool.Job<Object>() {
            @Override
            public Object run(PriorityThreadPool.JobContext jc) {
                cancel(index);
                return null;
            }
        });
    }

    public QZDownloader setConfig(IDownloadConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Adapts a DownloadServiceListener to the downloader's listener. All results are written into
     * one Bundle that is passed to every callback, so the caller sees the size, timings and index
     * gathered so far.
     */
    public int download(final RequestMsg msg, final int mode, final String cachePath, final DownloadServiceListener serviceListener) {
        final Bundle bundle = new Bundle();

        // The Bundle is locked for every write because callbacks can run on downloader threads
        // while this thread still fills it.
        synchronized (bundle) {
            if (msg.getExtra() != null) {
                bundle.putAll(msg.getExtra());
            }
        }
        final int index = startDownload(msg, mode, cachePath, new Downloader.DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                if (serviceListener != null) {
                    serviceListener.onDownloadStart();
                }
            }

            @Override
            public void onHeaderReceived(String url) {
                if (serviceListener != null) {
                    serviceListener.onHeaderReceived();
                }
            }

            @Override
            public void onDownloadData(String url, byte[] data, int size, long serverCalleeTime) {
                if (serviceListener != null) {
                    if (serviceListener instanceof DownloadServiceExtendsListener) {
                        ((DownloadServiceExtendsListener) serviceListener).onDownloadDataExtended(bundle, data, size, serverCalleeTime);
                    } else {
                        serviceListener.onDownloadData(bundle, data, size);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String url, long speed, long progress, long totalSize) {
                synchronized (bundle) {
                    // Keeps the latest total size under "writesize" so onDownloading readers see
                    // it; success and failure later overwrite it from the result.
                    bundle.putLong("writesize", totalSize);
                }
                if (serviceListener != null) {
                    serviceListener.onDownloading(bundle, progress, speed);
                }
            }

            @Override
            public void onDownloadCanceled(String url) {
                if (serviceListener != null) {
                    // A cancel is reported as error -5 with no HTTP status or abort type.
                    serviceListener.onUnFinish(-5, -1, -1, bundle);
                }
            }

            @Override
            public void onDownloadSucceed(String url, DownloadResult result) {
                // The report can be null, so timing keys appear only when one exists, while size
                // and write size always come from the content.
                DownloadReport report = result.getReport();
                synchronized (bundle) {
                    if (report != null) {
                        bundle.putLong("utime", report.totalTime);
                        bundle.putLong("recvtime", report.receiveTime);
                        bundle.putLong("connecttime", report.connectTime);
                    }
                    bundle.putLong("size", result.getContent().size);
                    bundle.putLong("writesize", result.getContent().writesize);
                    if (!TextUtils.isEmpty(result.getContent().serverCheck)) {
                        bundle.putString("check", result.getContent().serverCheck);
                    }
                    bundle.putString("md5", result.getContent().serverMD5);
                    if (!TextUtils.isEmpty(result.getExtraMessage())) {
                        bundle.putString("extraMessage", result.getExtraMessage());
                    }
                    bundle.putInt("retryCountMax", result.retryMaxCount);
                    bundle.putInt("retryCountTotal", result.retryTotalCount);
                    bundle.putString("finalUrl", result.finalUrl);
                    bundle.putString("contentType", result.getContent().type);
                }
                if (serviceListener != null) {
                    // Success always reports code 0 and abort type 0, together with the HTTP
                    // status of the result.
                    serviceListener.onFinish(0, result.getStatus().httpStatus, 0, bundle);
                }
            }

            @Override
            public void onDownloadFailed(String url, DownloadResult result) {
                // These stay 0 when result is null. Zero then reaches the final else, so such a
                // failure is reported as -2.
                int errorCode = 0;
                int httpStatus = 0;
                int abortType = 0;
                synchronized (bundle) {
                    if (result != null) {
                        errorCode = result.getStatus().getFailReason();
                        httpStatus = result.getStatus().httpStatus;
                        bundle.putLong("size", result.getContent().size);
                        bundle.putLong("writesize", result.getContent().writesize);
                        bundle.putString("errorHttpDnsIp", result.mErrorHttpDnsIp);
                        bundle.putInt("retryCountMax", result.retryMaxCount);
                        bundle.putInt("retryCountTotal", result.retryTotalCount);
                        bundle.putString("finalUrl", result.finalUrl);
                        bundle.putString("headerOnError", result.getContent().headerOnError);
                        bundle.putString("contentOnError", result.getContent().contentOnError);
                        bundle.putString("contentType", result.getContent().type);
                    }
                    bundle.putString("downloadUrl", url);
                }

                QDLog.info(TAG, "error:" + errorCode + " http:" + httpStatus);

                // Order matters: fail reasons 5, 2, 16 and 3 win over the HTTP status, and the
                // status checks run before the remaining reasons. For example, reason 7 with
                // status 404 gives -4 instead of -1, and reason 2 with status 503 gives -6 with
                // abort type 6.
                if (errorCode == 5) {
                    errorCode = -13;
                } else if (errorCode == 2) {
                    errorCode = -6;
                    abortType = 6;
                } else if (errorCode == 16) {
                    errorCode = -16;
                } else if (errorCode == 3) {
                    errorCode = -14;
                } else if (httpStatus >= 500) {
                    errorCode = -3;
                } else if (httpStatus > 400) {
                    errorCode = -4;
                } else if (errorCode == 7) {
                    errorCode = -1;
                    abortType = 2;
                } else if (errorCode == 4) {
                    errorCode = -8;
                    abortType = 9;
                } else if (errorCode == 15) {
                    errorCode = -10;
                    abortType = 17;
                } else if (errorCode == 6) {
                    // For reason 6 the code becomes -15 only when no network is available and free
                    // flow is enabled; otherwise it is -12.
                    if (!NetworkUtils.isNetworkAvailable(context) && Global.getFreeFlowPresenter().isFreeFlowEnabled()) {
                        errorCode = -15;
                    } else {
                        errorCode = -12;
                    }
                    abortType = 100;
                } else if (errorCode == 11) {
                    abortType = 4;
                } else if (errorCode == 8) {
                    abortType = 1;
                } else if (errorCode == 10) {
                    abortType = 3;
                } else if (errorCode == 9) {
                    abortType = 12;
                } else if (errorCode == 12) {
                    abortType = 10;
                } else if (errorCode == 13) {
                    abortType = 11;
                } else if (errorCode == 14) {
                    abortType = 18;
                } else if (errorCode == 17) {
                    abortType = 21;
                } else if (errorCode == 18) {
                    abortType = 22;
                } else if (errorCode == 19) {
                    abortType = 23;
                } else {
                    // Any unlisted reason, including 0, becomes -2 with abort type 0.
                    errorCode = -2;
                }

                if (serviceListener != null) {
                    serviceListener.onUnFinish(errorCode, httpStatus, abortType, bundle);
                }
            }
        });
        synchronized (bundle) {
            // Written after startDownload returns, so callbacks fired before this point see no
            // "index" key. A rejected request stores -1.
            bundle.putInt("index", index);
        }
        return index;
    }

    /**
     * A reuseIndex of -1 tells the private overload to take a fresh handle.
     */
    public int startDownload(RequestMsg msg, int mode, String cachePath, Downloader.DownloadListener listener) {
        return startDownload(msg, mode, cachePath, listener, -1);
    }

    /** Same as download(msg, mode, cachePath, listener). */
    public int startDownload(RequestMsg msg, int mode, String cachePath, DownloadServiceListener listener) {
        return download(msg, mode, cachePath, listener);
    }

    /** Stops the transfer of index and keeps its request, so resumeTask can start it again. */
    public void pauseTask(int index) {
        // Removing from beans first means a second pause, or a late success or failure, cannot
        // also move the task.
        DownloadBean bean = beans.remove(index);
        if (bean == null) {
            QDLog.info(TAG, "pause fail, no such index:" + index);
            return;
        }
        downloader.abort(bean.url, bean.urlKey, bean.listener);
        paused.put(index, bean);
    }

    /** Starts a paused request again under the same index. */
    public void resumeTask(int index) {
        DownloadBean bean = paused.remove(index);
        if (bean == null) {
            QDLog.info(TAG, "resume fail, no such paused index:" + index);
            return;
        }
        // Passes the caller's original listener, not the old wrapper, so a new wrapper is built
        // around it for the same handle.
        startDownload(bean.msg, bean.mode, bean.cachePath, bean.callerListener, index);
    }

    /**
     * Clears any paused entry first, so a paused task can no longer be resumed; cancel then stops
     * it only if it is still in beans.
     */
    public void cancelTask(int index) {
        paused.remove(index);
        cancel(index);
    }

    /**
     * Returns -1 when downloads are forbidden (local URLs are exempt), when no downloader can be
     * created, or when the URL is empty or invalid. In those cases no handle is consumed.
     */
    private int startDownload(RequestMsg msg, int mode, String cachePath, Downloader.DownloadListener listener, int reuseIndex) {
        if (!msg.mIsLocalUrl && Global.getBizPresenter().isDownloadForbidden()) {
            return -1;
        }
        if (listener == null) {
            QDLog.warn(TAG, "[download] DownloadServiceListener is null ");
        }
        ensureInitDownloader();
        if (downloader == null) {
            return -1;
        }

        String url = msg.getDestUrl();
        if (TextUtils.isEmpty(url)) {
            return -1;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        if (!Utils.isValidUrl(url)) {
            QDLog.info(TAG, "invalid url");
            return -1;
        }

        // Only mode 3 asks the downloader for high speed; every other mode is normal.
        boolean highSpeed = (mode == 3);
        // Resumed tasks keep their old handle, so the counter advances only for new submissions.
        final int index = reuseIndex >= 0 ? reuseIndex : nextIndex.getAndIncrement();
        final Downloader.DownloadListener lis = new Downloader.DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                if (listener != null) {
                    listener.onDownloadStart(url);
                }
            }

            @Override
            public void onHeaderReceived(String url) {
                if (listener != null) {
                    listener.onHeaderReceived(url);
                }
            }

            @Override
            public void onDownloadProgress(String url, long speed, long progress, long totalSize) {
                if (listener != null) {
                    listener.onDownloadProgress(url, speed, progress, totalSize);
                }
            }

            @Override
            public void onDownloadCanceled(String url) {
                super.onDownloadCanceled(url);
                if (listener != null) {
                    listener.onDownloadCanceled(url);
                }
            }

            @Override
            public void onDownloadData(String url, byte[] data, int size, long serverCalleeTime) {
                super.onDownloadData(url, data, size, serverCalleeTime);
                if (listener != null) {
                    listener.onDownloadData(url, data, size, serverCalleeTime);
                }
            }

            @Override
            public void onDownloadSucceed(String url, DownloadResult result) {
                // The handle is removed before the caller is notified, so callbacks see the task
                // as finished.
                removeBean(index);
                if (listener != null) {
                    listener.onDownloadSucceed(url, result);
                }

                Global.getBizPresenter().onDownloadSuccess(url, result);
            }

            @Override
            public void onDownloadFailed(String url, DownloadResult result) {
                removeBean(index);
                if (listener != null) {
                    listener.onDownloadFailed(url, result);
                }

                Global.getBizPresenter().onDownloadFailure(url, result);
            }
        };
        // Stream mode gives no target file. The cache path is set on the request instead, together
        // with the size, hash and range settings from the message.
        String[] path = (msg.isStreamMode) ? new String[0] : new String[]{cachePath};

        DownloadRequest request = new DownloadRequest(url, path, false, lis);
        if (msg.isStreamMode) {
            request.downloadMode = Downloader.DownloadMode.StreamMode;
            request.downloadSize = msg.downloadSize;
            request.checkHash = msg.checkHash;
            request.rangeInherited = msg.rangeInherited;
            request.waitForDownloadSize = msg.waitForDownloadSize;
            request.setCachePath(cachePath);
            request.range = msg.range;
        }

        request.check304 = msg.check304;
        request.isLocalUrl = msg.mIsLocalUrl;
        request.connectTimeout = msg.conTimeout;
        request.soTimeout = msg.soTimeout;
        request.urlKey = msg.urlKey;
        request.freeFlow = msg.freeFlow;

        int type = msg.requestType;
        // Only request types 1 and 4 are passed through; any other value, including 0, becomes 2.
        if (type == 1 || type == 4) {
            request.requestType = type;
        } else {
            request.requestType = 2;
        }
        request.setHeaders(msg.getHeader());
        request.retryStrategy = msg.retryStrategy;
        request.extra = msg.getExtra();

        downloader.download(request, highSpeed);

        // Recorded after download is called, keeping both the wrapper needed by abort and cancel
        // and the original inputs needed by resumeTask.
        beans.put(index, new DownloadBean(url, msg.urlKey, lis, msg, mode, cachePath, listener));
        return index;
    }

    /**
     * Takes a handle from the same counter but records no bean, so abort, cancel, pauseTask and
     * setDownloadSize cannot address this transfer. Returns -1 if the downloader cannot be built,
     * downloads are forbidden, or downloadToFile reports false.
     */
    public int downloadRaw(final String url, final String filePath, final Downloader.DownloadListener listener) {
        ensureInitDownloader();
        if (downloader == null || Global.getBizPresenter().isDownloadForbidden() || !downloader.downloadToFile(url, filePath, listener)) {
            return -1;
        }
        return nextIndex.getAndIncrement();
    }

    public QZDownloader setFreeFlowPresenter(IFreeFlowPresenter freeFlowPresenter) {
        Global.setFreeFlowPresenter(freeFlowPresenter);
        return this;
    }

    /**
     * Counts handles issued so far, including those from downloadRaw; it is not the number of
     * running tasks.
     */
    public int getIndexCount() {
        return nextIndex.get();
    }

    /**
     * Before the first download creates the downloader, this returns a fixed message.
     */
    public String getDownloadInfo() {
        if (downloader != null && downloader instanceof DownloaderImpl) {
            return ((DownloaderImpl) downloader).getDownloadInfo();
        } else {
            return "getDownloadInfo return null ";
        }
    }

    public boolean isDownloaderFlagSet() {
        if (downloader != null && downloader instanceof DownloaderImpl) {
            return ((DownloaderImpl) downloader).isFlagSet();
        }
        return false;
    }

    public QZDownloader setLog(Log log) {
        this.log = log;
        return this;
    }

    /**
     * Only tasks still in beans can be changed; paused or finished handles just log.
     */
    public void setDownloadSize(final int index, long size) {
        DownloadBean bean = beans.get(index);
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            QDLog.info(TAG, "set size fail, no such index:" + index);
            return;
        }
        downloader.setDownloadSize(bean.url, size);
    }

    /**
     * Holds everything needed to stop or restart one task: the URL, key and wrapper listener
     * handed to the downloader, plus the message, mode, cache path and caller listener used to
     * resubmit it.
     */
    private static class DownloadBean {
        final String url;
        final String urlKey;
        final Downloader.DownloadListener listener;
        final RequestMsg msg;
        final int mode;
        final String cachePath;
        final Downloader.DownloadListener callerListener;

        public DownloadBean(String url, String urlKey, Downloader.DownloadListener listener, RequestMsg msg, int mode,
                            String cachePath, Downloader.DownloadListener callerListener) {
            this.url = url;
            this.urlKey = urlKey;
            this.listener = listener;
            this.msg = msg;
            this.mode = mode;
            this.cachePath = cachePath;
            this.callerListener = callerListener;
        }
    }

}
