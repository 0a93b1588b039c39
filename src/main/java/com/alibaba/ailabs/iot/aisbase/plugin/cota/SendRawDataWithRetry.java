/*
 * Sends a command or a raw data block through a plugin with retries and a timeout, driving every
 * attempt from messages on a main-looper handler. Starting a track sets its running flag and
 * queues a send message. The handler forwards that message to the plugin, and the plugin's failure
 * callback either reschedules the send 20 ms later or ends the track and reports an error code.
 * Commands also get a 1200 ms timeout message that re-sends and re-arms itself while counting
 * sends. Stopping a track clears its flag and its queued messages, so failure callbacks that
 * arrive later are ignored.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.cota;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;
import aisble.data.Data;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.plugin.PluginBase;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个发包逻辑重试封装类，支持发包重试和超时
 */
public class SendRawDataWithRetry {
    private static final String TAG = "SendRawDataWithRetry";
    /**
     * Failures are retried while retryCount is below this limit: a request built with retryCount 0
     * is retried after its first three failures and fails with code 1 on the fourth.
     */
    private static final int DEFAULT_MAX_RETRY_TIMES = 3;
    /**
     * These are message what-codes. scheduleMessage clears any queued message with the same code,
     * so at most one of each is pending at a time.
     */
    private static final int MSG_SEND_CMD_DATA = 0x1033;
    private static final int MSG_SEND_CMD_TIMEOUT = 0x1034;
    private static final int MSG_SEND_RAW_DATA = 0x1032;
    private static final int MSG_SEND_RAW_DATA_TIMEOUT = 0x1035;
    public SendDataState state = null;
    /**
     * The handler is bound to the main looper, so every queued send, retry and timeout runs on the
     * main thread.
     */
    public RetryHandler handler = null;
    /**
     * 检查当前是否在等待命令回复等待发包，避免重复发包和超时
     */
    public AtomicBoolean commandRunning = new AtomicBoolean(false);
    /**
     * Raw-data counterpart of commandRunning; only the raw-data failure path reads it.
     */
    public AtomicBoolean rawDataRunning = new AtomicBoolean(false);

    /**
     * The handler reaches this instance only through a weak reference, so queued messages do not
     * keep it alive, and once it is collected they do nothing.
     */
    public SendRawDataWithRetry() {
        handler = new RetryHandler(new WeakReference<>(this));
    }

    /**
     * Failure callback for one command send. Queued resends are cleared first, and a failure that
     * arrives after the track was stopped is ignored. While the link is connected the send is
     * retried; once the limit is hit the track ends with code 1, and a lost link ends it at once
     * with code 0.
     */
    private void onCommandSendFailure(SendRequest request, BluetoothDevice device, int error) {
        LogUtils.e(TAG, "sendCommandWithCallback failure: device = " + device + ", status = " + error);

        removeMessages(MSG_SEND_CMD_DATA);
        if (!commandRunning.get()) {
            return;
        }

        if (request != null && request.transmissionLayer != null && request.transmissionLayer.getLayerState() == LayerState.CONNECTED) { // 连接未断开
            if (request.retryCount < DEFAULT_MAX_RETRY_TIMES) {
                LogUtils.w(TAG, "sendCommandWithCallback cmd again count: " + request.retryCount + ", cmd=" + request.cmdType);
                request.retryCount++;
                // The handler calls sendCommand again with this same request object, so the
                // incremented retryCount carries over to the next failure.
                scheduleMessage(request, MSG_SEND_CMD_DATA, 20L);
            } else { // 失败
                LogUtils.e(TAG, "sendCommandWithCallback cmd again too many, cmd=" + request.cmdType);
                stopSendCommand(); // 和超时只能有其中一个收到

                if (request.failCallback != null) {
                    request.failCallback.onRequestFailed(device, 1);
                }
            }
        } else { // 连接已断开
            LogUtils.e(TAG, "sendCommandWithCallback Bluetooth connection has been disconnected");
            stopSendCommand(); // 和超时只能有其中一个收到

            // 回调操作
            if (request.failCallback != null) {
                request.failCallback.onRequestFailed(device, 0);
            }
        }
    }

    /**
     * Only the queued resend is cleared here; the timeout stays queued, so the command is sent
     * again every 1200 ms until stopSendCommand runs or sendCount reaches 3.
     */
    private void onCommandSent(SendRequest request, BluetoothDevice device, Data data) {
        removeMessages(MSG_SEND_CMD_DATA);
        if (request.dataSentCallback != null) {
            request.dataSentCallback.onDataSent(device, data);
        }
        LogUtils.i(TAG, "sendCommandWithCallback success: device = " + device + ", data = " + data);
    }

    /**
     * Same retry policy as onCommandSendFailure, but gated by rawDataRunning and ended with
     * stopSendRawData.
     */
    private void onRawDataSendFailure(SendRequest request, BluetoothDevice device, int error) {
        LogUtils.e(TAG, "sendRawDataWithCallback failure: device = " + device + ", status = " + error);

        removeMessages(MSG_SEND_RAW_DATA);
        if (!rawDataRunning.get()) {
            return;
        }

        if (request != null && request.transmissionLayer != null && request.transmissionLayer.getLayerState() == LayerState.CONNECTED) { // 连接未断开
            if (request.retryCount < DEFAULT_MAX_RETRY_TIMES) {
                LogUtils.w(TAG, "sendRawDataWithCallback again count: " + request.retryCount + ", sendCount=" + request.sendCount);
                request.retryCount++;
                scheduleMessage(request, MSG_SEND_RAW_DATA, 20L);
            } else { // 失败
                LogUtils.e(TAG, "sendRawDataWithCallback again too many retry=" + request.retryCount + ", sendCount=" + request.sendCount);
                stopSendRawData(); // 和超时只能有其中一个收到

                if (request.failCallback != null) {
                    request.failCallback.onRequestFailed(device, 1);
                }
            }
        } else { // 连接已断开
            LogUtils.e(TAG, "sendRawDataWithCallback Bluetooth connection has been disconnected");
            stopSendRawData(); // 和超时只能有其中一个收到

            // 回调操作
            if (request.failCallback != null) {
                request.failCallback.onRequestFailed(device, 0);
            }
        }
    }

    /**
     * Clears only the queued raw-data resend; rawDataRunning stays set until stopSendRawData is
     * called.
     */
    private void onRawDataSent(SendRequest request, BluetoothDevice device, Data data) {
        LogUtils.i(TAG, "sendRawDataWithCallback success: device = " + device + ", data = " + data.size());

        removeMessages(MSG_SEND_RAW_DATA);
        if (request != null && request.dataSentCallback != null) {
            request.dataSentCallback.onDataSent(device, data);
        }
    }

    /**
     * Removes every queued message with this code, whatever request it carries.
     */
    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Replacing any queued message of the same code means a new schedule cancels the previous one;
     * for example, a 20 ms retry supersedes a start delay that is still pending.
     */
    public final void scheduleMessage(Object obj, int what, long delayMillis) {
        removeMessages(what);
        Message msg = Message.obtain();
        msg.obj = obj;
        msg.what = what;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * One command attempt, invoked from the handler. It does nothing once commandRunning is
     * cleared and fails with code -4 when the request or its plugin is null. It fails with code 2
     * once sendCount reaches 3. Otherwise it builds the command from the request's type and
     * payload and routes the plugin's result to onCommandSent or onCommandSendFailure. It returns
     * null on every path.
     */
    public final AISCommand sendCommand(SendRequest request) {
        LogUtils.d(TAG, "sendCommandWithCallback() called with: request = [" + request + "]");
        if (!commandRunning.get()) {
            return null;
        }

        removeMessages(MSG_SEND_CMD_DATA);
        if (request == null || request.realPlugin == null) {
            if (request != null && request.failCallback != null) {
                request.failCallback.onRequestFailed(null, -4);
            }
            stopSendCommand();
            LogUtils.w(TAG, "sendCommandWithCallback request or realplugin is empty.");
            return null;
        }

        // sendCount starts at 1 and each timeout adds 1. The first timeout, 1200 ms after
        // startSendCommand, re-sends with sendCount 2. The second, at 2400 ms, raises it to 3 and
        // lands here, so the command fails with code 2.
        if (request.sendCount >= 3) { // 发送次数达到上限
            LogUtils.w(TAG, "sendCommandWithCallback reach max retry time, timeout, return.");
            stopSendCommand(); // 和回调只能有其中一个收到

            // 回调操作
            if (request.failCallback != null) {
                request.failCallback.onRequestFailed(null, 2);
            }
        } else {
            request.realPlugin.buildCommand(
                    (byte) 1,
                    (byte) 0,
                    (byte) 0,
                    (byte) 0,
                    request.cmdType,
                    (byte) 0,
                    request.payload,
                    (DataSentCallback) (bluetoothDevice, data) -> {
                        onCommandSent(request, bluetoothDevice, data);
                    },
                    (FailCallback) (bluetoothDevice, error) -> {
                        onCommandSendFailure(request, bluetoothDevice, error);
                    }
            );
        }
        return null;
    }

    /**
     * One raw-data attempt: it clears any queued resend and fails with code -4 when the request or
     * its plugin is null. Otherwise it hands the payload to the plugin's sendData and routes the
     * outcome to onRawDataSent or onRawDataSendFailure. There is no send-count limit on this path.
     */
    public final void sendRawData(SendRequest request) {
        removeMessages(MSG_SEND_RAW_DATA);
        LogUtils.d(TAG, "sendRawDataWithCallback() called with: request = [" + request + "]");
        if (request == null || request.realPlugin == null) {
            stopSendRawData(); // 和超时只能有其中一个收到
            if (request != null && request.failCallback != null) {
                request.failCallback.onRequestFailed(null, -4);
            }
            LogUtils.w(TAG, "sendRawDataWithCallback request or realplugin is empty.");
            return;
        }

        request.realPlugin.sendData(request.payload, (device, data) -> {
            onRawDataSent(request, device, data);
        }, (device, error) -> {
            onRawDataSendFailure(request, device, error);
        });
    }

    /**
     * Any earlier command track is stopped first so its timeout cannot fire against the new
     * request. The first send goes out after delayTime, while the timeout is always 1200 ms from
     * now, whatever delayTime is.
     */
    public void startSendCommand(SendRequest request, long delayTime) {
        LogUtils.d(TAG, "sendCommandWithCallback() called with: request = [" + request + "], delay = [" + delayTime + "]");
        stopSendCommand();
        commandRunning.set(true);

        scheduleMessage(request, MSG_SEND_CMD_DATA, delayTime);
        scheduleMessage(request, MSG_SEND_CMD_TIMEOUT, 1200L);
    }

    /**
     * Clearing the flag makes sendCommand and the command failure callback no-ops from now on, and
     * both command message codes are dropped from the queue.
     */
    public void stopSendCommand() {
        LogUtils.d(TAG, "stopSendCommandWithCallback() called");

        commandRunning.set(false);
        removeMessages(MSG_SEND_CMD_TIMEOUT);
        removeMessages(MSG_SEND_CMD_DATA);
    }

    /**
     * Stops the command track too, so a command timeout cannot re-send while raw data is in
     * flight. Only the raw-data send message is queued here; no timeout is scheduled.
     */
    public void startSendRawData(SendRequest request, long delayTime) {
        LogUtils.d(TAG, "sendRawDataWithCallback() called with: request = [" + request + "], delay = [" + delayTime + "]");
        stopSendCommand();
        stopSendRawData();

        rawDataRunning.set(true);
        scheduleMessage(request, MSG_SEND_RAW_DATA, delayTime);
    }

    public void stopSendRawData() {
        LogUtils.d(TAG, "stopSendCommandWithCallback() called");

        rawDataRunning.set(false);
        removeMessages(MSG_SEND_RAW_DATA);
        removeMessages(MSG_SEND_RAW_DATA_TIMEOUT);
    }

    public enum SendDataState {
        START_CMD_ACKED,
        GROUP_DATA_ACKED,
        STOP_CMD_ACKED
    }

    /**
     * Turns each message back into a call on the owning instance. Messages whose owner has been
     * collected, or whose obj is not a SendRequest, are ignored.
     */
    public static class RetryHandler extends Handler {
        public WeakReference<SendRawDataWithRetry> owner;

        public RetryHandler(WeakReference<SendRawDataWithRetry> owner) {
            super(Looper.getMainLooper());
            if (owner != null) {
                this.owner = owner;
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) return;
            switch (msg.what) {
                case MSG_SEND_RAW_DATA:
                    LogUtils.d(TAG, "handleMessage() MSG_SEND_RAW_DATA called with: msg = [" + msg + "]");
                    if (owner != null && owner.get() != null) {
                        if (msg.obj instanceof SendRequest) {
                            dispatchRawData(owner.get(), (SendRequest) msg.obj);
                        }
                    }
                    break;
                case MSG_SEND_RAW_DATA_TIMEOUT:
                    LogUtils.d(TAG, "handleMessage() MSG_SEND_RAW_DATA_TIMEOUT called with: msg = [" + msg + "]");
                    if (owner != null && owner.get() != null) {
                        if (msg.obj instanceof SendRequest) {
                            SendRequest request = (SendRequest) msg.obj;
                            request.retryCount = 1; // 超时相当于发包失败，也需要重置计数器
                            request.sendCount++;
                            dispatchRawData(owner.get(), (SendRequest) msg.obj);
                        }
                    }
                    break;
                case MSG_SEND_CMD_DATA:
                    LogUtils.d(TAG, "handleMessage() MSG_SEND_CMD_DATA called with: msg = [" + msg + "]");
                    if (owner != null && owner.get() != null) {
                        if (msg.obj instanceof SendRequest) {
                            dispatchCommand(owner.get(), (SendRequest) msg.obj);
                        }
                    }
                    break;
                case MSG_SEND_CMD_TIMEOUT:
                    LogUtils.d(TAG, "handleMessage() MSG_SEND_CMD_TIMEOUT called with: msg = [" + msg + "]");
                    if (owner != null && owner.get() != null) {
                        if (msg.obj instanceof SendRequest) {
                            SendRequest request = (SendRequest) msg.obj;
                            request.retryCount = 1; // 超时相当于发包失败，也需要重置计数器
                            // Counts this timeout as another send; sendCommand fails the request
                            // once the count reaches 3.
                            request.sendCount++;
                            // The timeout is re-armed before dispatching so that, if sendCommand
                            // ends the track, its stopSendCommand also removes this new timeout.
                            owner.get().scheduleMessage(request, MSG_SEND_CMD_TIMEOUT, 1200L);
                            dispatchCommand(owner.get(), (SendRequest) msg.obj);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Forwards from the static handler to the instance; because sendCommand returns null, this
     * does too.
     */
    public static AISCommand dispatchCommand(SendRawDataWithRetry reference, SendRequest request) {
        return reference.sendCommand(request);
    }

    public static void dispatchRawData(SendRawDataWithRetry reference, SendRequest request) {
        reference.sendRawData(request);
    }

    /**
     * Mutable state for one request, shared by queued messages and callbacks. The handler and the
     * failure paths update retryCount and sendCount in place, so each attempt sees the counts left
     * by the one before.
     */
    public static final class SendRequest {
        public PluginBase realPlugin;
        public ITransmissionLayer transmissionLayer;
        public byte cmdType;
        public byte[] payload;
        /**
         * Counts consecutive failure retries; it is compared against DEFAULT_MAX_RETRY_TIMES and
         * reset to 1 by each timeout.
         */
        public int retryCount;
        /**
         * Starts at 1 for the first send, and each command timeout adds one.
         */
        public int sendCount = 1;
        public DataSentCallback dataSentCallback;
        public FailCallback failCallback;

        public SendRequest(PluginBase plugin, ITransmissionLayer transmissionLayer, byte cmdType, byte[] payload, int retryCount, DataSentCallback dataSentCallback, FailCallback failCallback) {
            this.realPlugin = plugin;
            this.transmissionLayer = transmissionLayer;
            this.cmdType = cmdType;
            this.payload = payload;
            this.retryCount = retryCount;
            this.dataSentCallback = dataSentCallback;
            this.failCallback = failCallback;
        }

        @NonNull
        @Override
        public String toString() {
            return "SendRequest{" +
                    "realPlugin=" + realPlugin +
                    ", transmissionLayer=" + transmissionLayer +
                    ", cmdType=" + cmdType +
                    ", payload.len=" + (payload == null ? "" : payload.length) +
                    ", retryCount=" + retryCount +
                    ", dataSentCallback=" + dataSentCallback +
                    ", failCallback=" + failCallback +
                    '}';
        }
    }
}
