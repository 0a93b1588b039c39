package com.alibaba.ailabs.gma.rtp;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * H265 I帧组包器
 * 按顺序接收 NALU，组包成完整帧
 *
 * - I 帧：[VPS/SPS/PPS] + [I帧 NALUs]
 * - P 帧：P 帧起始 NALU + 后续 SLICE
 */
public class H265IFrameAssembler {

    private static final String TAG = "H265IFrameAssembler";

    /**
     * Both methods receive the buffered NALUs joined byte for byte, so any start codes are the
     * ones the caller supplied. The timestamp is the one passed to the call that caused delivery.
     */
    public interface FrameCallback {
        void onIFrame(byte[] data, long timestamp);
        void onPFrame(byte[] data, long timestamp);
    }

    // Parameter Sets - 以 VPS 为起始标志，缓存后拼接到 I 帧前
    private byte[] vps = null;
    private byte[] sps = null;
    private byte[] pps = null;

    // 当前帧的NALU缓冲区（不包含 parameter sets）
    private java.util.List<byte[]> nalUnits = new java.util.ArrayList<>();
    /**
     * Sum of the lengths in nalUnits, used to size the array in joinNalUnits. If it drifted from
     * the list, the copy there would overrun or leave trailing zeros.
     */
    private int totalSize = 0;

    private FrameCallback callback;

    private static final byte[] START_CODE = {0x00, 0x00, 0x00, 0x01};

    public H265IFrameAssembler(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * 清空解析器
     */
    public void clear() {
        // A pending frame is discarded here, not delivered.
        vps = null;
        sps = null;
        pps = null;
        nalUnits.clear();
        totalSize = 0;
        LogUtils.i(TAG, "Assembler cleared");
    }

    /**
     * 刷新当前帧
     */
    public void flush(long timestamp) {
        if (!nalUnits.isEmpty()) {
            flushFrame(timestamp);
        }
    }

    /**
     * 处理 NALU 单元数据
     */
    public void processNalu(byte[] data, long timestamp) {
        // Arrays of 4 or 5 bytes pass this check but leave no room for the 2-byte header at offset
        // 4, so parse throws IllegalArgumentException out of this method.
        if (data == null || data.length < 4) {
            LogUtils.w(TAG, "Invalid NALU data");
            return;
        }

        // 解析 NALU 头，跳过起始码 0x00000001
        H265NalUnit nalu = parseNalUnit(data, 4);
        // The type is bits 1-6 of the first header byte: 0x40 gives 32 (VPS), 0x42 gives 33, 0x44
        // gives 34, and 0x26 gives 19.
        int nalType = nalu.nalType;

        LogUtils.d(TAG, "Processing NALU: type=" + nalType + "(" + H265NalType.getName(nalType) + "), size=" + data.length);

        // VPS
        if (nalType == 32) {
            // 发现 VPS，如果当前帧有内容则先输出
            if (!nalUnits.isEmpty()) {
                flushFrame(timestamp);
            }
            // Cloned so the caller can reuse its array without changing the cached set.
            vps = data.clone();
            LogUtils.i(TAG, "VPS cached, size=" + data.length);
            return;  // VPS 单独缓存，不添加到 nalUnits
        }

        // SPS
        if (nalType == 33) {
            sps = data.clone();
            LogUtils.i(TAG, "SPS cached, size=" + data.length);
            return;
        }

        // PPS
        if (nalType == 34) {
            pps = data.clone();
            LogUtils.i(TAG, "PPS cached, size=" + data.length);
            return;
        }

        // 处理 I 帧 SLICE
        if (isIFrameNalType(nalType) && isSliceNalType(nalType)) {
            // I 帧开始，添加到缓冲区
            addNalUnit(data);
            LogUtils.d(TAG, "I Frame SLICE added, type=" + nalType);
        } else if (isPFrameNalType(nalType)) {
            // P 帧开始，先输出之前的帧
            if (!nalUnits.isEmpty()) {
                flushFrame(timestamp);
            }
            // Every type 0-9 NALU takes this branch, so each one closes the pending frame and
            // starts a new buffer of its own.
            LogUtils.d(TAG, "P Frame started, type=" + nalType);
            startPFrame(data);
        } else if (isSliceNalType(nalType)) {
            // 非帧起始的 SLICE 片段，追加到缓冲区
            if (!nalUnits.isEmpty()) {
                addNalUnit(data);
            } else {
                LogUtils.w(TAG, "Received slice NALU without frame start, type=" + nalType);
            }
        }
    }

    /**
     * 开始一个新的 P 帧
     */
    private void startPFrame(byte[] data) {
        nalUnits.clear();
        totalSize = 0;
        addNalUnit(data);
    }

    /**
     * 输出当前缓冲的帧
     */
    private void flushFrame(long timestamp) {
        if (nalUnits.isEmpty()) {
            return;
        }

        byte[] frameData = joinNalUnits();

        // 判断帧类型（检查第一个 NALU，跳过起始码）
        H265NalUnit firstNalu = parseNalUnit(nalUnits.get(0), 4);
        // Only the first NALU, read past its 4-byte start code, decides between onIFrame and
        // onPFrame.
        boolean isIFrame = isIFrameNalType(firstNalu.nalType);

        if (isIFrame) {
            // I 帧：拼接 parameter sets
            frameData = prependParameterSets(frameData);
            LogUtils.i(TAG, "I Frame assembled: totalSize=" + frameData.length + ", nalCount=" + nalUnits.size());
            if (callback != null) {
                callback.onIFrame(frameData, timestamp);
            }
        } else {
            // P 帧：不需要拼接 parameter sets
            LogUtils.d(TAG, "P Frame assembled: totalSize=" + frameData.length + ", nalCount=" + nalUnits.size());
            if (callback != null) {
                callback.onPFrame(frameData, timestamp);
            }
        }

        // 清空缓冲
        nalUnits.clear();
        totalSize = 0;
    }

    /**
     * 在帧前添加 Parameter Sets（VPS + SPS + PPS）
     */
    private byte[] prependParameterSets(byte[] frameData) {
        // Present sets are placed in VPS, SPS, PPS order and missing ones are skipped. Example:
        // sets of 28, 45 and 11 bytes with a 5000-byte frame give a 5084-byte array with the frame
        // at offset 84.
        java.util.List<byte[]> paramSets = new java.util.ArrayList<>();
        if (vps != null) {
            paramSets.add(vps);
        }
        if (sps != null) {
            paramSets.add(sps);
        }
        if (pps != null) {
            paramSets.add(pps);
        }

        if (paramSets.isEmpty()) {
            LogUtils.w(TAG, "No parameter sets available for I frame");
            return frameData;
        }

        // 计算总大小
        int totalSize = frameData.length;
        for (byte[] ps : paramSets) {
            totalSize += ps.length;
        }

        // 拼接：[VPS][SPS][PPS][frameData]
        byte[] result = new byte[totalSize];
        int offset = 0;
        for (byte[] ps : paramSets) {
            System.arraycopy(ps, 0, result, offset, ps.length);
            offset += ps.length;
        }
        System.arraycopy(frameData, 0, result, offset, frameData.length);

        return result;
    }

    /**
     * 添加 NALU 到缓冲区
     */
    private void addNalUnit(byte[] nalu) {
        // Stores the caller's array itself, not a copy, so it must not be changed before the frame
        // is delivered.
        nalUnits.add(nalu);
        totalSize += nalu.length;
    }

    /**
     * 拼接所有 NALU
     */
    private byte[] joinNalUnits() {
        byte[] result = new byte[totalSize];
        int offset = 0;
        for (byte[] nalu : nalUnits) {
            System.arraycopy(nalu, 0, result, offset, nalu.length);
            offset += nalu.length;
        }
        return result;
    }

    /**
     * 是否是 I 帧 NALU 类型（16-21）
     */
    private boolean isIFrameNalType(int nalType) {
        return nalType == 19 ||
               nalType == 20 ||
               nalType == 16 ||
               nalType == 17 ||
               nalType == 18 ||
               nalType == 21;
    }

    /**
     * 是否是 P 帧 NALU 类型（0-9）
     */
    private boolean isPFrameNalType(int nalType) {
        return nalType >= 0 && nalType <= 9;
    }

    /**
     * 是否是 SLICE 类型（0-9 或 16-21）
     */
    private boolean isSliceNalType(int nalType) {
        return (nalType >= 0 && nalType <= 9) ||
               (nalType >= 16 && nalType <= 21);
    }

    /**
     * 解析 NALU 头
     */
    private H265NalUnit parseNalUnit(byte[] data, int offset) {
        // Throws IllegalArgumentException when fewer than offset + 2 bytes are available.
        return H265NalUnit.parse(data, offset);
    }
}
