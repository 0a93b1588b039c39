/*
 * Converts file-transfer packets between their objects and byte arrays. Each encode method first
 * checks that its numbers fit the unsigned 16- or 32-bit fields they go into, returning null (or,
 * for acks, a bare type byte) if not, and then writes a type byte followed by little-endian
 * fields. parsePacket dispatches on the first byte to a private parser: the ack, read and write
 * parsers walk type-length-value entries through parseTlvs, while data, error and unack bodies
 * have fixed layouts. encodeUnack compresses sequence numbers into single values and ranges via
 * toRanges, and parseUnack expands them back. The class holds only constants, so the methods can
 * be called in any order.
 */
package com.alibaba.ailabs.gma.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class TrivialFileUtils {
    /**
     * Packet type bytes, always the first byte of a packet; parsePacket picks the parser from this
     * byte and returns null for any value not listed here.
     */
    private static final byte TYPE_WRITE_REQ = 0x01;
    private static final byte TYPE_READ_REQ = 0x02;
    protected static final byte TYPE_DATA = 0x03;
    private static final byte TYPE_ACK = 0x04;
    private static final byte TYPE_UNACK = 0x05;
    private static final byte TYPE_ERROR = 0x06;
    protected static final byte TYPE_DATA_ALT = 0x07;

    /**
     * Tags of the type-length-value entries that follow the type byte. What a tag carries depends
     * on the packet: under TAG_TIMESTAMP an ack carries its length, a read request its offset and
     * a write request its modified time.
     */
    private static final byte TAG_FILE_ID = 0x01;
    private static final byte TAG_PATH = 0x02;
    private static final byte TAG_OFFSET = 0x03;
    private static final byte TAG_COUNT = 0x04;
    private static final byte TAG_FLAGS = 0x05;
    private static final byte TAG_TIMESTAMP = 0x08;

    /**
     * Builds an ack from the type byte plus three entries in this order: the offset, then
     * TAG_TIMESTAMP holding the length, then TAG_FLAGS holding the status. A null argument or any
     * value out of range yields the lone type byte, which parseAck returns as an ack with no field
     * set.
     */
    @NonNull
    static byte[] encodeAck(@Nullable TrivialAckPkg ackPkg) {
        byte[] pkgBytes = new byte[1];
        pkgBytes[0] = TYPE_ACK;

        if (ackPkg == null) {
            return pkgBytes;
        }

        final int status = ackPkg.getStatus();
        final long offset = ackPkg.getOffset();
        final long length = ackPkg.getLength();

        if (isOutOfUint32(offset)
                || isOutOfUint32(length)
                || isOutOfUint16(status)) {
            return pkgBytes;
        }

        // 17 bytes = 1 type byte + 6 (offset entry) + 6 (length entry) + 4 (status entry). Fields
        // are written low byte first, so offset 0x12345678 becomes 78 56 34 12.
        pkgBytes = new byte[17];
        pkgBytes[0] = TYPE_ACK;
        pkgBytes[1] = TAG_OFFSET;
        pkgBytes[2] = 0x04;
        pkgBytes[3] = (byte) (offset & 0xFF);
        pkgBytes[4] = (byte) ((offset >> 8) & 0xFF);
        pkgBytes[5] = (byte) ((offset >> 16) & 0xFF);
        pkgBytes[6] = (byte) ((offset >> 24) & 0xFF);
        pkgBytes[7] = TAG_TIMESTAMP;
        pkgBytes[8] = 0x04;
        pkgBytes[9] = (byte) (length & 0xFF);
        pkgBytes[10] = (byte) ((length >> 8) & 0xFF);
        pkgBytes[11] = (byte) ((length >> 16) & 0xFF);
        pkgBytes[12] = (byte) ((length >> 24) & 0xFF);
        pkgBytes[13] = TAG_FLAGS;
        pkgBytes[14] = 0x02;
        pkgBytes[15] = (byte) (status & 0xFF);
        pkgBytes[16] = (byte) ((status >> 8) & 0xFF);

        return pkgBytes;
    }

    /**
     * Lays out the type byte given by the caller, the sequence as two little-endian bytes and then
     * the payload unchanged, so the packet is three bytes longer than the data. A sequence outside
     * 0..65535 gives null.
     */
    @Nullable
    static byte[] encodeData(@NonNull TrivialDataPkg dataPkg, byte type) {
        final int sequence = dataPkg.getSequence();
        final byte[] data = dataPkg.getData();

        if (isOutOfUint16(sequence)) {
            return null;
        }

        final int dataLen = data.length;
        byte[] pkgBytes = new byte[dataLen + 3];
        pkgBytes[0] = type;
        pkgBytes[1] = (byte) (sequence & 0xFF);
        pkgBytes[2] = (byte) ((sequence >> 8) & 0xFF);

        System.arraycopy(data, 0, pkgBytes, 3, dataLen);

        return pkgBytes;
    }

    /**
     * Writes the type byte, the error code as two little-endian bytes, the message bytes in the
     * platform default charset and a closing zero byte; a message "ab" gives 1 + 2 + 2 + 1 = 6
     * bytes. Returns null when the code does not fit in 16 bits.
     */
    @Nullable
    static byte[] encodeError(@NonNull TrivialErrorPkg errorPkg) {
        final int error = errorPkg.getErrorCode();
        final String msg = errorPkg.getErrorMessage();

        if (isOutOfUint16(error)) {
            return null;
        }

        final byte[] msgBytes = msg.getBytes();
        final int pkgBytesLen = 1 + 2 + msgBytes.length + 1;
        final byte[] pkgBytes = new byte[pkgBytesLen];

        pkgBytes[0] = TYPE_ERROR;
        pkgBytes[1] = (byte) (error & 0xFF);
        pkgBytes[2] = (byte) ((error >> 8) & 0xFF);
        System.arraycopy(msgBytes, 0, pkgBytes, 3, msgBytes.length);
        pkgBytes[pkgBytesLen - 1] = (byte) 0x00;

        return pkgBytes;
    }

    /**
     * Writes the file id, path, count and offset as entries in that order. The offset goes under
     * TAG_TIMESTAMP, which is where parseRead looks for it. Returns null when a number is out of
     * range or the path's default-charset bytes exceed 255, since the path length occupies a
     * single byte.
     */
    @Nullable
    static byte[] encodeRead(@NonNull TrivialReadReq reqPkg) {
        final int fileId = reqPkg.getFileId();
        final int count = reqPkg.getCount();
        final long offset = reqPkg.getOffset();
        final String path = reqPkg.getPath();

        if (isOutOfUint16(fileId)
                || isOutOfUint16(count)
                || isOutOfUint32(offset)) {
            return null;
        }

        final byte[] pathBytes = path.getBytes();
        final int pathBytesLen = pathBytes.length;
        if (pathBytesLen > 255) {
            return null;
        }

        // Size is 1 type byte + 4 (file id entry) + 2 (path tag and length) + path + 4 (count
        // entry) + 6 (offset entry); a 3-byte path gives 20 bytes.
        final byte[] pkgBytes = new byte[1 + 4 + 2 + pathBytesLen + 4 + 6];
        int i = 0;
        pkgBytes[i++] = TYPE_READ_REQ;
        pkgBytes[i++] = TAG_FILE_ID;
        pkgBytes[i++] = 0x02;
        pkgBytes[i++] = (byte) (fileId & 0xFF);
        pkgBytes[i++] = (byte) ((fileId >> 8) & 0xFF);
        pkgBytes[i++] = TAG_PATH;
        pkgBytes[i++] = (byte) pathBytesLen;
        System.arraycopy(pathBytes, 0, pkgBytes, i, pathBytesLen);
        i += pathBytesLen;
        pkgBytes[i++] = TAG_COUNT;
        pkgBytes[i++] = 0x02;
        pkgBytes[i++] = (byte) (count & 0xFF);
        pkgBytes[i++] = (byte) ((count >> 8) & 0xFF);
        pkgBytes[i++] = TAG_TIMESTAMP;
        pkgBytes[i++] = 0x04;
        pkgBytes[i++] = (byte) (offset & 0xFF);
        pkgBytes[i++] = (byte) ((offset >> 8) & 0xFF);
        pkgBytes[i++] = (byte) ((offset >> 16) & 0xFF);
        pkgBytes[i] = (byte) ((offset >> 24) & 0xFF);

        return pkgBytes;
    }

    /**
     * Produces the type byte followed by 16-bit little-endian values that describe the listed
     * sequence numbers; null or empty input yields null. For [5, 1, 2, 3, 9, 10], toRanges gives
     * [1..3], [5] and [9..10], which are written as 0x8001, 3, 5, 0x8009, 10, so the packet is 11
     * bytes in all.
     */
    @Nullable
    static byte[] encodeUnack(@NonNull TrivialUnackPkg unackPkg) {
        final List<Integer> sequences = unackPkg.getSequenceNumbers();

        if (sequences == null || sequences.isEmpty()) {
            return null;
        }

        final List<List<Integer>> continuousSections = toRanges(sequences);
        if (continuousSections.isEmpty()) {
            return null;
        }

        // A single number is written as is; a range is written as its start
        // with bit 15 set, followed by its end.
        final List<Integer> outputSections = new ArrayList<>();
        for (final List<Integer> section : continuousSections) {
            if (section.isEmpty()) {
                continue;
            }

            // Bit 15 marks a range start, so a number above 0x7FFF cannot start a run: from the
            // first such run on, one range 0x7FFF..highest is asked for, resending some received
            // blocks.
            if (section.get(0) > 0x7FFF) {
                outputSections.add(0x7FFF | 0x8000);
                outputSections.add(Collections.max(sequences));
                break;
            }

            // A run of one number is written without the flag, so it costs two bytes instead of
            // four.
            if (section.size() == 1) {
                outputSections.add(section.get(0));
                continue;
            }

            outputSections.add(section.get(0) | 0x8000);
            outputSections.add(section.get(section.size() - 1));
        }

        if (outputSections.isEmpty()) {
            return null;
        }

        final byte[] pkgBytes = new byte[1 + outputSections.size() * 2];
        pkgBytes[0] = TYPE_UNACK;
        int i = 1;
        // Each value is written low byte first, which matches how parseUnack reads it back.
        for (final int section : outputSections) {
            pkgBytes[i++] = (byte) (section & 0xFF);
            pkgBytes[i++] = (byte) ((section >> 8) & 0xFF);
        }

        return pkgBytes;
    }

    /**
     * Writes the file id, path, offset, modified time (under TAG_TIMESTAMP), max length (under
     * TAG_COUNT) and flags as entries in that order, matching the tags parseWrite reads. Returns
     * null when a number does not fit its field or the path's bytes exceed 255.
     */
    @Nullable
    static byte[] encodeWrite(@NonNull TrivialWriteReq reqPkg) {
        final int fileId = reqPkg.getFileId();
        int maxLength = reqPkg.getMaxLength();
        // The clamp runs before the range check, so a max length above 65535 is sent as 65535
        // instead of being rejected; a negative one is still rejected.
        maxLength = maxLength > 65535 ? 65535 : maxLength;
        final int flags = reqPkg.getFlags();
        final long offset = reqPkg.getOffset();
        final long modifiedTime = reqPkg.getModifiedTime();
        final String path = reqPkg.getPath();

        if (isOutOfUint16(fileId)
                || isOutOfUint32(offset)
                || isOutOfUint32(modifiedTime)
                || isOutOfUint16(maxLength)
                || isOutOfUint16(flags)) {
            return null;
        }

        final byte[] pathBytes = path.getBytes();
        final int pathBytesLen = pathBytes.length;
        if (pathBytesLen > 255) {
            return null;
        }

        // 1 type byte + 4 (file id) + 2 (path tag and length) + path + 6 (offset) + 6 (modified
        // time) + 4 (count) + 4 (flags); an empty path gives 27 bytes.
        final byte[] pkgBytes = new byte[1 + 4 + 2 + pathBytesLen + 6 + 6 + 4 + 4];
        int i = 0;

        pkgBytes[i++] = TYPE_WRITE_REQ;
        pkgBytes[i++] = TAG_FILE_ID;
        pkgBytes[i++] = 0x02;
        pkgBytes[i++] = (byte) (fileId & 0xFF);
        pkgBytes[i++] = (byte) ((fileId >> 8) & 0xFF);
        pkgBytes[i++] = TAG_PATH;
        pkgBytes[i++] = (byte) pathBytesLen;
        System.arraycopy(pathBytes, 0, pkgBytes, i, pathBytesLen);
        i += pathBytesLen;
        pkgBytes[i++] = TAG_OFFSET;
        pkgBytes[i++] = 0x04;
        pkgBytes[i++] = (byte) (offset & 0xFF);
        pkgBytes[i++] = (byte) ((offset >> 8) & 0xFF);
        pkgBytes[i++] = (byte) ((offset >> 16) & 0xFF);
        pkgBytes[i++] = (byte) ((offset >> 24) & 0xFF);
        pkgBytes[i++] = TAG_TIMESTAMP;
        pkgBytes[i++] = 0x04;
        pkgBytes[i++] = (byte) (modifiedTime & 0xFF);
        pkgBytes[i++] = (byte) ((modifiedTime >> 8) & 0xFF);
        pkgBytes[i++] = (byte) ((modifiedTime >> 16) & 0xFF);
        pkgBytes[i++] = (byte) ((modifiedTime >> 24) & 0xFF);
        pkgBytes[i++] = TAG_COUNT;
        pkgBytes[i++] = 0x02;
        pkgBytes[i++] = (byte) (maxLength & 0xFF);
        pkgBytes[i++] = (byte) ((maxLength >> 8) & 0xFF);
        pkgBytes[i++] = TAG_FLAGS;
        pkgBytes[i++] = 0x02;
        pkgBytes[i++] = (byte) (flags & 0xFF);
        pkgBytes[i] = (byte) ((flags >> 8) & 0xFF);

        return pkgBytes;
    }

    /**
     * Reads the entries after the type byte into an ack, the inverse of encodeAck: the offset
     * comes from TAG_OFFSET, the length from TAG_TIMESTAMP and the status from TAG_FLAGS. Entries
     * with an unexpected length or an unknown tag are skipped, a repeated tag overwrites the
     * earlier value, and an empty body returns the ack with nothing set.
     */
    @NonNull
    private static TrivialAckPkg parseAck(@NonNull byte[] packet, int offset) {
        final TrivialAckPkg ackPkg = new TrivialAckPkg();

        if (packet.length == offset) {
            return ackPkg;
        }

        final List<TypeLengthValue> tlvs = parseTlvs(packet, offset);
        for (final TypeLengthValue tlv : tlvs) {
            switch (tlv.getType()) {
                case TAG_OFFSET:
                    if (tlv.getLength() == 4) {
                        // Assembles four little-endian bytes into a long. Each byte is masked with
                        // 0xFF so that a byte such as 0x80 does not sign-extend; bytes 78 56 34 12
                        // give 0x12345678.
                        long value = ((long) tlv.getValue()[3] & 0xFF) << 24;
                        value |= ((long) tlv.getValue()[2] & 0xFF) << 16;
                        value |= ((long) tlv.getValue()[1] & 0xFF) << 8;
                        value |= ((long) tlv.getValue()[0] & 0xFF);
                        ackPkg.setOffset(value);
                    }
                    break;
                case TAG_TIMESTAMP:
                    if (tlv.getLength() == 4) {
                        long value = ((long) tlv.getValue()[3] & 0xFF) << 24;
                        value |= ((long) tlv.getValue()[2] & 0xFF) << 16;
                        value |= ((long) tlv.getValue()[1] & 0xFF) << 8;
                        value |= ((long) tlv.getValue()[0] & 0xFF);
                        ackPkg.setLength(value);
                    }
                    break;
                case TAG_FLAGS:
                    if (tlv.getLength() == 2) {
                        int flags = (tlv.getValue()[1] & 0xFF) << 8;
                        flags |= tlv.getValue()[0] & 0xFF;
                        ackPkg.setStatus(flags);
                    }
                    break;
                default:
            }
        }

        return ackPkg;
    }

    /**
     * Reads the little-endian error code from the two bytes at offset and decodes every byte after
     * them, up to the end of the packet, as the message in the default charset. parsePacket calls
     * this only when the packet has at least three bytes, so both code bytes exist.
     */
    @NonNull
    private static TrivialErrorPkg parseError(@NonNull byte[] packet, int offset) {
        final TrivialErrorPkg pkg = new TrivialErrorPkg();

        int errorCode = (packet[offset + 1] & 0xFF) << 8;
        errorCode |= packet[offset] & 0xFF;

        final String errorListText = new String(packet, offset + 2, packet.length - offset - 2);
        pkg.setErrorCode(errorCode);
        pkg.setErrorMessage(errorListText);

        return pkg;
    }

    /**
     * Takes the little-endian sequence number from the two bytes at offset and copies the rest as
     * the payload, which is empty for a three-byte packet. parsePacket ensures the two sequence
     * bytes exist.
     */
    @NonNull
    private static TrivialDataPkg parseData(@NonNull byte[] packet, int offset) {
        final TrivialDataPkg data = new TrivialDataPkg();
        int sequenceNumber = (packet[offset + 1] & 0xFF) << 8;
        sequenceNumber |= packet[offset] & 0xFF;
        data.setSequence(sequenceNumber);
        data.setData(Arrays.copyOfRange(packet, offset + 2, packet.length));

        return data;
    }

    /**
     * Returns null for a null or empty array, an unknown type byte, or a data or error packet
     * shorter than three bytes; otherwise it hands the bytes after the type byte to the matching
     * parser. Both data type bytes give a TrivialDataPkg, and that object does not record which of
     * the two was seen.
     */
    @Nullable
    static TrivialBasePkg parsePacket(byte[] packet) {
        TrivialBasePkg packetObj = null;

        if (packet == null || packet.length < 1) {
            return packetObj;
        }

        switch (packet[0]) {
            case TYPE_WRITE_REQ:
                packetObj = parseWrite(packet, 1);
                break;
            case TYPE_READ_REQ:
                packetObj = parseRead(packet, 1);
                break;
            case TYPE_ACK:
                packetObj = parseAck(packet, 1);
                break;
            case TYPE_UNACK:
                packetObj = parseUnack(packet, 1);
                break;
            case TYPE_DATA:
            case TYPE_DATA_ALT:
                if (packet.length >= 3) {
                    packetObj = parseData(packet, 1);
                }
                break;
            case TYPE_ERROR:
                if (packet.length >= 3) {
                    packetObj = parseError(packet, 1);
                }
                break;
            default:
                break;
        }

        return packetObj;
    }

    /**
     * Fills a read request from its entries, taking the offset from TAG_TIMESTAMP as encodeRead
     * writes it. Fields absent from the packet keep the constructor's defaults, and unknown tags
     * or entries with an unexpected length are ignored.
     */
    @NonNull
    private static TrivialReadReq parseRead(@NonNull byte[] packet, int offset) {
        final TrivialReadReq reqPkg = new TrivialReadReq();

        final List<TypeLengthValue> tlvs = parseTlvs(packet, offset);
        for (final TypeLengthValue tlv : tlvs) {
            switch (tlv.getType()) {
                case TAG_TIMESTAMP:
                    if (tlv.getLength() == 4) {
                        long value = ((long) tlv.getValue()[3] & 0xFF) << 24;
                        value |= ((long) tlv.getValue()[2] & 0xFF) << 16;
                        value |= ((long) tlv.getValue()[1] & 0xFF) << 8;
                        value |= ((long) tlv.getValue()[0] & 0xFF);
                        reqPkg.setOffset(value);
                    }
                    break;
                case TAG_COUNT:
                    if (tlv.getLength() == 2) {
                        int value = (tlv.getValue()[1] & 0xFF) << 8;
                        value |= tlv.getValue()[0] & 0xFF;
                        reqPkg.setCount(value);
                    }
                    break;
                case TAG_PATH:
                    // The path is decoded with the default charset and is accepted at any length,
                    // including zero.
                    reqPkg.setPath(new String(tlv.getValue()));
                    break;
                case TAG_FILE_ID:
                    if (tlv.getLength() == 2) {
                        int fileId = (tlv.getValue()[1] & 0xFF) << 8;
                        fileId |= tlv.getValue()[0] & 0xFF;
                        reqPkg.setFileId(fileId);
                    }
                    break;
            }
        }

        return reqPkg;
    }

    /**
     * Expands the encoded list back into individual sequence numbers. A plain value is added as
     * is; a flagged value and the value after it add every number from start to end inclusive, so
     * bytes 01 80 03 00 05 00 give [1, 2, 3, 5]. A trailing odd byte, or a range start with no end
     * after it, is dropped and the numbers read so far are returned.
     */
    @NonNull
    private static TrivialUnackPkg parseUnack(@NonNull byte[] packet, int offset) {
        if (packet.length == offset) {
            return new TrivialUnackPkg();
        }

        final List<Integer> sequences = new ArrayList<>();
        while (offset < packet.length) {
            if ((offset + 2) > packet.length) {
                return new TrivialUnackPkg(sequences);
            }

            int sequNum = (packet[offset + 1] & 0xFF) << 8;
            sequNum |= packet[offset] & 0xFF;
            offset += 2;

            // bit 15 set: this value starts a range whose end follows
            if ((sequNum & 0x8000) == 0) {
                sequences.add(sequNum);
                continue;
            }

            final int start = sequNum & 0x7FFF;

            if ((offset + 2) > packet.length) {
                return new TrivialUnackPkg(sequences);
            }

            int end = (packet[offset + 1] & 0xFF) << 8;
            end |= packet[offset] & 0xFF;
            offset += 2;

            // If end is below start, this range adds nothing.
            for (int i = start; i <= end; i++) {
                sequences.add(i);
            }
        }

        return new TrivialUnackPkg(sequences);
    }

    /**
     * Fills a write request from its entries, the inverse of encodeWrite: TAG_TIMESTAMP gives the
     * modified time and TAG_COUNT gives the max length. As in parseRead, missing tags keep their
     * defaults, and unknown tags or wrongly sized entries are ignored.
     */
    @NonNull
    private static TrivialWriteReq parseWrite(@NonNull byte[] packet, int offset) {
        final TrivialWriteReq reqPkg = new TrivialWriteReq();
        final List<TypeLengthValue> tlvs = parseTlvs(packet, offset);

        for (final TypeLengthValue tlv : tlvs) {
            switch (tlv.getType()) {
                case TAG_TIMESTAMP:
                    if (tlv.getLength() == 4) {
                        long value = ((long) tlv.getValue()[3] & 0xFF) << 24;
                        value |= ((long) tlv.getValue()[2] & 0xFF) << 16;
                        value |= ((long) tlv.getValue()[1] & 0xFF) << 8;
                        value |= ((long) tlv.getValue()[0] & 0xFF);
                        reqPkg.setModifiedTime(value);
                    }
                    break;
                case TAG_COUNT:
                    if (tlv.getLength() == 2) {
                        int count = (tlv.getValue()[1] & 0xFF) << 8;
                        count |= tlv.getValue()[0] & 0xFF;
                        reqPkg.setMaxLength(count);
                    }
                    break;
                case TAG_FLAGS:
                    if (tlv.getLength() == 2) {
                        int flags = (tlv.getValue()[1] & 0xFF) << 8;
                        flags |= tlv.getValue()[0] & 0xFF;
                        reqPkg.setFlags(flags);
                    }
                    break;
                case TAG_PATH:
                    reqPkg.setPath(new String(tlv.getValue()));
                    break;
                case TAG_FILE_ID:
                    if (tlv.getLength() == 2) {
                        int fileId = (tlv.getValue()[1] & 0xFF) << 8;
                        fileId |= tlv.getValue()[0] & 0xFF;
                        reqPkg.setFileId(fileId);
                    }
                    break;
                case TAG_OFFSET:
                    if (tlv.getLength() == 4) {
                        long value = ((long) tlv.getValue()[3] & 0xFF) << 24;
                        value |= ((long) tlv.getValue()[2] & 0xFF) << 16;
                        value |= ((long) tlv.getValue()[1] & 0xFF) << 8;
                        value |= ((long) tlv.getValue()[0] & 0xFF);
                        reqPkg.setOffset(value);
                    }
                    break;
            }
        }

        return reqPkg;
    }

    /**
     * Removes duplicates, sorts, and splits the sequence numbers into runs of consecutive values,
     * so [3, 1, 2, 2, 7] becomes [[1, 2, 3], [7]]. Every run it returns holds at least one number.
     */
    @NonNull
    private static List<List<Integer>> toRanges(List<Integer> sequenceNumbers) {
        final List<List<Integer>> result = new ArrayList<>();

        if (sequenceNumbers == null || sequenceNumbers.isEmpty()) {
            return result;
        }

        final HashSet<Integer> set = new HashSet<>(sequenceNumbers);
        final List<Integer> filteredNumbers = new ArrayList<>(set);
        Collections.sort(filteredNumbers);

        if (filteredNumbers.isEmpty()) {
            return result;
        }

        List<Integer> tempList = new ArrayList<>();
        tempList.add(filteredNumbers.get(0));

        for (int i = 1; i < filteredNumbers.size(); i++) {
            final int current = filteredNumbers.get(i);

            // A gap ends the current run. The run is copied because tempList is cleared and reused
            // for the next one.
            if (current != tempList.get(tempList.size() - 1) + 1) {
                result.add(new ArrayList<>(tempList));
                tempList.clear();
            }

            tempList.add(current);
        }

        result.add(new ArrayList<>(tempList));

        return result;
    }

    /**
     * True when the value cannot be written as an unsigned 16-bit field, that is, when it lies
     * outside 0..65535.
     */
    private static boolean isOutOfUint16(int value) {
        return value < 0 || value > 65535;
    }

    /**
     * True when the value cannot be written as an unsigned 32-bit field, that is, when it lies
     * outside 0..4294967295.
     */
    private static boolean isOutOfUint32(long value) {
        return value < 0 || value > 4294967295L;
    }

    /**
     * Reads entries of one type byte, one unsigned length byte and that many value bytes, starting
     * at offset. It stops at the first entry whose length runs past the end, keeping the earlier
     * entries, and ignores a lone trailing byte; a zero length gives an empty value.
     */
    @NonNull
    private static List<TypeLengthValue> parseTlvs(@NonNull byte[] packet, int offset) {
        final List<TypeLengthValue> tlvs = new ArrayList<>();
        int index = offset;

        while (index + 2 <= packet.length) {
            final byte type = packet[index++];
            // Masking makes lengths 128..255 positive, so up to 255 value bytes can follow.
            final int length = packet[index++] & 0xFF;
            if (length > packet.length - index) {
                break;
            }
            byte[] tempArray = new byte[length];

            System.arraycopy(packet, index, tempArray, 0, length);
            tlvs.add(new TypeLengthValue(type, length, tempArray));
            index = index + length;
        }

        return tlvs;
    }

    /**
     * One parsed entry; value holds its own copy of the entry's bytes, and their count equals
     * length.
     */
    private static class TypeLengthValue {
        private final byte type;
        private final int length;
        private final byte[] value;

        private TypeLengthValue(byte type, int length, byte[] value) {
            this.type = type;
            this.length = length;
            this.value = value;
        }

        private int getLength() {
            return length;
        }

        private byte getType() {
            return type;
        }

        private byte[] getValue() {
            return value;
        }
    }
}
