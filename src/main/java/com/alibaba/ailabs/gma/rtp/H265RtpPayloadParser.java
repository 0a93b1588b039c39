package com.alibaba.ailabs.gma.rtp;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * H265 RTP Payload 解析器
 * 支持 Single NAL Unit、Aggregation Packet (AP)、Fragmentation Unit (FU)
 */
public class H265RtpPayloadParser {

    private static final String TAG = "H265RtpParser";

    /**
     * 解析 RTP Payload
     *
     * @param payload RTP 负载数据
     * @return NALU 列表
     */
    public static List<H265NalUnit> parse(byte[] payload) throws Exception {
        List<H265NalUnit> result = new ArrayList<>();

        // A null payload fails here with NullPointerException.
        if (payload.length < 2) {
            throw new Exception("RTP payload too short");
        }

        byte firstByte = payload[0];
        byte secondByte = payload[1];

        int nalType = (firstByte >> 1) & 0x3F;
        int forbiddenZero = (firstByte >> 7) & 0x01;

        LogUtils.i(TAG, "Payload: forbiddenZero=" + forbiddenZero + ", nalType=" + nalType);

        // Types 0-47 are carried one NALU per packet; types 50-63 end in an exception.
        if (nalType < 48) {
            // Single NAL Unit
            LogUtils.i(TAG, "Single NAL");
            result.addAll(parseSingleNal(payload));
        } else if (nalType == 48) {
            // Aggregation Packet (AP)
            LogUtils.i(TAG, "AP NAL");
            result.addAll(parseAggregationPacket(payload));
        } else if (nalType == 49) {
            // Fragmentation Unit (FU)
            LogUtils.i(TAG, "FU NAL");
            result.addAll(parseFragmentationUnit(payload));
        } else {
            throw new Exception("Unknown NAL unit type: " + nalType);
        }

        return result;
    }

    /**
     * 解析 Single NAL Unit
     */
    private static List<H265NalUnit> parseSingleNal(byte[] payload) {
        List<H265NalUnit> result = new ArrayList<>();
        H265NalUnit nal = new H265NalUnit();

        byte firstByte = payload[0];
        byte secondByte = payload[1];

        nal.forbiddenZero = (byte) ((firstByte >> 7) & 0x01);
        nal.nalType = (firstByte >> 1) & 0x3F;
        nal.layerId = ((firstByte & 0x01) << 5) | ((secondByte >> 3) & 0x1F);
        nal.temporalId = secondByte & 0x07;

        // payload 从 byte(2) 到结尾
        nal.payload = new byte[payload.length - 2];
        // The stored payload excludes the 2 header bytes, which are kept only as parsed fields. A
        // 2-byte packet gives an empty payload.
        System.arraycopy(payload, 2, nal.payload, 0, nal.payload.length);

        LogUtils.i(TAG, "Single NAL: " + nal);
        result.add(nal);
        return result;
    }

    /**
     * 解析 Aggregation Packet (AP)
     * AP payload 格式：
     * byte(0), byte(1) = AP 头（2 字节）
     * byte(2), byte(3) = NAL1 长度（2 字节，大端序）
     * byte(4) ... = NAL1 数据
     * byte(x), byte(x+1) = NAL2 长度（2 字节，大端序）
     * byte(x+2) ... = NAL2 数据
     * ...
     */
    private static List<H265NalUnit> parseAggregationPacket(byte[] payload) throws Exception {
        List<H265NalUnit> result = new ArrayList<>();

        // Skips the 2-byte AP header. Example: 60 01 00 05 followed by 5 bytes yields one 5-byte
        // unit, and curOffset ends at 9.
        int curOffset = 2;

        while (curOffset < payload.length) {
            // A single trailing byte that cannot hold a length field ends the loop without an
            // error.
            if (curOffset + 2 > payload.length) {
                break;
            }

            // 读取 NAL 单元长度（2 字节，大端序）
            int nalLenBytes = ((payload[curOffset] & 0xFF) << 8) | (payload[curOffset + 1] & 0xFF);
            curOffset += 2;

            int len = nalLenBytes;

            // A unit shorter than 2 bytes cannot hold a header. Throwing here discards the units
            // already parsed from this packet.
            if (len < 2) {
                throw new Exception("AP: NAL unit length too short");
            }

            if (curOffset + len > payload.length) {
                throw new Exception("AP: NAL unit length exceeds payload");
            }

            // 提取单个 NAL 单元数据
            byte[] nalData = new byte[len];
            System.arraycopy(payload, curOffset, nalData, 0, len);
            curOffset += len;

            // 解析 NAL 单元
            H265NalUnit nal = H265NalUnit.parse(nalData, 0);
            // 更新 payload 为从 byte(2) 开始的数据
            nal.payload = new byte[nalData.length - 2];
            // Drops the header bytes so payload matches the single-NAL form.
            System.arraycopy(nalData, 2, nal.payload, 0, nal.payload.length);

            LogUtils.i(TAG, "AP NAL: " + nal);
            result.add(nal);
        }

        return result;
    }

    /**
     * 解析 Fragmentation Unit (FU)
     * FU payload 格式：
     * byte(0), byte(1) = payload 头（2 字节）
     * byte(2) = FU header（S/E/Type）
     * byte(3) ... = FU 数据（分片数据）
     */
    private static List<H265NalUnit> parseFragmentationUnit(byte[] payload) throws Exception {
        List<H265NalUnit> result = new ArrayList<>();

        if (payload.length < 3) {
            throw new Exception("FU payload too short");
        }

        H265NalUnit nal = new H265NalUnit();

        // FU header 是 byte(2)
        byte fuHeaderByte = payload[2];
        H265NalUnit.FUHeader fuHeader = new H265NalUnit.FUHeader();
        nal.fuHeader = fuHeader;

        // S is bit 7 and E is bit 6 of the FU header byte.
        fuHeader.startFlag = ((fuHeaderByte >> 7) & 0x01) == 1;
        fuHeader.endFlag = ((fuHeaderByte >> 6) & 0x01) == 1;
        fuHeader.fuType = (byte) (fuHeaderByte & 0x3F);

        LogUtils.i(TAG, "FU Header: S=" + fuHeader.startFlag +
                ", E=" + fuHeader.endFlag + ", subtype=" + (int) fuHeader.fuType);

        // 数据从 byte(3) 开始
        int dataSize = payload.length - 3;
        // A 3-byte packet gives an empty fragment.
        byte[] fuData = new byte[dataSize];
        System.arraycopy(payload, 3, fuData, 0, dataSize);

        // 解析 NALU 头（从前2字节）
        byte firstByte = payload[0];
        byte secondByte = payload[1];

        // These fields come from the packet header, not from the fragmented NALU.
        nal.forbiddenZero = (byte) ((firstByte >> 7) & 0x01);
        nal.nalType = (firstByte >> 1) & 0x3F;
        nal.layerId = ((firstByte & 0x01) << 5) | ((secondByte >> 3) & 0x1F);
        nal.temporalId = secondByte & 0x07;

        // 将 FU 数据存入 payload
        nal.payload = fuData;

        result.add(nal);
        return result;
    }
}
