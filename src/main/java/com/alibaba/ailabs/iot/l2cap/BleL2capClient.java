/*
 * Manages BLE L2CAP channel connections, keyed by device address and PSM, with three kinds of
 * thread. Public calls only post messages to a single IO thread, and handleMessage2 applies them
 * there in order. Each connection gets a daemon thread that blocks in connect() and a daemon
 * reader thread that blocks in read(). Both report back to the IO thread by message: success,
 * connect error or read error. Listener callbacks are always sent through runOnCallbackThread, so
 * they arrive on the callbackHandler's looper. The connections map and each Connection's atomic
 * flags are the state shared between these threads.
 */
package com.alibaba.ailabs.iot.l2cap;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BLE L2CAP 客户端：在 IO 线程上管理多个 地址#通道 的连接，回调在 callbackHandler 的线程上执行。
 */
public class BleL2capClient {
    private static final String TAG = "GMA.BleL2capClient";


    /**
     * Used as the PSM by the connect, connectWithSecurity, disconnect and write overloads that
     * take no channel argument.
     */
    public static final int DEFAULT_CHANNEL = 130;

    /** IO 线程，串行处理连接、断开、写入等操作 */
    private final HandlerThread ioThread = new HandlerThread("BleL2capClient-IO");

    /** 按 地址#通道 索引的连接（含连接中的） */
    private final ConcurrentHashMap<String, Connection> connections = new ConcurrentHashMap<>();

    private final Listener listener;
    private final Handler callbackHandler;
    /**
     * Bound to ioThread's looper, so every message handled by handleMessage2 runs serially on that
     * single thread.
     */
    private final Handler ioHandler;
    private final BluetoothAdapter bluetoothAdapter;

    /**
     * MSG_CONNECT to MSG_QUIT come from the public methods. MSG_CONNECTED and the two error codes
     * are posted back by the connect, reader and IO paths.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_WRITE = 3;
    private static final int MSG_QUIT = 4;
    private static final int MSG_CONNECTED = 5;
    /** connect异常 */
    private static final int MSG_CONNECTED_ERROR = 6;
    /** 读写异常 */
    private static final int MSG_READ_ERROR = 7;

    public interface Listener {
        /**
         * 通道连接成功、数据流已就绪时回调
         */
        void onConnected(BluetoothDevice device, int psm);

        /**
         * 连接关闭时回调；主动断开时 t 为 null
         */
        void onDisconnected(BluetoothDevice device, int psm, Throwable t);

        /**
         * 收到数据时回调
         */
        void onDataReceived(BluetoothDevice device, int psm, byte[] data);

        /**
         * 连接在建立成功前因异常失败时回调
         */
        void onConnectFailed(BluetoothDevice device, int psm, Throwable t);

        /**
         * 连接请求因已有连接而被跳过时回调
         */
        void onConnectSkipped(BluetoothDevice device, int psm, ConnectSkipReason reason);

        /**
         * 数据写出成功后回调
         */
        void onDataWritten(BluetoothDevice device, int psm, byte[] data);

        /**
         * 连接存在但尚不可写时，写入被跳过的回调
         */
        void onWriteSkipped(BluetoothDevice device, int psm);
    }

    public enum ConnectSkipReason {
        ALREADY_CONNECTED,
        CONNECTING,
        CLOSING
    }

    /**
     * Mutable per-channel state. The IO thread writes streams and flags, and the connect and
     * reader threads read them, which is why the fields are volatile or atomic.
     */
    static final class Connection {
        final BluetoothDevice device;
        final int channel;

        /** 为 true 时使用 insecure 通道创建 socket */
        final boolean insecure;

        /** 连接用的 socket */
        volatile BluetoothSocket socket;

        volatile InputStream inputStream;
        volatile OutputStream outputStream;

        /** 执行阻塞 connect() 的线程 */
        volatile Thread connectThread;
        volatile Thread readerThread;

        /** 标记是否已连接 */
        final AtomicBoolean connected = new AtomicBoolean(false);
        /** 标记是否已关闭 */
        final AtomicBoolean closed = new AtomicBoolean(false);

        Connection(BluetoothDevice device, int channel, boolean insecure) {
            this.device = device;
            this.channel = channel;
            this.insecure = insecure;
        }

        /**
         * Produces the same key string as the operations' address and channel, so a Connection can
         * be removed from the map by itself.
         */
        String getKey() {
            return connectionKey(device.getAddress(), channel);
        }
    }

    static final class ConnectOp {
        final BluetoothDevice device;
        final int channel;
        final boolean insecure;

        ConnectOp(BluetoothDevice device, int channel, boolean insecure) {
            this.device = device;
            this.channel = channel;
            this.insecure = insecure;
        }
    }

    static final class WriteOp {
        final String address;
        final int channel;
        final byte[] data;

        WriteOp(String address, int channel, byte[] data) {
            this.address = address;
            this.channel = channel;
            this.data = data;
        }
    }

    private static final class DisconnectOp {
        final String address;
        final int channel;

        DisconnectOp(String address, int channel) {
            this.address = address;
            this.channel = channel;
        }
    }

    private static final class ErrorOp {
        final Connection connection;

        final Throwable error;

        ErrorOp(Connection connection, Throwable error) {
            this.connection = connection;
            this.error = error;
        }
    }

    public BleL2capClient(Context context, Listener listener) {
        this(context, listener, new Handler(Looper.getMainLooper()));
    }

    public BleL2capClient(Context context, Listener listener, Handler callbackHandler) {
        this.listener = listener;
        this.callbackHandler = callbackHandler;

        // 获取蓝牙适配器
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is missing. The adapter may
        // still be null, which runConnect checks before cancelling discovery.
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();

        // 启动 IO 线程
        this.ioThread.start();
        // The thread is started on the line before, because getLooper() needs a started thread to
        // return the looper.
        this.ioHandler = new Handler(ioThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleMessage2(msg);
            }
        });
    }

    /////////////// ---------------------- methods ---------------------- ///////////////

    void runConnect(final Connection connection) {
        // Runs on the connect thread. Any failure, including socket creation, is turned into a
        // MSG_CONNECTED_ERROR message, so map and close handling stay on the IO thread.
        try {
            // 1.停止扫描，防止连接失败。
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }

            // 2.创建 L2CAP socket
            BluetoothSocket socket2;
            if (connection.insecure) {
                socket2 = createInsecureSocket(connection.device, connection.channel);
            } else {
                socket2 = createSecureSocket(connection.device, connection.channel);
            }

            // 3.阻塞连接
            connection.socket = socket2;
            socket2.connect();

            // 4.通知 IO 线程连接成功
            Message msg = ioHandler.obtainMessage(MSG_CONNECTED, connection);
            ioHandler.sendMessage(msg);
        } catch (final Throwable t) {
            postConnectError(connection, t);
        }
    }

    /**
     * 读取线程：持续读取数据，直至连接关闭或出错
     */
    void runReader(final Connection connection) {
        // The buffer is reused across reads. Each chunk is copied into an array of exactly the
        // read length, for example 20 bytes, before it is handed to the callback thread, so the
        // next read cannot overwrite data the listener is still using.
        int recvCapacity = 1024;
        byte[] s32RecvBuffer = new byte[recvCapacity];

        try {
            // A null stream ends the reader silently, with no error and no callback.
            if (connection.inputStream == null) {
                return;
            }

            while (!connection.closed.get()) {
                // 阻塞读取
                int read = connection.inputStream.read(s32RecvBuffer);

                if (read > 0) {
                    final byte[] data = new byte[read];
                    System.arraycopy(s32RecvBuffer, 0, data, 0, read);

                    runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataReceived(connection, data);
                        }
                    });
                } else {
                    // A read returning 0 or -1 is treated as end of stream, so it goes down the
                    // same error path as an I/O failure.
                    throw new EOFException("Socket closed/EOF");
                }
            }
        } catch (Throwable t) {
            // closeConnection sets closed before closing the stream, so the exception a local
            // close causes in read() is not reported as a second error.
            if (!connection.closed.get()) {
                postReadError(connection, t);
            }

        }
    }

    /**
     * 启动连接线程
     */
    private void startConnectThread(Connection connection) {
        // The thread is daemon, so a connect() that never returns does not keep the process alive.
        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnect(connection);
            }
        }, "BleL2capClient-Connect-" + connection.device.getAddress() + "#" + connection.channel);

        connection.connectThread = connectThread;
        connectThread.setDaemon(true);
        connectThread.start();
    }

    private void startReaderThread(Connection connection) {
        Thread readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runReader(connection);
            }
        }, "BleL2capClient-Reader-" + connection.device.getAddress() + "#" + connection.channel);

        connection.readerThread = readerThread;
        connection.readerThread.setDaemon(true);
        connection.readerThread.start();
    }

    /**
     * Handles only sockets and the two stream types; a null or any other object is ignored. Close
     * failures are swallowed so that teardown always continues.
     */
    private void closeQuietly(Object closeable) {
        try {
            if (closeable instanceof BluetoothSocket) {
                ((BluetoothSocket) closeable).close();
                return;
            }
            if (closeable instanceof InputStream) {
                ((InputStream) closeable).close();
                return;
            }
            if (closeable instanceof OutputStream) {
                ((OutputStream) closeable).close();
            }
        } catch (Throwable ignore) {
        }
    }

    private void closeConnection(Connection connection, boolean clean, Throwable error) {
        // 只关闭一次
        if (!connection.closed.compareAndSet(false, true)) {
            return;
        }

        // 中断读取线程
        try {
            if (connection.readerThread != null) {
                connection.readerThread.interrupt();
            }
        } catch (Throwable ignore) {
        }
        closeQuietly(connection.inputStream);
        closeQuietly(connection.outputStream);
        closeQuietly(connection.socket);

        // Clearing the flag also tells whether the channel had ever reached the connected state,
        // which decides the extra failure callback below.
        final boolean orConnected = connection.connected.getAndSet(false);

        // onDisconnected is posted on every close, including a connect attempt that never
        // succeeded.
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                notifyDisconnected(connection, clean, error);
            }
        });

        // 从未连接成功且因异常关闭时，回调连接失败
        if (!orConnected && error != null && !clean) {
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    notifyConnectFailed(connection, error);
                }
            });
        }
    }

    void notifyConnectFailed(Connection connection, Throwable error) {
        listener.onConnectFailed(connection.device, connection.channel, error);
    }

    void notifyDisconnected(Connection connection, boolean clean, Throwable error) {
        // A clean close always reports a null cause, even if an error was passed in.
        Throwable err = clean ? null : error;
        listener.onDisconnected(connection.device, connection.channel, err);
    }

    void notifyDataWritten(Connection connection, WriteOp op) {
        listener.onDataWritten(connection.device, connection.channel, op.data);
    }

    void notifyConnectSkipped(ConnectOp op, ConnectSkipReason reason) {
        listener.onConnectSkipped(op.device, op.channel, reason);
    }

    void notifyWriteSkipped(Connection connection) {
        listener.onWriteSkipped(connection.device, connection.channel);
    }

    void notifyConnected(Connection connection) {
        listener.onConnected(connection.device, connection.channel);
    }

    void notifyDataReceived(Connection connection, byte[] data) {
        listener.onDataReceived(connection.device, connection.channel, data);
    }

    private void postConnectError(Connection connection, Throwable t) {
        Message msg = ioHandler.obtainMessage(MSG_CONNECTED_ERROR, new ErrorOp(connection, t));
        ioHandler.sendMessage(msg);
    }

    private void postReadError(Connection connection, Throwable t) {
        Message msg = ioHandler.obtainMessage(MSG_READ_ERROR, new ErrorOp(connection, t));
        ioHandler.sendMessage(msg);
    }

    private BluetoothSocket createSecureSocket(BluetoothDevice device, int psm) throws Exception {
        return device.createL2capChannel(psm);
    }

    private BluetoothSocket createInsecureSocket(BluetoothDevice device, int psm) throws Exception {
        return device.createInsecureL2capChannel(psm);
    }

    private void runOnCallbackThread(Runnable runnable) {
        // Runs inline when already on the callback looper; otherwise posts. Either way, callbacks
        // queued from one thread keep their order.
        if (Looper.myLooper() == callbackHandler.getLooper()) {
            runnable.run();
        } else {
            callbackHandler.post(runnable);
        }
    }

    /**
     * Uses the secure variant, because insecure is false.
     */
    public void connect(BluetoothDevice device) {
        requestConnect(device, DEFAULT_CHANNEL, false);
    }

    public void connectWithSecurity(BluetoothDevice device, boolean insecure) {
        requestConnect(device, BleL2capClient.DEFAULT_CHANNEL, insecure);
    }

    /**
     * 发起一次连接请求
     */
    public void requestConnect(BluetoothDevice device, int psm, boolean insecure) {
        // Only queues the request. Duplicate checks and thread start-up happen later on the IO
        // thread, and the result arrives through the listener.
        Message msg = ioHandler.obtainMessage(MSG_CONNECT, new ConnectOp(device, psm, insecure));
        ioHandler.sendMessage(msg);
    }

    public boolean isConnected(String address, int psm) {
        // Reads the concurrent map and atomic flag directly, so it can be called from any thread.
        // It may lag behind messages still queued on the IO thread.
        Connection connection = connections.get(connectionKey(address, psm));
        return connection != null && connection.connected.get();
    }

    public void disconnect(String address) {
        disconnectChannel(address, DEFAULT_CHANNEL);
    }

    public void disconnectChannel(String address, int psm) {
        // For an unknown address and PSM pair, the IO thread does nothing and no callback is sent.
        Message msg = ioHandler.obtainMessage(MSG_DISCONNECT, new DisconnectOp(address, psm));
        ioHandler.sendMessage(msg);
    }

    public void write(String address, byte[] data) {
        writeToChannel(address, data, DEFAULT_CHANNEL);
    }

    public void writeToChannel(String address, byte[] data, int psm) {
        // The array is queued as given, not copied, so changing it before the IO thread writes it
        // changes what is sent.
        Message msg = ioHandler.obtainMessage(MSG_WRITE, new WriteOp(address, psm, data));
        ioHandler.sendMessage(msg);
    }

    public void shutdown() {
        // Queued behind any pending messages, so earlier connects, writes and disconnects are
        // processed before the shutdown.
        ioHandler.sendEmptyMessage(MSG_QUIT);
    }

    /////////////// ---------------------- core methods ---------------------- ///////////////

    public boolean handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT: {
                final ConnectOp op = (ConnectOp) msg.obj;
                String key = connectionKey(op.device.getAddress(), op.channel);
                Connection existing = connections.get(key);

                // 连接已存在，跳过
                if (existing != null) {
                    // The skip reason is checked in order: a closed entry gives CLOSING, a
                    // connected one ALREADY_CONNECTED, otherwise CONNECTING. A second request for
                    // the same key never opens another socket.
                    ConnectSkipReason reason = existing.closed.get() ?
                            ConnectSkipReason.CLOSING
                            : (existing.connected.get() ?
                            ConnectSkipReason.ALREADY_CONNECTED
                            : ConnectSkipReason.CONNECTING);
                    runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyConnectSkipped(op, reason);
                        }
                    });
                    return true;
                }

                // 新建连接
                Connection created = new Connection(op.device, op.channel, op.insecure);
                // The entry is stored before the connect thread starts, so a connect request
                // arriving meanwhile is skipped as CONNECTING.
                connections.put(key, created);
                startConnectThread(created);
                return true;
            }

            case MSG_DISCONNECT: {
                DisconnectOp op = (DisconnectOp) msg.obj;
                // The entry is removed before the close, so a new connect for the same key can
                // start right away instead of being skipped.
                Connection removed = connections.remove(connectionKey(op.address, op.channel));
                if (removed != null) {
                    closeConnection(removed, true, null);
                }
                return true;
            }

            case MSG_WRITE: {
                final WriteOp op = (WriteOp) msg.obj;
                String key = connectionKey(op.address, op.channel);
                final Connection connection = connections.get(key);
                // When no entry exists at all, the write is dropped with no callback;
                // onWriteSkipped fires only for an existing connection that is not yet writable.
                if (connection == null || !connection.connected.get() || connection.outputStream == null) {

                    runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (connection != null) {
                                notifyWriteSkipped(connection);
                            }
                        }
                    });
                } else {
                    try {
                        // The write blocks the IO thread, so every later message waits until this
                        // write and flush finish.
                        connection.outputStream.write(op.data);
                        connection.outputStream.flush();
                        runOnCallbackThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataWritten(connection, op);
                            }
                        });
                    } catch (Throwable t) {
                        // The entry is removed here, so the MSG_READ_ERROR handled later finds
                        // nothing to remove and only closes the connection with the error.
                        connections.remove(key);
                        postReadError(connection, t);
                    }
                }
                return true;
            }

            case MSG_QUIT: {
                // Each connection is closed as clean, so the listener gets onDisconnected with a
                // null cause and never onConnectFailed.
                for (Connection connection : connections.values()) {
                    closeConnection(connection, true, null);
                }
                connections.clear();

                // quitSafely lets messages already queued be handled, but messages sent after this
                // are not processed.
                ioThread.quitSafely();
                return true;
            }

            /**
             * 连接成功了
             */
            case MSG_CONNECTED: {
                final Connection connection = (Connection) msg.obj;

                // A disconnect arrived while connect() was blocking. The connection is already
                // torn down, so the socket is closed again and onConnected is never sent.
                if (connection.closed.get()) {
                    closeQuietly(connection.socket);
                    return true;
                }

                // 通道已连接，获取数据流
                try {
                    connection.inputStream = connection.socket.getInputStream();
                    connection.outputStream = connection.socket.getOutputStream();
                    // The flag is set before the reader starts and before the callback, so writes
                    // queued after onConnected find the connection writable.
                    connection.connected.set(true);
                    startReaderThread(connection);

                    runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyConnected(connection);
                        }
                    });
                } catch (Throwable t) {
                    // 按异常关闭处理
                    connections.remove(connection.getKey());
                    // If the streams could not be obtained, connected is still false, so this also
                    // produces onConnectFailed after onDisconnected.
                    closeConnection(connection, false, t);
                }
                return true;
            }

            case MSG_CONNECTED_ERROR: {
                ErrorOp op = (ErrorOp) msg.obj;
                // The two-argument remove only evicts this exact Connection. If the key was
                // disconnected and reconnected meanwhile, the newer entry stays in the map.
                connections.remove(op.connection.getKey(), op.connection);
                closeConnection(op.connection, false, op.error);
                return true;
            }

            case MSG_READ_ERROR: {
                ErrorOp op = (ErrorOp) msg.obj;
                connections.remove(op.connection.getKey(), op.connection);
                // If a disconnect already closed this connection, closeConnection returns at once
                // and no second callback is sent.
                closeConnection(op.connection, false, op.error);
                return true;
            }

            default:
                // Returning false for unknown codes leaves them unhandled by this client.
                return false;
        }
    }

    private static String connectionKey(String address, int psm) {
        // Joins the address and PSM with '#'. Channel 130 of one device and channel 131 of the
        // same device therefore get separate entries.
        return address + "#" + psm;
    }
}
