/*
 * Builds, parses and serializes protocol messages made of a 3-byte common header, an optional
 * 5-byte command header and a payload. The nested AISCommonHeader and AISCommandHeader each unpack
 * their bit fields from raw bytes with masks and shifts, and pack them back in toBytes. The outer
 * class slices incoming packets into those parts. parseFullCommand expects both headers and
 * parseCommonCommand only the common one; both size the payload from the common header's 12-bit
 * PDU length, which counts every byte after the common header. toBytes joins whatever headers and
 * payload are present and writes the stored PDU length unchanged.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.ailabs.iot.aisbase.exception.IllegalCommandException;
import com.alibaba.ailabs.iot.aisbase.exception.IncompletePayloadException;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.Arrays;

/**
 * Protocol message format:
 * 1. Common header (3 bytes)
 * mVersion: (2bits) Protocol version number
 * mChannelId: (6bits) See GMAPDUChannelId for details
 * mIsEncrypted: (1bit) Whether the payload is encrypted, 1: encrypted, 0: not
 * mRFU: (3bits) Reserved
 * mPDULength: (12bits) Length of the data following the common header
 * 2. Protocol message header (5 bytes)
 * mVersion: (2bits) Protocol version number
 * mType: (2bits) Message type
 * mSubtype: (2bits) Subtype
 * mRFU: (2bits) Reserved
 * mSegmentOffset: (4bits) Segmentation offset
 * mSegmentNum: (4bits) Segmentation number
 * mMsgID: (8bits) Message ID
 * mNameSpace: (8bits) Namespace
 * mCommandId: (8bits) Command identifier
 * 3. Payload
 */
public class AISCommand {

    /**
     * Size of the command header; the constructors add it to the payload length because the common
     * header's PDU length counts these bytes too.
     */
    public static final short COMMAND_HEADER_LENGTH = 5;
    public static final int COMMON_HEADER_LENGTH = 3;
    /**
     * Stays null after the no-arg constructor until a parser or setter fills it; toBytes returns
     * null while it is missing.
     */
    private AISCommonHeader commonHeader;
    /**
     * Null for messages from parseCommonCommand or from the (version, channelId, pduLength,
     * payload) constructor; toBytes then writes the payload straight after the common header.
     */
    private AISCommandHeader commandHeader;
    /**
     * Null when the PDU length is zero, and a partial slice when parseFullCommand got fewer bytes
     * than the PDU length announced.
     */
    private byte[] payload;

    public AISCommand(byte version, byte channelId, byte type, byte subType, byte segmentOffset,
                      byte segmentNumber, byte msgId, byte nameSpace, byte commandId, short payloadLength,
                      byte[] payload, byte isEncrypted) {
        // The stored PDU length is the 5 command-header bytes plus payloadLength, e.g. a 4-byte
        // payload gives 9; payloadLength is used as given and never compared with payload.length.
        this.commonHeader = new AISCommonHeader(version, channelId,
                (short) (COMMAND_HEADER_LENGTH + payloadLength));
        this.commandHeader = new AISCommandHeader(type, subType, segmentOffset, segmentNumber,
                msgId, nameSpace, commandId, isEncrypted);
        this.payload = payload;
    }

    /**
     * Leaves all parts null; both parsers start from this and fill the parts through the setters.
     */
    public AISCommand() {

    }

    public AISCommand(byte version, byte channelId, short pduLength, byte[] payload) {
        // pduLength is stored as passed and no command header is created.
        this.commonHeader = new AISCommonHeader(version, channelId, pduLength);
        this.payload = payload;
    }

    public AISCommand(byte type, byte subType, byte segmentOffset,
                      byte segmentNumber, byte msgId, byte nameSpace, byte commandId,
                      byte payloadLength, byte[] payload, byte isEncrypted) {
        // The channel is the MESSAGE channel of GMAPDUChannelId and the second header argument is
        // fixed at 1; the PDU length again adds 5 to payloadLength.
        this.commonHeader = new AISCommonHeader(GMARawData.GMAPDUChannelId.MESSAGE.value(), (byte) 1,
                (short) (COMMAND_HEADER_LENGTH + payloadLength));
        this.commandHeader = new AISCommandHeader(type, subType, segmentOffset, segmentNumber,
                msgId, nameSpace, commandId, isEncrypted);
        this.payload = payload;
    }

    /**
     * Joins three bytes big-endian into an unsigned 24-bit value, always 0 to 16777215; masking
     * each byte with 0xff stops sign extension, e.g. (0x01, 0x02, 0xFF) gives 0x0102FF = 66303
     * rather than a negative number.
     */
    public static int bytesToInt(byte a, byte b, byte c) {
        return (int) ((((a & 0xff) << 16) | ((b & 0xff) << 8) | (c & 0xff)) >> 0);
    }

    /**
     * parse command from bluetooth packet, may not a full command (may be split to several packets)
     *
     * @param commandBytes command bytes
     * @throws IllegalCommandException    if it's not a valid command
     * @throws IncompletePayloadException if the current packet does not contain the full header
     */

    @SuppressLint("LongLogTag")
    public static AISCommand parseFullCommand(byte[] commandBytes) throws IllegalCommandException,
            IncompletePayloadException {
        // A null packet is reported as illegal, not as incomplete.
        if (commandBytes == null) {
            throw new IllegalCommandException();
        }

        //8 byte Header at least
        if (commandBytes.length < 8) {
            // Both headers, 3 + 5 bytes, must be present before anything is parsed; the exception
            // carries zero for the needed and available counts.
            throw new IncompletePayloadException("Header not complete", 0, 0);
        }

        AISCommand command = new AISCommand();

        //3 byte common header
        byte[] commonheaderBytes0 = Arrays.copyOfRange(commandBytes, 0, COMMON_HEADER_LENGTH);
        command.setCommonHeader(AISCommonHeader.parse(commonheaderBytes0));

        //5 byte command header
        byte[] commandHeaderBytes = Arrays.copyOfRange(commandBytes, COMMON_HEADER_LENGTH,
                COMMAND_HEADER_LENGTH + COMMON_HEADER_LENGTH);
        // Bytes 3 to 7 hold the command header, so any payload starts at byte 8.
        command.setCommandHeader(AISCommandHeader.parse(commandHeaderBytes));

        // The parsed PDU length has 12 bits, so it is 0 to 4095 and never negative; zero yields a
        // null payload.
        if (command.getCommonHeader().getPduLength() == 0) {
            //no payload
            command.setPayload(null);

        } else if (command.getCommonHeader().getPduLength() > 0) {
            //has payload with length getCommonHeader().getPduLength() - COMMAND_HEADER_LENGTH
            if (commandBytes.length < command.getCommonHeader().getPduLength() + COMMON_HEADER_LENGTH) {
                // The packet is shorter than the PDU length plus the common header. Unlike
                // parseCommonCommand, this returns normally with only the bytes that arrived.
                // Comparing the payload length with getPduLength() - 5 is the only way to see from
                // the result that it is partial.
                Log.e("ALGDeviceService.GMA.Connect.Auth",  "【接收数据】receive error while processing");
                // E.g. a 20-byte packet announcing PDU length 30 needs 33 bytes; it gets bytes 8
                // to 19 as a 12-byte partial payload and logs need 30, have 17.
                byte[] partPayload = Arrays.copyOfRange(commandBytes, COMMAND_HEADER_LENGTH
                        + COMMON_HEADER_LENGTH, commandBytes.length);
                command.setPayload(partPayload);
                Log.e("ALGDeviceService.GMA.Connect.Auth",  "【接收数据】" + String.format("Need %d pdu, only %d in the pdu in current packet",
                        command.getCommonHeader().getPduLength(), commandBytes.length - COMMON_HEADER_LENGTH));
                return command;

            } else {
                // The payload ends at PDU length + 3 and any trailing bytes are dropped; e.g. PDU
                // length 10 takes bytes 8 to 12, a 5-byte payload.
                byte[] payload = Arrays.copyOfRange(commandBytes, COMMAND_HEADER_LENGTH +
                        COMMON_HEADER_LENGTH, command.getCommonHeader().getPduLength() +
                        COMMON_HEADER_LENGTH);
                command.setPayload(payload);
            }
        }

        return command;
    }

    /**
     * Parses only the common header and treats everything after it as payload, leaving the command
     * header null. It needs just 3 bytes. Unlike parseFullCommand, it throws when the packet holds
     * less than the announced PDU.
     */
    @SuppressLint("LongLogTag")
    public static AISCommand parseCommonCommand(byte[] commandBytes) throws IllegalCommandException ,
        IncompletePayloadException {

        if (commandBytes == null) {
            throw new IllegalCommandException();
        }

        //3 Byte common header at least
        if (commandBytes.length < COMMON_HEADER_LENGTH) {
            // Fewer than 3 bytes means even the PDU length can't be read, so the counts are zero.
            throw new IncompletePayloadException("Header not complete", 0, 0);
        }

        AISCommand command = new AISCommand();

        //3 byte common header
        byte[] commonheaderBytes0 = Arrays.copyOfRange(commandBytes, 0, COMMON_HEADER_LENGTH);
        command.setCommonHeader(AISCommonHeader.parse(commonheaderBytes0));

        if (command.getCommonHeader().getPduLength() == 0) {
            //no payload
            command.setPayload(null);

        } else if (command.getCommonHeader().getPduLength() > 0) {
            //has payload with length getCommonHeader().getPduLength()
            if (commandBytes.length < command.getCommonHeader().getPduLength() + COMMON_HEADER_LENGTH) {
                Log.e("ALGDeviceService.GMA.Connect.Auth", "***********receive error while processing with data: "
                        + ConvertUtils.bytesToHexString(commandBytes));
                // This partial payload is set on a command that the throw below discards; only the
                // needed and available counts in the exception reach the caller.
                byte[] partPayload = Arrays.copyOfRange(commandBytes,
                        COMMON_HEADER_LENGTH, commandBytes.length);
                command.setPayload(partPayload);
                Log.e("ALGDeviceService.GMA.Connect.Auth", String.format(
                        "Need %d pdu, only %d in the pdu in current packet",
                        command.getCommonHeader().getPduLength(), commandBytes.length - COMMON_HEADER_LENGTH));
                // E.g. PDU length 50 in a 23-byte packet throws with needed 50 and available 20.
                throw new IncompletePayloadException(String.format(
                        "Need %d pdu, only %d in the pdu in current packet",
                        command.getCommonHeader().getPduLength(), commandBytes.length - COMMON_HEADER_LENGTH),
                        command.getCommonHeader().getPduLength(), commandBytes.length - COMMON_HEADER_LENGTH);

            } else {
                // The payload starts right after the common header; e.g. PDU length 8 in an
                // 11-byte packet takes bytes 3 to 10.
                byte[] payload = Arrays.copyOfRange(commandBytes, COMMON_HEADER_LENGTH,
                        command.getCommonHeader().getPduLength() + COMMON_HEADER_LENGTH);
                command.setPayload(payload);
            }
        }

        return command;
    }

    /**
     * Writes the common header, then the command header if set, then the payload if set. The PDU
     * length is written as stored, not recomputed from the payload, so code that swaps the payload
     * must update it through the common header.
     */
    public byte[] toBytes() {
        // Without a common header no frame can be built, so null is returned.
        if (getCommonHeader() == null || getCommonHeader().toBytes() == null) {
            return null;
        }

        byte[] commonHeaderByte = getCommonHeader().toBytes();
        if (getCommandHeader() != null) {
            byte[] deviceStatusHeaderByte = getCommandHeader().toBytes();
            // E.g. 3 + 5 + a 4-byte payload gives a 12-byte array; a null payload adds nothing.
            byte[] results = new byte[deviceStatusHeaderByte.length + commonHeaderByte.length +
                    (payload == null ? 0 : payload.length)];
            System.arraycopy(commonHeaderByte, 0, results, 0, commonHeaderByte.length);
            System.arraycopy(deviceStatusHeaderByte, 0, results, commonHeaderByte.length,
                    deviceStatusHeaderByte.length);
            if (payload != null) {
                System.arraycopy(payload, 0, results,
                        commonHeaderByte.length + deviceStatusHeaderByte.length, payload.length);
            }
            return results;
        } else {
            // Common-header-only form: the payload starts at byte 3.
            byte[] results = new byte[commonHeaderByte.length + (payload == null ? 0 : payload.length)];
            System.arraycopy(commonHeaderByte, 0, results, 0, commonHeaderByte.length);
            if (payload != null) {
                System.arraycopy(payload, 0, results, 0 + commonHeaderByte.length, payload.length);
            }
            return results;
        }
    }

    public AISCommandHeader getCommandHeader() {
        return commandHeader;
    }

    public void setCommandHeader(AISCommandHeader commandHeader) {
        this.commandHeader = commandHeader;
    }

    public AISCommonHeader getCommonHeader() {
        return commonHeader;
    }

    public void setCommonHeader(AISCommonHeader commonHeader) {
        this.commonHeader = commonHeader;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "AISCommand{" +
                "mCommonHeader=" + commonHeader +
                ", mCommandHeader=" + commandHeader +
                ", mPayload=" + Arrays.toString(payload) +
                '}';
    }

    /**
     * Sets only the common header's encrypt bit (bit 7 of byte 1 on the wire) and returns this for
     * chaining; with no common header it changes nothing.
     */
    public AISCommand setEncryptEnabled(boolean enabled) {
        new StringBuilder().append("set enable encrypt: ").append(enabled);
        if (null != getCommonHeader()) {
            getCommonHeader().setEncrypted((byte) (enabled ? 1 : 0));
        }
        return this;
    }

    /**
     * common header
     * Bytes         Bits     Description
     * 0             7-6      MessageVersion[2]
     * 0             5-0      ChannelID[6]
     * 1             7        EncryptFlag[1]
                                  1: encrypted;
                                  0: no encryption;
     * 1             6-4      RFU[3] Reserved
     * 1             3-0      PDU Length[12], high 4 bits
     * 2             7-0      PDU Length[12], low 8 bits
     */
    public static class AISCommonHeader {

        /**
         * Neither constructor sets this, so it stays 0 unless parse or setVersion changes it.
         */
        private byte version = 0;
        private byte channelId;
        private byte encrypted;
        private byte rfu;
        /**
         * Only the low 12 bits survive toBytes; values from parse are 0 to 4095.
         */
        private short pduLength;

        /**
         * version and rfu keep their default 0.
         */
        public AISCommonHeader(byte channelId, byte encrypted, short pduLength) {
            this.channelId = channelId;
            this.encrypted = encrypted;
            this.pduLength = pduLength;
        }

        /**
         * The defaults of channel 1 and encrypted 1 are overwritten field by field when parse uses
         * this constructor.
         */
        public AISCommonHeader() {
            this.channelId = 1;
            this.encrypted = 1;
        }

        /**
         * Reads only bytes 0 to 2, so the array needs at least 3 entries. E.g. 0x41 0x80 0x0A
         * gives version 1, channel 1, encrypted 1, RFU 0 and PDU length 10.
         */
        public static AISCommonHeader parse(byte[] bytes) {

            AISCommonHeader commonHeader = new AISCommonHeader();
            //ChannelID[6] = bytes[0][5..0]
            commonHeader.setChannelId((byte) (bytes[0] & 0x3F));
            //MessageVersion[2] = bytes[0][7..6]
            commonHeader.setVersion((byte) ((bytes[0] & 0xC0) >> 6));
            //PDU LENGTH[12] = bytes[1][3..0] concat bytes[2][7...0]
            commonHeader.setPduLength((short) (((0x0F & bytes[1]) << 8) | (0xFF & bytes[2])));

            //RFU[3] = bytes[1][6..4]
            commonHeader.setRfu((byte) ((bytes[1] & 0x70) >> 4));
            //EncryptFlag[1] = bytes[1][7]
            commonHeader.setEncrypted((byte) ((bytes[1] & 0x80) >> 7));
            return commonHeader;
        }

        /**
         * Each field is masked to its bit width so a value too large can't spill into its
         * neighbours. E.g. PDU length 0x123 puts 0x1 in the low nibble of byte 1 and 0x23 in byte
         * 2. Anything above 4095 loses its high bits.
         */
        public byte[] toBytes() {
            byte[] bytes = new byte[3];
            //bytes[0]
            bytes[0] = (byte) (((version & 0x03) << 6) | (channelId & 0x3F));
            //bytes[1]
            bytes[1] = (byte) (((encrypted & 0x01) << 7) | ((rfu & 0x07) << 4)
                    | (((pduLength >> 8) & 0x0F)));
            //bytes[2]
            bytes[2] = (byte) ((pduLength) & 0xFF);
            return bytes;
        }

        public byte getChannelId() {
            return channelId;
        }

        public void setChannelId(byte channelId) {
            this.channelId = channelId;
        }

        public byte getEncrypted() {
            return encrypted;
        }

        public void setEncrypted(byte encrypted) {
            this.encrypted = encrypted;
        }

        public short getPduLength() {
            return pduLength;
        }

        public void setPduLength(short pduLength) {
            this.pduLength = pduLength;
        }

        public byte getRfu() {
            return rfu;
        }

        public void setRfu(byte rfu) {
            this.rfu = rfu;
        }

        public byte getVersion() {
            return version;
        }

        public void setVersion(byte version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "AISCommonHeader{" +
                    "mVersion=" + version +
                    ", mChannelId=" + channelId +
                    ", mIsEncrypted=" + encrypted +
                    ", mRFU=" + rfu +
                    ", mPDULength=" + pduLength +
                    '}';
        }
    }

    /**
     * command header
     * Bytes         Bits     Description
     * 0             7-6      MessageVersion[2]
     * 0             5-4   	Type[2]
     * 0             3-2   	Command Subtype identifier [2]
     * 0             1-0   	RFU[2]
     * 1             7-4     Segment Offset SegmentOffset[4] This segment offset
     * 1             3-0     Segment Number SegmentNum[4] The total number of segments
     * 2             7-0     Message ID MessageID[8]
     * 3             7-0     Namespace NameSpace[8]
     * 4             7-0     Command Identifier CommandID[8]
     */
    public static class AISCommandHeader {

        /**
         * Set only by parse or setVersion; the field constructor leaves it 0.
         */
        private byte version;
        private byte type;
        private byte subType;
        private byte rfu;
        private byte segmentOffset;
        private byte segmentNumber;
        private byte msgId;
        private byte nameSpace;
        private byte commandId;

        /**
         * version stays 0. The last argument fills the 2 RFU bits, and that is where the outer
         * constructors pass their isEncrypted value.
         */
        public AISCommandHeader(byte type, byte subtype, byte segmentOffset, byte segmentNumber,
                                byte msgId, byte nameSpace, byte commandId, byte rfu) {
            this.type = type;
            this.subType = subtype;
            this.segmentOffset = segmentOffset;
            this.segmentNumber = segmentNumber;
            this.msgId = msgId;
            this.nameSpace = nameSpace;
            this.commandId = commandId;
            this.rfu = rfu;
        }

        /**
         * Used by parse, which sets every field.
         */
        public AISCommandHeader() {

        }

        public byte getCommandId() {
            return commandId;
        }

        public byte getMsgId() {
            return msgId;
        }

        public byte getNameSpace() {
            return nameSpace;
        }

        public byte getSubType() {
            return subType;
        }

        public byte getRfu() {
            return rfu;
        }

        public byte getSegmentNumber() {
            return segmentNumber;
        }

        public byte getSegmentOffset() {
            return segmentOffset;
        }

        public byte getType() {
            return type;
        }

        public byte getVersion() {
            return version;
        }

        public void setCommandId(byte commandId) {
            this.commandId = commandId;
        }

        public void setMsgId(byte msgId) {
            this.msgId = msgId;
        }

        public void setNameSpace(byte nameSpace) {
            this.nameSpace = nameSpace;
        }

        public void setSubType(byte subType) {
            this.subType = subType;
        }

        public void setRfu(byte rfu) {
            this.rfu = rfu;
        }

        public void setSegmentNumber(byte segmentNumber) {
            this.segmentNumber = segmentNumber;
        }

        public void setSegmentOffset(byte segmentOffset) {
            this.segmentOffset = segmentOffset;
        }

        public void setType(byte type) {
            this.type = type;
        }

        public void setVersion(byte version) {
            this.version = version;
        }

        /**
         * Reads only bytes 0 to 4 of the array given, so callers pass exactly the 5 header bytes.
         * msgId, nameSpace and commandId keep their signed byte values, e.g. 0x90 reads back as
         * -112.
         */
        public static AISCommandHeader parse(byte[] bytes) {
            AISCommandHeader commandHeader = new AISCommandHeader();
            /**
             * byte 0: version-2 type-2 subType-2 rfu-2
             */
            //RFU[2] = bytes[0][1..0]
            commandHeader.setRfu((byte) (bytes[0] & 0x03));
            //Command Subtype identifier [2] = bytes[0][3..2]
            commandHeader.setSubType((byte) ((bytes[0] & 0x0C) >> 2));
            //Type = bytes[0][5..4]
            commandHeader.setType((byte) ((bytes[0] & 0x30) >> 4));
            //Version[2] = bytes[0][7..6]
            commandHeader.setVersion((byte) ((bytes[0] & 0xC0) >> 6));

            /**
             * byte 1: segmentOffset-4 segmentNum-4
             */
            //Segment Number[4] = bytes[1][3..0]
            commandHeader.setSegmentNumber((byte) ((bytes[1] & 0x0F)));
            //Segment Offset[4] = bytes[1][7..4]
            commandHeader.setSegmentOffset((byte) ((bytes[1] & 0xF0) >> 4));

            /**
             * byte 2: msgId-8
             */
            //MsgID[8] = bytes[2]
            commandHeader.setMsgId(bytes[2]);

            /**
             * byte 3: namespace-8
             */
            //NameSpace[8] = bytes[3]
            commandHeader.setNameSpace(bytes[3]);

            /**
             * byte 4: commandId-8
             */
            //CommandID[8] = bytes[4]
            commandHeader.setCommandId(bytes[4]);
            return commandHeader;
        }

        /**
         * E.g. type 1, subtype 2 and all else 0 packs byte 0 as 0x18. The & 0xFF on the full-byte
         * fields leaves them unchanged once cast back to byte.
         */
        public byte[] toBytes() {
            byte[] bytes = new byte[COMMAND_HEADER_LENGTH];
            bytes[0] = (byte) ((version & 0x03) << 6 | (type & 0x03) << 4 | (subType & 0x03) << 2
                    | (rfu & 0x03));
            bytes[1] = (byte) ((segmentOffset & 0xF) << 4 | (segmentNumber & 0x0F));
            bytes[2] = (byte) (msgId & 0xFF);
            bytes[3] = (byte) (nameSpace & 0xFF);
            bytes[4] = (byte) (commandId & 0xFF);
            return bytes;
        }

        @Override
        public String toString() {
            return "AISCommandHeader{" +
                    "mVersion=" + version +
                    ", mType=" + type +
                    ", mRFU=" + rfu +
                    ", mSegmentOffset=" + segmentOffset +
                    ", mSegmentNumber=" + segmentNumber +
                    ", mMsgID=" + msgId +
                    ", mNameSpace=" + nameSpace +
                    ", mCommandId=" + commandId +
                    '}';
        }
    }

}
