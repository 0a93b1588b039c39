/*
 * Parses the fixed 12-byte RTP header and any CSRC list from the start of a byte array into public
 * fields, checking the length before any field is read. Header extension data and padding are not
 * parsed.
 */
package com.alibaba.ailabs.gma.rtp;

public class RtpHeader {
    public int version;
    public boolean padding;
    public boolean extension;
    public int csrcCount;
    public boolean marker;
    public int payloadType;
    public int sequenceNumber;
    public int timestamp;
    public int ssrc;
    public int[] csrcList;

    /**
     * Counts the fixed 12 bytes plus 4 per CSRC entry, so csrcCount 2 gives 20; a header extension
     * is not included.
     */
    public int getHeaderLength() {
        return 12 + (csrcCount * 4);
    }

    public static RtpHeader parse(byte[] data) throws Exception {
        if (data.length < 12) {
            throw new Exception("RTP packet too short");
        }

        // The CSRC count is taken from the low four bits before full parsing so the whole list can
        // be length-checked first; CC=3 needs at least 24 bytes.
        int headerLength = 12 + ((data[0] & 0x0F) * 4);
        if (data.length < headerLength) {
            throw new Exception("RTP packet too short for CSRC list");
        }

        RtpHeader header = new RtpHeader();

        // 第1字节: V(2) + P(1) + X(1) + CC(4)
        int byte0 = data[0];
        header.version = (byte0 >> 6) & 0x03;
        header.padding = ((byte0 >> 5) & 0x01) == 1;
        header.extension = ((byte0 >> 4) & 0x01) == 1;
        header.csrcCount = byte0 & 0x0F;

        // 解析CSRC列表
        if (header.csrcCount > 0) {
            header.csrcList = new int[header.csrcCount];
            for (int i = 0; i < header.csrcCount; i++) {
                int offset = 12 + (i * 4);
                // Each CSRC is read big-endian from its 4-byte slot, which follows the fixed
                // header.
                header.csrcList[i] = ((data[offset] & 0xFF) << 24) |
                        ((data[offset + 1] & 0xFF) << 16) |
                        ((data[offset + 2] & 0xFF) << 8) |
                        (data[offset + 3] & 0xFF);
            }
        }

        // 第2字节: M(1) + PT(7)
        int byte1 = data[1];
        header.marker = ((byte1 >> 7) & 0x01) == 1;
        header.payloadType = byte1 & 0x7F;

        // 第3-4字节: 序列号
        header.sequenceNumber = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);

        // 第5-8字节: 时间戳
        header.timestamp = ((data[4] & 0xFF) << 24) | ((data[5] & 0xFF) << 16) |
                ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);

        // 第9-12字节: SSRC
        header.ssrc = ((data[8] & 0xFF) << 24) | ((data[9] & 0xFF) << 16) |
                ((data[10] & 0xFF) << 8) | (data[11] & 0xFF);

        return header;
    }

    @Override
    public String toString() {
        return String.format("RTP[v=%d, m=%b, pt=%d, seq=%d, ts=%d, ssrc=%d]",
                version, marker, payloadType, sequenceNumber, timestamp, ssrc);
    }
}
