/*
 * Base for plugins that cut outgoing payloads into AISCommand packets sized to the link, and that
 * hold the AES state used in both directions. Each split method reads the packet size from
 * transmissionLayer.getConnectionState(), subtracts a header allowance for its format and slices
 * the payload. It encrypts each slice with AES/CTR when asked and numbers the packets. setAesKey
 * loads the key locally, then passes it to each CommandResponseDispatcher named by
 * getDispatcherNames, so outgoing encryption and incoming decryption share one key.
 */
package com.alibaba.ailabs.iot.aisbase.plugin;

import com.alibaba.ailabs.geniesdk.ave.common.LogUtils;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.aisbase.utils.AESUtil;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.ArrayList;
import java.util.List;

public abstract class PluginBase implements IPlugin{
    /**
     * Must be set before any split method gets non-null data, because each of them then reads the
     * packet size from it; splitResponseToCommands also reads the command type from it.
     */
    protected ITransmissionLayer transmissionLayer;
    /**
     * Set here only by setAesKey. When it is true, aesUtil already holds the key, so encrypt can
     * use aesUtil without a null check.
     */
    protected boolean aesEnabled = false;
    protected byte[] aesKey;
    public  AESUtil aesUtil;

    public BluetoothDeviceWrapper deviceWrapper = null;

    @Override
    public void setDeviceWrapper(BluetoothDeviceWrapper device) {
        this.deviceWrapper = device;
    }

    @Override
    public BluetoothDeviceWrapper getDeviceWrapper() {
        return deviceWrapper;
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        this.transmissionLayer = transmissionLayer;
    }


    /**
     * Returns the payload unchanged when AES is off or the payload is null. CTR mode with no
     * padding keeps the ciphertext as long as the input, so the length written into each packet
     * still matches its bytes.
     */
    public byte[] encrypt(byte[] payload) {
        if (!aesEnabled || payload == null)
            return payload;

        return aesUtil.encrypt("AES/CTR/NoPadding", payload);
    }

    /**
     * Splits one message into packets of at most mtu − 8 payload bytes, encrypting each slice on
     * its own when isEncrypted is set.
     */
    public List<AISCommand> splitDataToCommands(byte channelId,
                                                boolean isEncrypted,
                                                byte commandType,
                                                byte nameSpace,
                                                byte commandId,
                                                byte msgId,
                                                byte nameSpaceVersion,
                                                byte[] payload) {

        List<AISCommand> commands = new ArrayList<>();

        // A null payload still yields one packet with zero length and null data, so a command with
        // no body can be sent.
        if (payload == null) {
            AISCommand command = new AISCommand(channelId, isEncrypted? (byte) 1 : (byte) 0,
                    commandType, nameSpaceVersion, (byte) 0,
                    (byte) 0, nameSpace, commandId,
                    msgId, (short) 0, null, (byte) 0);
            command.setEncryptEnabled(isEncrypted && aesEnabled);
            commands.add(command);
            return commands;
        }

        int transmissionMTU = transmissionLayer.getConnectionState();
        LogUtils.d("GMA", "splitDataToCommands transmission mtu: " + transmissionMTU);

        int offset = 0;
        int data_length = payload.length;
        // Example: mtu 23 gives 15-byte slices. A 40-byte payload gives s = 2, so packets of 15,
        // 15 and 10 bytes. A 30-byte payload gives s = 1 after the exact-multiple step, so two
        // packets of 15. An empty non-null payload gives s = −1 and an empty list.
        int transmission_mtu_head = transmissionMTU - 8;
        int s = data_length / transmission_mtu_head;
        if (payload.length % transmission_mtu_head == 0) {
            s = s - 1;
        }

        // Split to different Packets, the transmission_mtu_head`s size
        for (int index = 0; index <= s; index++) {
            int remaining = payload.length - offset;
            final int lengthInThisPacket = Math.min(remaining, transmission_mtu_head);

            byte[] data = null;
            if (lengthInThisPacket != 0) {
                data = new byte[lengthInThisPacket];
                System.arraycopy(payload, offset, data, 0, lengthInThisPacket);
                offset += lengthInThisPacket;
                if (isEncrypted) {
                    data = encrypt(data);
                }
            }

            // Packets are counted in groups of 16: the index wraps every 16 packets,
            // the last group carries the remainder
            int i = index / 16;
            // Trace with s = 20 (21 packets): packets 0–15 have i = 0, so they get 15 here while
            // index % 16 runs 0–15. Packets 16–20 have i = 1 and get 20 % 16 = 4 while index % 16
            // runs 0–4. A payload that fits in one slice gets 0 in both fields.
            int tmpGroupId = ((i + 1) * 16) > s ? s % 16 : 15;

            AISCommand command = new AISCommand(channelId,
                    (byte) (isEncrypted ? 1 : 0),
                    commandType,
                    nameSpaceVersion, // nameSpaceVersion
                    (byte) (index % 16),
                    (byte) tmpGroupId,
                    nameSpace,
                    commandId, //Command ID
                    msgId,
                    (short) lengthInThisPacket,
                    data, (byte) 0);
            // The header flag byte follows isEncrypted alone, while setEncryptEnabled also needs
            // aesEnabled. With AES off, encrypt left the slices as plain bytes.
            command.setEncryptEnabled(isEncrypted && aesEnabled);
            commands.add(command);
        }
        return commands;
    }

    /**
     * Builds packets to resend a message from packet index onward, slicing data from its first
     * byte. Each packet holds at most min(mtu, 1249) − 9 bytes.
     */
    public List<AISCommand> splitDataFromIndex(int messageCount,
                                               int index,
                                               byte commandId,
                                               boolean isEncrypted,
                                               byte commandType,
                                               byte nameSpace,
                                               byte nameSpaceVersion,
                                               byte messageId,
                                               byte msgId,
                                               byte[] data) {
        List<AISCommand> commands = new ArrayList<>();

        // An index above 16 becomes 0, which skips the resume loop, so the whole message is
        // numbered by the loop further down.
        if (index > 16) {
            index = 0;
        }

        // Null data yields one empty packet on channel 1 that carries index and messageId.
        if(data == null) {
            AISCommand command = new AISCommand((byte) 1, (byte) 0,
                    (byte) 0, (byte) 0, (byte) index,
                    (byte) 0, nameSpace, (byte) 0,
                    messageId, (short) 0, null, (byte) 0);
            command.setEncryptEnabled(aesEnabled);
            commands.add(command);
            return commands;
        }

        int offset = 0;
        int mtu = transmissionLayer.getConnectionState();
        mtu = Math.min(mtu, 1249);
        LogUtils.d("GMA", "transmission mtu: " + mtu);
        int dataLength = data.length;
        int transmission_mtu_head = mtu - 9;
        int s = (dataLength / (transmission_mtu_head));
        if (data.length % (transmission_mtu_head) == 0) {
            s = s - 1;
        }

        // Resume from the given index up to messageCount
        if (index != 0) {
            // Example: mtu 30 gives 21-byte slices, and 100 bytes give s = 4. With index 3 and
            // messageCount 4, this loop builds packets 3 and 4 from bytes 0–41 and lowers s to 2.
            // The loop below then adds 21, 21 and 16 bytes, which covers all 100.
            for (; index <= messageCount; index++) {
                int remaining = 0;

                remaining = data.length - offset;

                final int lengthInThisPacket = Math.min(remaining, transmission_mtu_head);

                byte[] data0 = null;
                // Once the data runs out, any further passes of this loop build zero-length
                // packets with null data.
                if (lengthInThisPacket != 0) {
                    data0 = new byte[lengthInThisPacket];
                    System.arraycopy(data, offset, data0, 0, lengthInThisPacket);
                    offset += lengthInThisPacket;
                    if (isEncrypted) {
                        data0 = encrypt(data0);
                    }
                }

                AISCommand command = new AISCommand(commandId,
                        (byte) (isEncrypted ? 1 : 0),
                        commandType,
                        (byte) 0,
                        (byte) (index % (messageCount + 1)),
                        (byte) (messageCount),
                        nameSpace,
                        nameSpaceVersion,
                        messageId,
                        (short) lengthInThisPacket,
                        data0, (byte) 0);
                command.setEncryptEnabled(aesEnabled);
                commands.add(command);
                // s counts the packets still to build, so the loop below covers only what the
                // resumed packets left.
                s--;
            }
        }
        // continue to retrans the rest packages.
        if (offset < data.length) {
            for (int i = 0; i <= s; i++) {
                int remaining = data.length - offset;
                final int lengthInThisPacket = Math.min(remaining, transmission_mtu_head);

                byte[] data0 = null;
                if (lengthInThisPacket != 0) {
                    data0 = new byte[lengthInThisPacket];
                    System.arraycopy(data, offset, data0, 0, lengthInThisPacket);
                    offset += lengthInThisPacket;
                    if (isEncrypted) {
                        data0 = encrypt(data0);
                    }
                }

                // Packets are counted in groups of 16: the index wraps every 16 packets,
                // the last group carries the remainder
                int j = i / 16;
                int tmpGroupId = ((j + 1) * 16) > s ? s % 16 : 15;

                AISCommand command = new AISCommand(commandId,
                        (byte) (isEncrypted ? 1 : 0),
                        commandType,
                        (byte) 0,
                        (byte) (i % 16),
                        (byte) tmpGroupId,
                        nameSpace,
                        nameSpaceVersion,
                        messageId,
                        (short) lengthInThisPacket,
                        data0, (byte) 0);

                command.setEncryptEnabled(aesEnabled);
                commands.add(command);
            }
        }
        return commands;
    }

    /**
     * Builds response packets for command, one for each index from index up to messageCount, each
     * with at most min(mtu, 1249) − 9 bytes. The count depends only on index and messageCount, not
     * on data's length. With messageCount 2, index 0 and 20-byte slices, 30 bytes give packets of
     * 20, 10 and 0 bytes. Bytes beyond messageCount + 1 slices are not included.
     */
    public List<AISCommand> splitResponseToCommands(final int messageCount, int index, byte command, byte[] data, boolean encrypt) {
        List<AISCommand> commands = new ArrayList<>();

        // An index past messageCount restarts at 0, so every packet from 0 to messageCount is
        // built.
        if (index > messageCount) {
            index = 0;
        }

        if(data != null)
        {
            int length = data.length;
            int offset = 0;

            int mtu = transmissionLayer.getConnectionState();
            mtu = Math.min(mtu, 1249);
            LogUtils.d("GMA", "transmission mtu: " + mtu);
            int transmission_mtu_head = mtu - 9;

            for (; index <= messageCount; index++) {
                // Check if the remaining data can be added to a package of it's own
                final int thisPacketLength = Math.min(length - offset, transmission_mtu_head);

                if (thisPacketLength + offset > length) {
                    return commands;
                }

                byte[] data0 = null;
                if (thisPacketLength != 0) {

                    data0 = new byte[thisPacketLength];
                    System.arraycopy(data, offset, data0, 0, thisPacketLength);

                    if (encrypt) {
                        data0 = encrypt(data0);
                    }
                    offset += thisPacketLength;
                }

                AISCommand cmd;
                // The header's encrypted byte is written as 0 even when encrypt is true;
                // setEncryptEnabled below receives encrypt && aesEnabled.
                cmd = new AISCommand(GMARawData.GMAPDUChannelId.MESSAGE.value(),
                        (byte) 0,
                        GMAMessageData.GMAPDURequestType.RESPONSE.value(),
                        (byte) 0,
                        (byte) (index % (messageCount + 1)),
                        (byte) (messageCount),
                        transmissionLayer.getCommandType(),
                        GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value(),
                        command,
                        (short) thisPacketLength,
                        data0, (byte) 0);

                cmd.setEncryptEnabled(encrypt && aesEnabled);
                commands.add(cmd);
            }
        }else
        {
            // Null data yields one empty response packet that carries index and the layer's
            // command type.
            AISCommand cmd = new AISCommand((byte) 1, (byte) 0,
                    (byte) 0, (byte) 0, (byte) index,
                    (byte) 0, transmissionLayer.getCommandType(), (byte) 0,
                    command, (short) 0, null, (byte) 0);
            cmd.setEncryptEnabled(encrypt && aesEnabled);
            commands.add(cmd);
            return commands;
        }

        return commands;
    }

    /**
     * Splits raw data for a PDU channel into packets of at most mtu − 3 bytes, each holding only
     * the channel, flag, length and data. Unlike the other split methods, it returns null rather
     * than a list when the payload is null.
     */
    public List<AISCommand> splitPDURawDataToCommands(byte channelId, boolean isEncrypted, byte[] payload) {
        if (payload == null) {
            return null;
        }

        List<AISCommand> commands = new ArrayList<>();

        int transmissionMTU = transmissionLayer.getConnectionState();
        LogUtils.d("GMA", "splitPDURawDataToCommands transmission mtu: " + transmissionMTU);

        int data_length = payload.length;
        int transmission_mtu_head = transmissionMTU - 3;
        // Example: mtu 20 gives 17-byte slices, so 40 bytes give s = 2 and packets of 17, 17 and 6
        // bytes. An empty payload gives an empty list.
        int s = data_length / transmission_mtu_head;
        if (payload.length % transmission_mtu_head == 0) {
            s = s - 1;
        }

        int offset = 0;
        for (int i = 0; i <= s; i++) {
            // Check if the remaining data can be added to a package of it's own
            final int remainingLength = payload.length - offset;
            final int thisPacketLength = Math.min(remainingLength, transmission_mtu_head);

            byte[] data0 = null;
            if (thisPacketLength != 0) {
                data0 = new byte[thisPacketLength];
                System.arraycopy(payload, offset, data0, 0, thisPacketLength);
                offset += thisPacketLength;
                if (isEncrypted) {
                    data0 = encrypt(data0);
                }
            }

            AISCommand command = new AISCommand(channelId,
                    (isEncrypted ? (byte) 1 : (byte) 0),
                    (short) thisPacketLength,
                    data0);
            command.setEncryptEnabled(isEncrypted && aesEnabled);
            commands.add(command);
        }

        return commands;
    }

    /**
     * Names of the response dispatchers on transmissionLayer that setAesKey passes the key to.
     */
    public abstract String[] getDispatcherNames();

    /**
     * This could set the AES key while starting up.
     * A non-null key enables encryption, a null key disables it.
     * @param key The AES key
     */
    @Override
    public void setAesKey(byte[] key) {
        // A null key sets aesEnabled to false but keeps the previous aesUtil, which encrypt then
        // skips.
        aesEnabled = key != null;
        if (aesEnabled)
        {
            aesUtil = AESUtil.getInstance();
            aesUtil.setKey(key);
        }
        this.aesKey = key;

        // Without a layer the dispatchers are not updated, and setTransmissionLayer does not pass
        // the key on later. Only a call made after setTransmissionLayer reaches them.
        if (transmissionLayer == null)
            return;

        for (String name : getDispatcherNames()) {
            CommandResponseDispatcher dispatcher = transmissionLayer.getResponseDispatcher(name);
            // Names the layer does not return a dispatcher for are skipped. Each dispatcher found
            // gets the same key, or null, which turns its decryption off.
            if (dispatcher != null) {
                dispatcher.enableAesEncryption(key);
            }
        }
    }
}
