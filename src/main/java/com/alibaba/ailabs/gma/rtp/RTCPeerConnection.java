/*
 * Holds one audio and one video MediaTransport keyed by media type, and runs configuration and
 * report tasks on its own single-thread executor. Construction arms a 10 s timer on the main
 * looper. setConfiguration queues applyConfiguration, which configures video then audio and, for a
 * non-null config, reports a STATE event through GmaRTPService. Only when both transports return 0
 * is "started" reported and the timer cancelled; otherwise, unless close runs first, the timer
 * later sends REPORT -1 to the callback. close cancels the timer, stops the executor and closes
 * each transport.
 */
package com.alibaba.ailabs.gma.rtp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration;
import com.alibaba.wow.commonservice.gma.GmaRTPCallback;
import com.alibaba.wow.commonservice.gma.GmaRTPEventType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RTCPeerConnection implements ITransportListener {
    // Default connection timeout (10s)
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    public static final int AUDIO_MEDIA_TYPE = 1;
    public static final int VIDEO_MEDIA_TYPE = 2;
    private static final String TAG = "GMA." + RTCPeerConnection.class.getSimpleName() + " LiveTalk ";

    /**
     * Filled once in the constructor under AUDIO_MEDIA_TYPE and VIDEO_MEDIA_TYPE. close and
     * reportRRPackets iterate its values.
     */
    private final ConcurrentMap<Integer, MediaTransport> transports = new ConcurrentHashMap<>();
    private GmaRTCConfiguration configuration;
    private final Runnable timeoutRunnable;

    private GmaRTPCallback callback;
    private String localId;
    private String remoteId;
    protected final ExecutorService executor;
    private final Handler handler;
    RTCPeerConnection(String localId, String remoteId, GmaRTPCallback callback) {
        LogUtils.i(TAG, "RTCPeerConnection");
        this.callback = callback;
        this.localId = localId;
        this.remoteId = remoteId;

        MediaTransport audioTransport = new AudioTransport(this, localId, remoteId, callback);
        MediaTransport videoTransport = new VideoTransport(this, localId, remoteId, callback);
        transports.put(AUDIO_MEDIA_TYPE, audioTransport);
        transports.put(VIDEO_MEDIA_TYPE, videoTransport);

        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = () -> onTimeout();
        // The 10 s window counts from construction, not from setConfiguration.
        startTimeout(DEFAULT_TIMEOUT_MS);
    }

    private void applyConfiguration(GmaRTCConfiguration config) {
        int audioConfigured = -1;
        int videoConfigured = -1;
        // A null config returns with no event and leaves the timer running.
        if (config == null) {
            return;
        }

        boolean videoConfig = false;
        boolean audioConfig = false;
        try {
            // media type
            if (config.getAudioCodec() != null ) {
                audioConfig = true;
            }
            if (config.getVideoCodec() != null) {
                videoConfig = true;
            }
            // Stored even when a codec is missing and the call ends in an error event.
            configuration = config;
            String json = JSON.toJSONString(config);
            LogUtils.i(TAG, "setConfiguration config:" + json);
            MediaTransport transport;
            if (videoConfig) {
                transport = transports.get(VIDEO_MEDIA_TYPE);
                if (transport != null) {
                    videoConfigured = transport.configure(config);
                }
            }

            if (audioConfig) {
                transport = transports.get(AUDIO_MEDIA_TYPE);
                if (transport != null) {
                    audioConfigured = transport.configure(config);
                }
            }

            // A missing audio or video codec gives -4, even if the other transport was configured.
            // Both returning 0 gives 0 and stops the timer. Otherwise audio is checked first, so
            // both failing gives -2. Example: audio returns 0 and video returns 1, giving -3.
            if (!audioConfig || !videoConfig) {
                GmaRTPService.getInstance().notifyEvent(GmaRTPEventType.STATE, -4, "configuration error");
            } else if (videoConfigured == 0 && audioConfigured == 0) {
                // Only notify "started" after both transports are configured successfully.
                GmaRTPService.getInstance().notifyEvent(GmaRTPEventType.STATE, 0, "started");
                // Stop the initial RTC init timeout as we are now started
                stopTimeout();
            } else if (audioConfigured != 0) {
                GmaRTPService.getInstance().notifyEvent(GmaRTPEventType.STATE, -2, "audio codec error");

            } else if (videoConfigured != 0) {
                GmaRTPService.getInstance().notifyEvent(GmaRTPEventType.STATE, -3, "video codec error");
            }
        } catch (Exception e) {
            // A thrown exception is only logged, and the timer is not stopped here.
            LogUtils.e(TAG, "setConfiguration error:" + e.getMessage());
        }
    }

    private void reportEvent(GmaRTPEventType eventType, int code, String data) {
        LogUtils.i(TAG, "onEvent eventType:" + eventType.getEventType() + ", code:" + code + ", eventData:" + data);
        // With a null callback the event is only logged.
        if (callback != null) {
            callback.onEvent(eventType, code, data);
        }
    }

    public String getLocalId() {
        return localId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    @Override
    public synchronized void onMediaEvent(int mediaType, String eventType, String eventData) {
        LogUtils.i(TAG, "onEvent mediaType:" + mediaType + ", eventType:" + eventType + ", eventData:" + eventData);
    }

    @Override
    public synchronized void onError(int mediaType, String message) {
        LogUtils.i(TAG, "onError mediaType:" + mediaType + ", error:" + message);
        // mediaType is dropped. Errors from either transport reach the callback as REPORT -1 with
        // the message, the same code the timeout uses.
        reportEvent(GmaRTPEventType.REPORT, -1, message);
    }

    private void onTimeout() {
        reportEvent(GmaRTPEventType.REPORT, -1, "connection timeout");
    }

    public synchronized void close() {
        handler.removeCallbacks(timeoutRunnable);
        executor.shutdown();
        // Each transport unregisters its own PDU listener and stops its own executor and watchdog.
        for (MediaTransport transport : transports.values()) {
            transport.close();
        }
        LogUtils.i(TAG, "close");
    }

    /**
     * Report tasks run one after another on this connection's executor, not on the transports'
     * executors. After close, execute throws RejectedExecutionException.
     */
    public synchronized void reportRRPackets() {
        LogUtils.i(TAG,"reportRRPacket");
        for (MediaTransport transport : transports.values()) {
            Runnable reportRunnable = transport.getReportRunnable();
            if (reportRunnable != null) {
                executor.execute(() -> runTask(reportRunnable));
            }
        }
    }

    protected void startTimeout(int timeout) {
        LogUtils.i(TAG, "startTimeout timeout:" + timeout);
        // Removing first means a restart replaces the pending timer instead of adding a second
        // one.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeout);
    }

    protected void stopTimeout() {
        LogUtils.i(TAG, "stopTimeout");
        handler.removeCallbacks(timeoutRunnable);
    }

    public void setConfiguration(GmaRTCConfiguration config) {
        try {
            // applyConfiguration runs later on the executor, so its outcome arrives only as
            // events. The catch covers a rejected task after close.
            executor.execute(() -> applyConfiguration(config));
        } catch (Exception e) {
            LogUtils.e(TAG, "setConfiguration error:" + e.getMessage());
        }
    }

    private static void runTask(Runnable reportRunnable) {
        reportRunnable.run();
    }
}
