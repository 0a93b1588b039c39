/*
 * Runs HTTP downloads for the player through QZDownloader, optionally decrypting each received
 * chunk with MediaCrypto, and relays progress, success, error and cancel to a NetworkCallback. Two
 * lazily created downloaders are kept: the play downloader, used by download and cancelDownload,
 * and the default one, used by the raw-download Observable and its cancel action. One service
 * instance comes from getDefaultService, and init must run before download or deinit because it
 * creates the network listener they use. The cryptor and the running file offset live on the
 * instance and are reset when a decrypting download starts and when it ends.
 */
package com.tencent.qqmusicsdk.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener;
import com.tencent.qqmusic.qzdownloader.QZDownloader;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.network.download.DownloadLog;
import com.tencent.qqmusicsdk.network.download.QZDownloadBizPresenter;
import com.tencent.qqmusicsdk.network.download.QZDownloadConfig;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.network.protocol.NetworkRequest;
import com.tencent.qqmusicsdk.network.utils.NetWorkListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;

public class DownloadService implements NetworkInterface {
    private static final String TAG = "DownloadService";
    /**
     * Downloader for playback requests, built by getPlayDownloader or init; volatile so the
     * unlocked null check sees a fully published value.
     */
    private static volatile QZDownloader mDownloader;
    /**
     * Separate downloader for other traffic, returned by getDefault and getNotPlayDownloader.
     */
    private static volatile QZDownloader notPlayDownloader;
    private static volatile DownloadService sInstance;
    private MediaCrypto mCryptor;
    private NetWorkListener mNetworkListener;
    private boolean isInited = false;
    /**
     * Byte position of the next chunk within the file being decrypted; advanced by each chunk's
     * size in onDownloadData.
     */
    private int fileOffset = 0;
    /**
     * Single timer thread, so scheduled cancellations run one at a time in the order they were
     * scheduled.
     */
    private Timer cancelTimer = new Timer();

    public static QZDownloader getDefault() {
        return getDefault(UtilContext.getContext());
    }

    public static QZDownloader getPlayDownloader() {
        return getPlayDownloader(QQPlayerServiceNew.getContext());
    }

    /**
     * The context is used only on the first call, when the downloader is built; later calls return
     * the cached one whatever context they pass.
     */
    public static QZDownloader getDefault(Context context) {
        if (notPlayDownloader != null) {
            return notPlayDownloader;
        }
        synchronized (DownloadService.class) {
            if (notPlayDownloader != null) {
                return notPlayDownloader;
            }
            QZDownloader createDownloader = createDownloader(context);
            notPlayDownloader = createDownloader;
            return createDownloader;
        }
    }

    /**
     * Same lazy pattern as getDefault but for the play downloader; both creations share the class
     * lock.
     */
    public static QZDownloader getPlayDownloader(Context context) {
        if (mDownloader != null) {
            return mDownloader;
        }
        synchronized (DownloadService.class) {
            if (mDownloader != null) {
                return mDownloader;
            }
            QZDownloader createDownloader = createDownloader(context);
            mDownloader = createDownloader;
            return createDownloader;
        }
    }

    /**
     * Both downloaders are built with identical config, log and presenter objects; they differ
     * only in being separate instances.
     */
    private static QZDownloader createDownloader(Context context) {
        return new QZDownloader(context).setConfig(new QZDownloadConfig()).setLog(new DownloadLog()).setBizPresenter(new QZDownloadBizPresenter());
    }

    public static DownloadService getDefaultService() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (DownloadService.class) {
            if (sInstance != null) {
                return sInstance;
            }
            DownloadService downloadService = new DownloadService();
            sInstance = downloadService;
            return downloadService;
        }
    }

    public static QZDownloader getNotPlayDownloader() {
        return getDefault();
    }

    @Override
    public void cancelDownload(final int taskId) {
        // Cancellation runs on the timer thread
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                getPlayDownloader().abortAsync(taskId);
            }
        };
        this.cancelTimer.schedule(task, 1L);
    }

    /**
     * Requires a prior init, which creates the listener stopped here.
     */
    public void deinit() {
        this.mNetworkListener.stop();
    }

    @Override
    public int download(final NetworkRequest networkRequest, final NetworkCallback networkCallback, PreloadType preloadType) {
        String str = networkRequest.url;
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        if (!str.startsWith("http://")) {
            str.startsWith("https://");
        }
        // Needs init to have created the listener; the callback is set before any early return
        // below except the crypto check.
        this.mNetworkListener.setCallback(networkCallback);
        RequestMsg requestMsg = new RequestMsg(networkRequest.url);
        if (networkRequest.header != null && networkRequest.header.size() > 0) {
            for (Map.Entry<String, String> entry : networkRequest.header.entrySet()) {
                requestMsg.addHeader(entry.getKey(), entry.getValue());
            }
        }
        requestMsg.isStreamMode = true;
        requestMsg.rangeInherited = true;
        requestMsg.waitForDownloadSize = false;
        // Starting a decrypting download resets the offset and replaces the cryptor, so its first
        // chunk is decrypted at offset 0.
        if (networkRequest.needDecrypt) {
            this.fileOffset = 0;
            this.mCryptor = new MediaCrypto();
            if (this.mCryptor.getCryptoType() < 0) {
                return -2;
            }
        }
        DownloadServiceListener downloadServiceListener = new DownloadServiceListener() {
            @Override
            public void onUnFinish(int resultState, int respCode, int errorCode, Bundle bundle) {
                // A result state of -5 is reported as a cancel; any other unfinished state becomes
                // an error carrying its response and error codes.
                if (resultState != -5) {
                    networkCallback.onError(networkRequest, resultState, respCode, errorCode);
                } else {
                    networkCallback.onCancel(networkRequest);
                }
                // The offset is reset and the cryptor released on both the unfinished and the
                // finished path.
                if (networkRequest.needDecrypt) {
                    DownloadService.this.fileOffset = 0;
                    if (DownloadService.this.mCryptor != null) {
                        DownloadService.this.mCryptor.release();
                    }
                }
            }

            @Override
            public void onFinish(int resultState, int respCode, int errorCode, Bundle bundle) {
                networkCallback.onSuccess(networkRequest);
                if (networkRequest.needDecrypt) {
                    DownloadService.this.fileOffset = 0;
                    if (DownloadService.this.mCryptor != null) {
                        DownloadService.this.mCryptor.release();
                    }
                }
            }

            @Override
            public void onDownloadData(Bundle bundle, byte[] data, int size) {
                int decrypt;
                // Plain downloads pass their chunks through untouched.
                if (!networkRequest.needDecrypt || DownloadService.this.mCryptor == null) {
                    return;
                }
                try {
                    // The offset tracks position across chunks: with chunks of 4096 and 1024
                    // bytes, the first is decrypted at offset 0, the second at 4096, and the
                    // offset ends at 5120.
                    decrypt = MediaCrypto.decrypt(DownloadService.this.fileOffset, data, size);
                    DownloadService.this.fileOffset += size;
                } catch (Throwable th) {
                    MethodCallLogger.logException(th, "com/tencent/qqmusicsdk/network/DownloadService$2", "onDownloadData");
                    SDKLog.error(DownloadService.TAG, th);
                    return;
                }
                // A negative result is only logged; the offset has already moved past this chunk
                // and the download continues.
                if (decrypt < 0) {
                    SDKLog.warn(DownloadService.TAG, "File decrypt error -> " + decrypt);
                }
            }

            @Override
            public boolean onDownloading(Bundle bundle, long progress, long speed) {
                networkCallback.onProgress(networkRequest, progress, speed);
                return false;
            }
        };
        QZDownloader playDownloader = getPlayDownloader();
        return playDownloader.download(requestMsg, 3, networkRequest.localPath, downloadServiceListener);
    }

    @Override
    public void init(Context context) {
        if (this.isInited) {
            SDKLog.info(TAG, "Inited Before");
            return;
        }
        Global.setContext(context);
        getPlayDownloader(context);
        this.mNetworkListener = new NetWorkListener(context);
        this.mNetworkListener.start();
        this.isInited = true;
    }

    /**
     * The download itself lives in RawDownloadOnSubscribe, which is handed to Observable.create.
     */
    public static Observable<DownloadResult> rxDownload(final String url, final String localPath) {
        // Observable.create runs the OnSubscribe once per subscriber, so every subscription starts
        // its own download of url to localPath.
        return Observable.create(new RawDownloadOnSubscribe(url, localPath));
    }
}
