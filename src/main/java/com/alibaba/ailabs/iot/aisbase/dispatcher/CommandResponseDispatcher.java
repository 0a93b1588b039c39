/*
 * Receives Bluetooth notifications as a ProfileDataCallback, turns their bytes into AISCommand
 * objects and routes the results to listeners. processData first prepends any bytes saved from an
 * earlier short packet. Packets on the INNER, MESSAGE and MESSAGE_TELAY channels are parsed as
 * full commands. Their payloads, decrypted when flagged, are joined in pendingPayloads until the
 * last segment arrives, then go to the subscriber for that command id (GMA namespace) or to the
 * general listener. Other channels reach the general listener as raw data, and bytes left after
 * one PDU are parsed again recursively.
 */
package com.alibaba.ailabs.iot.aisbase.dispatcher;

import aisble.callback.profile.ProfileDataCallback;
import aisble.data.Data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.exception.IllegalCommandException;
import com.alibaba.ailabs.iot.aisbase.exception.IncompletePayloadException;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.aisbase.utils.AESUtil;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.Arrays;

public class CommandResponseDispatcher implements ProfileDataCallback {
    public static final String logTag = "GMA." + CommandResponseDispatcher.class.getSimpleName();

    /**
     * Holds segment payloads waiting for their last segment, keyed by toMessageKey(nameSpace,
     * commandId, msgId). The stored bytes are already decrypted, and an entry is removed once its
     * command is delivered.
     */
    public SparseArray<byte[]> pendingPayloads = new SparseArray<>();
    /**
     * Per-command subscribers for GMA-namespace commands, keyed by the command id byte widened to
     * int. Ids from 0x80 up therefore get negative keys, but subscribe, unsubscribe and the lookup
     * in processData all widen the same way, so they match.
     */
    public SparseArray<OnCommandReceivedListener> commandSubscribers = new SparseArray<>();

    /**
     * Bytes of a raw-channel packet too short to parse. processData prepends them to the next
     * notification and clears the field, and reset also clears it.
     */
    public byte[] incompleteData;
    /**
     * General receiver for raw-channel data and for commands outside the GMA namespace; when it is
     * null, such data is dropped after logging.
     */
    public OnCommandReceivedListener listener;

    public boolean aesEnabled = false;
    public byte[] aesKey;
    public AESUtil aesUtil;

    /**
     * Packs three bytes into one int: nameSpace in bits 16–23, commandId in bits 8–15 and msgId in
     * bits 0–7, so all segments of one message share a pendingPayloads entry. Example: 0x01, 0x02,
     * 0x03 give 0x010203, which is 66051.
     */
    public static int toMessageKey(byte nameSpace, byte commandId, byte msgId) {
        int key = 0;
        key |= ((int) nameSpace & 0xFF); // nameSpace
        key = key << 8;
        // Without the mask, a byte such as (byte) 0x80 would widen to 0xFFFFFF80 and overwrite the
        // nameSpace bits already shifted in.
        key |= ((int) commandId & 0xFF); // commandId
        key = key << 8;
        key |= ((int) msgId & 0xFF); // msgId
        return key;
    }

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        processData(device, data);
    }

    /**
     * Parses one notification, which may hold several PDUs or the tail of an earlier one. Results
     * leave only through listener callbacks, and parse failures are logged and swallowed, so the
     * caller never sees an exception.
     */
    @SuppressLint({"DefaultLocale", "LongLogTag"})
    public final void processData(@NonNull BluetoothDevice device, @NonNull Data data) {
        byte[] completeData;
        // Parse the received data and check if there is enough data to build an AISCommand
        // If there isn't, save the data for later using, and try it again when we receive more data
        if (incompleteData != null) {
            LogUtils.d(logTag, "【接收数据】parse onDataReceived, has incomplete data, merge start, mIncompleteData=" + ConvertUtils.toHexString(incompleteData));
            // The merged buffer holds the saved bytes first, then the new ones. For example, 5
            // saved bytes and 12 new bytes give 17 bytes, with the saved bytes at positions 0–4.
            completeData = new byte[data.getValue().length + incompleteData.length];
            System.arraycopy(incompleteData, 0, completeData, 0, incompleteData.length);
            if(data.getValue() != null) {
                System.arraycopy(data.getValue(), 0, completeData, incompleteData.length, data.getValue().length);
            }
            // The saved bytes are cleared before parsing. If the merged buffer is still too short,
            // the raw-channel branch saves the whole buffer again, so no byte is lost or doubled.
            incompleteData = null;
        } else {
            completeData = data.getValue();
        }

        try {
            // Only the low six bits of the first byte choose the branch; the top two bits are
            // ignored for that choice.
            byte lpduChannelId = (byte) (completeData[0] & 0x3f);

            AISCommand command;
            if (lpduChannelId == GMARawData.GMAPDUChannelId.INNER.value()
                    || lpduChannelId == GMARawData.GMAPDUChannelId.MESSAGE.value()
                    || lpduChannelId == GMARawData.GMAPDUChannelId.MESSAGE_TELAY.value()
            ) {

                try {
                    // On message channels, a packet too short for a full command is dropped rather
                    // than saved; only the raw-channel branch buffers short data.
                    command = AISCommand.parseFullCommand(completeData);
                }catch (IncompletePayloadException ex) {
                    // Not enough data for a full command, drop it
                    LogUtils.e(logTag, "【接收数据】parse onDataReceived, parseFromByte error:" + ex.toString());
                    return;
                }

                byte lpduHeader = command.getCommonHeader().getChannelId();
                byte signalStrength = command.getCommandHeader().getType();
                byte packetCount = command.getCommandHeader().getSegmentNumber();
                byte packetIndex = command.getCommandHeader().getSegmentOffset();
                byte nameSpace = command.getCommandHeader().getNameSpace();
                byte commandId = command.getCommandHeader().getCommandId();
                byte msgId = command.getCommandHeader().getMsgId();
                byte nameSpaceVersion = command.getCommandHeader().getVersion();

                // A single packet: cache its payload as it is
                if (packetCount == 0x00 && packetIndex == 0) {
                    LogUtils.d(logTag, "【接收数据】onCommandReceived 单独一个包");

                    // payload
                    byte[] payload;
                    if (command.getCommonHeader().getEncrypted() == 1) {
                        payload = decrypt(command.getPayload());
                    } else {
                        payload = command.getPayload();
                    }
                    pendingPayloads.put(toMessageKey(nameSpace, commandId, msgId), payload);

                } else {
                    LogUtils.d(logTag, "【接收数据】onCommandReceived 需要组包，总包数 = " + packetCount + ", 当前包 = " + packetIndex);

                    // payload
                    byte[] data0;
                    if (command.getCommonHeader().getEncrypted() == 1) {
                        data0 = decrypt(command.getPayload());
                    } else {
                        data0 = command.getPayload();
                    }
                    if (data0 != null) {
                        // Segments are appended in arrival order, and the segment offset does not
                        // decide where they go. For example, a 15-byte segment followed by a
                        // 10-byte segment gives a 25-byte payload.
                        byte[] previousPayload = pendingPayloads.get(toMessageKey(nameSpace, commandId, msgId));
                        if (previousPayload == null) {
                            previousPayload = data0;
                            pendingPayloads.put(toMessageKey(nameSpace, commandId, msgId), previousPayload);
                        } else {
                            byte[] combinedPayload = new byte[previousPayload.length + data0.length];
                            System.arraycopy(previousPayload, 0, combinedPayload, 0, previousPayload.length);
                            System.arraycopy(data0, 0, combinedPayload, previousPayload.length, data0.length);
                            pendingPayloads.put(toMessageKey(nameSpace, commandId, msgId), combinedPayload);
                        }
                    }
                }

                // Finally we have collected all required packets, let's notice the businessCallback that we got a command
                if (packetCount == packetIndex) {
                    // A single packet has 0 in both fields, so it also passes this check and is
                    // delivered in the same call that stored it.
                    byte[] payload = pendingPayloads.get(toMessageKey(nameSpace, commandId, msgId));

                        // Notify the subscriber registered for this command
                        if (nameSpace == GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value()) {
                            OnCommandReceivedListener listener = commandSubscribers.get(commandId);
                            LogUtils.d(logTag, "【接收数据】onCommandReceived, nameSpace=0x" + String.format("%02X ", nameSpace) + ", commandId=0x" + String.format("%02X ", commandId) + ", msgId=0x" + String.format("%02X ", msgId) + ", listener:" + (listener != null));
                            if (listener != null) {
                                listener.onCommandReceived(lpduHeader, signalStrength, nameSpace, commandId, command.getCommandHeader().getMsgId(), nameSpaceVersion, payload);
                            }
                        } else {
                            if (this.listener != null) {
                                LogUtils.d(logTag, "【接收数据】onCommandReceived, nameSpace=0x" + String.format("%02X ", nameSpace) + ", commandId=0x" + String.format("%02X ", commandId) + ", msgId=0x" + String.format("%02X ", msgId) + ", other command");
                                this.listener.onCommandReceived(lpduHeader, signalStrength, nameSpace, commandId, command.getCommandHeader().getMsgId(), nameSpaceVersion, payload);
                            }
                        }

                        // At last, clean up the payload cache for corresponding command
                        pendingPayloads.remove(toMessageKey(nameSpace, commandId, msgId));
                }

            } else {
                try {
                    command = AISCommand.parseCommonCommand(completeData);
                } catch (IncompletePayloadException ex) {
                    // We don't have enough data to build a AISCommand, so save it and wait for more data
                    LogUtils.e(logTag, "【接收数据】" + ex.toString());
                    incompleteData = completeData;
                    return;
                }

                if (command.getCommonHeader() != null) {
                    // Raw data command, callback directly
                    if (listener != null) {
                        LogUtils.d(logTag, "【接收数据】onRawDataReceived, channelId=" + command.getCommonHeader().getChannelId() + ", isEncrypted=" + command.getCommonHeader().getEncrypted());
                        // The payload is decrypted only when its flag is 1; decrypt also returns
                        // it unchanged while AES is off.
                        listener.onRawDataReceived(command.getCommonHeader().getChannelId(), command.getCommonHeader().getEncrypted(), (command.getCommonHeader().getEncrypted() == 1) ? decrypt(command.getPayload()) : command.getPayload());
                    } else {
                        LogUtils.w(logTag, "【接收数据】onRawDataReceived, no handler found for this channelId raw data. listener is null.");
                    }
                }
            }

            // If there are more data in this packet, treat this command as complete, then continue the others.
            if (command.getCommonHeader().getPduLength() + 3 < completeData.length) {
                LogUtils.d(logTag, "【接收数据】大包，需要分包");
                Data loop2ndCmdData = new Data(Arrays.copyOfRange(completeData, command.getCommonHeader().getPduLength() + 3, completeData.length));
                processData(device, loop2ndCmdData);
            }
        } catch (IllegalCommandException ex) {
            LogUtils.e(logTag, "【接收数据】parse IllegalCommandException = " + ex.toString());
            ex.printStackTrace();
        } catch (Exception e) {
            LogUtils.e(logTag, "【接收数据】parse exception = " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {

    }

    /**
     * Returns the payload unchanged when AES is off or the payload is null. Otherwise it creates
     * aesUtil from aesKey if none exists yet and returns the decrypted bytes.
     */
    public byte[] decrypt(byte[] payload) {
        if (!aesEnabled || payload == null)
            return payload;

        if (aesUtil == null)
        {
            aesUtil = AESUtil.getInstance();
            aesUtil.setKey(aesKey);
        }

        byte[] afterEncryptData = payload;
        return aesUtil.decrypt(afterEncryptData);
    }

    /**
     * A non-null key turns decryption on and loads the key into AESUtil.getInstance(). A null key
     * turns it off and leaves aesUtil as it was; decrypt then skips it.
     */
    public void enableAesEncryption(byte[] aesKey) {
        LogUtils.d(logTag, "enableAESEncryption: " + (aesKey != null));
        this.aesEnabled = aesKey != null;
        this.aesKey = aesKey;
        if (aesKey != null) {
            aesUtil = AESUtil.getInstance();
            aesUtil.setKey(aesKey);
        }
    }

    /**
     * The listener, you will be notified when there is new data incoming via this listener
     */
    public interface OnCommandReceivedListener {

        /**
         * This dispatcher calls it for channels other than INNER, MESSAGE and MESSAGE_TELAY.
         * command holds only the payload, which is decrypted when isEncryptEnabled is 1 and AES is
         * on.
         */
        public void onRawDataReceived(byte channelId, byte isEncryptEnabled, byte[] command);

        /**
         * Called once a command's last segment is in. payload is the joined segment payloads, and
         * signalStrength carries the command header's type byte.
         */
        public void onCommandReceived(byte lpduHeader, byte signalStrength, byte nameSpace, byte commandId, byte msgId, byte version, byte[] payload);
    }

    /**
     * Get the listener for incoming data, you could use this listener to register your handler
     * to receive new incoming data
     *
     * @return the current listener
     */
    public OnCommandReceivedListener getListener() {
        return listener;
    }

    /**
     * Reset the dispatcher status
     */
    public void reset() {
        LogUtils.d(logTag, "Reset...");
        incompleteData = null;
    }

    /**
     * Replace the listener to fetch data input
     *
     * @param listener the new listener
     */
    public void setListener(OnCommandReceivedListener listener) {
        this.listener = listener;
    }

    /**
     * Every id in commandIds maps to the same listener, replacing any earlier subscriber for that
     * id. Only GMA-namespace commands are looked up in this table.
     */
    public void subscribe(byte[] commandIds, OnCommandReceivedListener listener) {
        for (byte commandId : commandIds) {
            commandSubscribers.put(commandId, listener);
        }
        LogUtils.d(logTag, "mCommandSubscriber hashcode:" + commandSubscribers.hashCode() + ", size:" + commandSubscribers.size());
    }

    public void unsubscribe(byte[] commandIds) {
        for (byte commandId : commandIds) {
            commandSubscribers.remove(commandId);
        }
    }
}
