package com.pelrilia.glasses.ui.render;

import android.util.Log;

import com.pelrilia.glasses.ui.render.internal.network.INetworkChannel;
import com.pelrilia.glasses.ui.render.internal.network.NetworkChannelFactory;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Glasses rendering messenger
 *
 * <p>Provides a messenger interface over a network channel: connecting, disconnecting,
 * sending messages and receiving data.
 */
public final class AGSRenderMessenger {

    private static final String TAG = "AGSRenderMessenger";

    /**
     * Sequence number generator
     * Thread-safe, used to generate unique sequence numbers for each message
     */
    private final AtomicLong seqGen = new AtomicLong(0);

    private final INetworkChannel networkChannel;
    private final String channelName;

    /**
     * Default constructor - uses the default network channel
     */
    public AGSRenderMessenger() {
        // The cast is required because a bare null would be ambiguous between the String and
        // INetworkChannel constructors.
        this((String) null);
    }

    /**
     * Uses the default network channel created for the given name
     *
     * @param suffix Name passed to the network channel factory, optional
     */
    public AGSRenderMessenger(String suffix) {
        // Use network channel factory to create default channel
        this.networkChannel = NetworkChannelFactory.createChannel(suffix);
        // The name is read once and becomes the prefix of every message ID.
        this.channelName = this.networkChannel.getChannelName();
        // A listener that ignores all data and connection events is installed at construction.
        setupReceiveListener();
    }

    /**
     * Use custom network channel
     * Provide custom network channel implementation class through this constructor.
     *
     * @param networkChannel Network channel implementation
     */
    public AGSRenderMessenger(INetworkChannel networkChannel) {
        this.networkChannel = networkChannel;
        // This dereferences the channel, so passing null throws NullPointerException here.
        this.channelName = this.networkChannel.getChannelName();
        setupReceiveListener();
    }

    /**
     * Internal data sending method
     * Responsible for message ID generation, sending and callback handling
     *
     * @param textMessage Text message content
     * @return Message ID
     */
    private String sendDataInternal(String textMessage) {
        // Generate unique sequence number and messageId
        long seq = seqGen.incrementAndGet();
        // The counter starts at 0 and is incremented first, so the IDs run "name-1", "name-2" and
        // so on, unique only within this instance.
        String messageId = channelName + "-" + seq;
        // If network channel is null, skip sending
        if (networkChannel == null) {
            Log.w(TAG, "Network channel is null, skipping send. MessageId: " + messageId);
            return messageId;
        }


        // Use network channel to send message
        networkChannel.sendDataAsync(textMessage, new INetworkChannel.SendCallback() {

            @Override
            public void onSuccess(String messageId) {

            }

            @Override
            public void onFailure(String errorMessage) {
                Log.e(TAG, "Send failed, error: " + errorMessage);
            }
        });

        return messageId;
    }

    /**
     * Setup receive listener
     */
    private void setupReceiveListener() {
        networkChannel.setReceiveListener(new INetworkChannel.ReceiveListener() {

            @Override
            public void onDataReceived(String fragment, String messageId) {

            }

            @Override
            public void onConnectionStateChanged(boolean isConnected) {

            }
        });
    }

    // =================== public api ================================

    /**
     * Establish connection
     */
    public void connect() throws Exception {
        networkChannel.connect();
    }

    /**
     * Destroy messenger by destroying its network channel
     * <p>
     * Note: After calling this method, this messenger instance should not be used again
     */
    public void destroy() {
        // destroy() checks for null, but connect() and disconnect() call the channel
        // unconditionally.
        if (networkChannel != null) {
            networkChannel.destroy();
        }
    }

    /**
     * Disconnect connection
     */
    public void disconnect() {
        networkChannel.disconnect();
    }

    /**
     * Get network channel instance
     *
     * @return Network channel instance
     */
    public INetworkChannel getNetworkChannel() {
        return networkChannel;
    }

    /**
     * Asynchronous send method
     *
     * @param textMessage Text message content
     * @throws Exception Send exception
     */
    public void sendAsync(String textMessage) throws Exception {
        sendDataInternal(textMessage);
    }

    /**
     * Send method that returns the generated message ID
     * <p>
     * Description: The message itself is sent asynchronously
     *
     * @param textMessage Text message content
     * @return Message ID
     * @throws Exception Exception during send process
     */
    public String sendSync(String textMessage) throws Exception {
        // This is the same non-blocking send as sendAsync; the only difference is that the
        // generated ID is returned.
        return sendDataInternal(textMessage);
    }

    /**
     * Set data receive callback listener
     *
     * @param receiver Receive callback, null ignores received data
     */
    public void setOnReceiveData(final AGSRenderReceiver receiver) {
        // Connection-state changes are dropped, and the value returned by onRenderReceived is
        // ignored.
        networkChannel.setReceiveListener(new INetworkChannel.ReceiveListener() {

            @Override
            public void onConnectionStateChanged(boolean isConnected) {

            }

            @Override
            public void onDataReceived(String data, String messageId) {
                if (receiver != null) {
                    receiver.onRenderReceived(data, messageId);
                }
            }
        });
    }

    /**
     * Set data receive listener
     */
    public void setReceiveListener(INetworkChannel.ReceiveListener listener) {
        networkChannel.setReceiveListener(listener);
    }

    /**
     * Data receive callback
     * Called when data is received on the network channel
     */
    public interface AGSRenderReceiver {

        /**
         * The returned String is discarded when this is called through setOnReceiveData.
         */
        String onRenderReceived(String textMessage, String messageId);
    }
}
