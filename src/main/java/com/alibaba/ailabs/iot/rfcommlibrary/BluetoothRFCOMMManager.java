/*
 * Keeps one RFCOMM link to a single remote Bluetooth device and moves bytes over it. connectDevice
 * records the device and listener, sets the connecting state and starts a ConnectThread, which
 * blocks on socket.connect and, on failure, retries a bounded number of times before reporting on
 * the main thread. On success, onConnected runs on the main looper, replaces any earlier
 * ConnectedThread and marks the link connected. The ConnectedThread reads in a loop and posts
 * copies of each chunk to the data callback on the main thread; writes go through the same
 * thread's output stream. The volatile state field decides which requests are accepted, and
 * disconnectDevice ends the link by closing the socket, which ends the read loop and routes
 * through the connection-lost path.
 */
package com.alibaba.ailabs.iot.rfcommlibrary;

import aisble.callback.DataReceivedCallback;
import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;
import aisble.data.Data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.utils.GmaConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothRFCOMMManager {

    private static final String TAG = "ALGDeviceService.GMA.Connect.SDK.RFComm" + BluetoothRFCOMMManager.class.getSimpleName();

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTING = 3;

    private DataReceivedCallback dataReceivedCallback;

    // Thread which tries to connect to the remote device.
    private ConnectThread connectThread;

    // Thread which is already connected to the remote device; only one is kept.
    private ConnectedThread connectedThread;

    private BluetoothDevice device;
    /**
     * Holds one of the four STATE_ constants. It is written from the connect thread, the main
     * looper and callers, hence volatile.
     */
    protected volatile int state = STATE_DISCONNECTED;

    protected BluetoothRFCOMMManager() {
    }

    private boolean shouldUseInsecureSocket() {
        // Insecure RFCOMM sockets are always used.
        return true;
    }

    /**
     * Counts connect attempts, starting at 1. With maxRetryCount 3 there are at most three
     * attempts in total: failures at counts 1 and 2 retry, and the failure at count 3 reports.
     */
    private int retryCount = 1;
    private int maxRetryCount = 3;
    /**
     * Shared by ConnectThread, onConnected and disconnectDevice. Each new ConnectThread replaces
     * it, so after a retry it points at the newest socket.
     */
    private BluetoothSocket socket;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Used for connect, failure, lost-link and received-data notifications, so those listeners run
     * on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives the result of connectDevice, and later also the onFailure(-1, "Lost Connection")
     * when an established link drops.
     */
    private IActionListener<BluetoothDevice> connectListener;
    /**
     * One-shot listener. It is cleared after it fires, either from onStateChanged on reaching the
     * disconnected state or from a close failure in disconnectDevice.
     */
    private IActionListener<BluetoothDevice> disconnectListener;


    /**
     * Each close is in its own try so that a failure on one stream still lets the others and the
     * socket be closed.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.getOutputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns null if socket creation throws IOException; ConnectThread.run checks for that null
     * and reports error -200.
     */
    private BluetoothSocket createSocket(UUID uuid) {
        BluetoothSocket socket = null;
        try {
            socket = shouldUseInsecureSocket() ?
                    device.createInsecureRfcommSocketToServiceRecord(uuid) :
                    device.createRfcommSocketToServiceRecord(uuid);
        } catch (IOException e1) {
            LogUtils.e(TAG, e1.toString());
        }

        return socket;
    }

    /**
     * Runs on the ConnectThread's thread. A retry is skipped once disconnectDevice has set the
     * disconnecting state, so a user disconnect is not undone by a new attempt.
     */
    private void onConnectFailed(final int errorCode, final String msg) {
        LogUtils.d(TAG, "Connect failed");
        if (retryCount < maxRetryCount && state != STATE_DISCONNECTING) {
            retryConnect();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onFailure(errorCode,msg);
                }
                setState(STATE_DISCONNECTED);
            }
        });
    }

    private void onConnectionLost() {
        LogUtils.d(TAG, "Lost Connection");
        // Only the listener call is posted; the state change below happens at once on the calling
        // thread, which is the main thread when reached from ConnectedThread.run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onFailure(-1, "Lost Connection");
                }
            }
        });
        setState(STATE_DISCONNECTED);
    }

    class ReceiveOnMainThread implements Runnable {
        private byte[] data;

        private ReceiveOnMainThread(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            LogUtils.v(TAG, "onReceivedData length: "
                    + data.length + ", Received data(" +
                    GmaConvertUtils.bytesToString(data, 50) + ")");

            // The callback is read again here, at run time on the main thread, not only when the
            // task was posted.
            dataReceivedCallback.onDataReceived(device, new Data(data));
        }
    }


    private void onDataReceived(byte[] data, int length) {

        if (dataReceivedCallback != null) {
            // The read buffer is reused by the next read, so only a copy of the first length bytes
            // may be handed to another thread.
            byte[] copyArray = Arrays.copyOfRange(data, 0, length);
            mainHandler.post(new ReceiveOnMainThread(copyArray));
        }
    }

    private void retryConnect() {
        LogUtils.d(TAG, "retry start connection thread, retry count: " + retryCount);
        retryCount++;
        // Each retry builds a new ConnectThread, and its constructor creates and stores a fresh
        // socket.
        connectThread = new ConnectThread(device);
        connectThread.start();
    }

    /**
     * This Thread tries to connect to the remote device over RFCOMM
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private String serviceName;

        ConnectThread(BluetoothDevice device) {
            // Assigns the manager's shared socket field, not a field of this thread.
            socket = createSocket(Constants.CUSTOM_UUID_A);
            this.device = device;
        }

        void cancel() {
            try {
                // Closing a socket that is still connecting makes its blocked connect() throw.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Cancel discovery before connecting
            bluetoothAdapter.cancelDiscovery();

            if (socket == null) {
                onConnectFailed(-200, "Create socket failed");
                return;
            }
            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                socket.connect();
            } catch (IOException e) {
                LogUtils.e(TAG, e.toString());
                try {
                    socket.close();
                } catch (IOException e2) {
                    LogUtils.e(TAG, e2.toString());
                }
                onConnectFailed(-200, e.toString());
                return;
            } catch (NullPointerException e) {
                LogUtils.e(TAG, e.toString());
                onConnectFailed(-200, e.toString());
                return;
            }

            // Reset the ConnectThread because we're done
            synchronized (BluetoothRFCOMMManager.this) {
                connectThread = null;
            }

            // Start the connected thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // serviceName is never assigned in this class, so null is passed on here.
                    onConnected(socket, device, serviceName);
                }
            });
        }
    }

    /**
     * onConnected RFComm connection
     *
     * @param socket      socket
     * @param device      device
     * @param serviceName serviceName
     */
    protected void onConnected(BluetoothSocket socket, BluetoothDevice device, String serviceName) {

        // Cancel the thread that completed the connection
        if (connectThread != null) {
            // By now the completing thread has already set connectThread to null under the lock,
            // so this branch only closes a thread that is still pending.
            connectThread.cancel();
            connectThread = null;
        }

        // Only one read thread may exist; an older one is closed so that it stops reading and its
        // exit check no longer matches connectedThread.
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectedThread = new ConnectedThread(socket, serviceName);
        connectedThread.start();
        setState(STATE_CONNECTED);
        if (connectListener != null) {
            // Reports the device stored by connectDevice, not the parameter.
            connectListener.onSuccess(this.device);
        }
    }


    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private volatile boolean running;

        ConnectedThread(BluetoothSocket socket, String socketType) {
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                LogUtils.e(TAG, e.toString());
            }
            inputStream = tmpIn;
            outputStream = tmpOut;
            // Daemon, so a thread blocked in read does not keep the process alive.
            setDaemon(true);
            setName("RFCOMM-read-thread");
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        }

        void cancel() {
            running = false;
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        void write(byte[] buffer) {
            try {
                LogUtils.d(TAG, "write data("
                        + GmaConvertUtils.bytesToString(buffer, 50) + ")");
                outputStream.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the caller's thread. A failed write is reported as -4, and the success callback
         * follows a write that returned without error.
         */
        void writeWithCallback(final byte[] data, DataSentCallback dataSentCallback, FailCallback failCallback) {
            LogUtils.v(TAG, "Write data("
                    + GmaConvertUtils.bytesToString(data, 50) + ")");
            try {
                this.outputStream.write(data);
                dataSentCallback.onDataSent(BluetoothRFCOMMManager.this.device, new Data(data));
            } catch (IOException e) {
                LogUtils.e(TAG, "Write error(" + e.toString() + ")");
                failCallback.onRequestFailed(BluetoothRFCOMMManager.this.device, -4);
            }
        }

        @Override
        public void run() {
            // A 10 KB buffer; each read delivers whatever arrived, up to that size, as one chunk.
            byte[] buffer = new byte[1024 * 10];
            int bytes;
            running = true;
            LogUtils.d(TAG, "SPP: enter connected thread");
            while (running) {
                try {
                    bytes = inputStream.read(buffer);
                    // -1 represents the end of the stream.
                    if (bytes < 0) {
                        running = false;
                    } else {
                        onDataReceived(buffer, bytes);
                    }
                } catch (IOException e) {
                    LogUtils.e("SPP: Read error(" + e.toString()+ ")");
                    running = false;
                }
            }

            // Closes the socket however the loop ended, so a read error or end of stream never
            // leaves it open.
            cancel();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the current read thread reports a lost link, and not while a new
                    // connect is in progress. For example, during disconnectDevice the state is
                    // disconnecting and this thread is still current, so onConnectionLost runs,
                    // sets the disconnected state and so fires the disconnect listener's
                    // onSuccess.
                    if (connectedThread == ConnectedThread.this && state != STATE_CONNECTING) {
                        onConnectionLost();
                    }
                }
            });

        }
    }

    /**
     * writeWithCallback some data
     *
     * @param writeData          writeData
     * @param dataSentCallback   dataSentCallback
     * @param failCallback       failCallback
     */

    public void writeWithCallback(final byte[] writeData, final DataSentCallback dataSentCallback, final FailCallback failCallback) {
        // Any state other than connected fails with -1; the second check catches values outside
        // the four known states.
        if (state == STATE_CONNECTING || state == STATE_DISCONNECTING || state == STATE_DISCONNECTED) {
            failCallback.onRequestFailed(device, -1);
            return;
        }

        if (state != STATE_CONNECTED) {
            failCallback.onRequestFailed(device, -1);
            return;
        }
        // The state can be connected before the read thread exists or after it was cleared; that
        // case fails with -4.
        if (connectedThread == null) {
            failCallback.onRequestFailed(device, -4);
            return;
        }
        connectedThread.writeWithCallback(writeData, dataSentCallback, failCallback);
    }

    /**
     * Set callback of receiving data.
     */
    public void setDataReceivedCallback(DataReceivedCallback dataReceivedCallback) {
        this.dataReceivedCallback = dataReceivedCallback;
    }

    /**
     * Set current state of the connection
     *
     * @param state new state
     */
    protected void setState(int state) {

        // The field is set before onStateChanged, which reads the field rather than its argument.
        this.state = state;
        onStateChanged(state);

    }

    public void onStateChanged(int newState) {
        if (state == STATE_DISCONNECTED) {
            if (disconnectListener != null) {
                disconnectListener.onSuccess(device);
                disconnectListener = null;
            }
        }

    }

    /**
     * An already connected manager reports success for whatever device is passed, without checking
     * that it matches the stored one. A second call while connecting fails with -203.
     */
    public synchronized void connectDevice(BluetoothDevice device, IActionListener<BluetoothDevice> actionListener) {
        if (state == STATE_CONNECTED) {
            if (actionListener != null) {
                actionListener.onSuccess(device);
            }
            return;
        }

        if (state == STATE_CONNECTING) {
            if (actionListener != null) {
                actionListener.onFailure(-203, "");
            }
            return;
        }
        // Resets the retry budget so that each connectDevice call gets the full three attempts.
        retryCount = 1;
        this.device = device;
        connectListener = actionListener;

        setState(STATE_CONNECTING);


        LogUtils.d(TAG, "SPP: start connecting thread");
        connectThread = new ConnectThread(device);
        connectThread.start();

    }


    public void disconnectDevice(IActionListener<BluetoothDevice> actionListener) {


        // A null listener is replaced by a no-op so that later code can call it without null
        // checks.
        if (actionListener == null) {
            actionListener = new IActionListener<BluetoothDevice>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            };
        }
        disconnectListener = actionListener;

        LogUtils.d(TAG, "SPP: disconnect rfcomm");
        // Already disconnected: success is reported at once and nothing is closed.
        if (state == STATE_DISCONNECTED) {
            disconnectListener.onSuccess(device);
            disconnectListener = null;
            return;
        }
        setState(STATE_DISCONNECTING);

        // Cancelling the read thread closes its socket, which ends its read loop; its exit task
        // then finishes the disconnect through onConnectionLost.
        if (connectedThread != null) {
            connectedThread.cancel();
        }

        if (socket != null) {
            if (connectedThread != null) {
                connectedThread.cancel();
            }
            try {
                socket.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.getOutputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close reports -200 and clears the listener, so the later state change
                // reports no success as well.
                disconnectListener.onFailure(-200,e.toString());
                disconnectListener = null;
            }
        }

    }


    /**
     * Only logs; it does not change the state.
     */
    public void onConnectionStateChanged(BluetoothDevice device, int newConnectionState) {
        LogUtils.d(TAG, "Received connection state changed: " + newConnectionState
                + ", current connection state: " + state);
    }


    /**
     * Write some data without a callback.
     *
     * @param writeData     writeData
     */
    public void write(byte[] writeData) {
        // With no read thread the data is dropped without notice, and write errors inside are only
        // printed.
        if (connectedThread != null) {
            connectedThread.write(writeData);
        }
    }


    /**
     * Returns the fixed value 255 whatever the state field holds.
     */
    public int getConnectionState() {
        return 0xff;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }
}
