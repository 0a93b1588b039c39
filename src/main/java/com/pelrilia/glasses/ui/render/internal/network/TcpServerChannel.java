/*
 * Runs a TCP client that opens a socket to a fixed host and port on a background thread. A second
 * thread reads newline-terminated text lines and posts ordinary data lines to the registered
 * listeners on the main looper. Two flags coordinate the threads: isRunning blocks a second
 * connect and keeps the read loop alive, and isConnected marks the socket usable. Both flags are
 * cleared on a connect failure and when the read loop ends, and the end of the loop then runs
 * disconnect. Outgoing messages are written one per line by sendData, which blocks for up to five
 * seconds; sendDataAsync simply calls it.
 */
package com.pelrilia.glasses.ui.render.internal.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TCP网络通道客户端实现类，连接到外部服务器。
 */
public class TcpServerChannel implements INetworkChannel {

    private static final String TAG = "TcpServerChannel";
    /**
     * The connection always uses this port; the constructor's port argument appears only in its
     * log line.
     */
    private static final int TCP_PORT = 9999;
    // 会话ID
    private final String sessionId;

    // 连接状态
    private final AtomicBoolean isConnected = new AtomicBoolean(false);
    /**
     * Set by connect before the connection thread starts; cleared after a failed connect, when the
     * read loop ends, or by destroy.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);

    // 消息接收监听器
    private ReceiveListener receiveListener;
    /**
     * setReceiveListener adds to this list rather than replacing. It is a plain ArrayList that is
     * also iterated from the worker threads.
     */
    private final List<ReceiveListener> receiveListeners = new ArrayList<>();

    // 连接管理
    private Socket socket;
    private Thread connectionThread;
    private Thread receiveThread;
    /**
     * Listener callbacks are posted through this handler, so they run on the main thread after the
     * worker thread has moved on.
     */
    private Handler mainHandler; // 用于在主线程回调

    // 客户端连接信息
    private String clientInfo = "无连接";
    /**
     * Plain counters. messagesSent is incremented on the pool thread that performs the write, and
     * messagesReceived on the receive thread.
     */
    private long messagesSent = 0;
    private long messagesReceived = 0;

    /**
     * 构造函数
     */
    public TcpServerChannel(String sessionId, int port) {
        this.sessionId = sessionId;
        this.mainHandler = new Handler(Looper.getMainLooper());
        Log.d(TAG, "TcpServerChannel created for session: " + sessionId + ", port: " + port);
    }

    /**
     * 连接到服务器
     */
    private void connectToServer() {
        try {
            // 连接到本地SDL TCP服务器
            String hostAddress = "10.0.2.2"; // Android emulator localhost
            // Blocks until the connection succeeds or fails, which is why this runs on
            // connectionThread.
            socket = new Socket(hostAddress, TCP_PORT);
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);

            // Holds the server's address and port, for example "<host>:9999", and is shown by
            // getConnectionInfo.
            String clientAddress = socket.getInetAddress().getHostAddress();
            int clientPort = socket.getPort();
            clientInfo = clientAddress + ":" + clientPort;

            isConnected.set(true);

            Log.d(TAG, "Connected to SDL server: " + clientInfo);
            Log.d(TAG, "Notifying connection state change to " + receiveListeners.size() + " listeners");

            // 通知所有ReceiveListeners连接成功
            for (final ReceiveListener listener : receiveListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onConnectionStateChanged(true);
                        } catch (Exception e) {
                            Log.e(TAG, "Error notifying listener", e);
                        }
                    }
                });
            }

            // 如果还有旧的receiveListener，也通知
            if (receiveListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiveListener.onConnectionStateChanged(true);
                    }
                });
            }

            // 启动接收线程
            receiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handleIncomingData();
                }
            }, "TcpReceiveThread");
            receiveThread.start();

        } catch (IOException e) {
            Log.e(TAG, "Failed to connect to server: " + e.getMessage(), e);
            // isRunning is cleared after a failed connect, so connect() can be called again.
            isRunning.set(false);
            isConnected.set(false);

            // 通知所有ReceiveListeners连接失败
            for (final ReceiveListener listener : receiveListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onConnectionStateChanged(false);
                        } catch (Exception e) {
                            Log.e(TAG, "Error notifying listener disconnect", e);
                        }
                    }
                });
            }

            // 如果还有旧的receiveListener，也通知
            if (receiveListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiveListener.onConnectionStateChanged(false);
                    }
                });
            }
        }
    }

    /**
     * 处理接收到的数据 - 从TCP连接按行接收
     */
    private void handleIncomingData() {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream()));
            // readLine throws SocketTimeoutException after 30 seconds without data. The catch
            // below uses it to recheck the flags, so a cleared flag is noticed within 30 seconds
            // even while the line is idle.
            socket.setSoTimeout(30000); // 30秒超时

            while (isRunning.get() && isConnected.get()) {
                try {
                    String receivedData = reader.readLine();
                    if (receivedData == null) {
                        Log.w(TAG, "Server closed connection");
                        break;
                    }

                    // Counts every line, control lines included, and data lines take their ids
                    // from this count. Example: an "ACK:" line followed by a data line gives the
                    // data line "msg_2".
                    messagesReceived++;
                    Log.d(TAG, "Received from server: " + receivedData);

                    if (receivedData.startsWith("ACK:")) {
                        // 服务器确认，忽略但计数
                        continue;
                    } else if (receivedData.startsWith("CONNECTED:")) {
                        // 连接确认
                        Log.d(TAG, "Received connection confirmation: " + receivedData);
                    } else if (receivedData.equals("PING")) {
                        // 回复PONG
                        sendDataAsync("PONG", null);
                    } else {
                        // 普通数据，分发给监听器
                        final String messageData = receivedData;
                        final String messageId = "msg_" + messagesReceived;

                        // 通知所有接收监听器
                        for (final ReceiveListener listener : receiveListeners) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        listener.onDataReceived(messageData, messageId);
                                    } catch (Exception e) {
                                        Log.e(TAG, "Error notifying data listener", e);
                                    }
                                }
                            });
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // Normal timeout is ok, continue listening
                    continue;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error receiving data: " + e.getMessage(), e);
            isConnected.set(false);
        } finally {
            // Every exit path ends here: server close, I/O error, or cleared flags. Clearing
            // isRunning lets connect() be called again.
            isRunning.set(false);
            // Closes the socket and posts the false notification, so listeners hear of every way
            // the connection can end.
            disconnect();
        }
    }

    @Override
    public void connect() {
        // A second call while a connection attempt or read loop is active only logs.
        if (isRunning.get()) {
            Log.w(TAG, "TCP client already running");
            return;
        }

        // Set before the thread starts, so the running state is visible as soon as connect
        // returns.
        isRunning.set(true);
        connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectToServer();
            }
        });
        connectionThread.start();
    }

    @Override
    public void destroy() {
        // Clearing isRunning first keeps the read loop from continuing once the socket is gone.
        isRunning.set(false);
        disconnect();

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing socket", e);
            }
            socket = null;
        }

        // Interrupting a thread does not end a blocked socket read; closing the socket above is
        // what wakes the reader.
        if (connectionThread != null) {
            connectionThread.interrupt();
            connectionThread = null;
        }

        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
    }

    @Override
    public void disconnect() {
        // isRunning is left as it is. The read loop stops on the cleared flag or on the
        // closed-socket error, and its finally block then calls disconnect again.
        isConnected.set(false);

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing socket", e);
            }
            socket = null;
        }

        // This single listener is notified on the calling thread right away, while the list
        // entries below are posted to the main thread.
        if (receiveListener != null) {
            receiveListener.onConnectionStateChanged(false);
        }

        for (final ReceiveListener listener : receiveListeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onConnectionStateChanged(false);
                    } catch (Exception e) {
                        Log.e(TAG, "Error notifying listener disconnect", e);
                    }
                }
            });
        }

        clientInfo = "无连接";
    }

    @Override
    public String getChannelName() {
        return "TcpServerChannel_" + sessionId;
    }

    /**
     * 获取客户端连接信息
     */
    public String getConnectionInfo() {
        return clientInfo;
    }

    /**
     * 获取消息统计
     */
    public String getMessageStats() {
        return "发送: " + messagesSent + " | 接收: " + messagesReceived;
    }

    @Override
    public boolean isConnected() {
        return isConnected.get();
    }

    @Override
    public String sendData(String data) throws Exception {
        Log.d(TAG, "sendData called, isConnected=" + isConnected.get() + ", socket=" + (socket != null ? "VALID" : "NULL"));
        // Precondition: sending requires a connected flag and a live socket; otherwise the caller
        // gets an exception without any write being attempted.
        if (!isConnected.get() || socket == null) {
            Log.w(TAG, "TCP client not connected - isConnected=" + isConnected.get() + ", socket=" + (socket != null ? "NOT NULL" : "NULL"));
            throw new Exception("TCP client not connected");
        }

        try {
            // 在后台线程写入socket，最多等待5秒
            return CompletableFuture.supplyAsync(() -> {
                try {
                    Log.d(TAG, "About to write data to socket, data length: " + data.length());
                    OutputStream outputStream = socket.getOutputStream();
                    // The appended newline makes each message one line, the same framing the
                    // receive loop expects for incoming data.
                    outputStream.write((data + "\n").getBytes());
                    outputStream.flush();
                    messagesSent++;
                    // Ids follow the send count; for example, the third successful write returns
                    // "msg_3".
                    String messageId = "msg_" + messagesSent;
                    Log.d(TAG, "✅ Sent message successfully, length=" + data.length() + ", messageId=" + messageId);
                    return messageId;
                } catch (IOException e) {
                    throw new RuntimeException("Network operation failed", e);
                }
            }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "Error in async network operation: " + e.getMessage());
            // Every failure, including a timeout, is rethrown as a plain Exception that carries
            // only the message text, with no cause attached.
            throw new Exception("Failed to send data: " + e.getMessage());
        }
    }

    @Override
    public void sendDataAsync(String data, SendCallback callback) {
        try {
            // Despite its name, this blocks the calling thread for up to five seconds, and the
            // callback runs on that same thread.
            String messageId = sendData(data);
            if (callback != null) {
                callback.onSuccess(messageId);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    @Override
    public void setReceiveListener(ReceiveListener listener) {
        // Null and duplicate listeners are ignored; listeners are appended, so all of them receive
        // each data line.
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
            Log.d(TAG, "Added receive listener, total listeners: " + receiveListeners.size());
        }
    }

    /**
     * 移除接收监听器
     */
    public void removeReceiveListener(ReceiveListener listener) {
        receiveListeners.remove(listener);
        // If the removed listener is the one held in the single-listener field, the first
        // remaining list entry takes its place, or null when the list is empty.
        if (receiveListener == listener) {
            receiveListener = receiveListeners.isEmpty() ? null : receiveListeners.get(0);
        }
        Log.d(TAG, "Removed receive listener, total listeners: " + receiveListeners.size());
    }
}
