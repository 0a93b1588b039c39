/*
 * Sends query-info and data commands through the plugin and keeps each caller's listener in a map
 * keyed by the message id the layer hands out, so the device's reply or acknowledgement with that
 * id reaches it. Each send arms a ten-second timeout and a send-failure hook. Both fail the
 * listener only if it is still the one stored under that id, so whichever of reply, failure or
 * timeout comes first decides the outcome and the rest do nothing. Reports the device sends on its
 * own go straight to the registered command listener.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.basic;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandSendListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic command exchange of a plugin: device info query, commands with an acknowledgement, and
 * the messages the device reports by itself. Replies are matched to requests by message id.
 */
public class BasicProxy implements CommandResponseDispatcher.OnCommandReceivedListener {
    private static final String TAG = "GMA.BasicProxy";
    static final byte CMD_QUERY_INFO = 0x40;
    static final byte CMD_INFO_REPLY = 0x41;
    static final byte CMD_DEVICE_REPORT = 0x42;
    static final byte CMD_SEND = 0x43;
    static final byte CMD_SEND_ACK = 0x44;
    private static final long TIMEOUT_MS = 10_000;

    private final ITransmissionLayer transmissionLayer;
    private final IPlugin plugin;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Info requests awaiting a reply, keyed by message id; guarded by this object's lock, like
     * pendingSend.
     */
    private final Map<Byte, IActionListener<byte[]>> pendingInfo = new HashMap<>();
    private final Map<Byte, ICommandSendListener> pendingSend = new HashMap<>();
    /**
     * Also hears every send result: onDataSent after a command with data is sent, and onError for
     * each failed send.
     */
    private ICommandActionListener commandListener;

    public BasicProxy(CommandResponseDispatcher dispatcher, ITransmissionLayer transmissionLayer, IPlugin plugin) {
        this.transmissionLayer = transmissionLayer;
        this.plugin = plugin;
        dispatcher.subscribe(new byte[]{CMD_INFO_REPLY, CMD_DEVICE_REPORT, CMD_SEND_ACK}, this);
    }

    public void registerCommandListener(ICommandActionListener listener) {
        this.commandListener = listener;
    }

    public void requestInfo(IActionListener<byte[]> listener) {
        // The id from getCommandType is the map key. A request that reuses an id still pending
        // replaces that id's listener.
        byte msgId = transmissionLayer.getCommandType();
        synchronized (this) {
            pendingInfo.put(msgId, listener);
        }
        send(CMD_QUERY_INFO, msgId, null, (code, desc) -> {
            IActionListener<byte[]> pending;
            synchronized (this) {
                // The identity check stops a failure or timeout of an older request from removing
                // a newer listener under the same id. It also turns a failure or timeout into a
                // no-op once a reply has removed the entry.
                pending = pendingInfo.get(msgId) == listener ? pendingInfo.remove(msgId) : null;
            }
            if (pending != null) pending.onFailure(code, desc);
        });
    }

    public void sendCommand(byte[] data, ICommandSendListener listener) {
        byte msgId = transmissionLayer.getCommandType();
        synchronized (this) {
            pendingSend.put(msgId, listener);
        }
        send(CMD_SEND, msgId, data, (code, desc) -> {
            ICommandSendListener pending;
            synchronized (this) {
                pending = pendingSend.get(msgId) == listener ? pendingSend.remove(msgId) : null;
            }
            if (pending != null) pending.onFailure(code, desc);
        });
    }

    private interface Failure {
        void fail(int code, String desc);
    }

    private void send(byte commandId, byte msgId, byte[] data, Failure failure) {
        plugin.buildCommand(GMARawData.GMAPDUChannelId.MESSAGE.value(), GMAMessageData.GMAPDURequestType.REQUEST.value(),
                msgId, GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value(), commandId, (byte) 0, data,
                (device, sent) -> {
                    // Info queries send null data, so onDataSent fires only for sendCommand.
                    if (commandListener != null && data != null) commandListener.onDataSent(data);
                },
                (device, status) -> {
                    if (commandListener != null) commandListener.onError();
                    failure.fail(status, "send failed");
                });
        // The timeout is never cancelled; once the request is answered, the identity check in the
        // failure lambda makes it do nothing.
        handler.postDelayed(() -> failure.fail(-5, "Command timeout"), TIMEOUT_MS);
    }

    @Override
    public void onRawDataReceived(byte channelId, byte isEncryptEnabled, byte[] command) {
        // raw channel data is not for this proxy
    }

    @Override
    public void onCommandReceived(byte lpduHeader, byte signalStrength, byte nameSpace, byte commandId, byte msgId,
                                  byte version, byte[] payload) {
        LogUtils.d(TAG, "onCommandReceived commandId=" + commandId + ", msgId=" + msgId);
        if (commandId == CMD_INFO_REPLY) {
            IActionListener<byte[]> pending;
            synchronized (this) {
                // A reply removes by id alone, so it resolves whichever listener is stored now; a
                // reply with an unknown id is dropped.
                pending = pendingInfo.remove(msgId);
            }
            if (pending != null) pending.onSuccess(payload);
        } else if (commandId == CMD_SEND_ACK) {
            ICommandSendListener pending;
            synchronized (this) {
                pending = pendingSend.remove(msgId);
            }
            if (pending != null) pending.onSuccess();
        } else if (commandId == CMD_DEVICE_REPORT && commandListener != null) {
            commandListener.onDataReceived(payload);
        }
    }
}
