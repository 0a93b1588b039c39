/*
 * Bridges GMA commands between the plugin and the transmission layer. Outgoing commands are built
 * through IPlugin.buildCommand. Each one that expects a reply registers its listener, with a
 * 10-second timeout on the main looper, under a key built from namespace, command and message id.
 * Replies arrive from the dispatcher in onCommandReceived, are matched by that key, decoded per
 * namespace and command, and their pending entry is cleared; replies with no handler go to the
 * transmission layer. Raw data uses a separate pair of maps keyed by channel id, and an
 * "auth_success" cast event triggers sending the phone info.
 */
package com.alibaba.ailabs.iot.gmasdk.plugin.gma;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;
import aisble.data.Data;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICastEventListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.aisbase.spec.DeviceAbility;
import com.alibaba.ailabs.iot.aisbase.spec.PhoneAbility;
import com.alibaba.ailabs.iot.aisbase.utils.GmaConvertUtils;
import com.alibaba.ailabs.iot.gmasdk.Constants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.tencent.mmkv.MMKV;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimeZone;

public class GmaPluginBusinessProxy implements CommandResponseDispatcher.OnCommandReceivedListener, ICastEventListener {
    private final static String TAG = "GMA." + GmaPluginBusinessProxy.class.getSimpleName();
    /**
     * Builds and writes every outgoing command and raw PDU; in this class its send callbacks only
     * report write failures.
     */
    private IPlugin plugin;
    /**
     * Pending reply listeners keyed by the AISCommand.bytesToInt key of namespace, command and
     * message id; guarded by listenersLock, and each entry is removed when its reply is handled or
     * its timeout fires.
     */
    private SparseArray<IActionListener> listeners = new SparseArray<>();
    /**
     * Pending raw-data listeners keyed by channel id (cmdType), one per channel; a newer send on
     * the same channel replaces the earlier listener.
     */
    private SparseArray<IActionListener> rawListeners = new SparseArray<>();
    /**
     * Timeout runnables for the entries in listeners, stored under the same keys so clearPending
     * can cancel them.
     */
    private SparseArray<Runnable> tasks = new SparseArray<>();
    private SparseArray<Runnable> rawTasks = new SparseArray<>();
    /**
     * Both handlers post to the main looper, so timeout callbacks run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Handler rawHandler = new Handler(Looper.getMainLooper());
    private ITransmissionLayer transmissionLayer;
    /**
     * When false, receiving system command 2 also sends request command 5; it starts true and
     * changes only through setReady.
     */
    private boolean ready = true;
    /**
     * Guards the listeners map only; the task and raw maps are accessed without it.
     */
    private final Object listenersLock = new Object();

    /**
     * Registers as the dispatcher's listener and subscriber for a fixed set of command ids, and as
     * a cast-event listener so authentication events reach onCastEvent.
     */
    GmaPluginBusinessProxy(CommandResponseDispatcher dispatcher, ITransmissionLayer transmissionLayer, IPlugin plugin) {
        dispatcher.setListener(this);
        // Command ids this proxy subscribes to
        byte[] bytes = new byte[] {
            48, 49, 2, 4, 5, 6, 7, 8, 9, 24, 25, 26, 28, 30, 32, 34, 37, 38, 4, 96, -112, -110
        };
        dispatcher.subscribe(bytes, this);
        this.transmissionLayer = transmissionLayer;
        this.plugin = plugin;
        transmissionLayer.addCastEventListener(this);
    }

    /**
     * Sends in the HFP namespace on channel 1 with request type 2. Message id -1 makes sendCommand
     * allocate one, and commandType is also the key command, so a reply with the same command id
     * and message id resolves the listener.
     */
    void sendHfpCommand(byte commandType, byte[] payload, IActionListener<Boolean> action) {
        sendCommand(action, (byte) 1, (byte) 2, (byte) -1, Constants.GMA_HFP_NAMESPACE, commandType, (byte)0, payload, commandType);
    }

    /**
     * Same path as sendHfpCommand, but in the AVRCP namespace with request type 0.
     */
    public void sendAvrcpCommand(byte commandType, byte[] payload, IActionListener<Boolean> action) {
        sendCommand(action, (byte) 1, (byte) 0, (byte) -1, Constants.GMA_AVRCP_NAMESPACE, commandType, (byte)0, payload, commandType);
    }

    /**
     * Wraps queryDeviceInfo so that a null listener is tolerated: results are forwarded only when
     * a listener was given.
     */
    void queryDeviceInfoSafe(IActionListener<JSONObject> listener) {
        queryDeviceInfo(new IActionListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (listener != null) listener.onSuccess(object);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) listener.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * The ability comes with the device info JSON: its "reset" entry says whether the device can
     * be reset from the phone.
     */
    public void queryDeviceAbility(IActionListener<DeviceAbility> listener) {
        queryDeviceInfo(new IActionListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject info) {
                DeviceAbility ability = new DeviceAbility();
                // A null info, or a missing "reset" entry (read by getBooleanValue as false),
                // yields an ability without reset.
                ability.setReset(info != null && info.getBooleanValue("reset"));
                if (listener != null) listener.onSuccess(ability);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) listener.onFailure(errorCode, errorMsg);
            }
        });
    }

    public void sendDeviceCommand(byte commandType, byte[] payload, IActionListener<Boolean> action) {
        sendCommand(action, (byte) 1, (byte) 2, (byte) -1, Constants.GMA_SYSTEM_NAMESPACE, commandType, (byte)0, payload, commandType);
    }

    /**
     * The key uses type instead of commandType, so a reply under a different command id can be
     * matched. With type 0, no listener or timeout is registered (see sendCommand).
     */
    public void sendCommandWithType(byte commandType, byte[] payload, IActionListener action, byte type) {
        sendCommand(action, (byte) 1, (byte) 0, (byte) -1, (byte) 0, commandType, (byte)0, payload, type);
    }

    /**
     * Passes every header field through unchanged. A transactionID of -1 gets a freshly allocated
     * id unless msgID is the response type.
     */
    void sendRawCommand(byte channelID, byte msgID, byte transactionID, byte nameSpace, byte commandID, byte subCommandID, byte[] payload, byte type, IActionListener<Pair<Byte, byte[]>> action) {
        sendCommand(action, channelID, msgID, transactionID, nameSpace, commandID, subCommandID, payload, type);
    }

    /**
     * Raw sends bypass the command-key scheme: the callback is kept per channel id in rawListeners
     * and is resolved by onRawDataReceived, or failed with -5 after 10 seconds.
     */
    void sendRawData(byte cmdType, boolean protect, byte[] data, final IActionListener<byte[]> callback) {
        LogUtils.i(TAG, "【发送数据】sendPDURawData, business proxy, channelId=" + Utils.byteToHex(cmdType, true) + ", isEncrypted=" + protect + ", listener=" + (callback != null ? callback.toString() : "null"));
        if (callback != null) {
            rawListeners.put(cmdType, callback);
            Runnable timeoutHandlingTask = new Runnable() {
                @Override
                public void run() {
                    LogUtils.w(TAG, "【发送数据】Timeout for key: " + cmdType);
                    callback.onFailure(-5, "Command timeout");
                    // Removes the entry only if it still holds this callback, so a later send on
                    // the same channel that replaced it is not dropped by this older timeout.
                    if (rawListeners.get(cmdType) == callback) rawListeners.remove(cmdType);
                }
            };
            rawTasks.put(cmdType, timeoutHandlingTask);
            rawHandler.postDelayed(timeoutHandlingTask, 10000L);
        }
        plugin.sendCommand(cmdType, protect, data, new DataSentCallback() {
            @Override
            public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {

            }
        }, new FailCallback() {
            @Override
            public void onRequestFailed(@NonNull BluetoothDevice device, int requestType) {
                if (callback != null) {
                    // A write failure reports the request type as the error code, with an empty
                    // message.
                    callback.onFailure(requestType, "");
                }
            }
        });
    }

    /**
     * Sends the phone's time, time zone, OS and peer address as a request command with no listener
     * or timeout; success and failure are only logged.
     */
    void sendPhoneInfo() {
        LogUtils.v(TAG, "sendPhoneInfo, System.currentTimeMillis():" + System.currentTimeMillis() + ", TimeZone.getDefault().getID():" + TimeZone.getDefault().getID()
            + ", TimeZone.getDefault().getDisplayName():" + TimeZone.getDefault().getDisplayName() + ", TimeZone.getDefault().getRawOffset():" + TimeZone.getDefault().getRawOffset());
        PhoneAbility phoneAbility = new PhoneAbility();
        phoneAbility.setTime(System.currentTimeMillis());
        // getOffset at the current instant includes daylight saving, unlike the raw offset logged
        // above; for example, a UTC+1 zone observing DST yields 7200000 ms.
        phoneAbility.setTimeOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
        phoneAbility.setTimeZoneId(TimeZone.getDefault().getID());
        phoneAbility.setOs("Android");
        phoneAbility.setVersion(1);

        byte[] payload = null;
        // Peer address and address type come from the default MMKV store. Both must be present;
        // otherwise a fixed address with type 2 is sent instead.
        String peerDevice = MMKV.defaultMMKV().getString("device_peerAddr", "");
        int addrType = MMKV.defaultMMKV().getInt("device_addrType", -1);
        if (addrType != -1 && !TextUtils.isEmpty(peerDevice)) {
            phoneAbility.setPeerAddr(peerDevice);
            phoneAbility.setAddrType(addrType);
        } else {
            phoneAbility.setPeerAddr("55:55:55:55:55:55");
            phoneAbility.setAddrType(2);
        }
        payload = PhoneAbility.toCBorData(phoneAbility);
        // Each call allocates a fresh transaction id from the transmission layer.
        byte transactionId = transmissionLayer.getCommandType();
        plugin.buildCommand(
                (byte) 1,
                (byte) 0,
                transactionId,
                (byte) 0,
                (byte) 1,
                (byte) 2,
                payload,
                new DataSentCallback() {
                    @Override
                    public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
                        LogUtils.d(TAG, "sendPhoneInfo, onDataSent, data=" + GmaConvertUtils.bytesToHexString(data.getValue()));
                    }
                },
                new FailCallback() {
                    @Override
                    public void onRequestFailed(@NonNull BluetoothDevice device, int requestType) {
                        LogUtils.d(TAG, "sendPhoneInfo, onRequestFailed, status=" + requestType);
                    }
                }
        );
    }

    /** The status query; its reply acknowledges the status. */
    void queryStatusStub(IActionListener<Boolean> action) {
        sendStatusQuery(action);
    }

    /**
     * Sends command 1 of namespace 0 with request type 1 and a payload of two zero bytes. The
     * listener is registered under (0, 1, transactionId), so the reply carrying the same id
     * resolves it.
     */
    void sendStatusQuery(final IActionListener<Boolean> action) {
        byte transactionId = transmissionLayer.getCommandType();
        int key = AISCommand.bytesToInt((byte) 0, (byte) 1, transactionId);
        byte[] value = new byte[2];
        value[0] = 0x00;
        value[1] = 0x00;

        AISCommand command = plugin.buildCommand((byte) 1, (byte) 1, transactionId, (byte) 0, (byte) 1, (byte)0x00, value, new DataSentCallback() {
            @Override
            public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {

            }
        }, new FailCallback() {
            @Override
            public void onRequestFailed(@NonNull BluetoothDevice device, int requestType) {
                action.onFailure(requestType, "");
            }
        });
        scheduleTimeout(key, action, command);
    }

    /**
     * Requests device info with command 35 but keys the listener on command 36, the id under which
     * onCommandReceived decodes the reply as JSON. For example, transaction id 7 gives the key
     * bytesToInt(0, 36, 7).
     */
    public void queryDeviceInfo(IActionListener<JSONObject> action) {
        byte transId = transmissionLayer.getCommandType();
        int key = AISCommand.bytesToInt((byte) 0, (byte) 36, transId);
        AISCommand command = plugin.buildCommand((byte) 1, (byte) 0, transId, (byte) 0, (byte) 35, (byte)0x00, null, new DataSentCallback() {
            @Override
            public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {

            }
        }, new FailCallback() {
            @Override
            public void onRequestFailed(@NonNull BluetoothDevice device, int requestType) {
                if (action != null) {
                    action.onFailure(requestType, "");
                }
            }
        });
        // A null action is still registered; the timeout checks for null before calling it.
        scheduleTimeout(key, action, command);
    }

    /**
     * Uses the MESSAGE channel and REQUEST type from the GMA enums, in the system namespace, with
     * the command id doubling as the key command.
     */
    void sendRequest(byte commandType, byte[] payload, IActionListener<Boolean> action) {
        sendCommand(action, GMARawData.GMAPDUChannelId.MESSAGE.value(), GMAMessageData.GMAPDURequestType.REQUEST.value(), (byte)-1, Constants.GMA_SYSTEM_NAMESPACE, commandType, (byte) 0, payload, commandType);
    }

    /**
     * Sends system request 5 with a listener that ignores both outcomes; that listener still holds
     * a key and a timeout until the reply arrives or 10 seconds pass.
     */
    public void sendPhoneInfoRequest(boolean ready) {
        sendRequest((byte) 5, null, new IActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Reports true to the pending listener, if any, then clears its key and timeout; used for the
     * abnormal-status acknowledgements.
     */
    private void notifySuccess(int key) {
        IActionListener listener = null;
        synchronized (listenersLock) {
            listener = listeners.get(key);
        }
        if (listener != null) listener.onSuccess(true);
        clearPending(key);
    }

    /**
     * Fails a pending listener with -206 and clears it; with no listener registered, nothing is
     * cleared. As in the other handlers, the listener is read under the lock and invoked outside
     * it.
     */
    private boolean failInvalidPayload(int key) {
        IActionListener listener = null;
        synchronized (listenersLock) {
            listener = listeners.get(key);
        }
        if (listener != null) {
            listener.onFailure(-206, "");
            clearPending(key);
        }
        return true;
    }

    /**
     * Decodes the info replies that carry a value. Commands 30, 32 and 34 also reach here but have
     * no case, so their listener stays until its timeout.
     */
    private void handleInfoResponse(byte nameSpace, byte commandId, byte transactionId, byte[] payload) {
        int key = AISCommand.bytesToInt(nameSpace, commandId, transactionId);
        IActionListener listener = null;
        synchronized (listenersLock) {
            listener = listeners.get(key);
        }
        Object data;
        switch (commandId) {
            case 28:
                // Byte 0 is the length of the version text that follows. Bytes are signed, so a
                // length above 127 reads as negative and is rejected.
                int versionLength = payload[0];
                if (versionLength < 0) {
                    failInvalidPayload(key);
                    break;
                }
                // The end index is capped at payload.length, so a length larger than the data just
                // truncates the text. Example: {3, '1', '.', '2'} gives "1.2", parsed to 1.2f.
                String versions = new String(Arrays.copyOfRange(payload, 1, Math.min(versionLength + 1, payload.length)));
                try {
                    data = Float.parseFloat(versions);
                    if (listener != null) listener.onSuccess(data);
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.toString());
                    failInvalidPayload(key);
                }

                clearPending(key);
                break;
            case 26:
                // A zero in byte 0 fails with -207. Otherwise byte 1 must exist, and the state
                // reported is true when byte 1 is 0.
                if (payload[0] == 0x00) {
                    if (listener != null) {
                        listener.onFailure(-207, "device not support fm");
                    }
                    clearPending(key);
                } else if (payload.length < 2) {
                    failInvalidPayload(key);
                } else {
                    boolean fmState = payload[1] == 0;
                    if (listener != null) {
                        listener.onSuccess(fmState);
                    }
                    clearPending(key);
                }
                break;
        }
    }

    private void handleAvrcpResponse(int key) {
        IActionListener listener = null;

        synchronized (listenersLock) {
            listener = listeners.get(key);
        }

        if (listener != null) listener.onSuccess(true);
        clearPending(key);
    }

    private void handleHfpResponse(int key) {
        IActionListener listener = null;

        synchronized (listenersLock) {
            listener = listeners.get(key);
        }

        if (listener != null) listener.onSuccess(true);
        clearPending(key);
    }

    private void handleDeviceStatus(int key, byte[] payload) {
        IActionListener listener = null;
        synchronized (listenersLock) {
            listener = listeners.get(key);
        }

        boolean success = false;

        // Only a status byte of 0 counts as success; any other value is still delivered through
        // onSuccess, as false.
        if (payload[0] == 0x00) success = true;

        if (listener != null) listener.onSuccess(success);
        clearPending(key);
    }

    public void setReady(boolean isReady) {
        ready = isReady;
    }

    /**
     * Raw replies are matched by channel id only: a waiting listener gets the data once and its
     * timeout is cancelled, and with no listener the PDU is passed on to the transmission layer.
     */
    @Override
    public void onRawDataReceived(byte cmdType, byte msgId, byte[] data) {
        IActionListener<byte[]> listener = rawListeners.get(cmdType);
        if (listener != null) {
            listener.onSuccess(data);
            rawListeners.remove(cmdType);
            rawHandler.removeCallbacks(rawTasks.get(cmdType));
        } else {
            transmissionLayer.sendPdu(cmdType, msgId, data);
        }
    }

    @Override
    public void onCommandReceived(byte channelId, byte requestType, byte nameSpace, byte commandId, byte msgId, byte payloadType, byte[] payload) {
        final int key = AISCommand.bytesToInt(nameSpace, commandId, msgId);
        LogUtils.d(TAG, "【接收数据】channelId=0x" + String.format("%02X ", channelId) + "; requestType=0x" + String.format("%02X ", requestType)
                + "; nameSpace=0x" + String.format("%02X ", nameSpace) + "; commandId=0x" + String.format("%02X ", commandId)
                + "; msgId=0x" + String.format("%02X ", msgId) + ", listenerKey:" + key + "; payloadDataType=0x" + String.format("%02X ", payloadType)
                + ", payloadLength=" + (payload == null ? 0 : payload.length));

        IActionListener listener = null;
        Object data;
        synchronized (listenersLock) {
            listener = listeners.get(key);
        }

        if (nameSpace == Constants.GMA_SYSTEM_NAMESPACE) {
            switch (commandId) {
                case 26:
                case 28:
                case 30:
                case 32:
                case 34:
                    LogUtils.v(TAG, "【接收数据】Received information: " + ConvertUtils.bytesToHexString(payload));
                    // A missing or empty payload fails the pending listener with -206 before any
                    // byte is read.
                    if (payload == null || payload.length < 1) {
                        failInvalidPayload(key);
                    } else {
                        try {
                            // The listener's type is unchecked, so handing a Float or Boolean to a
                            // listener declared for another result type throws ClassCastException,
                            // which is caught here.
                            handleInfoResponse(nameSpace, commandId, msgId, payload);
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    LogUtils.v(TAG, "【接收数据】Received device status: " + ConvertUtils.bytesToHexString(payload));
                    if (payload == null || payload.length < 1) {
                        failInvalidPayload(key);
                    } else {
                        handleDeviceStatus(key, payload);
                    }
                    break;
                case 37:
                case 38:
                    // 异常状态上报ack的处理
                    LogUtils.d(TAG, "【接收数据】Received abnormal status ack");
                    // Acknowledgements carry nothing to decode; the pending listener just gets
                    // true.
                    notifySuccess(key);
                    break;
                case 36:
                    LogUtils.d(TAG, "【接收数据】Handle response for device info, cmdSpec: " + key);
                    // The payload is read as JSON text in the platform default charset and cast to
                    // JSONObject; the listener under command 36 is the one queryDeviceInfo
                    // registered.
                    JSONObject json = (JSONObject)JSON.parse(new String(payload));
                    data = json;
                    if (listener != null) listener.onSuccess(data);
                    clearPending(key);
                    break;
                case 4:
                    LogUtils.v(TAG, "【接收数据】Received signature: " + ConvertUtils.bytesToHexString(payload));
                    // A payload shorter than 32 bytes is only logged, which leaves the listener to
                    // its timeout.
                    if (payload != null && payload.length >= 32) {
                        data = payload;
                        if (listener != null) listener.onSuccess(data);
                        clearPending(key);
                    } else {
                        LogUtils.w(TAG, "【接收数据】" + String.format("The payload length is invalid for Command(%s) ", Utils.byteToHex((byte) 4, true)));
                    }
                    break;
                case 2:
                    LogUtils.d(TAG, "sendPhoneInfo, onDataCallback1, data=" + GmaConvertUtils.bytesToHexString(payload));
                    // The reply is forwarded to the transmission layer before the optional
                    // phone-info request.
                    transmissionLayer.sendCommand(channelId, requestType, msgId, nameSpace, commandId, payloadType, payload);
                    if (!ready) {
                        sendPhoneInfoRequest(false);
                    }
                    clearPending(key);
                    break;
                case 48:
                    // Command 48 payloads go out as a stream with no listener lookup;
                    // registerDispatcher also subscribes this id.
                    transmissionLayer.sendStream(payload);
                    break;
                case 49:
                    transmissionLayer.sendCommand(channelId, requestType, msgId, nameSpace, commandId, payloadType, payload);
                    break;
                // Unknown system commands go to a waiting listener as a (payloadType, payload)
                // pair, otherwise to the transmission layer.
                default:
                    LogUtils.w(TAG, "【接收数据】other GMA command received: " + String.format("%02X ", commandId));
                    if (listener != null) {
                        listener.onSuccess(new Pair(payloadType, payload));
                    } else {
                        transmissionLayer.sendCommand(channelId, requestType, msgId, nameSpace, commandId, payloadType, payload);
                    }
                    clearPending(key);
                    break;
            }
        } else if (nameSpace == Constants.GMA_HFP_NAMESPACE) {
            switch (commandId) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    LogUtils.v(TAG, "【接收数据】Received hfp response: " + ConvertUtils.bytesToHexString(payload));
                    handleHfpResponse(key);
                    break;
                default:
                    LogUtils.w(TAG, "【接收数据】Unknown command received: " + String.format("%02X ", commandId));
                    if (listener != null) {
                        listener.onSuccess(new Pair(payloadType, payload));
                    } else {
                        transmissionLayer.sendCommand(channelId, requestType, msgId, nameSpace, commandId, payloadType, payload);
                    }
                    clearPending(key);
                    break;
            }
        } else if (nameSpace == Constants.GMA_AVRCP_NAMESPACE) {
            switch (commandId) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    LogUtils.v(TAG, "【接收数据】Received avrcp response: " + ConvertUtils.bytesToHexString(payload));
                    handleAvrcpResponse(key);
                    // Returns so that the unknown-command fallback below runs only for ids outside
                    // 1 to 7.
                    return;
            }
            LogUtils.w(TAG, "【接收数据】Unknown command received: " + String.format("%02X ", commandId));
            if (listener != null) {
                listener.onSuccess(new Pair(payloadType, payload));
            } else {
                transmissionLayer.sendCommand(channelId, requestType, msgId, nameSpace, commandId, payloadType, payload);
            }
            clearPending(key);
        } else {
            // Request type 2 from any other namespace is answered automatically with type 1 and
            // the same message id, with no payload and no listener.
            if (requestType == 2) {
                if (nameSpace != GMAMessageData.GMAPDUNameSpace.SYS_UT_NAMESPACE.value() || commandId != 1) {
                    // Reply to the request, except command 1 of the SYS_UT namespace
                    sendCommand(null, channelId, (byte) 1, msgId, nameSpace, commandId, (byte)0, null, commandId);
                }
            }
            // Request type 0 is never handed to a listener, even one waiting under the same key;
            // it is forwarded instead.
            if (listener != null && requestType != 0) {
                listener.onSuccess(new Pair(payloadType, payload));

            } else {
                transmissionLayer.sendCommand(channelId, requestType, msgId, nameSpace, commandId, payloadType, payload);
            }
            clearPending(key);
        }
    }

    /**
     * Removes the listener under the lock and cancels its timeout. The runnable stays in tasks
     * until the next registration with that key replaces it.
     */
    private void clearPending(int key) {
        synchronized (listenersLock) {
            listeners.remove(key);
        }

        Runnable task = tasks.get(key);
        handler.removeCallbacks(task);
    }

    /**
     * Central send path. It allocates a message id when needed, builds the command, and registers
     * callback under a key made from nameSpace, command (not commandId) and the message id.
     * Example: sendEmptyJsonQuery sends command 3 but passes 4, so the reply with command 4
     * resolves it.
     */
    private void sendCommand(final IActionListener callback, byte channelId, byte requestType, byte msgId, byte nameSpace, byte commandId, byte payloadType, byte[] value, byte command) {
        byte replyMessageType = msgId;
        // Responses keep the caller's message id; other request types with -1 get a fresh id from
        // the transmission layer.
        if (requestType != GMAMessageData.GMAPDURequestType.RESPONSE.value()) {
            // Not a response.
            if (replyMessageType == -1) {
                // No message id given, allocate a new one.
                replyMessageType = transmissionLayer.getCommandType();
            }
        }
        // The log below prints the caller's msgId, which can be -1, while the key uses the
        // allocated id.
        final int key = AISCommand.bytesToInt(nameSpace, command, replyMessageType);
        LogUtils.d(TAG, "【发送指令】channelId=0x" + String.format("%02X ", channelId) + "; requestType=0x" + String.format("%02X ", requestType)
                + "; nameSpace=0x" + String.format("%02X ", nameSpace) + "; commandId=0x" + String.format("%02X ", commandId)
                + "; msgId=0x" + String.format("%02X ", msgId) + ", listenerKey:" + key + "; payloadDataType=0x" + String.format("%02X ", payloadType)
                + "; payload=" + ConvertUtils.bytesToHexString(value));
        AISCommand aisCommand = plugin.buildCommand(channelId, requestType, replyMessageType, nameSpace, commandId, payloadType, value, new DataSentCallback() {
            @Override
            public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {

            }
        }, new FailCallback() {
            @Override
            public void onRequestFailed(@NonNull BluetoothDevice device, int status) {
                if (callback != null) {
                    // A write failure ends the request: the callback is failed with the status,
                    // and its key and timeout are cleared.
                    callback.onFailure(status, "");
                    clearPending(key);
                }
            }
        });
        // When building fails, no listener is registered and the callback is never told.
        if (aisCommand == null) {
            LogUtils.e(TAG, "【发送指令】command is null");
            return;
        }
        // Command 0 opts out of reply tracking, so sendCommandWithType with type 0 sends without
        // waiting for a reply.
        if (callback != null && command != 0) {
            scheduleTimeout(key, callback, aisCommand);
        }
    }

    /**
     * Subscribes this proxy to command 48 on another dispatcher, whose deliveries reach the stream
     * case in onCommandReceived.
     */
    public void registerDispatcher(CommandResponseDispatcher dispatcher) {
        dispatcher.subscribe(new byte[] {
                48,
        }, this);
    }

    /**
     * Stores the listener and posts a 10-second timeout; a second registration under the same key
     * overwrites both the listener and the stored task.
     */
    private void scheduleTimeout(int key, final IActionListener listener, AISCommand aisCommand) {
        LogUtils.d(TAG, "【发送指令】Set timeout timer for key: " + key);
        synchronized (listenersLock) {
            listeners.put(key, listener);
        }

        Runnable timeoutHandlingTask = new Runnable() {
            @Override
            public void run() {
                LogUtils.w(TAG, "【发送指令】Timeout for key: " + key + ", nameSpace=" + (aisCommand != null && aisCommand.getCommandHeader() != null ? Utils.byteToHex(aisCommand.getCommandHeader().getNameSpace(), true) : "null")
                    + ", commandName=" + (aisCommand != null && aisCommand.getCommandHeader() != null ? Utils.byteToHex(aisCommand.getCommandHeader().getCommandId(), true) : "null") + ", newMessageId=" + (aisCommand != null && aisCommand.getCommandHeader() != null ? Utils.byteToHex(aisCommand.getCommandHeader().getMsgId(), true) : "null"));
                // On timeout the listener gets -5 and its key is freed, so a late reply falls
                // through to the no-listener paths.
                if (listener != null) listener.onFailure(-5, "Command timeout");

                synchronized (listenersLock) {
                    listeners.remove(key);
                }
            }
        };

        tasks.put(key, timeoutHandlingTask);
        handler.postDelayed(timeoutHandlingTask, 10000L);
    }

    public void onCommandTimeout(int key) {

    }

    @Override
    public void onCastEvent(String message) {
        LogUtils.d(TAG, "Handle cast message: " + message);
        // 授权成功才发送phoneInfo
        if ("auth_success".equals(message)) {
            sendPhoneInfo();
        }
    }

    /**
     * Sends "{}" as system command 3 but tracks the reply as command 4. That reply is handled by
     * the command 4 case, which delivers the payload bytes only when there are at least 32 of
     * them.
     */
    void sendEmptyJsonQuery(IActionListener<byte[]> action) {
        sendCommand(action, GMARawData.GMAPDUChannelId.MESSAGE.value(), GMAMessageData.GMAPDURequestType.REQUEST.value(), (byte)-1, Constants.GMA_SYSTEM_NAMESPACE, (byte) 3, (byte) 0, "{}".getBytes(StandardCharsets.UTF_8), (byte) 4);
    }
}
