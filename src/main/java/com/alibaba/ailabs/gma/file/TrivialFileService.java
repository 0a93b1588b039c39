/*
 * Routes raw GMA PDU traffic to one file-transfer handler per channel. start records a save path
 * and callback for a channel and subscribes the shared listener. Incoming payloads then go through
 * onRawData and dispatchPacket: when a channel has no handler yet, a write request creates a
 * receiving transit and a read request creates a sending transit, and each later packet goes to
 * whichever transit exists. receiveFile, sendData and sendFile create a transit the same way when
 * none exists and return its result, or -1. stop drops the channel's path and callback, cleans up
 * its transit and unsubscribes.
 */
package com.alibaba.ailabs.gma.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.wow.commonservice.gma.GMAPDURawDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.GMARawData.GMAPDUChannelId;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.taobao.tao.log.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrivialFileService {
    public static final String SERVICE_TAG = "TrivialService";
    private static final String TAG = "Portal";
    /**
     * At most one transit per channel. Entries are added lazily when a channel has none, and only
     * stop removes them, so whichever kind is created first stays in use until stop.
     */
    private final Map<GMARawData.GMAPDUChannelId, TrivialFileTransit> transits;
    private final Map<GMARawData.GMAPDUChannelId, String> savePaths;
    /**
     * Filled by start and cleared by stop. onRawData checks this map to decide whether a channel
     * is active.
     */
    private final Map<GMARawData.GMAPDUChannelId, TrivialCallback> callbacks;
    /**
     * One listener instance, so the reference registered in start is the same one passed to the
     * removal call in stop.
     */
    private final GMAPDURawDataReceiverListener rawDataListener;

    /**
     * Holder idiom: the JVM builds INSTANCE once, on first access, under its class-initialisation
     * locking.
     */
    public static TrivialFileService getInstance() {
        return TrivialFileService.Holder.INSTANCE;
    }

    private TrivialFileService() {
        this.transits = new ConcurrentHashMap<>();
        this.savePaths = new ConcurrentHashMap<>();
        this.callbacks = new ConcurrentHashMap<>();
        this.rawDataListener = (channelIdValue, flag, payload) -> {
            this.onRawData(channelIdValue, flag, payload);
        };
    }

    private void onRawData(byte channelIdValue, byte flag, byte[] payload) {
        GMAPDUChannelId channelId = GMAPDUChannelId.from(channelIdValue);
        // Drops payloads for channels that have no callback (never started, or already stopped),
        // and drops null or empty payloads.
        if (this.callbacks.containsKey(channelId) && payload != null && payload.length != 0) {
            this.dispatchPacket(channelId, payload);
        }

    }

    /**
     * Runs on the observer's thread without the service lock. When no transit exists, the packet
     * is parsed here only to choose the transit kind; the new transit then parses it again in
     * dispatch.
     */
    private void dispatchPacket(@NonNull GMAPDUChannelId channelId, byte[] payload) {
        TrivialFileTransit transit = this.transits.get(channelId);

        try {
            if (transit == null) {
                TrivialCallback callback = this.callbacks.get(channelId);
                String savePath = this.savePaths.get(channelId);
                TrivialBasePkg basePkg = TrivialFileUtils.parsePacket(payload);
                if (basePkg instanceof TrivialWriteReq) {
                    // A receiving transit needs both a callback and a save path. Without either,
                    // the request is dropped and no transit is stored.
                    if (callback != null && savePath != null) {
                        transit = new TrivialFileTransitReceive(channelId, savePath, callback);
                        this.transits.put(channelId, transit);
                        TLog.logi("TrivialService", "Portal", "Initialize TrivialFileTransitReceive");
                    } else {
                        TLog.loge("TrivialService", "Portal", "onReceivePacket lacks a callback or path.");
                        return;
                    }
                } else if (basePkg instanceof TrivialReadReq) {
                    if (callback == null) {
                        TLog.loge("TrivialService", "Portal", "onReceivePacket lacks a callback.");
                        return;
                    }

                    // A sending transit needs only the callback, so savePath may be null here.
                    transit = new TrivialFileTransitSend(channelId, savePath, callback);
                    this.transits.put(channelId, transit);
                    TLog.logi("TrivialService", "Portal", "Initialize TrivialFileTransitSend");
                }
            }

            if (transit != null) {
                transit.dispatch(payload);
            } else {
                TLog.loge("TrivialService", "Portal", "Wild packet, channel:" + channelId);
            }
        } catch (Exception e) {
            TLog.loge("TrivialService", "Portal", "Wild packet, channel:" + channelId, e);
        }

    }

    /**
     * Synchronized on the service, so concurrent local calls cannot create two transits for one
     * channel. Returns the transit's readFile result, or -1 when no transit exists and the channel
     * lacks a callback or path.
     */
    public int receiveFile(@NonNull GMAPDUChannelId channelId, @NonNull String tempPath, @NonNull String realPath, @Nullable String fileName) {
        synchronized(this) {
            TrivialFileTransit transit = this.transits.get(channelId);
            if (transit == null) {
                TrivialCallback callback = this.callbacks.get(channelId);
                String savePath = this.savePaths.get(channelId);
                if (callback != null && savePath != null) {
                    transit = new TrivialFileTransitReceive(channelId, savePath, callback);
                    this.transits.put(channelId, transit);
                } else {
                    TLog.loge("TrivialService", "Portal", "File receiving lacks a callback or path.");
                }
            }

            return transit != null ? transit.readFile(tempPath, realPath, fileName) : -1;
        }
    }

    /**
     * Returns -1 when no transit exists and no callback is registered. Otherwise it returns the
     * transit's sendData result, creating a sending transit first when needed.
     */
    public int sendData(@NonNull GMAPDUChannelId channelId, @NonNull byte[] data, @Nullable String resourceId) {
        synchronized(this) {
            TrivialFileTransit transit = this.transits.get(channelId);
            if (transit == null) {
                TrivialCallback callback = this.callbacks.get(channelId);
                if (callback == null) {
                    TLog.loge("TrivialService", "Portal", "Data sending lacks a callback.");
                    return -1;
                }

                transit = new TrivialFileTransitSend(channelId, this.savePaths.get(channelId), callback);
                this.transits.put(channelId, transit);
            }

            return transit != null ? transit.sendData(data, resourceId) : -1;
        }
    }

    public int sendFile(@NonNull GMAPDUChannelId channelId, @NonNull String filePath, @Nullable String resourceId) {
        synchronized(this) {
            TrivialFileTransit transit = this.transits.get(channelId);
            if (transit == null) {
                TrivialCallback callback = this.callbacks.get(channelId);
                if (callback == null) {
                    TLog.loge("TrivialService", "Portal", "File sending lacks a callback.");
                    return -1;
                }

                transit = new TrivialFileTransitSend(channelId, this.savePaths.get(channelId), callback);
                this.transits.put(channelId, transit);
            }

            return transit != null ? transit.sendFile(filePath, resourceId) : -1;
        }
    }

    /**
     * Fills the maps before registering the observer, so that the first delivered packet already
     * passes the callback check in onRawData. Calling it again replaces the stored path and
     * callback for the channel.
     */
    public synchronized void start(@NonNull GMAPDUChannelId channelId, @NonNull String savePath, @NonNull TrivialCallback callback) {
        TLog.logi("TrivialService", "Portal", "start, channel:" + channelId + ", savePath:" + savePath);
        this.savePaths.put(channelId, savePath);
        this.callbacks.put(channelId, callback);
        GMAServiceImpl.getInstance().addGMAPDURawDataReceiverObserver(channelId, this.rawDataListener);
    }

    public synchronized void stop(@NonNull GMAPDUChannelId channelId) {
        TLog.logi("TrivialService", "Portal", "stop, channel:" + channelId);
        // Clearing the callback first makes onRawData discard any packet that arrives before the
        // observer is removed.
        this.savePaths.remove(channelId);
        this.callbacks.remove(channelId);
        TrivialFileTransit transit = this.transits.remove(channelId);
        if (transit != null) {
            TLog.logi("TrivialService", "Portal", "stop, cleanup transit.");
            // Cancels the transit's pending timeout and shuts down its sender thread.
            transit.cleanup();
        }

        GMAServiceImpl.getInstance().removeGMAPDURawDataReceiverObserver(channelId, this.rawDataListener);
    }

    private static class Holder {
        private static final TrivialFileService INSTANCE = new TrivialFileService();

        private Holder() {
        }
    }
}
