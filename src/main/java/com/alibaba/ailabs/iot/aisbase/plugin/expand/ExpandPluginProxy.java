/*
 * Runs an expand session with a device. start sends a three-byte command of type 13 through the
 * plugin and arms a 5-second timeout. Replies of type 14 from the dispatcher cancel that timeout
 * and reach the listener split into major, minor and data. Type-15 replies, send failures and the
 * timeout all go through handleFailure, which reports a code to the listener and cancels the
 * timeout. stop sends the same command with a different last byte and arms no timeout.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.expand;

import aisble.data.Data;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.plugin.PluginBase;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.Arrays;

public class ExpandPluginProxy implements CommandResponseDispatcher.OnCommandReceivedListener {
    public final String TAG = "GMA";
    public final ITransmissionLayer transmissionLayer;
    public final PluginBase realPlugin;
    public final Handler handler;

    public IExpandPlugin.IExpandPluginListener listener;

    public ExpandPluginProxy(CommandResponseDispatcher dispatcher, ITransmissionLayer transmissionLayer, PluginBase realPlugin) {
        // Subscribes to command types 14 and 15, the two cases onCommandReceived handles.
        dispatcher.subscribe(new byte[]{14, 15}, this);

        this.transmissionLayer = transmissionLayer;
        this.realPlugin = realPlugin;
        this.handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onCommandReceived(byte pkgType, byte status, byte length, byte cmdType, byte cmdId, byte option, byte[] payload) {
        LogUtils.i(TAG, "onCommandReceived: cmdType = " + cmdType + ", msgId = " + cmdId + ", payload = " + ConvertUtils.bytesToHexString(payload));
        switch (cmdType) {
            case 14:
                // A reply needs major, minor and at least one data byte; for example, a 2-byte
                // payload is reported as failure code 1 instead of a reply.
                if (payload.length < 3) {
                    LogUtils.e(TAG, "Expand receive end data error");
                    handleFailure(1, "Expand receive end data error");
                } else {
                    handler.removeCallbacks(timeoutRunnable);
                    byte cmdMajor = payload[0];
                    byte cmdMinor = payload[1];
                    // Everything after the first two bytes: for payload {7, 1, 9, 8} the listener
                    // gets 7, 1 and {9, 8}.
                    byte[] data = Arrays.copyOfRange(payload, 2, payload.length);
                    if (listener != null) {
                        listener.onReply(cmdMajor, cmdMinor, data);
                    }
                }
                break;
            case 15:
                LogUtils.e(TAG, "Expand Device reply illegal command");
                handleFailure(3, "Expand Device reply illegal command");
                break;
        }
    }

    @Override
    public void onRawDataReceived(byte channelId, byte subChannelId, byte[] payload) {
        //不关心
    }

    /**
     * The payload is exactly these three bytes in order. Success is only logged, while a send
     * failure is reported as code 1.
     */
    public final void sendCmd(byte cmdMajor, byte cmdMinor, byte sceneId) {
        LogUtils.i(TAG, "sendCmd: type = " + cmdMajor + ", len = " + cmdMinor + ", value = " + sceneId);
        byte[] packetData = {cmdMajor, cmdMinor, sceneId};
        realPlugin.buildCommand(
                (byte) 1,
                (byte) 0, (byte) 0, (byte) 0,
                (byte) 13,
                (byte) 0,
                packetData,
                (device, data) -> {
                    onSendSuccess(device, data);
                },
                (device, error) -> {
                    onSendFailure(device, error);
                });
    }

    private void onSendSuccess(BluetoothDevice bluetoothDevice, Data data) {
        LogUtils.i(TAG, "sendCommandWithCallback success: device = " + bluetoothDevice + ", data = " + data);
    }

    private void onSendFailure(BluetoothDevice bluetoothDevice, int error) {
        LogUtils.e(TAG, "sendCommandWithCallback failure: device = " + bluetoothDevice + ", status = " + error);
        handleFailure(1, "Expand send cmd failure. status = " + error);
    }

    /**
     * Kept as a single instance so removeCallbacks matches the runnable that start posted.
     */
    public final Runnable timeoutRunnable = this::onTimeout;

    private void onTimeout() {
        LogUtils.e(TAG, "Expand send cmd timeout");
        handleFailure(2, "Expand send cmd timeout");
    }

    /**
     * Codes used in this class: 1 for a short reply or a send failure, 2 for the timeout, 3 for an
     * illegal-command reply. The timeout is removed after the listener runs, so any failure also
     * cancels a pending timeout report.
     */
    public final void handleFailure(int errorCode, String msg) {
        LogUtils.i(TAG, "handleFailure: code = " + errorCode + ", msg = " + msg);
        if (listener != null) {
            listener.onFailure(errorCode, msg);
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * 启动扩展业务
     */
    public void start(IExpandPlugin.IExpandPluginListener listener) {
        LogUtils.i(TAG, "start: listener = " + listener);
        this.listener = listener;
        sendCmd((byte) 7, (byte) 1, (byte) 3);
        // Only a valid type-14 reply or a failure removes this timeout.
        handler.postDelayed(timeoutRunnable, 5000L);
    }

    /**
     * 退出扩展业务
     */
    public void stop() {
        LogUtils.i(TAG, "stop");
        sendCmd((byte) 7, (byte) 1, (byte) 4);
    }
}
