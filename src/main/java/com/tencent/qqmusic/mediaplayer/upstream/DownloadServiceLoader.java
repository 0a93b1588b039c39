/*
 * Streams a media file into a local buffer file for the player and reports progress, completion,
 * cancellation and errors to a Loader.Listener. The order of calls is: prepare() resets state and
 * creates the buffer file. startLoading() then resolves a StreamingRequest on an RxJava io thread,
 * may route it through a local P2P proxy, and hands a ranged request to the shared play
 * downloader. Downloader callbacks (onDownloading, onFinish, onUnFinish) update progress and end
 * state, and a short finish restarts loading from the written offset. A static map keyed by source
 * URI lets a new loader shut down another loader streaming the same URI. shutdown() marks the
 * loader terminated so that later callbacks stay silent.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.common.QQMusicConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener;
import com.tencent.qqmusic.qzdownloader.QZDownloader;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.statistics.trackpoint.PlayInfoStatics;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.Util4PhoneExt;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.HttpReadException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.NoSpaceException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.CloseP2PType;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTaskListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType;
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DownloadServiceLoader extends DownloadServiceListener implements Loader, Collectable, Limitable {
    private static final String TAG = "DownloadServiceLoader";

    /**
     * Cap on automatic restarts in onFinish when a task ends with fewer bytes written than the
     * chunk needs; at this count the load is reported complete anyway.
     */
    private static final int MAX_LOAD_RETRY_COUNT = 10;

    /**
     * Shared across all instances so that each request gets a distinct download_url_key suffix on
     * its urlKey, even when two loaders use the same URL.
     */
    private static final AtomicInteger urlKeyCounter = new AtomicInteger();
    /**
     * Registry of the loader that currently owns a download task for each source URI, shared by
     * every instance. Entries are added when a task is created and removed on finish, unfinish,
     * cancel and duplicate handling.
     */
    private static final Map<Uri, DownloadServiceLoader> loaders = new ConcurrentHashMap<>();
    /**
     * Creation order of this instance, taken from the static counter. abortSameUrlLoader compares
     * it to decide which of two loaders on the same URI is shut down.
     */
    private final int instanceId = instanceCounter.getAndIncrement();
    private static final AtomicInteger instanceCounter = new AtomicInteger();


    @NonNull
    private final QZDownloader downloader;
    @NonNull
    private final Loader.Listener listener;
    @NonNull
    private final File bufferFile;
    @NonNull
    private final P2PTaskListener p2pTaskListener;
    private final PlayArgs playArgs;
    private final long fileDuration;
    private final long bufferSize;
    /**
     * Id of the active downloader task, or -1 when none. The field defaults to 0, so prepare()
     * must run before startLoading, cancelLoading or setLimit, because they treat any value other
     * than -1 as a live task.
     */
    private int downloadTaskId;
    // 最近收到的数据块是否有效（不是全零）
    private boolean dataValid = true;
    /**
     * Subscription to requestObservable; cancelLoading unsubscribes it when no download task
     * exists yet.
     */
    private Subscription uriFetchingTask;
    private final Observable<StreamingRequest> requestObservable;
    @Nullable
    private StreamingRequest streamingRequest;
    @Nullable
    private Uri sourceUri;
    /**
     * Byte limit last passed to the downloader. setLimit only moves it forward.
     */
    private long readOffset;
    // 最近一次下载区间的末尾
    private long lastRangeEnd = Long.MIN_VALUE;
    @Nullable
    private Chunk loadingChunk;
    /**
     * Total size reported by the latest onDownloading callback; it stays 0 until the first
     * callback arrives.
     */
    private long totalFileSize;
    // 之所以还需要这个变量，是因为terminate方法里的cancelLoading，onUnFinish回调里还要检查一次该状态，终止不再继续
    private boolean terminated;
    /**
     * True from startLoading until the task finishes, fails or is cancelled.
     */
    private boolean loading;
    // 重试次数
    private int retryCount;
    // 是否被劫持
    private boolean hijacked;
    /**
     * Restarts made by onFinish for short downloads. Only prepare() resets it, so it counts across
     * all chunks of this loader.
     */
    private int loadRetryCount;
    /**
     * Bytes written so far, as reported in onDownloading, for player statistics.
     */
    private long writeSize;
    @Nullable
    private final PlayGranularDataReporter.FirstBufferListener firstBufferListener;

    /**
     * 是否p2p播放
     */
    private boolean isP2PPlay = false;
    @Nullable
    private IQMP2PDownloader p2pDownloader = null;
    /**
     * P2P file id derived from the request URL's file name. The cache record is saved only when it
     * is non-empty.
     */
    private String fileId = null;
    /**
     * Task id returned by the P2P downloader, used to stop the task and to fetch its local proxy
     * URL.
     */
    private int p2pLoaderId = 0;
    /**
     * Set by the P2P state callback or by a failed P2P start; it goes into the exceptions built
     * for P2P failures.
     */
    private boolean p2pDownloadError = false;
    private boolean p2pDownloadFinished = false;
    /*
     * P2P URL 播放错误
     */
    private int p2pErrorCode = 0;

    @Nullable
    private final DownloadRequestInterceptor requestInterceptor;
    /**
     * Makes sure the first startLoading call always resolves the StreamingRequest, even in P2P
     * mode.
     */
    private boolean firstLoad = true;


    public DownloadServiceLoader(@NonNull PlayArgs playerParams,
                                 @NonNull Observable<StreamingRequest> requestObservable,
                                 @NonNull File bufferFile,
                                 long bufferSize,
                                 @NonNull Loader.Listener listener,
                                 long fileDuration,
                                 @Nullable DownloadRequestInterceptor interceptor,
                                 @Nullable PlayGranularDataReporter.FirstBufferListener firstBufferListener,
                                 @NonNull P2PTaskListener p2pTaskListener) {
        this.playArgs = playerParams;
        this.requestObservable = requestObservable;
        this.bufferFile = bufferFile;
        this.listener = listener;
        this.fileDuration = fileDuration;
        this.bufferSize = bufferSize;
        this.requestInterceptor = interceptor;
        this.firstBufferListener = firstBufferListener;
        this.downloader = DownloadService.getPlayDownloader();
        this.p2pTaskListener = p2pTaskListener;
    }

    /**
     * Builds the option map passed to the P2P downloader's startTask: request headers as a string,
     * duration, file id, cache and report tags, concurrency and buffer limits taken from the P2P
     * controller, and a buffer size limit from AudioStreamP2PHelper. TaskTimeOut is added only for
     * a positive timeout, so a timeout of 0 leaves it to the downloader's default.
     */
    private HashMap<String, Object> buildP2PParams(QMP2PDownloaderType type, StreamingRequest streamingRequest,
        ArrayList<String> realUrls, long fileDuration) {
        HashMap<String, Object> p2pParam = new HashMap<>();
        if (streamingRequest.headers != null) {
            p2pParam.put("strHeader", streamingRequest.headers.toString());
        }
        p2pParam.put("fileDuration", fileDuration);

        p2pParam.put("strFileID", fileId);
        TP2PCacheTag cacheTag = TP2PCacheTag.TAG_AUDIO;
        p2pParam.put("cacheTag", cacheTag.getCacheTag());
        p2pParam.put("customReportTag", cacheTag.getReportTag());

        AudioStreamP2PController audioStreamP2PController = AudioStreamP2PController.INSTANCE;
        p2pParam.put("FileVodEmergencyTimeMax", audioStreamP2PController.getP2PMaxConcurrentCount());
        p2pParam.put("FileVodSafePlayTimeMax", audioStreamP2PController.getP2PMaxBufferCount());

        p2pParam.put("EnableSendDataLimit", true);
        p2pParam.put("EnableBufferSizeLimit", audioStreamP2PController.isAlwaysEnabled());
        p2pParam.put("dl_param_buffer_size",
            AudioStreamP2PHelper.INSTANCE.getBufferSizeLimit(playArgs, bufferSize));

        int timeout = audioStreamP2PController.getTaskTimeout();
        if (timeout > 0) {
            p2pParam.put("TaskTimeOut", timeout);
        }

        return p2pParam;
    }

    /**
     * Resolves a clash over sourceUri in the static registry. It removes the registered loader and
     * compares creation order. If the registered one is this loader, nothing happens. If it was
     * created after this one, this loader shuts itself down. Otherwise the older registered loader
     * is shut down. The loader that goes on then re-registers itself in startDownload once its
     * task is created.
     */
    private void abortSameUrlLoader() {
        DownloadServiceLoader loader = loaders.remove(sourceUri);
        if (loader != null) {
            if (loader == this) {
                MLog.info(TAG, "[handleSameUrl] do not shutdown myself.");
            } else if (instanceId < loader.instanceId) {
                MLog.info(TAG, "[handleSameUrl] do not shutdown my big brother, need to shutdown myself to avoid same request");
                try {
                    shutdown();
                } catch (InterruptedException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader", "handleSameUrl");
                    e.printStackTrace();
                }
            } else {
                MLog.warn(TAG, String.format("[handleSameUrl] abort task now with same uri: %s, taskId: %d", sourceUri, loader.downloadTaskId));
                try {
                    loader.shutdown();
                } catch (InterruptedException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader", "handleSameUrl");
                    MLog.errorThrowable(TAG, "[handleSameUrl] failed to shutdown the same task!", e);
                }
            }
        }
    }

    /**
     * Returns true only when zero-data checking is enabled, the block is longer than 5000 bytes
     * and every byte is 0. For example, 4096 zero bytes give false because of the length check,
     * and 6000 bytes with a single non-zero byte also give false.
     */
    private static boolean isMostlyZero(byte[] data) {
        if (!QQMusicConfig.isZeroDataCheckEnabled()) {
            return false;
        }
        boolean shouldCheck = data.length > 5000;
        if (!shouldCheck) {
            return false;
        }

        for (byte datum : data) {
            if (datum != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Records the played song, its "bitrate" extra and the P2P file id in the cache manager. It
     * does nothing when no file id was derived.
     */
    private void saveCacheRecord() {
        if (!TextUtils.isEmpty(fileId)) {
            CacheManager cacheManager = CacheManager.INSTANCE;
            PlayArgs playArgs = this.playArgs;
            cacheManager.addNewP2PCache(playArgs.songInfo, playArgs.extras.getInt("bitrate"), fileId);
        }
    }

    private boolean pingProxy(String url) {
        boolean result = false;
        int index = url.indexOf("/", 7);
        if (index > 0) {
            String pingUrl = url.substring(0, index) + "/vod.p2p.com/ping_server";

            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(pingUrl).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(1000);
                conn.connect();
                int responseCode = conn.getResponseCode();
                SDKLog.debug(TAG, "ping code = " + responseCode);
                if (responseCode == 200) {
                    result = true;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader", "ping");
                SDKLog.debug(TAG, "ping exception e = " + e.getMessage());
                result = false;
            }
        }

        return result;
    }

    private void prepareDownloadRequest(@NonNull RequestMsg requestMsg,
                                        @NonNull Chunk chunk,
                                        @NonNull StreamingRequest streamingRequest) {
        // The counter gives every request its own urlKey suffix. The range starts at the chunk's
        // start offset.
        int downloadUrlKey = urlKeyCounter.getAndAdd(1);
        requestMsg.isStreamMode = true;
        requestMsg.rangeInherited = true;
        requestMsg.urlKey = requestMsg.getDestUrl() + "&download_url_key=" + downloadUrlKey;
        requestMsg.range = chunk.start;

        SongDownloadTimeOutStrategy songDownloadTimeOutStrategy = SongDownloadTimeOutStrategy.INSTANCE;
        // 连接、读取超时时间
        if (isP2PPlay) {
            requestMsg.conTimeout = AudioStreamP2PController.INSTANCE.getPreloadWaitMs();
        } else {
            requestMsg.conTimeout = songDownloadTimeOutStrategy.getTimeout();
        }
        if (isP2PPlay && AudioStreamP2PController.INSTANCE.getP2PMinRetryCount() > 0) {
            requestMsg.soTimeout = AudioStreamP2PController.INSTANCE.getP2PMinRetryCount();
        } else {
            requestMsg.soTimeout = songDownloadTimeOutStrategy.getTimeout();
        }
        // 重试次数, 切换次数
        requestMsg.retryStrategy.maxSwitchCount = 1;
        // Allows no retry for destinations whose domain suffix Util4PhoneExt treats as numeric,
        // and one retry otherwise.
        requestMsg.retryStrategy.maxRetryCount = Util4PhoneExt.isNumericDomainSuffix(requestMsg.destUrl) ? 0 : 1;

        // 把http请求的头加进去.
        if (streamingRequest.headers != null) {
            Iterator<Map.Entry<String, String>> iterator = streamingRequest.headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                requestMsg.addHeader(next.getKey(), next.getValue());
            }
        }
        // The interceptor is skipped for P2P, because those requests target the local proxy.
        if (requestInterceptor != null && !isP2PPlay) {
            requestMsg = requestInterceptor.intercept(requestMsg);
        }

        // Taken after interception, so readOffset and the traffic extras reflect the request that
        // the interceptor returned.
        readOffset = requestMsg.downloadSize;
        attachTrafficExtra(requestMsg);
        MLog.info(TAG, "[prepareDownloadRequest]  chunk = [" + chunk + "]. requestMsg = [" + requestMsg + "].");
    }

    /**
     * Creates a downloader task for the chunk, using the resolved sourceUri and streamingRequest.
     * Every failure path ends in a single onLoadError call wrapping the cause. On success the task
     * id is stored and this loader is registered under sourceUri. A negative task id is a failure:
     * code -12 is used when the network is unavailable, and for HTTP the returned id itself
     * becomes the error code.
     */
    private void startDownload(Chunk chunk) {
        Exception error = null;
        if (sourceUri == null || streamingRequest == null) {
            error = new HttpReadException("sourceUri or streamingRequest is null", sourceUri, 0, -2);
        } else {
            // Must come before the new task is registered, so that a duplicate loader on the same
            // URI is shut down first.
            abortSameUrlLoader();

            if (firstBufferListener != null) {
                firstBufferListener.onFirstBufferAction(FirstBufferAction.ACTION_CREATE_DOWNLOAD_TASK);
            }
            RequestMsg requestMsg = new RequestMsg(sourceUri.toString());
            requestMsg.mIsLocalUrl = isP2PPlay;
            prepareDownloadRequest(requestMsg, chunk, streamingRequest);
            // Calls on this object from the downloader arrive as the DownloadServiceListener
            // callbacks below.
            int downloadTaskId = downloader.download(requestMsg, 3, bufferFile.getAbsolutePath(), this);

            if (downloadTaskId < 0) {
                loading = false;
                if (isP2PPlay) {
                    if (!NetworkChecker.isNetworkAvailable()) {
                        error = new TPDownloadProxyPlayException(0, -12, p2pDownloadError, p2pDownloadFinished, ("network not available" + sourceUri));
                    } else {
                        error = new TPDownloadProxyPlayException(0, -12, p2pDownloadError, p2pDownloadFinished, ("download service returns an error" + sourceUri));
                    }
                } else {
                    if (!NetworkChecker.isNetworkAvailable()) {
                        error = new HttpReadException(("network not available"), sourceUri, 0, -12);
                    } else {
                        error = new HttpReadException(("download service returns an error"), sourceUri, 0, downloadTaskId);
                    }
                }
            } else {
                this.downloadTaskId = downloadTaskId;
                loaders.put(sourceUri, this);
                MLog.info(TAG,
                        "[startDownload] download task created: " + this.downloadTaskId + ", downloaderInfo: " + this.downloader.getDownloadInfo()
                );
            }
        }

        if (error != null) {
            MLog.errorThrowable(TAG, "[startDownload] failed to create download task!", error);
            listener.onLoadError(new IOException("failed to start download!", error));
        }
    }

    /**
     * Returns true when P2P is not enabled for the request, leaving it as plain HTTP, or when a
     * P2P task was started and its proxy answered. It returns false when the file id is empty, no
     * P2P downloader exists, the proxy URL is empty or the ping fails; after a ping failure P2P is
     * closed and the task stopped. It only ever sets isP2PPlay to true, never resets it.
     */
    private boolean startP2PPlay(StreamingRequest streamingRequest) {
        // Clears the result flags of any previous P2P task before a new one starts.
        p2pDownloadError = false;
        p2pDownloadFinished = false;
        p2pErrorCode = 0;
        MLog.info(TAG, "startP2PPlay request: " + streamingRequest);
        if (streamingRequest.enableP2P) {
            isP2PPlay = true;
            fileId = Util4File.getFileNameFromUrl(streamingRequest.getUri().toString());
            if (!TextUtils.isEmpty(fileId)) {
                ArrayList<String> realUrls = new ArrayList<>();
                Iterator<Uri> iterator = streamingRequest.getAllUris().iterator();
                while (iterator.hasNext()) {
                    String realUrl = iterator.next().toString();
                    realUrls.add(realUrl);
                }

                p2pDownloader = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
                if (p2pDownloader != null) {
                    MLog.info(TAG, "QMP2PDownloader start, fileId: " + fileId);
                    HashMap<String, Object> p2pParam =
                            buildP2PParams(p2pDownloader.getDownloaderType(), streamingRequest, realUrls, fileDuration
                            );

                    p2pLoaderId = p2pDownloader.startTask(fileId, realUrls, QMP2PTaskType.PLAY, p2pParam,
                            new IQMP2PDownloadTaskListener() {
                                @Override
                                public void onProgress(int speed, long position, long fileSize) {
                                    MLog.debug(TAG,
                                            "[P2P 播放] onDownloadProgressUpdate, fileId: " + fileId + ", p2pLoaderId = " + p2pLoaderId
                                                    + ", downloaderId: " + downloadTaskId + ", downloadSpeedKBytes = " + speed
                                                    + ", currentDownloadSizeByte = " + position + ", totalFileSizeByte = "
                                                    + fileSize
                                    );
                                }

                                @Override
                                public long getCurrentPosition() {
                                    return 0;
                                }

                                @Override
                                public long getDuration() {
                                    return 0;
                                }

                                @Override
                                public void onStateChanged(int moduleId, int errorCode) {
                                    MLog.error(TAG,
                                            "[P2P 播放] onDownloadError moduleId = " + moduleId + " errorCode = "
                                                    + errorCode + " fileId: " + fileId + ", p2pLoaderId = " + p2pLoaderId
                                                    + ", downloaderId: " + downloadTaskId
                                    );
                                    p2pDownloadError = true;
                                    p2pErrorCode = errorCode;
                                    p2pTaskListener.onTaskComplete();
                                    saveCacheRecord();
                                }

                                @Override
                                public void onFinish() {
                                    MLog.info(TAG,
                                            "[P2P 播放] onDownloadFinish, fileId: " + fileId + "p2pLoaderId = " + p2pLoaderId
                                                    + ", downloaderId: " + downloadTaskId
                                    );
                                    p2pDownloadFinished = true;
                                    p2pTaskListener.onTaskError(fileId);
                                    saveCacheRecord();
                                }

                                @Override
                                public void onError(@Nullable String url, @Nullable String errorCodeStr) {
                                    MLog.info(TAG, "[P2P 播放] onDownloadCdnUrlInfoUpdate " + "fileId = " + fileId
                                            + " url = " + url + " errorCodeStr = " + errorCodeStr
                                    );
                                }
                            }, P2PTrafficCollectManager.createTrafficBundle(realUrls, playArgs, true)
                    );
                    String localProxyUrl = p2pDownloader.getTaskKey(p2pLoaderId);
                    if (TextUtils.isEmpty(localProxyUrl)) {
                        MLog.error(TAG, "handleP2PPlayUrl localProxyUrl is empty");
                        return false;
                    } else {
                        // A failed ping stops the P2P task and returns false; onNext then reports
                        // a load error with code 111.
                        boolean result = pingProxy(localProxyUrl);
                        if (!result) {
                            AudioStreamP2PController.INSTANCE.closeP2PFromPlay(CloseP2PType.TYPE_PING_ERROR);
                            if (p2pDownloader != null) {
                                p2pDownloader.stopTask(p2pLoaderId, QMP2PTaskType.PLAY);
                            }
                            return false;
                        }

                        if (!streamingRequest.fromP2PCache && !(TextUtils.isEmpty(fileId))) {
                            AudioStreamP2PCacheManager.INSTANCE.setP2PCacheInfo(fileId,
                                    streamingRequest.p2pCacheInfo == null ? null : streamingRequest.p2pCacheInfo.getEKey());
                        }

                        // Replaces every candidate URL with the local proxy URL, so the caller's
                        // later getUri() and all HTTP downloads go through the proxy.
                        streamingRequest.uris.clear();
                        streamingRequest.uris.add(Uri.parse(localProxyUrl));
                        p2pTaskListener.onTaskCancel();
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_PLAY_ID", p2pLoaderId);
                        bundle.putString("KEY_LOCAL_PROXY_URL", localProxyUrl);
                        listener.onLoadStarted(bundle);
                    }
                } else {
                    MLog.error(TAG, "handleP2PPlayUrl tpDownloadProxy is null");
                    return false;
                }
            } else {
                MLog.error(TAG, "handleP2PPlayUrl fileId is empty");
                return false;
            }
        }
        return true;
    }

    /**
     * Attaches traffic-accounting extras built from the destination URL and play arguments,
     * merging them into any existing extra bundle rather than replacing it.
     */
    private void attachTrafficExtra(@NonNull RequestMsg request) {
        if (playArgs == null) {
            return;
        }
        //插入流量统计信息到下载引擎，用于流量上报
        final Bundle originalExtra = request.getExtra();
        final Bundle trafficExtra = P2PTrafficCollectManager.createTrafficBundle(
                Collections.singletonList(request.destUrl), playArgs, isP2PPlay);
        if (originalExtra == null) {
            request.setExtra(trafficExtra);
        } else {
            originalExtra.putAll(trafficExtra);
        }
    }

    private void verifyChecksum(@Nullable String remoteChecksum) {
    }


    @Override
    public void cancelLoading() {
        int taskId = downloadTaskId;
        MLog.info(TAG, "[cancelLoading], downloaderTaskId: " + taskId + ", p2pLoaderId: " + p2pLoaderId +
                ", isTerminated: " + terminated + ", isP2PPlay: " + isP2PPlay);
        if (terminated && isP2PPlay) {
            if (p2pDownloader != null) {
                MLog.debug(TAG, "[cancelLoading] stop p2p download, p2pLoaderId: " + p2pLoaderId);
                p2pDownloader.stopTask(p2pLoaderId, QMP2PTaskType.PLAY);
                saveCacheRecord();
            }
        }
        // 已有下载任务时，取消结果由 onUnFinish 回调通知
        boolean notifyCanceled;
        if (taskId != -1) {
            downloader.abort(taskId);
            MLog.info(TAG, "[cancelLoading] cancel Downloader pending: " + taskId);
            notifyCanceled = false;
        } else {
            if (uriFetchingTask != null && !uriFetchingTask.isUnsubscribed()) {
                uriFetchingTask.unsubscribe();
                MLog.info(TAG, "[cancelLoading] cancel uriFetchingTask");
            } else if (uriFetchingTask == null) {
                MLog.warn(TAG, "[cancelLoading] unexpected state! uriFetchingTask is null!");
            }
            if (sourceUri != null) {
                loaders.remove(sourceUri);
            }
            notifyCanceled = true;
        }
        if (notifyCanceled) {
            listener.onLoadCancelled(terminated);
        }
    }

    /**
     * 拷贝一些统计信息
     *
     * @param dst 目标对象
     */
    @Override
    public void onCollectPlayerInfo(@NonNull PlayerInfoCollector dst) {
        // Hijack flag and retry count come from the last onFinish bundle; writeSize comes from
        // onDownloading.
        dst.putInt(PlayInfoStatics.KEY_HIJACK, hijacked ? 1 : 0);
        dst.putInt(PlayInfoStatics.KEY_RETRY_COUNT, retryCount);
        dst.putLong(PlayInfoStatics.KEY_WRITE_SIZE, writeSize);
        if (sourceUri != null) {
            String uriStr = sourceUri.toString();
            dst.putString(PlayInfoStatics.KEY_PLAY_URI, uriStr);
            dst.putString("Key_PlayUri", uriStr);
        }
    }

    @Override
    public void startLoading(@NonNull Chunk chunk) {
        MLog.info(TAG, "[startLoading] loading StreamingRequest...");
        // 1. gather information to fill this request, lazily.
        if (firstLoad || !isP2PPlay) {
            firstLoad = false;
            loading = true;
            loadingChunk = chunk;
            uriFetchingTask = requestObservable.subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<StreamingRequest>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            MLog.errorThrowable(TAG, "[onError] failed to load StreamingRequest!", e);
                            // Callbacks that come after cancelLoading unsubscribed are dropped, so
                            // a cancelled load reports no error.
                            if (isUnsubscribed()) {
                                MLog.info(TAG, "[onError] unsubscribed, just return!");
                                return;
                            }
                            loading = false;
                            try {
                                listener.onLoadError(new IOException("failed to get source uri!", e));
                            } catch (Throwable t) {
                                MethodCallLogger.logException(t, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader$1", "onError");
                                MLog.errorThrowable(TAG, "[onError] failed to propagate error to listener", t);
                            }
                        }

                        @Override
                        public void onNext(StreamingRequest newRequest) {
                            if (isUnsubscribed()) {
                                MLog.info(TAG, "onNext unsubscribed, just return!");
                                return;
                            }
                            Uri uri = newRequest.getUri();
                            MLog.info(TAG, "[onNext] got StreamingRequest: " + newRequest + " uri: " + uri);


                            // May rewrite newRequest's uris to the local proxy, which is why
                            // getUri() is read again below before the download starts.
                            boolean result = startP2PPlay(newRequest);
                            if (!result) {
                                MLog.error(TAG, "onNext handleP2PPlayUrl failed");
                                p2pDownloadError = true;
                                listener.onLoadError(new IOException("failed to start download!", new TPDownloadProxyPlayException(0, 111,
                                        p2pDownloadError, p2pDownloadFinished, "handleP2PPlayUrl failed!")));
                                return;
                            }


                            uri = newRequest.getUri();
                            MLog.info(TAG, "[onNext] got StreamingRequest: After startP2PPlay " + newRequest + " uri: " + uri);
                            streamingRequest = newRequest;
                            sourceUri = newRequest.getUri();
                            startDownload(chunk);
                        }
                    });
        } else {
            loading = true;
            loadingChunk = chunk;
            startDownload(chunk);
        }
    }

    @Override
    public void setLimit(long byteOffset) {
        int taskId = downloadTaskId;
        if (taskId != -1 && byteOffset > readOffset) {
            downloader.setDownloadSize(taskId, byteOffset);
            readOffset = byteOffset;
        }
    }

    @Override
    public void onCollectErrorInfo(@NonNull ErrorUploadCollector dst) {

        dst.putString("loadTaskId", String.valueOf(this.downloadTaskId));
        dst.putString("loading", String.valueOf(this.loading));
        // Writes the whole static registry, so every loader's entry appears in this report.
        dst.putString("loaders", String.valueOf(loaders));
        if (this.uriFetchingTask != null) {
            dst.putString("uriFetchingTask", String.valueOf(this.uriFetchingTask.isUnsubscribed()));
        }
    }

    @Override
    public long getTotalSize() {
        return totalFileSize;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onDownloadData(Bundle bundle, byte[] data, int offset) {
        dataValid = !isMostlyZero(data);
        if (!dataValid) {
            MLog.info(TAG, "[onDownloadData]: contains too much zero at " + offset);
        }
    }

    /**
     * 开始下载回调
     */
    @Override
    public void onDownloadStart() {
        if (firstBufferListener != null) {
            firstBufferListener.onFirstBufferAction(FirstBufferAction.ACTION_START_CONNECT);
        }
    }

    /**
     * header回来的时候回调
     */
    @Override
    public void onHeaderReceived() {
        if (firstBufferListener != null) {
            firstBufferListener.onFirstBufferAction(FirstBufferAction.ACTION_GET_RESPONSE);
        }
    }

    /**
     * 下载中，记录文件总大小并通知已下载的区间
     */
    @Override
    public boolean onDownloading(Bundle bundle, long callback, long total) {
        // Total size is refreshed on every callback, including those with no progress, so onFinish
        // can size chunks that run to the end of the file.
        totalFileSize = total;
        if (callback == 0) {
            return false;
        }
        this.writeSize = bundle.getLong("writesize");
        // Progress is reported as the range from 8192 bytes before the written position up to its
        // last byte. For example, with callback 100000 the listener gets 91808 to 99999. A
        // callback of 0 reports nothing.
        lastRangeEnd = callback - 1;
        listener.onLoadProgress(callback - 8192, lastRangeEnd);
        return false;
    }

    @Override
    public void onFinish(int resultState, int respCode, int errorCode, Bundle bundle) {
        MLog.info(TAG, String.format("[onFinish] resultState: %d, respCode: %d, errorCode: %d, key: %s", resultState, respCode, errorCode, bundle));

        long downloadSize = bundle.getLong("size", 0L);
        long recvTime = bundle.getLong("recvtime", 0L);
        long connectTime = bundle.getLong("connecttime", 0L);

        // The task is over, so it is cleared and unregistered before the result is judged; a
        // restart below registers a new task.
        downloadTaskId = -1;
        loading = false;
        if (sourceUri != null) {
            loaders.remove(sourceUri);
        }

        hijacked = bundle.getInt("hijack") == 1;
        retryCount = bundle.getInt("retry");

        if (loadingChunk == null) {
            throw new AssertionError("a loadingChunk must be set before downloading!");
        }
        long writeSize = bundle.getLong("writesize");
        // A chunk size of -1 means "to end of file". For example, a total of 5,000,000 with start
        // 1,000,000 expects 4,000,000 bytes.
        long expectedSize = loadingChunk.size == -1 ? (totalFileSize - loadingChunk.start) : loadingChunk.size;
        if (writeSize >= expectedSize) {
            listener.onLoadCompleted();
            verifyChecksum(bundle.getString("check"));
            return;
        }

        // Once MAX_LOAD_RETRY_COUNT short finishes have happened, the shortfall is reported as a
        // completed load instead of restarting again.
        if (loadRetryCount >= MAX_LOAD_RETRY_COUNT) {
            // too many times with the same remain chunk! force to notify listener to end.
            MLog.warn(TAG, "[onFinish] loadRetryCount reached limit! Just let it be.");
            listener.onLoadCompleted();
            return;
        }

        long leftSize = -1;
        if (loadingChunk.size != -1) {
            leftSize = loadingChunk.size - writeSize;
        }
        // Resumes where writing stopped. For example, a chunk starting at 0 with size 3000 and
        // writeSize 1000 restarts at 1000 with size 2000. An open-ended chunk stays open-ended
        // (-1).
        Chunk newChunk = new Chunk(loadingChunk.source, loadingChunk.start + writeSize, leftSize);
        MLog.warn(TAG, String.format("[onFinish] loader finished in an unexpected way with actual write: %d, expected: %d. Restarting new loading: %s. loadRetryCount: %d", writeSize, expectedSize, newChunk, loadRetryCount));
        // Goes through startLoading, so in non-P2P mode the StreamingRequest is resolved again
        // before the restart.
        startLoading(newChunk);
        loadRetryCount++;
    }

    /**
     * 下载未完成（取消或出错）时的回调
     *
     * @param resultState 结果状态
     */
    @Override
    public void onUnFinish(int resultState, int respCode, int errorCode, Bundle bundle) {
        String extraMessage = "resultState = [" + resultState + "]. " +
                "respCode = [" + respCode + "]. " +
                "errorCode = [" + errorCode + "]. " +
                "terminated = [" + terminated + "].";
        MLog.info(TAG, "[onUnFinish] current task id: " + downloadTaskId + ", callback id: " + bundle.getInt("index") + ", detail: " + extraMessage);
        downloadTaskId = -1;
        loading = false;
        if (sourceUri != null) {
            loaders.remove(sourceUri);
        }

        if (resultState == -5) {
            listener.onLoadCancelled(terminated);
            return;
        }

        if (terminated) {
            MLog.info(TAG, "[onUnFinish] terminated. ignore.");
            return;
        }

        IOException error;
        // P2P failures are not split by resultState. The P2P error code takes the place of
        // respCode whenever the P2P task reported a failure.
        if (isP2PPlay) {
            TPDownloadProxyPlayException cause = new TPDownloadProxyPlayException(resultState, p2pDownloadError ? p2pErrorCode : respCode, p2pDownloadError, p2pDownloadFinished, "Download onUnFinish");
            error = new IOException(cause);
        } else {
            switch (resultState) {
                case -1:
                case -2:
                case -3:
                case -4:
                case -12:
                case -13:
                case -14:
                case -15:
                case -16:
                case 5:
                case 9:
                case 10:
                case 11:
                case 12:
                case 15: {
                    String message = "failed to read: " + extraMessage;
                    HttpReadException httpReadCause = new HttpReadException(message, sourceUri, respCode, resultState);
                    error = new IOException(httpReadCause);
                    break;
                }
                // This case points the NoSpaceException at the buffer file path.
                case -6: {
                    String noSpacePath = bufferFile.getAbsolutePath();
                    NoSpaceException noSpaceCause = new NoSpaceException(noSpacePath);
                    error = new IOException(noSpaceCause);
                    break;
                }
                case 13: {
                    String message = "failed to write: " + extraMessage;
                    SinkWriteException sinkWriteCause = new SinkWriteException(message);
                    error = new IOException(sinkWriteCause);
                    break;
                }
                case 14: {
                    String message = "downloader state error: " + extraMessage;
                    HttpReadException httpReadCause = new HttpReadException(message, sourceUri, respCode, resultState);
                    error = new IOException(httpReadCause);
                    break;
                }
                case -7: {
                    String message = "oom: " + extraMessage;
                    error = new IOException(message);
                    break;
                }
                case -8: {
                    String message = "downloader sys error: " + extraMessage;
                    HttpReadException httpReadCause = new HttpReadException(message, sourceUri, respCode, resultState);
                    error = new IOException(httpReadCause);
                    break;
                }
                default: {
                    String message = "unknown error: " + extraMessage;
                    error = new IOException(message);
                    break;
                }
            }
        }

        listener.onLoadError(error);
    }

    /**
     * Lets the owner rewrite each non-P2P request before it is sent; the returned message is used
     * for readOffset and the traffic extras.
     */
    public interface DownloadRequestInterceptor {

        RequestMsg intercept(RequestMsg originalRequest);
    }

    @Override
    public void prepare() throws IOException {
        downloadTaskId = -1;
        loading = false;
        loadRetryCount = 0;
        if (!bufferFile.exists() && !bufferFile.createNewFile()) {
            throw new IOException("failed to create buffer file!");
        }
    }

    @Override
    public void shutdown() throws InterruptedException {
        SDKLog.info(TAG, "[shutdown], isP2PPlay: " + isP2PPlay + ", p2pLoaderId: " + p2pLoaderId +
                ", downloaderId: " + downloadTaskId);
        // terminated must be set before cancelLoading, so that it stops the P2P task and a later
        // onUnFinish error is ignored rather than reported.
        terminated = true;
        loading = false;
        cancelLoading();
    }
}
