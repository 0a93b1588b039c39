/*
 * Drives one user's RTC session. Connection tasks and queued outgoing data run on a dedicated
 * high-priority HandlerThread, while service callbacks update readiness and forward results to an
 * AGSWssCallback. connectWebsocket posts a task that issues the connect. sendBufferData and
 * sendTextData copy payloads into a synchronized queue and post a drain message, and the handler
 * sends the whole queue in one batch. The last codec-info packet sent by any instance is held in a
 * static field for replay on onReady. disconnectWebsocket quits the thread and nulls the handler,
 * so connecting again needs a new instance.
 */
package com.pelrilia.glasses.network.wss;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.multimedia.anole.api.AnoleContext;
import com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener;
import com.alipay.multimedia.anole.api.data.AnoleDataType;
import com.alipay.multimedia.anole.api.data.ReqParams;
import com.alipay.multimedia.anole.api.service.iAnoleRTCService;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.network.callback.AGSWssCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AGSWssClientInner implements iAnoleRTCStateListener {
    private static final long CONNECTION_IDLE_TIMEOUT_SECONDS = 300;
    private static final String LOG_TAG = "AGSWssClientInner";
    /**
     * These message codes double as connection states; the handler copies the incoming code into
     * currentConnectionState.
     */
    private static final int STATE_CONNECTING = 2002;
    protected static final int STATE_DISCONNECTED = 2001;
    private static final int STATE_EXECUTING_TASK = 2004;
    private static final int STATE_TRANSMITTING = 2003;
    /**
     * Static, so it is shared by every instance. transmitBinaryData sets it when a packet is
     * tagged CODEC_INFO, and onReady puts it back at the head of the queue.
     */
    private static AGSWssCacheData cachedCodecConfiguration;
    /**
     * Set true by onReady and false by onWaitting and onDisconnect; isReady returns it.
     */
    private boolean connectionEstablished = false;
    /**
     * Refreshed on each onData and reset to -1 by onDisconnect. Here it is only logged.
     */
    private long lastHeartbeatTimestamp = -1;
    private String clientIdentifier = "";
    private String currentSessionId = "";
    private AGSWssCallback eventCallback = null;
    private iAnoleRTCService rtcServiceInstance = null;
    /**
     * Callers add to this list from their own threads while the worker thread copies and clears
     * it. The list must stay synchronized for that.
     */
    private List<AGSWssCacheData> pendingDataQueue = Collections.synchronizedList(new ArrayList());
    /**
     * Starts disconnected, so sends made before the connect task runs are queued but report false.
     */
    private int currentConnectionState = STATE_DISCONNECTED;

    public boolean isReady() {
        return this.connectionEstablished;
    }

    public AGSWssClientInner(String userIdentifier, AGSWssCallback eventCallback) {
        this.clientIdentifier = userIdentifier;
        this.eventCallback = eventCallback;
        // The thread name carries the user identifier, so each client's worker can be told apart.
        this.backgroundWorkerThread = new HandlerThread(getClass().getSimpleName() + "_" + userIdentifier);
        this.backgroundWorkerThread.setDaemon(true);
        // As a daemon thread it does not keep the process alive.
        this.backgroundWorkerThread.setPriority(Thread.MAX_PRIORITY);
        this.backgroundWorkerThread.start();
        // Bound to the worker's looper, so every posted task and drain runs on that thread in
        // posting order.
        this.messageHandler = new MessageProcessor(this.backgroundWorkerThread.getLooper());
        this.rtcServiceInstance = AnoleContext.createRtcService("unattended");
        // The listener is registered at construction, before any connect, so callbacks from the
        // service reach this instance.
        this.rtcServiceInstance.registerListener(this);
    }

    public void connectWebsocket(final String wsServer, final String principal_id, final String wssSessionId, final String wssToken, final String biz_type) {
        // The session id is stored at once on the caller's thread, while the connect itself runs
        // later on the worker.
        this.currentSessionId = wssSessionId;
        Message message = this.messageHandler.obtainMessage();
        message.what = STATE_EXECUTING_TASK;
        message.obj = new Runnable() {
            @Override
            public void run() {
                Logger.info(AGSWssClientInner.LOG_TAG, "Initiating websocket connection");
                if (AGSWssClientInner.this.rtcServiceInstance != null) {
                    Map<String, String> connectionParams = new HashMap<>();
                    // The timeout passed to the service is the literal 300, the same figure as
                    // CONNECTION_IDLE_TIMEOUT_SECONDS.
                    connectionParams.put("timeout", String.valueOf(300L));
                    connectionParams.put("principal_id", principal_id);
                    connectionParams.put("biz_type", biz_type);
                    ReqParams request = new ReqParams(new ReqParams.Builder().sessionId(wssSessionId).rtcServer(wsServer).token(wssToken).extra(connectionParams));
                    new StringBuilder().append("RTC service=").append(AGSWssClientInner.this.rtcServiceInstance).append(", connection request=").append(request).append(", params=").append(connectionParams);
                    AGSWssClientInner.this.rtcServiceInstance.connect(request);
                    // State becomes CONNECTING only after connect() returns. If the service
                    // instance is null, nothing is sent and the state stays DISCONNECTED.
                    AGSWssClientInner.this.currentConnectionState = AGSWssClientInner.STATE_CONNECTING;
                }
            }
        };
        this.messageHandler.sendMessage(message);
    }

    public boolean sendBufferData(byte[] data, Map<String, String> mExtInfo) {
        if (data == null) {
            Logger.warn(LOG_TAG, "sendBufferData OUT data is null");
            return false;
        }
        AGSWssCacheData cacheData = new AGSWssCacheData();
        cacheData.mBuffer = new byte[data.length];
        // The bytes are copied, so the caller may reuse its array after this returns.
        System.arraycopy(data, 0, cacheData.mBuffer, 0, data.length);
        if (mExtInfo != null && !mExtInfo.isEmpty()) {
            // Copying the map keeps the tags later added by transmitBinaryData out of the caller's
            // map. An empty map is not copied and stays null until transmit time.
            cacheData.extInfo = new HashMap(mExtInfo);
        }
        // The item is queued even when disconnected. It then waits for a later drain, or is
        // dropped by the clear in onReady.
        this.pendingDataQueue.add(cacheData);
        if (this.currentConnectionState != STATE_DISCONNECTED) {
            // The return value only says whether the drain message was posted, not whether the
            // data reached the server.
            return this.messageHandler.sendEmptyMessage(STATE_TRANSMITTING);
        }
        Logger.warn(LOG_TAG, "sendBufferData data failed, currentConnectionState is STATE_DISCONNECTED");
        return false;
    }

    public boolean sendTextData(String textData, Map<String, String> mExtInfo) {
        if (textData == null) {
            Logger.warn(LOG_TAG, "sendTextData OUT data is null");
            return false;
        }
        AGSWssCacheData data = new AGSWssCacheData();
        // Text items are queued and reported the same way as buffers in sendBufferData.
        data.mTextData = textData;
        if (mExtInfo != null && !mExtInfo.isEmpty()) {
            data.extInfo = new HashMap(mExtInfo);
        }
        this.pendingDataQueue.add(data);
        if (this.currentConnectionState != STATE_DISCONNECTED) {
            return this.messageHandler.sendEmptyMessage(STATE_TRANSMITTING);
        }
        Logger.warn(LOG_TAG, "sendTextData failed, currentConnectionState is STATE_DISCONNECTED");
        return false;
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onConnected(String sessionId, Map<String, String> metadata) {
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                Logger.info(LOG_TAG, "onConnected - " + entry.getKey() + ": " + entry.getValue());
            }
        }
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onWaitting(String sessionId, Map<String, String> metadata) {
        Logger.info(LOG_TAG, "onWaitting, status: " + sessionId + ", client: " + this.clientIdentifier);
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                Logger.info(LOG_TAG, "Waiting state - " + entry.getKey() + ": " + entry.getValue());
            }
        }
        // Clears readiness but leaves currentConnectionState alone, so sends keep being queued and
        // drained meanwhile.
        this.connectionEstablished = false;
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onReady(String sessionId, Map<String, String> metadata) {
        // Anything queued before the session became ready is discarded here.
        this.pendingDataQueue.clear();
        if (cachedCodecConfiguration != null) {
            Map<String, String> map = cachedCodecConfiguration.extInfo;
            // The cached codec packet is replayed at the head of the queue only when its tags lack
            // "bindToken".
            if (map != null && !map.containsKey("bindToken")) {
                this.pendingDataQueue.add(0, cachedCodecConfiguration);
            }
        }
        if (this.pendingDataQueue.size() > 1 && this.messageHandler != null) {
            this.messageHandler.sendEmptyMessage(STATE_TRANSMITTING);
        }
        this.connectionEstablished = true;
        if (this.eventCallback != null) {
            this.eventCallback.onReady(sessionId);
        }
    }

    public void disconnectWebsocket() {
        Logger.info(LOG_TAG, "Terminating websocket connection " + this.clientIdentifier);
        // The state is set first so that sends made from here on are rejected instead of posted.
        this.currentConnectionState = STATE_DISCONNECTED;
        if (this.messageHandler != null) {
            // Drops queued drain messages and any connect task that has not yet run.
            this.messageHandler.removeCallbacksAndMessages(null);
        }
        if (this.rtcServiceInstance != null) {
            this.rtcServiceInstance.disconnect();
        }
        if (this.backgroundWorkerThread != null) {
            this.backgroundWorkerThread.quitSafely();
            // With these nulled, a repeat call skips the handler and thread steps and only calls
            // disconnect on the service again.
            this.backgroundWorkerThread = null;
            this.messageHandler = null;
        }
    }

    private void transmitBinaryData(AGSWssCacheData data) {
        if (data.extInfo == null) {
            data.extInfo = new HashMap();
        }
        if (!data.extInfo.containsKey("ADataType")) {
            // Buffers without a type tag are sent as AUDIO; the tag value is the enum's numeric
            // value as a string.
            data.extInfo.put("ADataType", AnoleDataType.AUDIO.getValue() + "");
        } else if (TextUtils.equals(data.extInfo.get("ADataType"), AnoleDataType.CODEC_INFO.getValue() + "")) {
            // Remembered for replay on the next onReady of any instance.
            cachedCodecConfiguration = data;
            // The buffer is decoded with the platform default charset purely for logging.
            Log.w(LOG_TAG, "Initial audio codec configuration=" + new String(data.mBuffer) + ", metadata=" + data.extInfo);
        }
        Logger.info("ContentValues", "extInfo: " + JSON.toJSONString(data.extInfo));
        this.rtcServiceInstance.sendData(data.mBuffer, data.extInfo);
    }

    private void transmitTextMessage(AGSWssCacheData data) {
        if (data.extInfo == null) {
            data.extInfo = new HashMap();
        }
        if (!data.extInfo.containsKey("ADataType")) {
            // Text without a type tag is sent as TEXT; an existing tag is left unchanged.
            data.extInfo.put("ADataType", AnoleDataType.TEXT.getValue() + "");
        }
        Logger.info("ContentValues", "sendTextData: " + data.mTextData + ":" + data.extInfo);
        this.rtcServiceInstance.sendTextData(data.mTextData, data.extInfo);
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onData(byte[] data, String sessionId, Map<String, String> metadata) {
        // Updated before parsing, so even payloads that fail to parse refresh the timestamp.
        this.lastHeartbeatTimestamp = System.currentTimeMillis();
        String payload = new String(data);
        Logger.info("ContentValues", "onData: " + payload);
        try {
            JSONObject jsonPayload = JSON.parseObject(payload);
            String clientTimestamp = "";
            long latency = -1;
            if (jsonPayload.containsKey("clientTime")) {
                clientTimestamp = jsonPayload.getString("clientTime");
                // Latency is the current time minus the sender's millisecond value; for example,
                // now = 5250 and clientTime = 5000 gives 250 ms. A non-numeric clientTime throws
                // here and takes the parse-failure path.
                latency = System.currentTimeMillis() - Long.parseLong(clientTimestamp);
            }
            Logger.info(LOG_TAG, "Data received - payload: " + payload + ", client time: " + clientTimestamp + ", latency: " + latency + "ms, last heartbeat: " + this.lastHeartbeatTimestamp + ", client: " + this.clientIdentifier);
        } catch (Throwable th) {
            // Payloads that are not a JSON object are reported through onEvent with code -1 and
            // are not passed to onData.
            Log.w(LOG_TAG, "Failed to parse JSON payload: " + payload, th);
            if (this.eventCallback != null) {
                this.eventCallback.onEvent("Failed to parse JSON payload: " + payload, -1, sessionId);
            }
            return;
        }
        if (this.eventCallback != null) {
            this.eventCallback.onData(data, sessionId, metadata);
        }
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onError(int code, String error, String sessionId, Map<String, String> metadata) {
        Logger.info(LOG_TAG, "onError - code: " + code + ", message: " + error + ", session: " + sessionId);
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                Logger.info(LOG_TAG, "Error details - " + entry.getKey() + ": " + entry.getValue());
            }
        }
        if (this.eventCallback != null) {
            this.eventCallback.onError(error, code, sessionId);
        }
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onAck(String sessionId, Map<String, String> metadata) {
        Logger.info(LOG_TAG, "Acknowledgment received, client: " + this.clientIdentifier + ", session: " + sessionId + ", metadata: " + metadata);
        if (this.eventCallback != null) {
            this.eventCallback.onEvent("ACK", 0, sessionId);
        }
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onTextData(String message, String sessionId, Map<String, String> metadata) {
        Logger.info(LOG_TAG, "Text data received: " + message);
        // A message containing this marker is handled as a disconnect and is not forwarded to the
        // callback.
        if (message != null && message.contains("destroyXXXACK")) {
            onDisconnect(sessionId, metadata);
        } else if (this.eventCallback != null) {
            this.eventCallback.onTextData(message, sessionId, metadata);
        }
    }

    @Override // com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener
    public void onDisconnect(String sessionId, Map<String, String> metadata) {
        Logger.info(LOG_TAG, "onDisconnect: " + sessionId);
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                Logger.info(LOG_TAG, "Disconnection details - " + entry.getKey() + ": " + entry.getValue());
            }
        }
        // Only readiness and the heartbeat are reset. The worker thread, the queue and
        // currentConnectionState are untouched, and the callback is not told.
        this.connectionEstablished = false;
        this.lastHeartbeatTimestamp = -1L;
    }

    /**
     * Assigned in the constructor and nulled by disconnectWebsocket.
     */
    protected Handler messageHandler;
    protected HandlerThread backgroundWorkerThread;

    /**
     * Runs on the worker thread and handles the what codes defined above.
     */
    class MessageProcessor extends Handler {
        MessageProcessor(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case AGSWssClientInner.STATE_DISCONNECTED:
                    AGSWssClientInner.this.currentConnectionState = AGSWssClientInner.STATE_DISCONNECTED;
                    break;
                case AGSWssClientInner.STATE_CONNECTING:
                    AGSWssClientInner.this.currentConnectionState = AGSWssClientInner.STATE_CONNECTING;
                    break;
                case AGSWssClientInner.STATE_TRANSMITTING:
                    AGSWssClientInner.this.currentConnectionState = AGSWssClientInner.STATE_TRANSMITTING;
                    // With an empty queue it returns early, though the state has already been set
                    // to TRANSMITTING. Because each send posts its own message, several drains can
                    // find the queue already emptied.
                    if (AGSWssClientInner.this.pendingDataQueue.size() > 0) {
                        List<AGSWssCacheData> cachedDataList;
                        synchronized (AGSWssClientInner.this.pendingDataQueue) {
                            // Copy and clear happen under the list's lock, so an item added during
                            // transmission waits for the next drain instead of being lost.
                            cachedDataList = new ArrayList<>(AGSWssClientInner.this.pendingDataQueue);
                            // Warns when more than five items have built up between drains.
                            if (cachedDataList.size() > 5) {
                                Logger.warn(AGSWssClientInner.LOG_TAG, "Processing data batch, queue size=" + AGSWssClientInner.this.pendingDataQueue.size());
                            }
                            AGSWssClientInner.this.pendingDataQueue.clear();
                        }
                        for (AGSWssCacheData data : cachedDataList) {
                            if (data != null) {
                                // Text wins if an item has both fields set; items with neither are
                                // skipped.
                                if (data.mTextData != null) {
                                    AGSWssClientInner.this.transmitTextMessage(data);
                                } else if (data.mBuffer != null) {
                                    AGSWssClientInner.this.transmitBinaryData(data);
                                }
                            }
                        }
                        break;
                    } else {
                        return;
                    }
                case AGSWssClientInner.STATE_EXECUTING_TASK:
                    try {
                        ((Runnable) message.obj).run();
                        break;
                    } catch (Throwable th) {
                        Logger.error(AGSWssClientInner.LOG_TAG, "", th);
                        break;
                    }
                default:
                    // Any other code falls through to the default Handler behavior.
                    super.handleMessage(message);
                    break;
            }
        }
    }
}
