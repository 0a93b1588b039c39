package com.alibaba.ailabs.gma.rtp;

/**
 * H265 NALU (Network Abstraction Layer Unit) 解析工具类
 */
public class H265NalUnit {

    // NALU 头字段
    public byte forbiddenZero;        // 1 bit, 应为 0
    /**
     * The type is 6 bits, 0-63. H265RtpPayloadParser treats 48 and 49 as AP and FU.
     */
    public int nalType;               // 6 bits, NALU 类型
    public int layerId;               // 6 bits, 层ID
    public int temporalId;            // 3 bits, 时间层ID

    // 载荷数据
    public byte[] payload;

    // 分片单元信息 (用于FU)
    public FUHeader fuHeader;

    /**
     * 无参数构造函数（供 parse 方法使用）
     */
    public H265NalUnit() {
    }

    /**
     * 便捷构造函数
     */
    public H265NalUnit(int nalType, byte[] payload) {
        this.forbiddenZero = 0;
        this.nalType = nalType;
        this.layerId = 0;
        // The raw 3-bit header value is stored as-is, and serialize writes it unchanged.
        this.temporalId = 1;
        this.payload = payload != null ? payload.clone() : null;
    }

    public static class FUHeader {
        public boolean startFlag;     // S 标志
        public boolean endFlag;       // E 标志
        public byte fuType;           // 分片单元类型
    }

    /**
     * 解析单个 NALU
     *
     * @param data RTP payload 数据
     * @param offset 起始偏移
     * @return 解析的 NALU 对象
     */
    public static H265NalUnit parse(byte[] data, int offset) {
        // Only the 2 header bytes are read; payload and fuHeader stay null on the returned object.
        if (data == null || data.length < offset + 2) {
            throw new IllegalArgumentException("Insufficient data length");
        }

        H265NalUnit nalu = new H265NalUnit();

        // 解析 NALU 头 (2 字节)
        byte byte0 = data[offset];
        byte byte1 = data[offset + 1];

        // Example: the bytes 0x40 0x01 give forbiddenZero 0, type 32, layerId 0, temporalId 1. The
        // masks remove the sign extension of a byte shift.
        nalu.forbiddenZero = (byte) ((byte0 >> 7) & 0x01);
        nalu.nalType = (byte0 >> 1) & 0x3F;
        nalu.layerId = ((byte0 & 0x01) << 5) | ((byte1 >> 3) & 0x1F);
        nalu.temporalId = byte1 & 0x07;

        return nalu;
    }

    /**
     * 序列化 NALU 为二进制数据
     */
    public byte[] serialize() {
        if (payload == null) {
            throw new IllegalStateException("payload is null, cannot serialize");
        }

        // Callers must keep nalType within 0-63 and forbiddenZero within 0-1, because neither is
        // masked when the first byte is built. fuHeader is never written.
        int payloadLen = payload.length;
        byte[] result = new byte[payloadLen + 2];

        // 写入 NALU 头 (2 字节)
        result[0] = (byte) ((forbiddenZero << 7) | (nalType << 1) | ((layerId >> 5) & 0x01));
        result[1] = (byte) ((temporalId & 0x07) | ((layerId & 0x1F) << 3));

        // 写入载荷
        System.arraycopy(payload, 0, result, 2, payloadLen);

        return result;
    }

    @Override
    public String toString() {
        return String.format("NAL[type=%d(%s), layer=%d, temporal=%d, payloadLen=%d]",
            nalType,
            H265NalType.getName(nalType),
            layerId,
            temporalId,
            payload != null ? payload.length : 0
        );
    }
}
