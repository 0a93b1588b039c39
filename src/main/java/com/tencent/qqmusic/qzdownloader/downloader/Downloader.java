package com.tencent.qqmusic.qzdownloader.downloader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.DownloaderFactory;
import com.tencent.qqmusic.qzdownloader.downloader.common.Utils;
import com.tencent.qqmusic.qzdownloader.downloader.handler.ContentHandler;
import com.tencent.qqmusic.qzdownloader.downloader.handler.FileHandler;
import com.tencent.qqmusic.qzdownloader.downloader.handler.ReportHandler;
import com.tencent.qqmusic.qzdownloader.downloader.impl.strategy.QzoneResumeTransfer;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.IPConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.PortConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.ResumeTransfer;
import com.tencent.qqmusic.qzdownloader.module.base.Config;
import com.tencent.qqmusic.qzdownloader.module.cache.CacheManager;
import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;

import java.net.Proxy;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * 下载器抽象类。继承此类实现具体的下载方案。<br/>
 */
public abstract class Downloader {

    /**
     * 上下文
     */
    protected Context context = null;

    /**
     * 任务标识
     */
    protected String taskKey;

    /**
     * 下载任务结果回调基类。<br/>
     */
    public interface BaseDownloadListener {
        /**
         * 进度更新回调
         *
         * @param url       源地址
         * @param speed     bytes per second
         * @param progress  已下载到的位置
         * @param totalSize 文件大小，未知时为 -1
         */
        void onDownloadProgress(String url, long speed, long progress, long totalSize);

        void onDownloadSucceed(String url, DownloadResult result);

        void onDownloadFailed(String url, DownloadResult result);

    }

    /**
     * 下载任务更详细回调。<br/>
     */
    public static abstract class DownloadListener implements BaseDownloadListener {

        /**
         * 下载任务开始。<br/>
         *
         * @param url 源地址
         */
        public void onDownloadStart(String url) {
        }

        /** The response headers arrived. */
        public void onHeaderReceived(String url) {
        }

        /**
         * 数据回调。<br/>
         *
         * @param url              源地址
         * @param data             当前下载的缓冲数据
         * @param size             当前读取到的缓冲数据的有效长度
         * @param serverCalleeTime ms since the request was sent
         */
        public void onDownloadData(String url, byte[] data, int size, long serverCalleeTime) {
        }

        @Override
        public void onDownloadProgress(String url, long speed, long progress, long totalSize) {
        }

        /**
         * 下载任务被用户取消。<p>
         *
         * @param url 源地址
         */
        public void onDownloadCanceled(String url) {
        }

    }

    /**
     * 下载模式
     */
    public enum DownloadMode {
        /**
         * 快速模式，尽可能保证可用性，接受部分现象下校验不准
         */
        FastMode,
        /**
         * 严格模式，满足严格校验需求，部分现象下可能造成下载失败
         */
        StrictMode,
        /**
         * 流模式
         */
        StreamMode
    }

    /**
     * 文件处理接口，用于自定义文件处理
     */
    protected FileHandler fileHandler;

    /**
     * 多cdn测速策略，默认为空，表示不要求测速。<p>
     */
    protected IPConfigStrategy ipConfigStrategy;

    /**
     * 备用IP测速策略，默认为空。<p>
     */
    protected IPConfigStrategy backupIpConfigStrategy;

    /**
     * 内容检测
     */
    protected ContentHandler contentHandler;

    /**
     * 上报回调，用于监控结果上报
     */
    protected ReportHandler reportHandler;

    /**
     * 上报回调，用于监控结果上报
     */
    protected ReportHandler secondaryReportHandler;

    /**
     * 代理
     */
    protected Proxy proxy;

    /**
     * 流量监控
     */
    protected NetworkFlowStatistics networkFlowStatistics;

    /**
     * 缓存服务
     */
    protected FileCacheService fileCacheService;

    /**
     * 下载预处理接口
     */
    protected DownloadPreprocessStrategy preprocessStrategy;

    /**
     * 线程池
     */
    protected PriorityThreadPool priorityThreadPool;

    /**
     * url到key的转换
     */
    protected UrlKeyGenerator urlKeyGenerator;

    /**
     * 断点续传，用于记录文件分块下载中间状态
     */
    protected ResumeTransfer resumeTransfer;

    protected PortConfigStrategy portConfigStrategy;

    /** 每个具体实现可以传入自己的 extras */
    public interface NetworkFlowStatistics {
        void onFlow(String taskKey, long reservedIn, long reservedOut);

        void onFlowWithExtras(String taskKey, long reservedIn, long reservedOut, Bundle extras);
    }

    /**
     * @param context 上下文
     * @param taskKey task标识
     */
    public Downloader(Context context, String taskKey) {
        this.context = context;
        this.taskKey = taskKey;
        // The cache service is fetched once here and reused by every resume transfer this object
        // creates.
        fileCacheService = CacheManager.getFileCacheService(context);
    }

    /**
     * 启用断点续传功能
     */
    public void initResumeTransfer() {
        // Defaults to offline.
        initResumeTransferWithFlag(false);
    }

    /**
     * 启用断点续传功能。
     *
     * @param isOnline 是否联网
     */
    public void initResumeTransferWithFlag(boolean isOnline) {
        createResumeTransfer(isOnline, null, false);
    }

    /**
     * 创建断点续传，并标记可支持断点续传的 url
     *
     * @param isOnline    是否在线
     * @param resumeUrls  可支持断点续传的urls
     * @param overwrite   重新标记resumeUrls
     */
    public void createResumeTransfer(boolean isOnline, String[] resumeUrls, boolean overwrite) {
        QzoneResumeTransfer transfer = new QzoneResumeTransfer(context,
                "tmp_" + Config.getTmpDirTag() + "_" + taskKey, fileCacheService, true);
        transfer.online = isOnline;
        // Takes the generator set at this moment; a later setUrlKeyGenerator call pushes the new
        // one into this transfer.
        transfer.setUrlKeyGenerator(urlKeyGenerator);
        // With a null or empty array no url is marked and the overwrite flag has no effect.
        if (resumeUrls != null && resumeUrls.length > 0) {
            transfer.addResumeUrls(resumeUrls, overwrite);
        }
        // Replaces any earlier transfer; the old one gets no further calls from this class.
        this.resumeTransfer = transfer;
    }

    /**
     * 为下载任务生成TAG
     * 变换后的url为空时使用随机UUID，否则使用其哈希值加当前时间
     *
     * @param taskKey 任务url
     * @return 任务TAG
     */
    protected String generateTaskKey(String taskKey) {
        String taskTag = normalizeUrl(taskKey);
        // normalizeUrl falls back to its input, so the result is empty only when taskKey itself is
        // null or empty.
        if (TextUtils.isEmpty(taskTag)) {
            taskTag = UUID.randomUUID().toString();
        } else {
            // The int hash is widened to long and added to the clock, so one url gives a new key
            // each millisecond. The sum is not unique: hash 100 at 1000 ms and hash 101 at 999 ms
            // both give "1100". A hash can be negative, e.g. -5 at 1000 ms gives "995".
            taskTag = String.valueOf((taskTag.hashCode() + System.currentTimeMillis()));
        }
        return taskTag;
    }

    /**
     * 此方法通过自带的 key 计算策略，将输入的 url 进行变换，以做相似 url 的聚合目的
     *
     * @param url 输入的 url，一般是原始的
     * @return 输入的 url 的处理结果，一般为变换后的
     */
    public String normalizeUrl(String url) {
        String normalized = urlKeyGenerator == null ? url : urlKeyGenerator.generateKey(url);
        return TextUtils.isEmpty(normalized) ? url : normalized;
    }

    /**
     * 获取代理设置
     *
     * @return 代理
     */
    public Proxy getProxy() {
        return proxy;
    }

    public DownloadPreprocessStrategy getPreprocessStrategy() {
        return preprocessStrategy;
    }

    /**
     * 设置备用IP测速处理。<p>
     */
    public void setBackupIpConfigStrategy(IPConfigStrategy backupIpConfigStrategy) {
        this.backupIpConfigStrategy = backupIpConfigStrategy;
    }

    /**
     * 设置内容处理句柄。<p>
     *
     * @param contentHandler 内容处理句柄
     */
    public void setContentHandler(ContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    /**
     * Used by download, downloadWithOverwrite and downloadUrls, which take no mode argument.
     */
    protected DownloadMode downloadMode = DownloadMode.FastMode;

    /**
     * 设置IP测速策略，默认为空，表示不要求测速。<p>
     *
     * @param ipConfigStrategy 下载IP配置实现
     */
    public void setIpConfigStrategy(IPConfigStrategy ipConfigStrategy) {
        this.ipConfigStrategy = ipConfigStrategy;
    }

    /**
     * 设置下载模式
     *
     * @param mode 下载模式
     */
    public void setDownloadMode(DownloadMode mode) {
        this.downloadMode = mode;
    }


    public abstract void updateFileSize(String url, long currentLength);

    /**
     * 可以使用外部设置的线程池
     *
     * @param executor 外部线程池，为 null 时不使用
     */
    public void setExecutor(Executor executor) {
        if (executor == null) {
            this.priorityThreadPool = null;
        } else {
            // Each call wraps the executor in a new pool; null clears any pool set earlier.
            this.priorityThreadPool = new PriorityThreadPool(executor);
        }
    }

    public void setSecondaryReportHandler(ReportHandler reportHandler) {
        this.secondaryReportHandler = reportHandler;
    }

    public void setFileHandler(FileHandler fileHandler) {
        this.fileHandler = fileHandler;
    }

    /**
     * 设置代理设置
     *
     * @param proxy 代理
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setNetworkFlowStatistics(NetworkFlowStatistics networkFlowStatistics) {
        this.networkFlowStatistics = networkFlowStatistics;
    }

    public void setPortConfigStrategy(PortConfigStrategy portConfigStrategy) {
        this.portConfigStrategy = portConfigStrategy;
        // Also hands the strategy to DownloaderFactory.getInstance(context), so the setting
        // reaches beyond this object's own field.
        DownloaderFactory.getInstance(context).setPortConfigStrategy(this.portConfigStrategy);
    }

    /**
     * 设置下载预处理接口
     * @param preprocessStrategy 下载预处理接口
     */
    public void setPreprocessStrategy(DownloadPreprocessStrategy preprocessStrategy) {
        this.preprocessStrategy = preprocessStrategy;
    }

    /**
     * 设置监控上报接口
     *
     * @param reportHandler 上报接口
     */
    @Deprecated
    public void setReportHandler(ReportHandler reportHandler) {
        this.reportHandler = reportHandler;
    }

    /**
     * 设置 url 对应的生成 key 策略，并同步到已有的断点续传。
     *
     * @param urlKeyGenerator 生成策略
     */
    public void setUrlKeyGenerator(UrlKeyGenerator urlKeyGenerator) {
        this.urlKeyGenerator = urlKeyGenerator;
        // If no transfer exists yet, createResumeTransfer picks up the generator when it builds
        // one.
        if (this.resumeTransfer != null) {
            this.resumeTransfer.setUrlKeyGenerator(urlKeyGenerator);
        }
    }

    /**
     * 下载该路径对应的文件
     *
     * @param url         源地址
     * @param localPath   本地存储路径，必须包含完整的文件名
     * @param listener    结果回调
     */
    public final boolean download(String url, String localPath, DownloadListener listener) {
        return downloadWithOverwrite(url, localPath, true, listener);
    }

    /**
     * 下载该路径对应的文件
     *
     * @param url         源地址
     * @param loaclPath   本地存储路径，必须包含完整的文件名
     * @param overwrite   是否覆盖更新
     * @param listener    结果回调
     */
    public final boolean downloadWithOverwrite(String url, String loaclPath, boolean overwrite, DownloadListener listener) {
        // Empty paths are rejected here and again in downloadSingle, because downloadSingle is
        // public and can be called directly.
        return TextUtils.isEmpty(loaclPath) ? false : downloadSingle(url, loaclPath, overwrite, listener, downloadMode);
    }

    public final boolean downloadSingle(String url, String localPath, boolean overwrite, DownloadListener listener, DownloadMode mode) {
        // A single path is sent as a one-element array.
        return TextUtils.isEmpty(localPath) ? false : downloadUrlsWithMode(url, new String[]{localPath}, overwrite, listener, mode);
    }

    public final boolean downloadUrls(String urls, String[] localPaths, boolean overwrite, DownloadListener listener) {
        // Requests from these entry points always have keepResumeForever false; only submitRequest
        // can set it.
        return submitRequest(urls, localPaths, false, overwrite, listener, downloadMode);
    }

    public final boolean downloadUrlsWithMode(String urls, String[] localPaths, boolean overwrite, DownloadListener listener, DownloadMode mode) {
        return submitRequest(urls, localPaths, false, overwrite, listener, mode);
    }


    public final boolean submitRequest(String urls, String[] localPaths, boolean keepResumeForever, boolean overwrite, DownloadListener listener, DownloadMode mode) {
        // An empty or non-network url, or null localPaths, returns false before any listener
        // callback. An empty localPaths array still passes.
        if (!Utils.isValidUrl(urls) || localPaths == null) {
            return false;
        }
        DownloadRequest downloadRequest = new DownloadRequest(urls, localPaths, keepResumeForever, listener);
        // The mode is stored on the request, so a later setDownloadMode does not change requests
        // already submitted.
        downloadRequest.downloadMode = mode;
        return doDownload(downloadRequest, overwrite);
    }

    /**
     * 下载执行，不同的实现方式去覆盖该接口
     * @param request 下载请求
     */
    public abstract boolean doDownload(DownloadRequest request, boolean overwrite);

    /**
     * 下载该路径对应的文件
     *
     * @param url         源地址
     * @param localPath   本地存储路径，必须包含完整的文件名
     * @param listener    结果回调
     */
    public abstract void startDownload(String url, String localPath, DownloadListener listener);

    /**
     * 将文件从下载队列移除。<p>
     *
     * @param url       文件源地址,用以区分同名文件
     * @param localPath 存储路径,该路径下必须含有完整的文件名
     */
    public abstract void removeTask(String url, String localPath);

    /**
     * 下载任务
     *
     * @param url       文件源地址
     * @param localPath 本地存储路径，必须包含完整的文件名
     * @param listener  结果回调
     */
    public abstract void retryDownload(String url, String localPath, DownloadListener listener);

    /**
     * 将现有的所有下载任务删除，清空下载列表
     */
    public abstract void cancelAll();

    /**
     * 根据TaskKey暂停任务
     */
    public abstract void pauseTask(String taskKey, DownloadListener listener);

    /**
     * 暂停所有的任务
     */
    public abstract void pauseAll();

    /**
     * 根据TaskKey取消任务
     */
    public abstract void cancelTask(String taskKey);


    /** Runs the request; highSpeed puts it ahead of the others. */
    public abstract boolean download(DownloadRequest request, boolean highSpeed);

    /** Stops the url's download that reports to listener; the listener hears nothing more. */
    public abstract void abort(String url, String urlKey, DownloadListener listener);

    /** Stops the url's download that reports to listener; the listener hears onDownloadCanceled. */
    public abstract void cancel(String url, String urlKey, DownloadListener listener);

    /** Downloads the url into the file, overwriting it. */
    public abstract boolean downloadToFile(String url, String filePath, DownloadListener listener);

    /** In stream mode, how many bytes the url's running downloads must bring. */
    public abstract void setDownloadSize(String url, long size);

    /** A disabled downloader refuses new requests. */
    public abstract void setEnabled(boolean enabled);
}
