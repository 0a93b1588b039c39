package com.alibaba.ailabs.gma.rtp;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RTCP Sender Report (SR) 报文解析器
 *
 * 支持解析完整的 RTCP SR 报文结构。
 *
 * ┌───────────────────────────────────────────────────────────────────────────┐
 * │ RTCP 报文结构:  SR Packet Type = 200                                     │
 * └───────────────────────────────────────────────────────────────────────────┘
 *
 *  0               1               2               3
 *  0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |V=2|P| RC      |   PT=SR=200    |          LENGTH               |
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                         SSRC of sender                          |  ← Common Header
 * +=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+
 * |                   NTP timestamp, most significant word          |  ← Sender Info Section
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                   NTP timestamp, least significant word         |
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                    RTP timestamp                                |
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                  Sender's packet count                          |
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                   Sender's octet count                          |
 * +=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+
 * |                         (report blocks...)                      |  ← Report Blocks (可选, 0-31个)
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *
 * 时间戳说明:
 * - NTP 时间戳: 64位, 前32位为秒(自1900年1月1日), 后32位为秒的小数部分
 *   中间32位 = 秒整数部分的低16位 + 秒小数部分的高16位
 * - RTP 时间戳: 与媒体采样时钟同步的时间戳, 用于时钟同步
 *
 * 用途:
 * - 唯一 SSRC: 标识 RTCP SR 报告对象
 * - ntpTimeMiddle32: 用于 RTT 计算 (中间32位)
 * - rtpTimestamp: 用于时钟同步 (与媒体时钟同步)
 */
public class RtcpSenderReport {

    // ==================== 常量定义 ====================

    /**
     * RTCP Sender Report 包类型
     */
    public static final int SR_PACKET_TYPE = 200;

    /**
     * NTP 纪元时间 (1900年1月1日)
     */
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    /**
     * 公共头长度 (4字节)
     */
    private static final int COMMON_HEADER_SIZE = 4;

    /**
     * SSRC 长度 (4字节)
     */
    private static final int SSRC_SIZE = 4;

    /**
     * 发送者信息长度 (20字节)
     */
    private static final int SENDER_INFO_SIZE = 20;

    /**
     * 单个 Report Block 长度 (24字节)
     */
    private static final int REPORT_BLOCK_SIZE = 24;

    // ==================== 成员变量 ====================

    // 公共头字段
    private int version;
    private boolean padding;
    private int receptionReportCount;  // RC: 5位
    private int packetType;
    private int length;  // 32位字计数 - 1

    // 发送者信息字段
    private long ssrc;
    private long ntpTimestampMsw;  // NTP timestamp, most significant word (秒)
    private long ntpTimestampLsw;  // NTP timestamp, least significant word (秒的小数)
    private long rtpTimestamp;
    private long senderPacketCount;
    private long senderOctetCount;

    // 接收报告块列表
    private List<ReportBlock> reportBlocks;

    /**
     * 构造函数
     */
    public RtcpSenderReport() {
        // Starts empty, so an SR with RC 0 exposes an empty list and never null.
        this.reportBlocks = new ArrayList<>();
    }

    /**
     * 解析 RTCP Sender Report 报文
     *
     * @param data 报文数据
     * @return 解析后的 RtcpSenderReport 对象
     * @throws IllegalArgumentException 如果数据格式不正确
     */
    public static RtcpSenderReport parse(byte[] data) {
        return parseAt(data, 0);
    }

    /**
     * 从指定偏移量解析 RTCP Sender Report 报文
     *
     * @param data   报文数据
     * @param offset 起始偏移量
     * @return 解析后的 RtcpSenderReport 对象
     * @throws IllegalArgumentException 如果数据格式不正确
     */
    public static RtcpSenderReport parseAt(byte[] data, int offset) {
        if (data == null) {
            throw new IllegalArgumentException("数据不能为 null");
        }

        // 检查最小长度 (公共头4 + SSRC 4 + 发送者信息20 = 28字节)
        int minSize = COMMON_HEADER_SIZE + SSRC_SIZE + SENDER_INFO_SIZE;
        // Require 28 bytes past offset (4 header, 4 SSRC, 20 sender info) before any field is
        // read, so every fixed-position read below stays inside the array.
        if (data.length - offset < minSize) {
            throw new IllegalArgumentException(
                    "数据长度不足，SR 包最小需要 " + minSize + " 字节，实际剩余: " + (data.length - offset));
        }

        RtcpSenderReport sr = new RtcpSenderReport();

        // 解析公共头
        int byte0 = data[offset] & 0xFF;
        sr.version = (byte0 >> 6) & 0x03;
        sr.padding = ((byte0 >> 5) & 0x01) == 1;
        // RC is the low five bits, so between 0 and 31 report blocks can follow.
        sr.receptionReportCount = byte0 & 0x1F;

        sr.packetType = data[offset + 1] & 0xFF;
        sr.length = ByteUtils.readUInt16(data, offset + 2);

        int currentOffset = offset + COMMON_HEADER_SIZE;

        // 验证版本
        if (sr.version != 2) {
            throw new IllegalArgumentException("非法的 RTP 版本: " + sr.version + "，应为 2");
        }

        // 验证包类型
        if (sr.packetType != SR_PACKET_TYPE) {
            throw new IllegalArgumentException("非法的包类型: " + sr.packetType + "，SR 应为 " + SR_PACKET_TYPE);
        }

        // 验证总长度
        int totalLength = (sr.length + 1) * 4;
        // Checked only after version and type, so a packet of the wrong kind reports that mismatch
        // rather than a length error.
        if (data.length - offset < totalLength) {
            throw new IllegalArgumentException(
                    "数据长度不足，length 字段声明需要 " + totalLength + " 字节，实际剩余: " + (data.length - offset));
        }

        // 解析 SSRC
        sr.ssrc = ByteUtils.readUInt32(data, currentOffset);
        currentOffset += SSRC_SIZE;

        // 解析发送者信息 (20字节)
        sr.ntpTimestampMsw = ByteUtils.readUInt32(data, currentOffset);
        currentOffset += 4;
        sr.ntpTimestampLsw = ByteUtils.readUInt32(data, currentOffset);
        currentOffset += 4;
        sr.rtpTimestamp = ByteUtils.readUInt32(data, currentOffset);
        currentOffset += 4;
        sr.senderPacketCount = ByteUtils.readUInt32(data, currentOffset);
        currentOffset += 4;
        sr.senderOctetCount = ByteUtils.readUInt32(data, currentOffset);
        currentOffset += 4;

        // 解析接收报告块
        for (int i = 0; i < sr.receptionReportCount; i++) {
            // Blocks are 24 bytes each, read back to back. A shortfall for any one of them throws,
            // so a partly filled list is never returned.
            if (data.length - currentOffset >= REPORT_BLOCK_SIZE) {
                ReportBlock reportBlock = ReportBlock.parse(data, currentOffset);
                sr.reportBlocks.add(reportBlock);
                currentOffset += REPORT_BLOCK_SIZE;
            } else {
                throw new IllegalArgumentException(
                        "数据长度不足，无法解析第 " + (i + 1) + " 个 ReportBlock，需要 " + REPORT_BLOCK_SIZE +
                                " 字节，实际剩余: " + (data.length - currentOffset));
            }
        }

        // Bytes after the last report block are left unread; getTotalLength gives where the next
        // packet in the buffer begins.
        return sr;
    }

    // ==================== Getter 方法 ====================

    public int getVersion() {
        return version;
    }

    public boolean isPadding() {
        return padding;
    }

    public int getReceptionReportCount() {
        return receptionReportCount;
    }

    public int getPacketType() {
        return packetType;
    }

    public int getLength() {
        return length;
    }

    /**
     * Whole packet size in bytes, header included. For example, LENGTH 6 gives 28.
     */
    public int getTotalLength() {
        return (length + 1) * 4;
    }

    public long getSsrc() {
        return ssrc;
    }

    public long getNtpTimestampMsw() {
        return ntpTimestampMsw;
    }

    public long getNtpTimestampLsw() {
        return ntpTimestampLsw;
    }

    /**
     * 获取 NTP 时间戳 (转换为 UTC Instant)
     */
    public Instant getNtpTime() {
        long seconds = ntpTimestampMsw;
        long fraction = ntpTimestampLsw;

        // NTP 时间戳的前32位是秒，后32位是秒的小数部分（最大值为 2^32-1 = 4294967295）
        // 转换为纳秒需要: (fraction * 1,000,000,000) / 4294967296
        long nanoseconds = (fraction * 1_000_000_000L) / 0x100000000L;

        // Moves the seconds from the 1900 epoch to the 1970 epoch that Instant uses; an MSW below
        // the offset yields an instant before 1970.
        return Instant.ofEpochSecond(seconds - NTP_EPOCH_OFFSET, nanoseconds);
    }

    /**
     * 获取 NTP 时间戳的中间32位
     * 用于 RTT 计算: LSR (Last SR) 字段值
     *
     * 中间32位 = 秒整数部分的低16位 + 秒小数部分的高16位
     */
    public long getNtpMiddle32() {
        // 秒小数部分的高16位 (ntpTimestampLsw 的高16位)
        // 秒整数部分的低16位 (ntpTimestampMsw 的低16位)
        return ((ntpTimestampMsw & 0xFFFF) << 16) | ((ntpTimestampLsw >> 16) & 0xFFFF);
    }

    public long getRtpTimestamp() {
        return rtpTimestamp;
    }

    public long getSenderPacketCount() {
        return senderPacketCount;
    }

    public long getSenderOctetCount() {
        return senderOctetCount;
    }

    public List<ReportBlock> getReportBlocks() {
        // Read-only view over the internal list; callers cannot add or remove blocks through it.
        return Collections.unmodifiableList(reportBlocks);
    }

    // ==================== toString ====================

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RtcpSenderReport{\n");
        sb.append(String.format("  version             = %d%n", version));
        sb.append(String.format("  padding             = %b%n", padding));
        sb.append(String.format("  receptionReportCount= %d%n", receptionReportCount));
        sb.append(String.format("  packetType          = %d (SR)%n", packetType));
        sb.append(String.format("  length              = %d (%d bytes total)%n", length, getTotalLength()));
        sb.append(String.format("  ssrc                = 0x%08X%n", ssrc));
        sb.append(String.format("  ntpTimestampMsw     = %d%n", ntpTimestampMsw));
        sb.append(String.format("  ntpTimestampLsw     = %d%n", ntpTimestampLsw));
        sb.append(String.format("  ntpTime (UTC)       = %s%n", getNtpTime()));
        sb.append(String.format("  ntpMiddle32 (LSR)   = 0x%08X%n", getNtpMiddle32()));
        sb.append(String.format("  rtpTimestamp        = %d%n", rtpTimestamp));
        sb.append(String.format("  senderPacketCount   = %d%n", senderPacketCount));
        sb.append(String.format("  senderOctetCount    = %d%n", senderOctetCount));

        if (reportBlocks.isEmpty()) {
            sb.append("  reportBlocks        = []\n");
        } else {
            sb.append("  reportBlocks        =\n");
            for (int i = 0; i < reportBlocks.size(); i++) {
                sb.append(String.format("  [%d]%n", i));
                sb.append(reportBlocks.get(i));
                sb.append("\n");
            }
        }

        sb.append("}");
        return sb.toString();
    }
}
