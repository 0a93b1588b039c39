package com.pelrilia.glasses.ui.render.internal.network;

/** A link between the phone-side and the glasses-side renderer that carries render messages. */
public interface INetworkChannel {
    /** Told of incoming messages and of connection changes. */
    interface ReceiveListener {
        void onDataReceived(String data, String messageId);

        void onConnectionStateChanged(boolean isConnected);
    }

    /** Told whether an asynchronous send went out. */
    interface SendCallback {
        void onSuccess(String messageId);

        void onFailure(String errorMessage);
    }

    void connect() throws Exception;

    void disconnect();

    boolean isConnected();

    String getChannelName();

    /** Sends a message and returns its id. */
    String sendData(String data) throws Exception;

    void sendDataAsync(String data, SendCallback callback);

    void setReceiveListener(ReceiveListener listener);

    void destroy();
}
