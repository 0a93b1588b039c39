/*
 * Carries render messages over the shared connectivity manager singleton, so no socket is opened
 * here. Outgoing data goes out under one action string and incoming data is accepted under the
 * mirror one; the phone and the other side swap the PUSH and UPLOAD prefixes, so each side's
 * outgoing action matches the peer's incoming one. The constructor registers the incoming handler
 * with the manager, which hands each payload to the single ReceiveListener. The connection state
 * is only a local flag that connect and disconnect flip before notifying that listener.
 */
package com.pelrilia.glasses.ui.render.internal.network;

import android.util.Log;

import com.pelrilia.glasses.ui.render.internal.helper.RoleDetector;
import com.gpass.connectivity.OnReceivedListener;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.gpass.connectivity.mode.AGSResponseData;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 真实网络通道实现类 - 使用现有的AGSConnectivityManager进行数据传输
 */
public class RealChannel implements INetworkChannel {

    private static final String TAG = "RealChannel";

    /**
     * Each side sends on one of these two prefixes and listens on the other, with the session id
     * appended to both.
     */
    private static final String ACTION_PUSH = "AGS_RENDER_PUSH_RENDER";
    private static final String ACTION_UPLOAD = "AGS_RENDER_UPLOAD_RENDER";
    /**
     * Outgoing action in the form "<prefix>_<sessionId>"; recAction is the action whose incoming
     * data is accepted.
     */
    private final String action;
    private final String recAction;

    // 连接状态
    private boolean isConnected = false;

    // 接收监听器
    private ReceiveListener receiveListener;

    // 连接管理器
    private final AGSConnectivityManager connectivityManager;

    // 会话ID
    private final String sessionId;

    // 是否加密
    private final boolean isEncrypt;

    // 消息序列号生成器
    private final AtomicLong sequenceGenerator = new AtomicLong(0);

    /**
     * 构造函数
     * 
     * @param sessionId 会话ID
     * @param isEncrypt 是否加密
     */
    public RealChannel(String sessionId, boolean isEncrypt) {
        this.connectivityManager = AGSConnectivityManager.getInstance();
        // A null session id maps to the same session the no-argument constructor uses.
        this.sessionId = sessionId != null ? sessionId : "default-session";
        this.isEncrypt = isEncrypt;

        // 根据角色设置action，每个会话使用唯一的action
        if (RoleDetector.isPhone()) {
            this.action = ACTION_PUSH + "_" + this.sessionId;
            this.recAction = ACTION_UPLOAD + "_" + this.sessionId;
        } else {
            this.action = ACTION_UPLOAD + "_" + this.sessionId;
            this.recAction = ACTION_PUSH + "_" + this.sessionId;
        }

        // 设置接收监听器
        setupReceiveListener();

        Log.d(TAG, "RealChannel created with sessionId: " + this.sessionId +
                ", action: " + this.action +
                ", isEncrypt: " + this.isEncrypt);
    }

    /**
     * 构造函数 - 默认不加密
     * 
     * @param sessionId 会话ID
     */
    public RealChannel(String sessionId) {
        this(sessionId, false);
    }

    /**
     * 构造函数 - 使用默认会话
     */
    public RealChannel() {
        this("default-session", false);
    }

    /**
     * 生成消息ID
     */
    private String generateMessageId() {
        // The counter starts at 0 and incrementAndGet makes the first id end in "-1"; the atomic
        // counter gives concurrent senders distinct ids.
        return action + "-" + sequenceGenerator.incrementAndGet();
    }

    /**
     * 设置接收监听器
     */
    private void setupReceiveListener() {
        OnReceivedListener listener = new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData param) {
                try {
                    // With no listener set, the payload is discarded but the "received" reply is
                    // still returned.
                    if (receiveListener != null) {
                        String data = param.data;
                        if (data != null) {
                            // Prefers the sender's trace id; otherwise the fallback id takes a
                            // number from the same counter that outgoing sends use.
                            String messageId = param.traceId != null ? param.traceId : generateMessageId();
                            Log.d(TAG, "Received data, length: " + data.length());

                            // Special logging for handshake responses
                            if (data.contains("\"type\":\"HANDSHAKE_RESPONSE\"")) {
                                Log.e(TAG, "🎯 [NETWORK] ====== HANDSHAKE_RESPONSE RECEIVED FROM NETWORK! ======");
                                Log.e(TAG, "🎯 [NETWORK] Message content preview: "
                                        + data.substring(0, Math.min(100, data.length())));
                            }

                            receiveListener.onDataReceived(data, messageId);
                        }
                    }

                    // 返回成功响应
                    AGSResponseData response = new AGSResponseData();
                    response.data = "{\"status\":\"received\"}";
                    return response;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to handle received data", e);
                    // If the listener throws, the manager gets null instead of the status reply.
                    return null;
                }
            }
        };

        connectivityManager.addReceivedListener(recAction, listener);
    }

    @Override
    public void connect() throws Exception {
        // 这里只是设置连接状态并通知监听器
        try {
            // No link is opened; only the flag is set and the listener is told.
            isConnected = true;
            if (receiveListener != null) {
                receiveListener.onConnectionStateChanged(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to connect", e);
            throw e;
        }
    }

    @Override
    public void destroy() {
        // Disconnecting first lets the listener still receive the false notification before it is
        // dropped.
        disconnect();
        receiveListener = null;
    }

    @Override
    public void disconnect() {
        isConnected = false;
        if (receiveListener != null) {
            receiveListener.onConnectionStateChanged(false);
        }
    }

    @Override
    public String getChannelName() {
        return "RealChannel-" + action;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public String sendData(String data) {
        // This id is the one returned and logged. sendDataAsync draws its own id from the counter,
        // so the id passed to onSuccess is a different, later number.
        final String messageId = generateMessageId();

        sendDataAsync(data, new SendCallback() {
            @Override
            public void onSuccess(String id) {
                Log.d(TAG, "Send success, messageId: " + messageId);
            }

            @Override
            public void onFailure(String error) {
                Log.e(TAG, "Send failed, messageId: " + messageId + ", error: " + error);
            }
        });

        return messageId;
    }

    @Override
    public void sendDataAsync(String data, SendCallback callback) {
        try {
            String messageId = generateMessageId();
            // A null payload throws here and is reported through onFailure from the catch below.
            Log.d(TAG, "Async sending data, length: " + data.length());

            if (connectivityManager == null) {
                Log.w(TAG, "ConnectivityManager is null, network not available.");
                if (callback != null) {
                    callback.onFailure("Network not available");
                }
                return;
            }

            AGSRequireData requireData = new AGSRequireData();
            // The request carries the device type, the outgoing action, the payload and the
            // encryption flag; traceId is not set here, so the log shows whatever it was left at.
            requireData.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
            requireData.action = this.action;
            requireData.data = data;
            requireData.isEncrypt = this.isEncrypt;

            Log.d(TAG, "type: " + requireData.type);
            Log.d(TAG, "action: " + requireData.action);
            Log.d(TAG, "data.length: " + (requireData.data != null ? requireData.data.length() : 0));
            Log.d(TAG, "data content: "
                    + (requireData.data != null ? requireData.data.substring(0, Math.min(50, requireData.data.length()))
                            + "..." : "null"));
            Log.d(TAG, "traceId: " + requireData.traceId);
            Log.d(TAG, "isEncrypt: " + requireData.isEncrypt);

            connectivityManager.asyncSendData(requireData);
            Log.d(TAG, "Data async sent initiated, messageId: " + messageId);

            // onSuccess fires as soon as asyncSendData returns without throwing; no delivery
            // result from the manager is awaited.
            if (callback != null) {
                callback.onSuccess(messageId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in async send", e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    @Override
    public void setReceiveListener(ReceiveListener listener) {
        // Replaces any earlier listener; passing null stops forwarding of incoming data.
        this.receiveListener = listener;
        Log.d(TAG, "Receive listener set: " + (listener != null));
    }
}
