/*
 * Simulates a two-ended link inside one process, for use in place of a real network channel. A
 * pair of channels shares two queues crosswise, so one channel's send queue is the other's receive
 * queue. connect() starts a private HandlerThread whose looper repeatedly polls the receive queue
 * and hands each message to the listener. sendData() queues a message for the peer and also echoes
 * it to this channel's own listener 100 ms later on the same thread. Sending works only between
 * connect() and disconnect(), and the send switch can silently drop messages while still returning
 * ids.
 */
package com.pelrilia.glasses.ui.render.internal.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loopback Channel Implementation - Supports Test Control
 *
 * Simulates bidirectional communication within the same process, with created pairs able to communicate with each other
 * 1. Sent messages are queued for the peer, which polls and distributes them to its listener
 * 2. Supports message sending control, can be turned on/off through interface
 * 3. Messages are dropped while sending is turned off
 */
public class LoopbackChannel implements INetworkChannel {

    private static final String TAG = "LoopbackChannel";

    /**
     * Prefixes every message id and names the handler thread.
     */
    private final String channelName;

    private final String peerChannelName;

    private final boolean isPhoneSide;

    /**
     * The same queue object is the peer's receiveQueue, so offering here makes the message visible
     * to the peer's poll loop.
     */
    private final BlockingQueue<Message> sendQueue;

    private final BlockingQueue<Message> receiveQueue;

    /**
     * Guards connect/disconnect transitions so that repeated calls neither restart the loop nor
     * notify the listener twice.
     */
    private final AtomicBoolean isConnected;

    private ReceiveListener receiveListener;

    private final AtomicLong sequenceGenerator;

    /**
     * Separate from isConnected: it tells the poll loop whether to keep reposting itself.
     */
    private final AtomicBoolean isRunning;

    /**
     * Exists only while connected; stopMessageLoop() sets it to null, and both the poll loop and
     * the self-echo run on it.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Volatile because it is read by sendData() on the caller's thread and may be set from another
     * thread.
     */
    private volatile boolean shouldSendMessages = true;

    private static class Message {

        final String data;

        final String messageId;

        final String fromChannel;

        final String toChannel;

        final long timestamp;

        Message(String data, String messageId, String fromChannel, String toChannel) {
            this.data = data;
            this.messageId = messageId;
            this.fromChannel = fromChannel;
            this.toChannel = toChannel;
            this.timestamp = System.currentTimeMillis();
        }
    }

    private LoopbackChannel(String channelName, String peerChannelName,
                            boolean isPhoneSide,
                            BlockingQueue<Message> sendQueue,
                            BlockingQueue<Message> receiveQueue) {
        this.channelName = channelName;
        this.peerChannelName = peerChannelName;
        this.isPhoneSide = isPhoneSide;
        this.sendQueue = sendQueue;
        this.receiveQueue = receiveQueue;
        this.isConnected = new AtomicBoolean(false);
        this.sequenceGenerator = new AtomicLong(0);
        this.isRunning = new AtomicBoolean(false);
    }

    @Override
    public void connect() throws Exception {

        // Only the false-to-true transition starts the loop and reports true to the listener.
        if (isConnected.compareAndSet(false, true)) {
            startMessageLoop();

            if (receiveListener != null) {
                receiveListener.onConnectionStateChanged(true);
            }
        }
    }

    @Override
    public void disconnect() {
        if (isConnected.compareAndSet(true, false)) {
            stopMessageLoop();

            if (receiveListener != null) {
                receiveListener.onConnectionStateChanged(false);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return isConnected.get();
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public String sendData(String data) throws Exception {
        // The check comes before id generation, so a failed send consumes no sequence number.
        if (!isConnected.get()) {
            throw new Exception("Channel not connected");
        }

        // Ids count up per channel, e.g. "Loopback-Phone-1", then "Loopback-Phone-2", including
        // for messages that are later dropped.
        String messageId = generateMessageId();
        Message message = new Message(data, messageId, channelName, peerChannelName);

        // When sending is off, the message is discarded, yet its id is still returned as if it had
        // been sent.
        if (shouldSendMessages) {
            // The pair's queues are unbounded LinkedBlockingQueues, so offer succeeds without
            // blocking.
            sendQueue.offer(message);

            // Also deliver the message to this channel's own listener after a short delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyReceivedMessage(message);
                }
            }, 100);
        }

        return messageId;
    }

    @Override
    public void sendDataAsync(String data, SendCallback callback) {
        try {
            // Runs synchronously, so the callback fires before this method returns; when
            // disconnected, onFailure receives "Channel not connected".
            String messageId = sendData(data);
            if (callback != null) {
                callback.onSuccess(messageId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Async send failed", e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    @Override
    public void setReceiveListener(ReceiveListener listener) {
        this.receiveListener = listener;
    }

    @Override
    public void destroy() {
        // Disconnecting first lets the listener receive the false state change before it is
        // cleared.
        disconnect();
        receiveListener = null;
    }

    private String generateMessageId() {
        return channelName + "-" + sequenceGenerator.incrementAndGet();
    }

    private void startMessageLoop() {
        if (isRunning.compareAndSet(false, true)) {
            handlerThread = new HandlerThread(channelName + "-Handler");
            handlerThread.start();

            // Create Handler
            handler = new Handler(handlerThread.getLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    messageReceiveLoop();
                }
            });
        }
    }

    private void stopMessageLoop() {
        // Cleared before quitting, so a poll iteration already running does not post another.
        isRunning.set(false);

        // Stop HandlerThread
        if (handlerThread != null) {
            // quitSafely lets messages that are already due run but discards future delayed ones,
            // so self-echoes still pending are lost.
            handlerThread.quitSafely();
            try {
                // Waits at most one second; the references are cleared even if the thread has not
                // ended.
                handlerThread.join(1000);
            } catch (InterruptedException e) {
                Log.w(TAG, "Failed to stop handler thread", e);
            }
            handlerThread = null;
            handler = null;
        }
    }

    /**
     * Message receive loop - receiver handles message delivery
     */
    private void messageReceiveLoop() {
        // Once isRunning is false the loop ends by simply not reposting.
        if (isRunning.get()) {
            try {
                // Blocks the handler thread for up to 100 ms, so a self-echo posted meanwhile can
                // run up to that much later than its 100 ms delay.
                Message message = receiveQueue.poll(100, TimeUnit.MILLISECONDS);

                if (message != null) {
                    // A message polled while no listener is set is consumed without being
                    // delivered.
                    if (receiveListener != null) {
                        notifyReceivedMessage(message);
                    }
                }

            } catch (InterruptedException e) {
                Log.w(TAG, "Message receive loop interrupted", e);
                return;
            }

            // Post the next poll so other tasks queued on this looper can run between polls
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        messageReceiveLoop();
                    }
                });
            }
        }
    }

    /**
     * Notify receiving message
     */
    private void notifyReceivedMessage(Message message) {
        if (receiveListener != null) {
            receiveListener.onDataReceived(message.data, message.messageId);
        }
    }

    /**
     * Set whether to send messages - control method
     *
     * @param shouldSend true to allow sending, false to block sending
     */
    public void setShouldSendMessages(boolean shouldSend) {
        this.shouldSendMessages = shouldSend;
    }

    /**
     * Get current send control state
     */
    public boolean shouldSendMessages() {
        return shouldSendMessages;
    }

    /**
     * Get debug information
     */
    public String getDebugInfo() {
        // queueSize counts incoming messages waiting in this channel's receive queue.
        return String.format("LoopbackChannel{name='%s', connected=%s, queueSize=%d, shouldSend=%s}",
                channelName, isConnected.get(), receiveQueue.size(), shouldSendMessages);
    }

    /**
     * Create bidirectional loopback channel pair
     */
    public static class LoopbackChannelPair {
        public final LoopbackChannel phoneChannel;
        public final LoopbackChannel glassesChannel;

        public LoopbackChannelPair() {
            // Cross-wiring: the phone channel sends into phoneToGlassesQueue, which the glasses
            // channel polls as its receive queue, and glassesToPhoneQueue is used the other way
            // round.
            BlockingQueue<Message> phoneToGlassesQueue = new LinkedBlockingQueue<>();
            BlockingQueue<Message> glassesToPhoneQueue = new LinkedBlockingQueue<>();

            this.phoneChannel = new LoopbackChannel(
                    "Loopback-Phone",
                    "Loopback-Glasses",
                    true,
                    phoneToGlassesQueue,
                    glassesToPhoneQueue
            );

            this.glassesChannel = new LoopbackChannel(
                    "Loopback-Glasses",
                    "Loopback-Phone",
                    false,
                    glassesToPhoneQueue,
                    phoneToGlassesQueue
            );
        }
    }
}
