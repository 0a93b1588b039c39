/*
 * Bridges Webfs file transfer with the GMA gallery command channel through one shared singleton
 * that keeps per-connection transfer state in plain fields. start registers a connect callback and
 * connects once the device's server status, reported through onReceiveCommandData, is known to be
 * available; a 10-second timeout reports failure otherwise. readFileAttributes then loads the
 * device file list and sums its byte total, and downloadFile fetches those files one after
 * another. The anonymous WebfsCallback turns per-file progress, completion and failure into index,
 * percentage and byte reports on the caller's download callback. onError, or stop before any
 * status arrives, resets everything through clearState.
 */
package com.alibaba.ailabs.gma.file;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.gma.wifilibrary.webfs.WebfsCallback;
import com.alibaba.gma.wifilibrary.webfs.WebfsClient;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.WebfsConnectCallback;
import com.alibaba.wow.commonservice.gma.WebfsDisconnectCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferAttributesCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferDownloadCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferFile;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

public class WebfsFileService implements GMACommandDataReceiverListener {

    public static final byte MODE_ONE = 0x01;
    public static final byte MODE_TWO = 0x02;
    private static final String SERVICE_TAG = "WebfsService";
    private static final String TAG = "Portal";

    /**
     * Set by start and cleared by clearState; readFileAttributes and downloadFile refuse to run
     * while it is empty.
     */
    private String connectedIp;
    /**
     * Directory last passed to readFileAttributes; downloadFile only proceeds when its dirName
     * equals this value.
     */
    private String readAttributesFilePath;
    /**
     * Index reported to the download callback; it advances only in onFinish, so a failed file does
     * not move it.
     */
    private int downloadIndex;
    /**
     * Sum of fileLength over transferFiles, computed in readFileAttributes; downloadedBytes below
     * adds up the lengths of files already finished.
     */
    private long totalBytes;
    private long downloadedBytes;
    private String localPath;
    /**
     * Files listed by the last attribute read; failed files are removed from it, so at the end it
     * holds only the files that were not reported as failed.
     */
    private Vector<WebfsTransferFile> transferFiles;
    /**
     * Copy of transferFiles made when a download starts; each file is removed once it finishes or
     * fails, and an empty vector signals that the whole batch is done.
     */
    private Vector<WebfsTransferFile> pendingFiles;
    /**
     * Set by stop before any server status arrives, and checked by the deferred connect in start
     * so that a late status does not open a connection.
     */
    private volatile boolean webfsInterrupted;

    /**
     * Every handler looks up the caller's callback by IP and does nothing for an IP that has no
     * registered callback.
     */
    private final WebfsCallback webfsCallback = new WebfsCallback() {
        @Override
        public void onStatus(String ip, int status) {
            WebfsConnectCallback connectCallback = connectCallbacks.get(ip);
            if (connectCallback != null) {
                // A status of 0 counts as connected; any other value is passed on as the failure
                // code.
                if (status == 0) {
                    connectCallback.onConnected();
                } else {
                    connectCallback.onConnectFailed(status);
                }
            }
        }

        @Override
        public void onError(String ip, int code) {
            // Reports the disconnect, then drops all three callbacks for this IP and resets shared
            // state; this is the only place that reads disconnectCallbacks.
            WebfsDisconnectCallback disconnectCallback = disconnectCallbacks.get(ip);
            if (disconnectCallback != null) {
                disconnectCallback.onDisconnected(code);
            }
            disconnectCallbacks.remove(ip);
            connectCallbacks.remove(ip);
            downloadCallbacks.remove(ip);
            clearState(ip);
        }

        // Despite its name, this handler treats the call as a per-file failure: it removes the
        // file from both vectors and reports its code.
        @Override
        public void onStart(String ip, String filePath, long code) {
            TLog.loge(SERVICE_TAG, TAG, "Download failed, file:" + filePath + ", code:" + code);
            WebfsTransferDownloadCallback downloadCallback = downloadCallbacks.get(ip);
            if (downloadCallback != null && transferFiles != null && pendingFiles != null) {
                for (Iterator<WebfsTransferFile> it = pendingFiles.iterator(); it.hasNext(); ) {
                    WebfsTransferFile file = it.next();
                    if (TextUtils.equals(file.filePath, filePath)) {
                        it.remove();
                        transferFiles.remove(file);
                        // For codes 28 and 42 no file is attached to the error; every other code
                        // passes the failed file along.
                        if (code == 28 || code == 42) {
                            downloadCallback.downloadFailedWithError((int) code, null);
                        } else {
                            downloadCallback.downloadFailedWithError((int) code, file);
                        }
                        break;
                    }
                }
                // A failure on the last pending file still completes the batch, so
                // downloadFinished fires with the files that were not removed.
                if (pendingFiles != null && pendingFiles.isEmpty()) {
                    TLog.logi(SERVICE_TAG, TAG, "Download finish, all.");
                    downloadCallback.downloadFinished(localPath, new ArrayList<>(transferFiles));
                }
            }
        }

        @Override
        public void onFinish(String ip, String filePath) {
            WebfsTransferDownloadCallback downloadCallback = downloadCallbacks.get(ip);
            if (downloadCallback != null) {
                TLog.logi(SERVICE_TAG, TAG, "Download finish, file:" + filePath + ", index:" + downloadIndex);
                // Post-increment reports the finished file at its current index with 1.0, then
                // moves on to the next index.
                downloadCallback.downloadingFileAtIndex(downloadIndex++, 1.0F);
                if (pendingFiles != null && transferFiles != null) {
                    for (Iterator<WebfsTransferFile> it = pendingFiles.iterator(); it.hasNext(); ) {
                        WebfsTransferFile file = it.next();
                        if (TextUtils.equals(file.filePath, filePath)) {
                            // Adds the finished file's length so that onProgress can report an
                            // overall byte count.
                            downloadedBytes += file.fileLength;
                            it.remove();
                        }
                    }
                    if (pendingFiles != null && pendingFiles.isEmpty()) {
                        TLog.logi(SERVICE_TAG, TAG, "Download finish, all.");
                        downloadCallback.downloadFinished(localPath, new ArrayList<>(transferFiles));
                    }
                }
            }
        }

        @Override
        public void onProgress(String ip, String filePath, long transferredBytes, long totalBytes) {
            WebfsTransferDownloadCallback downloadCallback = downloadCallbacks.get(ip);
            if (downloadCallback != null) {
                // Rounds the per-file fraction to two decimals, so 999 of 1000 bytes gives 0.999,
                // which rounds to 1.00.
                BigDecimal percent = new BigDecimal((float) transferredBytes / totalBytes).setScale(2, RoundingMode.HALF_UP);
                float percentFloat = percent.floatValue();
                // Values that round to 1.00 are capped at 0.99, so only onFinish ever reports a
                // file as 100 percent.
                if (percent.compareTo(BigDecimal.ONE) >= 0) {
                    percentFloat = 0.99F;
                }
                downloadCallback.downloadingFileAtIndex(downloadIndex, percentFloat);
                // The overall count is the finished bytes plus the current file's bytes: with
                // files of 100 and 200 bytes, 50 bytes into the second one this reports 150 of
                // 300.
                downloadCallback.transferredBytes(downloadedBytes + transferredBytes, WebfsFileService.this.totalBytes);
            }
        }
    };
    private final Handler mainHandler;
    private final Map<String, WebfsConnectCallback> connectCallbacks;
    private final Map<String, WebfsDisconnectCallback> disconnectCallbacks;
    private final Map<String, WebfsTransferDownloadCallback> downloadCallbacks;

    /**
     * Posted by start; it completes a pending status future with false, which leads the deferred
     * connect to report failure 501.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            TLog.loge(SERVICE_TAG, TAG, "timeout, serverFuture:" + serverStatusFuture);
            if (serverStatusFuture != null) {
                serverStatusFuture.complete(false);
            }
        }
    };

    /**
     * 0 means not yet reported, 1 means available and 2 means unavailable; the value survives
     * across start calls until clearState resets it.
     */
    private volatile int serverStatus;
    /**
     * Created by start only while the status is 0, and completed by either a status command or the
     * timeout.
     */
    private CompletableFuture<Boolean> serverStatusFuture;

    private WebfsFileService() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.connectCallbacks = new HashMap<>();
        this.disconnectCallbacks = new HashMap<>();
        this.downloadCallbacks = new HashMap<>();
        this.serverStatus = 0;
    }

    /**
     * Resets all per-connection fields, cancels the pending timeout and stops listening for
     * gallery commands, so a later status message no longer reaches this instance.
     */
    private void clearState(String ip) {
        TLog.logi(SERVICE_TAG, TAG, "clear called, ip:" + ip);
        downloadIndex = 0;
        readAttributesFilePath = null;
        downloadedBytes = 0;
        totalBytes = 0;
        connectedIp = null;
        localPath = null;
        serverStatusFuture = null;
        serverStatus = 0;
        mainHandler.removeCallbacks(timeoutTask);
        transferFiles = null;
        pendingFiles = null;
        GMAServiceImpl.getInstance().removeGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE, this);
    }

    /**
     * Downloads files in sequence: the completion lambda of each file starts the next index, and
     * the chain ends when the index passes the end of the vector.
     */
    private void downloadFileAt(final String ip, final String localPath, final Vector<WebfsTransferFile> transferFiles, final int index) {
        if (index >= transferFiles.size()) {
            return;
        }
        WebfsClient.getInstance().downloadFile(ip, localPath, transferFiles.get(index),
                err -> {
                    if (28 != err) { // 28: the download was interrupted, stop the chain
                        // Any result other than 28, including a failure, still moves the chain on
                        // to the next file.
                        downloadFileAt(ip, localPath, transferFiles, index + 1);
                    } else {
                        TLog.logd(SERVICE_TAG, TAG, "Download file interrupted");
                    }
                });
    }

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final WebfsFileService instance = new WebfsFileService();
    }

    public static WebfsFileService getInstance() {
        return Holder.instance;
    }

    /**
     * Registers for GALLERY_NAMESPACE so that server status commands reach onReceiveCommandData.
     */
    public void addCommandObserver() {
        GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE, this);
    }

    /**
     * Resets transfer state for a new session and picks a connect path based on the server status
     * already known; the PSK identity and key come from genWifiPSK.
     */
    public void start(String ip, int port, String register, String push, String wifiKey, WebfsConnectCallback connectCallback) {
        TLog.logi(SERVICE_TAG, TAG, "start ip:" + ip + ", port:" + port + " , ar1AlbumState:" + serverStatus);
        webfsInterrupted = false;
        downloadIndex = 0;
        downloadedBytes = 0;
        totalBytes = 0;
        connectedIp = ip;
        readAttributesFilePath = null;
        localPath = null;
        transferFiles = null;
        pendingFiles = null;
        // Stored before connecting, because webfsCallback.onStatus looks it up to report the
        // outcome.
        connectCallbacks.put(ip, connectCallback);
        addCommandObserver();
        Map<String, String> pskMap = GMAServiceImpl.getInstance().genWifiPSK(register, push);
        // With status 0 the connect waits on the future; a status of 1 connects at once, and a
        // status of 2 fails at once through disconnect with 501.
        if (serverStatus == 0) {
            // server status unknown yet: connect once the device reports it
            serverStatusFuture = new CompletableFuture<>();
            serverStatusFuture.thenAccept(status -> {
                TLog.logi(SERVICE_TAG, TAG, " start, server status changed:" + status + ", isWebfsInterupted:" + webfsInterrupted);
                if (status && !webfsInterrupted) {
                    WebfsClient.getInstance().connect(ip, port, pskMap.get("psk_identity"), pskMap.get("psk_key"), wifiKey, webfsCallback);
                } else {
                    // Reached when the status is false, from the device or from the timeout, or
                    // when stop interrupted the session; either way it fails with 501.
                    disconnect(ip, status);
                }
            });
        } else if (serverStatus == 1) {
            WebfsClient.getInstance().connect(ip, port, pskMap.get("psk_identity"), pskMap.get("psk_key"), wifiKey, webfsCallback);
        } else if (serverStatus == 2) {
            disconnect(ip, false);
        }
        // The timer is restarted on every call, including when the status is already known, in
        // which case it finds no future to complete or completes one that has already finished.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, 10000);
    }

    /**
     * Before any status has arrived nothing is connected, so it reports disconnected with 0 and
     * clears state immediately; otherwise it terminates Webfs first and disconnects in the
     * termination callback.
     */
    public void stop(String ip, WebfsDisconnectCallback disconnectCallback) {
        TLog.logi(SERVICE_TAG, TAG, "stop ip:" + ip + ", ar1AlbumState:" + serverStatus);
        if (serverStatus == 0) {
            TLog.logw(SERVICE_TAG, TAG, "webfs not connected just return.");
            webfsInterrupted = true;
            disconnectCallback.onDisconnected(0);
            connectCallbacks.remove(ip);
            clearState(ip);
            return;
        }
        // Kept for onError, which delivers the disconnect result for this IP.
        disconnectCallbacks.put(ip, disconnectCallback);
        WebfsClient.getInstance().terminateWebfs(() -> {
            TLog.logi(SERVICE_TAG, TAG, "webfs onTerminated, disconnect webfs ip:" + ip);
            disconnect(ip, true);
        });
    }

    /**
     * With isConnected true this closes the Webfs link; with false it reports connect failure 501
     * to the caller and drops the connect callback.
     */
    public void disconnect(String ip, boolean isConnected) {
        TLog.logi(SERVICE_TAG, TAG, "stop ip:" + ip + ", isConnected:" + isConnected);
        if (isConnected) {
            WebfsClient.getInstance().disconnect(ip);
        } else {
            WebfsConnectCallback callback = connectCallbacks.get(ip);
            if (callback != null) {
                callback.onConnectFailed(501);
            }
            connectCallbacks.remove(ip);
        }
    }

    @Override
    public void onReceiveCommandData(GMAMessageData data) {
        if (data != null && data.nameSpace == GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE) {
            TLog.logi(SERVICE_TAG, TAG, "onReceiveCommandData GALLERY_NAMESPACE commandId:" + data.commandId);
            if (data.commandId == 0x02) {
                try {
                    ServerStatus statusData = JSON.parseObject(new String(data.commandData), ServerStatus.class);
                    // The timeout is cancelled only after a successful parse, so a malformed
                    // payload leaves it running and the session still fails after 10 seconds.
                    mainHandler.removeCallbacks(timeoutTask);
                    // Any reported status other than 1, for example 0, is stored as 2 and
                    // completes the future with false.
                    serverStatus = statusData.status == 1 ? 1 : 2;
                    if (serverStatusFuture != null) {
                        serverStatusFuture.complete(statusData.status == 1);
                    }
                } catch (Exception e) {
                    TLog.loge(SERVICE_TAG, TAG, "onReceiveCommandData server status error:", e);
                }
            }
        }
    }

    /**
     * Every rejection is reported as error 500; the call needs a connection, a prior
     * readFileAttributes on the same dirName and a non-empty file list.
     */
    public void downloadFile(String dirName, String localPath, ArrayList<String> devicePathList, WebfsTransferDownloadCallback downloadCallback) {
        if (downloadCallback == null) {
            TLog.loge(SERVICE_TAG, TAG, "downloadFile return, callback is null.");
            return;
        }
        if (TextUtils.isEmpty(connectedIp) || TextUtils.isEmpty(dirName) || !dirName.equals(readAttributesFilePath) || transferFiles == null) {
            TLog.loge(SERVICE_TAG, TAG, "downloadFile return, connectedIp:" + connectedIp + ", devicePath:" + dirName + ", readAttributesFilePath:" + readAttributesFilePath + ", transferFiles:" + transferFiles);
            downloadCallback.downloadFailedWithError(500, null);
            return;
        }
        downloadCallbacks.put(connectedIp, downloadCallback);
        TLog.logi(SERVICE_TAG, TAG, "downloadFile connectedIp:" + connectedIp + ", devicePath:" + dirName + ", localPath:" + localPath);
        File localFolder = new File(localPath);
        if (!localFolder.exists() && !localFolder.mkdirs()) {
            TLog.loge(SERVICE_TAG, TAG, "downloadFile mkdirs failed.");
            downloadCallback.downloadFailedWithError(500, null);
            return;
        }
        if (transferFiles != null && transferFiles.isEmpty()) {
            TLog.loge(SERVICE_TAG, TAG, "downloadFile transferFiles is empty.");
            downloadCallback.downloadFailedWithError(500, null);
            return;
        }
        downloadIndex = 0;
        downloadedBytes = 0;
        this.localPath = localPath;
        // Pending is a separate copy, so removing finished files from it does not change the list
        // that is reported at the end.
        pendingFiles = new Vector<>(transferFiles);
        // The caller can veto the batch; when it does, nothing is downloaded, although localPath
        // and pendingFiles have already been set.
        boolean result = downloadCallback.willDownloadFiles(transferFiles);
        TLog.logd(SERVICE_TAG, TAG, "willDownloadFiles result:" + result);
        if (result) {
            // The chain walks its own copy, so onStart removing failed files from transferFiles
            // does not shift the indices still to be downloaded.
            downloadFileAt(connectedIp, localPath, new Vector<>(transferFiles), 0);
        }
    }

    /**
     * Records the directory and reloads transferFiles and totalBytes from the device listing;
     * without a connection it returns without calling back.
     */
    public void readFileAttributes(String filePath, WebfsTransferAttributesCallback attributesCallback) {
        if (TextUtils.isEmpty(connectedIp)) {
            TLog.loge(SERVICE_TAG, TAG, "readFileAttributes connectedIp is null.");
            return;
        }
        // Zeroed before the asynchronous read, so a download total from an earlier listing is not
        // reused.
        totalBytes = 0;
        readAttributesFilePath = filePath;
        TLog.logi(SERVICE_TAG, TAG, "readFileAttributes connectedIp:" + connectedIp + ", filePath:" + filePath);
        WebfsClient.getInstance().readFileAttributes(connectedIp, filePath, (code, list) -> {
            if (attributesCallback != null) {
                if (transferFiles == null) {
                    transferFiles = new Vector<>();
                } else {
                    transferFiles.clear();
                }
                // The vector is reused and cleared rather than replaced; a null listing leaves it
                // empty, and downloadFile then rejects it.
                transferFiles.addAll(list != null ? list : new ArrayList<>());
                totalBytes = 0;
                for (WebfsTransferFile file : transferFiles) {
                    totalBytes += file.fileLength;
                }
                // Results are stored only when a callback is supplied, so a read without one
                // leaves the previous file list in place.
                attributesCallback.onFileAttributes(code, list);
            }
        });
    }
}
