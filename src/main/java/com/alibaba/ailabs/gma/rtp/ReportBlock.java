package com.alibaba.ailabs.gma.rtp;

/**
 * ReportBlock - RTCP 报告块
 * 用于 SR/RR 中描述对每个 SSRC 源的接收统计信息。
 * 每个 ReportBlock 占 24 字节 (192 bits)。
 */
public class ReportBlock {

    /**
     * Stored as long so unsigned 32-bit values read by readUInt32 fit.
     */
    private long cumulativePacketsLost;
    private int fractionLost;
    private int cumulativePacketsLostRaw;
    private long extendedHighestSeqNum;
    private long interarrivalJitter;
    private long lastSr;
    private long delaySinceLastSr;

    public ReportBlock() {
    }

    /**
     * 从字节数组解析 ReportBlock
     */
    public static ReportBlock parse(byte[] data, int offset) {
        // Example: a 40-byte array at offset 20 leaves 20 bytes and throws.
        if (data.length - offset < 24) {
            throw new IllegalArgumentException("数据长度不足，无法解析 ReportBlock，需要 24 字节，实际剩余: " + (data.length - offset));
        }

        ReportBlock rb = new ReportBlock();

        // Layout: bytes 0-3 hold the value returned by getSsrc, byte 4 the fraction byte, bytes
        // 5-7 a 24-bit count, and bytes 8, 12, 16 and 20 each start a 32-bit field.
        rb.cumulativePacketsLost = ByteUtils.readUInt32(data, offset);
        rb.fractionLost = data[offset + 4] & 0xFF;
        rb.cumulativePacketsLostRaw = ByteUtils.read24BitInt(data, offset + 5);
        rb.extendedHighestSeqNum = ByteUtils.readUInt32(data, offset + 8);
        rb.interarrivalJitter = ByteUtils.readUInt32(data, offset + 12);
        rb.lastSr = ByteUtils.readUInt32(data, offset + 16);
        rb.delaySinceLastSr = ByteUtils.readUInt32(data, offset + 20);

        return rb;
    }

    // Getters

    /** SSRC_n：源 SSRC */
    public long getSsrc() {
        return cumulativePacketsLost;
    }

    /** fraction lost 的原始字节值 (0-255) */
    public int getFractionLostRaw() {
        return fractionLost;
    }

    /** fraction lost 的百分比 */
    public double getFractionLostPercent() {
        // Example: a raw value of 64 gives 25.0%, and 255 gives about 99.61%.
        return (fractionLost / 256.0) * 100.0;
    }

    /** cumulative number of packets lost 累计丢包数 */
    public int getCumulativePacketsLostRaw() {
        return cumulativePacketsLostRaw;
    }

    /** extended highest sequence number received 的最高序列号 */
    public long getExtendedHighestSeqNum() {
        return extendedHighestSeqNum;
    }

    /** interarrival jitter 到达时间抖动 */
    public long getInterarrivalJitter() {
        return interarrivalJitter;
    }

    /** last SR 最后收到的 SR 的 timestamp */
    public long getLastSr() {
        return lastSr;
    }

    /** delay since last SR (DLSR) */
    public long getDelaySinceLastSr() {
        return delaySinceLastSr;
    }

    /**
     * delay since last SR 转换为毫秒
     * 注意：DLSR 是无符号 32 位整数，它也是一个 16.16 格式（16 位整数部分 + 16 位小数部分）的秒数
     */
    public double getDelaySinceLastSrMs() {
        // Example: 98304 / 65536 = 1.5 s, which returns 1500 ms.
        double seconds = delaySinceLastSr / 65536.0;
        return seconds * 1000;
    }

    @Override
    public String toString() {
        return String.format(
            "  ReportBlock{\n" +
            "    ssrc=0x%08X\n" +
            "    fractionLost=%d (%.2f%%)\n" +
            "    cumulativePacketsLost=%d\n" +
            "    extendedHighestSeqNum=%d\n" +
            "    interarrivalJitter=%d\n" +
            "    lastSR=0x%08X\n" +
            "    delaySinceLastSR=%d (%.2f ms)\n" +
            "  }",
            cumulativePacketsLost,
            fractionLost,
            getFractionLostPercent(),
            cumulativePacketsLostRaw,
            extendedHighestSeqNum,
            interarrivalJitter,
            lastSr,
            delaySinceLastSr,
            getDelaySinceLastSrMs()
        );
    }
}
