/*
 * Wraps an inner loader made by a factory, forwards every Loader call to it, and intercepts its
 * load errors. For HTTP errors other than the network-unavailable states, a 403 first clears the
 * cached song URL once per instance, then a CDN change is requested; if it succeeds, the inner
 * loader is rebuilt from a fresh streaming request. A proxy 403 only clears the URL cache, and any
 * other IOException also triggers a CDN change with a fixed code. The error then always goes on to
 * the downstream listener, and delegating methods use whichever inner loader the field holds now.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.ConditionUtils;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playermanager.PlayerCdnManager;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.HttpReadException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.SourceProvider;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.IOException;

import rx.Observable;

/**
 * qq音乐歌曲加载器，处理HttpError和TPError
 */
public class QQMusicSongLoader implements com.tencent.qqmusic.mediaplayer.upstream.Loader, Limitable, Collectable {

    private static final String TAG = "QQMusicSongLoader";

    /**
     * Status code passed to changeCdn when the error carries no HTTP status.
     */
    private static final int UNKNOWN_ERROR_CODE = 100002010;

    /**
     * Called with the new request URI after the inner loader is rebuilt.
     */
    public interface OnUriChanged {
        void onUriChanged(Uri uri);
    }

    public interface Factory {
        Loader createLoader(Loader.Listener listener, Observable<StreamingRequest> streamingRequestObservable);
    }

    /**
     * One instance serves every inner loader, including rebuilt ones, so error handling carries
     * across rebuilds.
     */
    private class WrappedListener implements Loader.Listener {

        @NonNull
        private final Loader.Listener downstreamListener;

        WrappedListener(@NonNull Loader.Listener listener) {
            this.downstreamListener = listener;
        }

        @Override
        public void onLoadProgress(long position, long requestLength) {
            downstreamListener.onLoadProgress(position, requestLength);
        }

        @Override
        public void onLoadStarted(Bundle bundle) {
            downstreamListener.onLoadStarted(bundle);
        }

        @Override
        public void onLoadError(IOException error) {
            // The branch chosen depends on the cause of the IOException, not on the IOException
            // itself.
            Throwable cause = error.getCause();
            if (cause instanceof HttpReadException) {
                HttpReadException httpReadException = (HttpReadException) cause;
                MLog.warn(TAG, "[onLoadError] got HttpReadException: " + httpReadException);

                int resultState = httpReadException.getResultState();
                // States -12 and -15 are only logged as network unavailable; no URL reset and no
                // CDN change follow.
                if (ConditionUtils.isOneOf(resultState, -12, -15)) {
                    MLog.warn(TAG, "[onLoadError] network unavailable!");
                } else {
                    int statusCode = httpReadException.getStatusCode();
                    String source = httpReadException.getSource().toString();

                    // vkeyInvalidated is only ever set to true, so the URL cache is cleared at
                    // most once per instance, even across rebuilds.
                    if (statusCode == 403 && !vkeyInvalidated/*防止被重复调用*/) {
                        MLog.info(TAG, "[onLoadError] invalidate vkey cache");
                        //先重置vkey
                        try {
                            SongInfomation songInfomation = QQMusicSongLoader.this.playArgs.songInfomation;
                            QQPlayerServiceNew.getHandleUrlInterface().invalidateUrlCache(songInfomation.getSongId());
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/QQMusicSongLoader$WrappedListener", "onLoadError");
                            MLog.errorThrowable(TAG, "[onLoadError] invalidateUrlCache", e);
                        }
                        QQMusicSongLoader.this.vkeyInvalidated = true;
                    }

                    //HTTP错误则换cdn，换成功后重建加载器
                    MLog.info(TAG, "[onLoadError] statusCode: " + statusCode + ", changing cdn...");
                    try {
                        int result = QQPlayerServiceNew.getHandleUrlInterface().changeCdn(source, statusCode);
                        int cdnVersion = PlayerCdnManager.getCdnVersion();
                        // The change counts only when the returned value equals the current CDN
                        // version; otherwise the current loader is kept.
                        if (result == cdnVersion) {
                            MLog.info(TAG, "[onLoadError] cdn changed. recreating loader...");
                            // Runs on the callback thread of the loader that reported the error,
                            // and shuts that loader down inside its own callback.
                            QQMusicSongLoader.this.recreateLoader("changeCdnWithHttpReadException");
                            MLog.info(TAG, "[onLoadError] all done.");
                        } else {
                            MLog.warn(TAG, "[onLoadError] can't change cdn anymore! ret: " + result);
                        }
                    } catch (Exception changeCdnException) {
                        MethodCallLogger.logException(changeCdnException, "com/tencent/qqmusic/mediaplayer/upstream/QQMusicSongLoader$WrappedListener", "onLoadError");
                        MLog.errorThrowable(TAG, "[onLoadError], failed to changeCdn!", changeCdnException);
                    }
                }
            } else if (cause instanceof StreamSourceException) {
                MLog.warn(TAG, "[onLoadError] got StreamSourceException: " + cause);
            } else if (cause instanceof TPDownloadProxyPlayException) {
                MLog.warn(TAG, "[onLoadError] got TPDownloadProxyPlayException: " + cause);
                TPDownloadProxyPlayException tpDownloadProxyPlayException = (TPDownloadProxyPlayException) cause;
                int errorCode = tpDownloadProxyPlayException.getErrorCode();
                // Proxy errors never change the CDN or rebuild; only a first 403 clears the URL
                // cache.
                if (errorCode == 403 && !vkeyInvalidated/*防止被重复调用*/) {
                    MLog.info(TAG, "[onLoadError] invalidate vkey cache");
                    //先重置vkey
                    try {
                        SongInfomation songInfomation = QQMusicSongLoader.this.playArgs.songInfomation;
                        QQPlayerServiceNew.getHandleUrlInterface().invalidateUrlCache(songInfomation.getSongId());
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/QQMusicSongLoader$WrappedListener", "onLoadError");
                        MLog.errorThrowable(TAG, "[onLoadError] invalidateUrlCache", e);
                    }
                    QQMusicSongLoader.this.vkeyInvalidated = true;
                }
            } else {
                //其他错误则切换cdn
                MLog.warn(TAG, "[onLoadError] got IOException: " + error);
                try {
                    // No source or status is known here, so an empty source and the fixed code are
                    // passed.
                    int result = QQPlayerServiceNew.getHandleUrlInterface().changeCdn("", UNKNOWN_ERROR_CODE);
                    int cdnVersion = PlayerCdnManager.getCdnVersion();
                    if (result == cdnVersion) {
                        MLog.info(TAG, "[onLoadError：IOException] cdn changed. recreating loader...");
                        QQMusicSongLoader.this.recreateLoader("changeCdnWithUnKnowException");
                        MLog.info(TAG, "[onLoadError：IOException] all done.");
                    } else {
                        MLog.warn(TAG, "[onLoadError：IOException] can't change cdn anymore! ret: " + result);
                    }
                } catch (Exception changeCdnException) {
                    MethodCallLogger.logException(changeCdnException, "com/tencent/qqmusic/mediaplayer/upstream/QQMusicSongLoader$WrappedListener", "onLoadError");
                    MLog.errorThrowable(TAG, "[onLoadError：IOException], failed to changeCdn!", changeCdnException);
                }
            }

            // Forwarded after handling in every branch, even after a rebuild, so the downstream
            // listener sees each error.
            downstreamListener.onLoadError(error);
        }

        @Override
        public void onLoadCancelled(boolean terminated) {
            downstreamListener.onLoadCancelled(terminated);
        }

        @Override
        public void onLoadCompleted() {
            downstreamListener.onLoadCompleted();
        }
    }

    @NonNull
    private final PlayArgs playArgs;
    @NonNull
    private final WrappedListener wrappedListener;
    @NonNull
    private final Factory factory;
    @Nullable
    private final OnUriChanged onUriChanged;
    @NonNull
    private Loader loader;
    /**
     * Set after the first URL-cache clear and read by the listener to skip later ones.
     */
    private boolean vkeyInvalidated;

    public QQMusicSongLoader(
            @NonNull PlayArgs playArgs,
            @NonNull Observable<StreamingRequest> streamingRequestObservable,
            @NonNull Loader.Listener listener,
            @NonNull Factory loaderFactory,
            @Nullable OnUriChanged onUriChanged) {
        this.playArgs = playArgs;
        this.wrappedListener = new WrappedListener(listener);
        this.factory = loaderFactory;
        this.onUriChanged = onUriChanged;
        // The first loader takes the caller's observable; rebuilds wrap a freshly fetched request
        // with Observable.just.
        this.loader = loaderFactory.createLoader(this.wrappedListener, streamingRequestObservable);
    }

    /**
     * Order is shutdown, fetch a new request, create, prepare, then report the URI. An interrupt
     * during shutdown is logged and the steps go on. An IOException or StreamSourceException stops
     * the remaining steps: a failed fetch keeps the shut-down loader in the field, and a failed
     * prepare leaves the new, unprepared loader there without a URI callback.
     */
    private void recreateLoader(String callbackStep) {
        try {
            MLog.info(TAG, "recreateLoader from = " + callbackStep);
            try {
                this.loader.shutdown();
            } catch (InterruptedException exception) {
                MethodCallLogger.logException(exception, "com/tencent/qqmusic/mediaplayer/upstream/QQMusicSongLoader", "recreateLoader");
                MLog.error(TAG, "recreateLoader shutdown InterruptedException e = " + exception.getMessage());
            }
            StreamingRequest streamingRequest = SourceProvider.getSource(playArgs).getStreamingRequest(playArgs);
            this.loader = factory.createLoader(
                    wrappedListener,
                    Observable.just(streamingRequest));
            // Prepare comes before the callback, so the URI is reported only after a successful
            // prepare.
            this.loader.prepare();
            if (onUriChanged != null) {
                onUriChanged.onUriChanged(streamingRequest.getUri());
            }
        } catch (IOException exception) {
            MethodCallLogger.logException(exception, "com/tencent/qqmusic/mediaplayer/upstream/QQMusicSongLoader", "recreateLoader");
            MLog.error(TAG, "recreateLoader IOException e = " + exception.getMessage());
        } catch (StreamSourceException exception) {
            MethodCallLogger.logException(exception, "com/tencent/qqmusic/mediaplayer/upstream/QQMusicSongLoader", "recreateLoader");
            MLog.error(TAG, "recreateLoader StreamSourceException e = " + exception.getMessage());
        }
    }

    @Override
    public void cancelLoading() {
        this.loader.cancelLoading();
    }

    @Override
    public void onCollectPlayerInfo(@NonNull PlayerInfoCollector infoCollector) {
        // The field is read once, so the type check and the call use the same loader even if a
        // rebuild swaps it.
        Loader loader = this.loader;
        if (loader instanceof Collectable) {
            ((Collectable) loader).onCollectPlayerInfo(infoCollector);
        }
    }

    @Override
    public void startLoading(@NonNull Chunk chunk) {
        this.loader.startLoading(chunk);
    }

    @Override
    public void setLimit(long resetLimit) {
        Loader loader = this.loader;
        if (loader instanceof Limitable) {
            ((Limitable) loader).setLimit(resetLimit);
        }
    }

    @Override
    public void onCollectErrorInfo(@NonNull ErrorUploadCollector collector) {
        Loader loader = this.loader;
        if (loader instanceof Collectable) {
            ((Collectable) loader).onCollectErrorInfo(collector);
        }
    }

    @Override
    public long getTotalSize() {
        return this.loader.getTotalSize();
    }

    @Override
    public boolean isLoading() {
        return this.loader.isLoading();
    }

    @Override
    public void prepare() throws IOException {
        this.loader.prepare();
    }

    @Override
    public void shutdown() throws InterruptedException {
        this.loader.shutdown();
    }
}
